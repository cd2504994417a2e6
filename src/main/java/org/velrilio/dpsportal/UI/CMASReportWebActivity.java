/*
 * Shows a student's assessment report in a WebView. The report URL is built from the intent's
 * REPORT_NAME extra, the student id from AppUtils' school info and the stored auth token, and is
 * then loaded through an embedded document viewer. The close button and the back key both check
 * AppUtils.checkLoginTime: while the session is valid they leave normally, otherwise an error
 * dialog appears whose positive button clears the session and returns to MainActivity. onResume on
 * an expired session, and every onRestoreInstanceState, return to MainActivity the same way
 * without a dialog.
 */
package org.velrilio.dpsportal.UI;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

public class CMASReportWebActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {

    WebView mReportWebView;
    String mBaseUrl = "https://portal-services.example/api/assessments/reports/";
    @BindView(R.id.cmas_report_title)
    TextView mReportTitle;
    /**
     * Set only when the REPORT_NAME extra is present.
     */
    String mFileName, mStudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmasreport_web);

        ButterKnife.bind(this);

        Intent intent             = getIntent();
        // Without the extra nothing loads and the title text is left unset.
        if (intent.getStringExtra("REPORT_NAME")!= null) {
            mFileName = intent.getStringExtra("REPORT_NAME");
            mStudentId = AppUtils.getSchoolInfoModel().getPermnum();
            // The title drops everything up to and including the first two underscores: "A_B_Math"
            // becomes "B_Math" and then "Math". With no underscore, indexOf gives -1, the start
            // index becomes 0, and the whole name is kept.
            String trimRightDelimitedFileName = mFileName.substring(mFileName.indexOf("_")+1);
            String finalReportTitle = trimRightDelimitedFileName.substring(trimRightDelimitedFileName.indexOf("_")+1);
            mReportTitle.setText(finalReportTitle);
            String finalUrl = mBaseUrl + mStudentId + "/" + mFileName + "/" + UserModel.authToken;
            loadUrl(finalUrl);
        }
    }

    private void loadUrl(String finalUrl) {
        // The WebView is looked up here instead of being bound, so it is set only once a report
        // URL exists.
        mReportWebView = (WebView)findViewById(R.id.cmas_report_WebView);
        String firstPart = "https://docs.google.com/gview?embedded=true&url=";

        mReportWebView.getSettings().setJavaScriptEnabled(true);
        mReportWebView.getSettings().setLoadWithOverviewMode(true);
        mReportWebView.getSettings().setAllowFileAccess(true);
        mReportWebView.getSettings().setAllowContentAccess(true);
        mReportWebView.getSettings().setBuiltInZoomControls(true);
        mReportWebView.getSettings().setDisplayZoomControls(true);
        // Every link is loaded inside this same WebView instead of being handed to another app.
        mReportWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The report URL is percent-encoded so that it travels as a single url parameter value in
        // the viewer address.
        mReportWebView.loadUrl(firstPart.concat(Uri.encode(finalUrl)));
    }

    @OnClick(R.id.cmas_report_top_ImageButton)
    public void closeWebView() {
        // Leaving is allowed only while the login time is still valid; otherwise the dialog's
        // positive button handles the exit.
        if (AppUtils.checkLoginTime()) {
            finish();
        } else{
            showErrorDialog("Session timeout",AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference,CMASReportWebActivity.this));
        }
    }

    @Override
    public void onBackPressed() {
        //prevent back press if time expires. Otherwise go to previous page
        if (AppUtils.checkLoginTime()) {
            super.onBackPressed();
        } else{
            showErrorDialog("Session timeout",AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference,CMASReportWebActivity.this));
        }
    }

    void showErrorDialog (String title, String message) {
        ErrorDialogFragment errorDialog = ErrorDialogFragment.newInstance(title,message);
        errorDialog.show(getFragmentManager(),"error_dialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        Intent intent = new Intent(CMASReportWebActivity.this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and removes the
        // activities stacked above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Session data is cleared before MainActivity starts, so the main screen opens with no
        // session.
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //return to the main screen if the session has expired
        if (!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(CMASReportWebActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        // Any restore of saved state ends this screen and returns to MainActivity with the session
        // data cleared, before super restores the view state.
        Intent intent = new Intent(CMASReportWebActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
        super.onRestoreInstanceState(savedInstanceState);
    }
}
