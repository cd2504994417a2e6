/*
 * Shows one student's state test results as two horizontally snapping carousels: a subject
 * carousel built from the subject list held by AppUtils, and a tests carousel rebuilt with the
 * assessments whose subject group matches the centred subject. onCreate fills the student header,
 * builds the subject carousel (which loads the first subject's tests), starts the CMAS reports
 * request and builds the navigation drawer. The outcome of that request sets the report count,
 * dismisses the loading dialog and unlocks subject taps. Each carousel tracks its scroll offset in
 * a float that its scroll listener adds every dx to, and snaps to the nearest whole item once
 * scrolling settles. Navigation actions first check the login time and otherwise show a session
 * timeout dialog, whose positive click clears the session.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.Adapters.DistrictStateTestSubjectAdapter;
import org.velrilio.dpsportal.Adapters.DistrictStateTestsAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.DistrictStateTestDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Models.CmasReportModel;
import org.velrilio.dpsportal.Models.StudentAssessmentsModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ErrorDialogListener so that the positive button of the session timeout dialog lands
 * in onDialogPositiveClick.
 */
public class DistrictStateTestsActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {

    @BindView(R.id.district_state_tests_top_menu) ImageButton mDistrictStateTestsTopMenuImage;
    @BindView(R.id.district_state_tests_title) TextView mDistrictStateTestsTitle;
    @BindView(R.id.district_state_tests_key_ImageButton) ImageButton mReportCardLegendImageButton;
    @BindView(R.id.district_state_tests_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @BindView(R.id.district_state_tests_noPhoto_TextView) TextView mNoPhotoTextView;
    @BindView(R.id.district_state_tests_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @BindView(R.id.district_state_tests_studentLastName_TextView) TextView mStudentLastNameTextView;
    @BindView(R.id.district_state_tests_school_name_TextView) TextView mStudentSchoolNameTextView;
    @BindView(R.id.district_state_tests_student_grade_TextView) TextView mStudentGradeTextView;
    @BindView(R.id.myCmas_reports_TextView) TextView mMyCmasReportsTextView;
    @BindView(R.id.myCmas_reports_count_TextView) TextView mMyCmasReportsCountTextView;
    @BindView(R.id.district_state_tests_grade_TextView) TextView mGradeTextView;
    @BindView(R.id.district_state_tests_subject_RecyclerView) RecyclerView mTestSubjectsRecyclerView;
    @BindView(R.id.district_state_tests_tests_RecyclerView) RecyclerView mTestsRecyclerView;

    private static final String TAG = DistrictStateTestsActivity.class.getSimpleName();
    /**
     * Bundle key for the subject carousel's scroll offset, the only carousel state written to the
     * saved instance state.
     */
    private static final String BUNDLE_LIST_PIXELS = "allPixels";
    private List<String> navList = new ArrayList<>();
    private APIInterface apiInterface;
    private DrawerLayout mDrawerLayout;
    private List<StudentAssessmentsModel> mStudentAssessments = new ArrayList<>();
    private List<CmasReportModel> mCmasReports = new ArrayList<>();
    private DistrictStateTestsAdapter stateTestsAdapter;
    /**
     * Subject carousel geometry: the item width and the leading width come from dimension
     * resources, mPadding is the space on either side of a centred item, and mAllPixels is the
     * running sum of horizontal scroll deltas, that is, the current scroll offset.
     */
    private float mFirstItemWidth;
    private float mItemWidth;
    private float mAllPixels;
    private float mPadding;
    /**
     * Same geometry for the tests carousel, recomputed and reset each time addTestsCarousel
     * rebuilds it.
     */
    private float mTestFirstItemWidth;
    private float mTestItemWidth;
    private float mTestAllPixels;
    private float mTestPadding;
    /**
     * Index in mSubjectsArray of the subject shown first; stays 0 when the requested subject is
     * not in the array.
     */
    private int mSubjectIndexToStart;
    /**
     * False until the first snap of the subject carousel; that first snap aims at
     * mSubjectIndexToStart instead of the index passed in.
     */
    private boolean mSelectedSubjectLoaded = false;
    private String mSubjectToLoad;
    /**
     * Subject whose tests the tests carousel currently holds; compared against so that the same
     * subject is not filtered and rebuilt twice.
     */
    private String mPreviousSubjectLoaded;
    /**
     * Set once the CMAS reports request ends, by success, error response or failure; subject taps
     * are ignored until then.
     */
    private boolean mMyCmasReportsApiCallDone = false;
    private ArrayList<String> mSubjectsArray;
    private boolean mScrollActive = false;
    public static final String MY_CMAS_REPORTS = "MY_CMAS_REPORTS";
    /**
     * Tells toggleLoadingView which way to flip the loading dialog.
     */
    private boolean mShowLoading = false;
    LoadingFragment mLoadingFragment;
    FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_state_tests);

        // Binding must come before getIntentExtras, which writes to the bound views.
        ButterKnife.bind(this);

        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();
        // The loading dialog stays up until updateCmasReportsCount, or a failed reports call, toggles it off.
        toggleLoadingView();
        getIntentExtras();
        // The API client must exist before cmasReportsAPICall uses it.
        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        // Assigned before setupNavigation, which looks up the drawer's footer label through it.
        mDrawerLayout = findViewById(R.id.district_state_tests_drawer_layout);
        setupNavigation();
        cmasReportsAPICall();
        updateUI();
    }

    /**
     * Fills the header from the SchoolInfoModel held by AppUtils, picks the starting subject and
     * builds the subject carousel, which in turn loads that subject's tests.
     */
    private void getIntentExtras() {

        // Fill in the student summary UI fields from the SchoolInfoModel held by AppUtils
        if(AppUtils.getSchoolInfoModel() != null){
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_" + UserModel.languagePreference, this));

            // If a student photo is available in AppUtils, show it
            if(AppUtils.getStudentPhoto() != null) {
                Bitmap newBitmap = AppUtils.getStudentPhoto();
                mStudentPhotoImageView.setImageBitmap(newBitmap);
            }

            // A grade name of "00" is shown as KG; any other grade name is shown unchanged.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
                mStudentGradeTextView.setText("KG");

            } else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }

        }

        // Use the student's assessments held by AppUtils, if there are any
        if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
            mStudentAssessments = AppUtils.getStudentAssessments();
        }

        Intent intent = getIntent();
        // An ASSESSMENT_SUBJECT extra chooses the starting subject; without it the first entry of
        // the subject list is used. In both cases no carousel is built when AppUtils holds no
        // subjects.
        if (intent.getStringExtra("ASSESSMENT_SUBJECT") != null) {
            mSubjectToLoad = intent.getStringExtra("ASSESSMENT_SUBJECT");
            if (AppUtils.getSubjectsArray() != null && AppUtils.getSubjectsArray().size() != 0) {
                mSubjectsArray = AppUtils.getSubjectsArray();
                addSubjectCarousel();
            }
        } else {
            // Default load first subject found
            if (AppUtils.getSubjectsArray() != null && AppUtils.getSubjectsArray().size() != 0) {
                mSubjectsArray = AppUtils.getSubjectsArray();
                mSubjectToLoad = AppUtils.getSubjectsArray().get(0);
                addSubjectCarousel();
            }
        }
    }

    /**
     * Sets up the subject carousel's geometry, layout and scroll tracking, then scrolls to the
     * starting subject, which also loads its tests.
     */
    private void addSubjectCarousel() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mItemWidth = getResources().getDimension(R.dimen.assessment_subject_width);
        // mPadding is the gap that centres one item on screen: a 1080 px wide screen and a 300 px
        // item give (1080 - 300) / 2 = 390.
        mPadding = (size.x - mItemWidth) / 2;
        mFirstItemWidth = getResources().getDimension(R.dimen.assessment_item_padding);
        // The offset restarts at 0 because a freshly attached adapter starts unscrolled.
        mAllPixels = 0;

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTestSubjectsRecyclerView.setLayoutManager(layoutManager);

        // Finds the starting subject's index; indexOf gives its first occurrence in the list.
        for (String subject : mSubjectsArray) {
            if (subject.equals(mSubjectToLoad)) {
                mSubjectIndexToStart = mSubjectsArray.indexOf(mSubjectToLoad);
                break;
            }
        }

        // When scrolling settles, the carousel snaps to the nearest whole item; each onScrolled
        // delta keeps mAllPixels equal to the total horizontal offset, which the snap arithmetic
        // relies on.
        mTestSubjectsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                synchronized (this) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        calculatePositionAndScroll(mTestSubjectsRecyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mAllPixels = mAllPixels + dx;
            }
        });


        DistrictStateTestSubjectAdapter adapter = new DistrictStateTestSubjectAdapter(this, mStudentAssessments, mSubjectsArray, new DistrictStateTestSubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored until the reports request is done. Adapter positions run one
                // ahead of subject indices, so a tap on position 3 selects mSubjectsArray.get(2).
                if (mMyCmasReportsApiCallDone) {
                    mSubjectToLoad = mSubjectsArray.get(position-1);
                    scrollListToPosition(mTestSubjectsRecyclerView, position-1);
                }
            }
        });

        mTestSubjectsRecyclerView.setAdapter(adapter);

        // Scroll to the starting subject index
        scrollListToPosition(mTestSubjectsRecyclerView, mSubjectIndexToStart);

    }

    /**
     * Turns the tracked offset back into an item index by inverting the target formula in
     * scrollListToPosition: offset 270, padding 390, leading width 60 and item width 300 give (270
     * + 390 - 60) / 300 = 2. Rounding picks whichever item lies closer to the centre.
     */
    private void calculatePositionAndScroll(RecyclerView recyclerView) {
        int expectedPosition = 0;
        if (recyclerView == mTestSubjectsRecyclerView) {
            expectedPosition = Math.round((mAllPixels + mPadding - mFirstItemWidth) / mItemWidth);

        } else if (recyclerView == mTestsRecyclerView) {
            expectedPosition = Math.round((mTestAllPixels + mTestPadding - mTestFirstItemWidth) / mTestItemWidth);
        }

        // A result of -1 is lifted to 0, and any index at or past itemCount - 2 is pulled back by
        // one; with 5 adapter items, index 3 becomes 2 and index 4 becomes 3.
        if (expectedPosition == -1) {
            expectedPosition = 0;
        } else if (expectedPosition >= recyclerView.getAdapter().getItemCount() - 2) {
            expectedPosition--;
        }

        scrollListToPosition(recyclerView, expectedPosition);
    }

    /**
     * Scrolls so that the item at expectedPosition is centred, moving by the gap between the
     * target offset and the tracked offset; for the subject carousel it also loads that subject's
     * tests.
     */
    private void scrollListToPosition(RecyclerView recyclerView, int expectedPosition) {
        if (recyclerView == mTestSubjectsRecyclerView) {
            if (!mSelectedSubjectLoaded) {
                // On the first call the scroll target comes from mSubjectIndexToStart, while the
                // subject loaded is the one at expectedPosition; addSubjectCarousel passes
                // mSubjectIndexToStart as both.
                float targetScrollPos = (mSubjectIndexToStart * mItemWidth + mFirstItemWidth - mPadding);
                // Worked example: index 2, item width 300, leading width 60 and padding 390 give 2
                // * 300 + 60 - 390 = 270; with mAllPixels at 100 the list scrolls by 170. The int
                // cast drops any fraction of a pixel.
                float missingPx = targetScrollPos - mAllPixels;
                // When the offset is already exactly on target, nothing is scrolled or loaded and
                // the flag stays false, so the next call takes this branch again.
                if (missingPx != 0) {
                    recyclerView.smoothScrollBy((int)missingPx, 0);
                    mSubjectToLoad = mSubjectsArray.get(expectedPosition);
                    loadTestsForSubject(mSubjectToLoad);
                    mSelectedSubjectLoaded = true;
                }
            } else {
                float targetScrollPos = (expectedPosition * mItemWidth + mFirstItemWidth - mPadding);
                float missingPx = targetScrollPos - mAllPixels;
                if (missingPx != 0) {
                    recyclerView.smoothScrollBy((int)missingPx, 0);
                    // Tests are rebuilt only when the snapped subject differs from the one already
                    // shown, so a snap back onto the same subject keeps the tests carousel and its
                    // scroll position.
                    if (!mPreviousSubjectLoaded.equals(mSubjectsArray.get(expectedPosition))) {
                        mSubjectToLoad = mSubjectsArray.get(expectedPosition);
                        loadTestsForSubject(mSubjectToLoad);
                    }
                }
            }
        } else if (recyclerView == mTestsRecyclerView) {
            // The tests carousel only scrolls into place; nothing is loaded for it here.
            float targetScrollPos = (expectedPosition * mTestItemWidth + mTestFirstItemWidth - mTestPadding);
            float missingPx = targetScrollPos - mTestAllPixels;
            if (missingPx != 0) {
                recyclerView.smoothScrollBy((int)missingPx, 0);
            }
        }
    }

    /**
     * Filters mStudentAssessments to those whose subject group name equals the subject and
     * rebuilds the tests carousel with them. Both callers pass mSubjectToLoad itself, so the outer
     * check holds for them.
     */
    private void loadTestsForSubject(String subject) {

        if (mSubjectToLoad.equals(subject)) {

            // First load: nothing is shown yet, so the filter always runs; setting
            // mPreviousSubjectLoaded here makes the following check false, so the carousel is not
            // built a second time.
            if (mPreviousSubjectLoaded == null || mPreviousSubjectLoaded.isEmpty() ) {
                mPreviousSubjectLoaded = subject;
                List<StudentAssessmentsModel> filteredAssessments = new ArrayList<>();

                for(int i = 0; i < mStudentAssessments.size(); i++) {
                    if(mStudentAssessments.get(i).getSubjectGroupName().equals(subject)){
                        filteredAssessments.add(mStudentAssessments.get(i));
                    }
                }

                mPreviousSubjectLoaded = subject;
                addTestsCarousel(filteredAssessments);
            }

            // Later loads rebuild only when the subject has changed.
            if (!mPreviousSubjectLoaded.equals(subject)) {

                List<StudentAssessmentsModel> filteredAssessments = new ArrayList<>();

                for(int i = 0; i < mStudentAssessments.size(); i++) {
                    if(mStudentAssessments.get(i).getSubjectGroupName().equals(subject)){
                        filteredAssessments.add(mStudentAssessments.get(i));
                    }
                }

                mPreviousSubjectLoaded = subject;
                addTestsCarousel(filteredAssessments);
            }
        }
    }

    /**
     * Drops the old adapter and scroll listeners before building anew, so a listener from the
     * previous subject no longer adds deltas to mTestAllPixels.
     */
    private void addTestsCarousel(List<StudentAssessmentsModel> tests) {
        mTestsRecyclerView.setAdapter(null);
        mTestsRecyclerView.clearOnScrollListeners();


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mTestItemWidth = getResources().getDimension(R.dimen.assessment_subject_width);
        mTestPadding = (size.x - mTestItemWidth) / 2;
        mTestFirstItemWidth = getResources().getDimension(R.dimen.assessment_item_padding);
        // The offset goes back to 0 to match the new adapter, which starts unscrolled.
        mTestAllPixels = 0;

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTestsRecyclerView.setLayoutManager(layoutManager);

        mTestsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                synchronized (this) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        calculatePositionAndScroll(mTestsRecyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mTestAllPixels = mTestAllPixels + dx;
            }
        });

        stateTestsAdapter = new DistrictStateTestsAdapter(this, tests);

        mTestsRecyclerView.setAdapter(stateTestsAdapter);

        // A list of exactly one test is scrolled to position 1; any other size, empty included, is
        // scrolled to position 0.
        if (tests.size() == 1) {
            scrollListToPosition(mTestsRecyclerView, 1);
        } else {
            scrollListToPosition(mTestsRecyclerView, 0);
        }
    }

    /**
     * Requests the student's CMAS reports by permnum with the user's auth token; the callback runs
     * later, after onCreate has returned, so subject taps stay blocked until then.
     */
    private void cmasReportsAPICall() {
        Call<CmasReportModel.CmasReportsList> call = apiInterface.getCmasReports(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);

        call.enqueue(new Callback<CmasReportModel.CmasReportsList>() {
            @Override
            public void onResponse(@NonNull Call<CmasReportModel.CmasReportsList> call, @NonNull Response<CmasReportModel.CmasReportsList> response) {
                // An error response leaves mCmasReports as it was, an empty list on the first
                // load, so the count shows 0; either way updateCmasReportsCount ends the loading
                // state.
                if (response.isSuccessful()) {
                    mCmasReports = response.body().getCmasReportsList();
                    updateCmasReportsCount();

                } else {
                    updateCmasReportsCount();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CmasReportModel.CmasReportsList> call, @NonNull Throwable t) {
                // On a failed call updateCmasReportsCount is not reached, so the loading dialog is
                // dismissed here, and the failure message is shown under the localized unknown
                // error title.
                toggleLoadingView();
                showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, DistrictStateTestsActivity.this), t.getMessage());
                mMyCmasReportsApiCallDone = true;
            }
        });
    }

    /**
     * Shows the report count, marks the request done and dismisses the loading dialog shown in
     * onCreate.
     */
    private void updateCmasReportsCount() {
        if (mCmasReports.isEmpty()) {
            mMyCmasReportsCountTextView.setText("0");
            mMyCmasReportsApiCallDone = true;
        } else {
            mMyCmasReportsCountTextView.setText("" + mCmasReports.size());
            mMyCmasReportsApiCallDone = true;
        }
        toggleLoadingView();
    }

    @OnClick(R.id.district_state_tests_notebook)
    public void goToMyCmasReportsList() {
        // Opens the reports list only when there are reports, passing the whole list as a
        // Serializable extra under MY_CMAS_REPORTS; with an expired login the timeout dialog is
        // shown instead.
        if (!mCmasReports.isEmpty()) {
            if (AppUtils.checkLoginTime()) {
                Intent intent = new Intent(this, MyCMASReportsListActivity.class);
                intent.putExtra(MY_CMAS_REPORTS, (Serializable) mCmasReports);
                startActivity(intent);
            } else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
            }
        }
    }

    /**
     * Sets localized labels: each string resource name is a prefix plus the language preference,
     * such as grade_ followed by the preference code. With preference "my" and a loaded Myanmar
     * font, the labels also take that typeface.
     */
    private void updateUI() {

        // Retrieve strings by their resource names
        mDistrictStateTestsTitle.setText(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, this));
        mGradeTextView.setText(AppUtils.getStringResourceByName("grade_" + UserModel.languagePreference, this));
        mMyCmasReportsTextView.setText(AppUtils.getStringResourceByName("my_cmas_reports_" + UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            mDistrictStateTestsTitle.setTypeface(AppUtils.getMyanmarFont());
            mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
            mMyCmasReportsTextView.setTypeface(AppUtils.getMyanmarFont());
        }

    }

    /**
     * Alert with no follow-up action; used for a failed reports request.
     */
    void showAlert(String title, String message) {

        AlertDialogFragment dialogInstanceFragment = AlertDialogFragment.newInstance(title, message);

        dialogInstanceFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * Dialog whose positive click reaches onDialogPositiveClick; used for session timeouts.
     */
    void showErrorDialog(String title, String message) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);

        errorDialogFragment.show(getFragmentManager(), "error_dialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        // Positive click on the timeout dialog: clears session data and the Myanmar font and
        // returns to MainActivity. CLEAR_TOP with SINGLE_TOP removes the activities above an
        // existing MainActivity, and finish removes this one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.district_state_tests_key_ImageButton)
    public void showLegend(){

        // Shows the legend dialog, or the timeout dialog once the login time has run out.
        if (AppUtils.checkLoginTime()) {
            FragmentManager fm = getFragmentManager();
            DistrictStateTestDialogFragment dialogFragment = DistrictStateTestDialogFragment.newInstance();
            dialogFragment.show(fm, "dialog");
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    @OnClick(R.id.district_state_tests_top_menu)
    public void topLeftButtonAction(){

        // The top menu button acts like back, behind the same login check.
        if (AppUtils.checkLoginTime()) {
            onBackPressed();
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    /**
     * Each call flips between shown and dismissed, so calls must pair: onCreate shows the dialog
     * and updateCmasReportsCount, or the reports call's failure, dismisses it.
     */
    private void toggleLoadingView() {
        if (mShowLoading) {
            mLoadingFragment.dismiss();
            mShowLoading = false;
        } else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer and only then leaves the screen; with an expired login
        // it only shows the timeout dialog.
        if (AppUtils.checkLoginTime()) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    private void startNavigationActivity(Activity activity, String flags) {

        // The activity argument is used only for its class. "Logout flags" clears session data,
        // "Clear top" keeps it, and both finish this screen; any other string records this screen
        // as the previous view and keeps it on the back stack.
        Intent intent = new Intent(this, activity.getClass());

        if (flags.equals("Logout flags")) {

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(GravityCompat.START);
            AppUtils.clearSessionData();
            startActivity(intent);
            finish();

        } else if (flags.equals("Clear top")) {

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(GravityCompat.START);
            startActivity(intent);
            finish();

        } else {

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(GravityCompat.START);
            AppUtils.setPreviousView("District State Tests");
            startActivity(intent);

        }
    }

    private void setupNavigation() {

        // The order of navList sets each row's index, which navigationItemSelected maps back to a
        // screen: for spu and par, 0 is the school or student list, 1 the summary, 2 the schedule,
        // 3 this screen and 4 logout; for stu the list entry is absent and the rest shift down by
        // one.
        switch (UserModel.accountType) {
            case "spu":
            { // If the logged-in user is a School Super User

                // Add the navigation labels in order
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));

                break;
            }
            case "par": { // If the logged-in user is a Parent
                // Add the navigation labels in order
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));

                break;
            }
            case "stu": { // If the logged-in user is a student
                // Add the navigation labels in order
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));

                break;
            }
        }

        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, this));

        TextView nav_bottomText = mDrawerLayout.findViewById(R.id.nav_district_state_tests_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }

        LinearLayout navLinearLayout = findViewById(R.id.district_state_tests_navigation_LinearLayout);

        // One holder is reused for every row; each row's text view is set up before the next
        // iteration replaces the reference.
        final NavigationViewHolder viewHolder = new NavigationViewHolder();

        // Set up the ArrayList items for the navigation drawer
        for(int i = 0; i < navList.size(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);

            viewHolder.mNavigationItemTextView = view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);

            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }

            // Store the navigation list indices as tags (objects) with each item and set the tag listener's action
            view.setTag(i);
            // The row's index travels in its view tag, read back on click, and every click
            // rechecks the login time.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (AppUtils.checkLoginTime()) {
                        int indexOfView = (Integer) v.getTag();
                        navigationItemSelected(indexOfView);
                    } else {
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, DistrictStateTestsActivity.this));
                    }
                }
            });

            // Rows are added only when the layout holds the navigation container.
            if (navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }
    }

    private void navigationItemSelected(int item){

        // Maps a drawer row index to a screen for the current account type, following the order
        // built in setupNavigation; the row for this screen only closes the drawer.
        if (AppUtils.checkLoginTime()) {
            if (navList.size() > 0) {
                switch (item) {
                    case 0:
                        switch (UserModel.accountType) {
                            case "spu":
                                // The school and student lists are opened with "Logout flags",
                                // which also clears session data.
                                startNavigationActivity(new SchoolListActivity(), "Logout flags");

                                break;
                            case "par":
                                startNavigationActivity(new StudentListActivity(), "Logout flags");

                                break;
                            case "stu":
                                startNavigationActivity(new StudentSummaryActivity(), "Clear top");

                                break;
                        }

                        break;
                    case 1:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");

                        } else  {
                            startNavigationActivity(new StudentScheduleActivity(),"");

                        }

                        break;
                    case 2:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {

                            startNavigationActivity(new StudentScheduleActivity(), "");

                        } else  {
                            mDrawerLayout.closeDrawer(GravityCompat.START);

                        }

                        break;
                    case 3:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            mDrawerLayout.closeDrawer(GravityCompat.START);

                        } else  {
                            startNavigationActivity(new MainActivity(), "Logout flags");

                        }

                        break;
                    case 4:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new MainActivity(), "Logout flags");

                        } else  {
                            mDrawerLayout.closeDrawer(GravityCompat.START);

                        }

                        break;
                }
            } else {
                mDrawerLayout.closeDrawer(GravityCompat.START);

            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    // If the login time has expired, clear the session and return to the MainActivity
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so an expired login sends the user to MainActivity
        // without waiting for a tap.
        if (!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has rebuilt the carousel, so the saved offset replaces the one
        // tracked since then; the tests carousel offset is not restored.
        mAllPixels = savedInstanceState.getFloat(BUNDLE_LIST_PIXELS);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the subject carousel offset under BUNDLE_LIST_PIXELS.
        outState.putFloat(BUNDLE_LIST_PIXELS, mAllPixels);
    }

}
