/*
 * Shows a title and message passed in through newInstance in a full-screen dialog over a dimmed
 * backdrop, closed by its OK button. newInstance stores both strings in the arguments bundle,
 * which onCreateDialog reads back by the same keys. onCreate picks the Myanmar typeface first, so
 * onCreateDialog, which the framework calls after it, can apply that typeface to both texts.
 */
package org.velrilio.dpsportal.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;

/**
 * Shows an informational pop-up with a title, a message and an OK button. It looks like
 * ErrorDialogFragment, but OK only closes it: nothing is reported to the host.
 */

public class AlertDialogFragment extends DialogFragment {

    Context mContext;

    /***************************************** Dialog Elements ******************************/
    TextView mTitleTextView;
    TextView mMessageTextView;
    Button mOkButton;
    Typeface fontMyanmar;

    public static AlertDialogFragment newInstance(String title, String message)
    {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

        Bundle args = new Bundle();
        // The keys "message" and "title" must match the getString calls in onCreateDialog; the
        // framework keeps the arguments when it recreates the fragment.
        args.putString("message",message);
        args.putString("title",title);
        alertDialogFragment.setArguments(args);

        return alertDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here, since onCreate runs after the fragment is attached; the
        // application context is only used to reach the assets.
        mContext = getActivity().getApplicationContext();

        // As in ErrorDialogFragment: for Myanmar with no shared font loaded, Zawgyi-One is loaded
        // from assets. It is only applied when the language is "my" and the font is non-null.
        if("my".equals(UserModel.languagePreference) && AppUtils.getMyanmarFont() == null){
            fontMyanmar = Typeface.createFromAsset(mContext.getAssets(), "fonts/Zawgyi-One.ttf");
        }
        else {
            fontMyanmar = AppUtils.getMyanmarFont();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_alert_layout, null);

        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        // An alpha of 130 out of 255 makes the black backdrop about 51% opaque, so the screen
        // behind the message shows through dimmed.
        colorDrawable.setAlpha(130);

        // With no window, the view is never set as the dialog's content, but the lookups below
        // still work on the inflated view.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.getWindow().setContentView(view);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.CENTER;
        }

        /***************************************** Link All Other Elements ******************************/
        mTitleTextView = (TextView) view.findViewById(R.id.fragment_alert_title_TextView);
        mMessageTextView = (TextView) view.findViewById(R.id.fragment_alert_message_TextView);
        mOkButton = (Button) view.findViewById(R.id.fragment_alert_Button);

        mTitleTextView.setText(getArguments().getString("title"));
        mMessageTextView.setText(getArguments().getString("message"));

        // fontMyanmar stays null if onCreate neither found nor loaded a font, and then the
        // layout's default typeface is kept.
        if("my".equals(UserModel.languagePreference) && fontMyanmar != null) {
            mTitleTextView.setTypeface(fontMyanmar);
            mMessageTextView.setTypeface(fontMyanmar);
        }

        /***************************************** Click Listeners ******************************/
        mOkButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // DialogFragment.dismiss() removes the fragment as well as the dialog, so the
                // pop-up does not come back when the activity is recreated.
                dismiss();
            }
        });

        return dialog;
    }

}
