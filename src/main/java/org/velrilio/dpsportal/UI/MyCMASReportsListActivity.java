/*
 * Shows the CMAS report list for the student currently held in AppUtils, under a header with the
 * student's name, school, grade and photo, beside a slide-out navigation menu. onCreate binds the
 * views, reads the report list from the launching intent, builds the navigation items for
 * UserModel.accountType, and then applies labels chosen by UserModel.languagePreference. Each user
 * action first checks AppUtils.checkLoginTime(). On timeout an ErrorDialogFragment is shown, and
 * its positive button clears the session data and returns to MainActivity. onResume does the same
 * when the session has expired, and onRestoreInstanceState does it unconditionally, so this screen
 * is never rebuilt from saved state.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.Adapters.MyCMASReportsListAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.CmasReportModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

/**
 * Implements ErrorDialogListener so that the positive button of the timeout dialog calls back into
 * onDialogPositiveClick on this activity.
 */
public class MyCMASReportsListActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {

    private static final String TAG = MyCMASReportsListActivity.class.getSimpleName();

    /**
     * The bound view fields are assigned by ButterKnife.bind in onCreate. They must stay
     * non-private because the binding class writes to them directly.
     */
    @BindView(R.id.myCmas_reports_title)
    TextView mMyCmasReportsTitle;

    @BindView(R.id.myCmas_reports_top_menu)
    ImageButton mMyCmasReportsTopMenuImage;

    @BindView(R.id.myCmas_reports_studentFirstName_TextView)
    TextView mStudentFirstNameTextView;

    @BindView(R.id.myCmas_reports_studentLastName_TextView)
    TextView mStudentLastNameTextView;

    @BindView(R.id.myCmas_reports_noPhoto_TextView)
    TextView mNoPhotoTextView;

    @BindView(R.id.myCmas_reports_student_photo_ImageView)
    ImageView mStudentPhotoImageView;

    @BindView(R.id.myCmas_reports_school_name_TextView)
    TextView mStudentSchoolNameTextView;

    @BindView(R.id.myCmas_reports_grade_TextView)
    TextView mGradeTextView;

    @BindView(R.id.myCmas_reports_student_grade_TextView)
    TextView mStudentGradeTextView;

    @BindView(R.id.myCmas_reports_ListView)
    ListView mMyCmasReportsListView;



    /**
     * Looked up in onCreate. Back handling and every navigation path use it to close the drawer.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Localized drawer labels. A label's position here is the index that navigationItemSelected
     * switches on, so the order used in setupNavigation must match the cases there. Entries are
     * appended without clearing, and setupNavigation runs once per onCreate.
     */
    private List<String> navList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the list from the intent. The adapter and the item click
     * handler both index into it by list position.
     */
    private List<CmasReportModel> mCmasReports = new ArrayList<>();

    /**
     * Extra key under which the chosen report's file name, with its ".pdf" suffix removed, is
     * passed to CMASReportWebActivity.
     */
    public static final String REPORT_NAME = "REPORT_NAME";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind can find the views. mDrawerLayout
        // must be assigned before setupNavigation, which looks up the drawer's bottom label
        // through it.
        setContentView(R.layout.activity_my_cmasreports_list);

        // Use ButterKnife to bind the views
        ButterKnife.bind(this);

        // Fill in the student info and get the CMAS reports passed in the intent.
        getIntentExtras();

        // Initialize slide out menu.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.myCmas_reports_drawer_layout);

        // Setup the slide-out navigation menu.
        setupNavigation();

        // Method called to display translated text in textViews
        updateUI();

    }


    /**
     * Fills the header from the shared school info model and loads the reports from the
     * "MY_CMAS_REPORTS" extra. When getSchoolInfoModel() returns null, the header is left unset,
     * but the reports are still processed.
     */
    private void getIntentExtras() {

        if (AppUtils.getSchoolInfoModel() != null) {

            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            // Label keys are built by appending the language code, so language "my" looks up
            // "no_photo_my".
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_" + UserModel.languagePreference,
                    MyCMASReportsListActivity.this));

            // Place the student's photo on screen
            if (AppUtils.getStudentPhoto() != null) {

                // The photo is only set when a bitmap is cached; otherwise the image view keeps
                // what the layout gives it.
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());

            }

            // Grade code "00" is shown as "KG", and any other grade name is shown unchanged.
            // getGradeName() must not return null here, since equals is called on it.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {

                mStudentGradeTextView.setText("KG");

            } else mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());

        }


        // Get intent extras from previous activity
        Intent intent = getIntent();

        // The cast is unchecked, so the extra must hold a List of CmasReportModel. When the extra
        // is missing, mCmasReports stays empty and no adapter is attached.
        if (intent.getSerializableExtra("MY_CMAS_REPORTS") != null) {

            mCmasReports = (List<CmasReportModel>) intent.getSerializableExtra("MY_CMAS_REPORTS");

            // Process data for the MyCmasReports List.
            processMyCmasReports();

        }

    }


    /**
     * Attaches the click listener and adapter only when at least one report exists. With an empty
     * list, the ListView gets neither and shows nothing.
     */
    private void processMyCmasReports() {

        if (!mCmasReports.isEmpty()) {

            // Bind our data to the adapter
            MyCMASReportsListAdapter myCMASReportsListAdapter = new MyCMASReportsListAdapter(this, mCmasReports);

            // Set event listener to ListView
            mMyCmasReportsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The session is checked at click time, so a list left open past the timeout
                    // shows the timeout dialog instead of opening a report.
                    if (AppUtils.checkLoginTime()) {

                        // Get report file name from selected position
                        String fullFileName = mCmasReports.get(position).getFileName();

                        // Remove .pdf from string
                        String fileNameWithoutExtension = fullFileName.substring(0, fullFileName.indexOf(".pdf"));

                        // The name passed on is cut at the first ".pdf", so "scores.pdf" becomes
                        // "scores". A name without ".pdf" makes indexOf return -1, and
                        // substring(0, -1) throws.
                        Intent intent = new Intent(MyCMASReportsListActivity.this, CMASReportWebActivity.class);
                        intent.putExtra(REPORT_NAME, fileNameWithoutExtension);
                        startActivity(intent);

                    }  else showErrorDialog("Session timeout",
                            AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference,
                                    MyCMASReportsListActivity.this));

                }
            });


            // Bind adapter to our listView to display list of CMAS reports to selection.
            mMyCmasReportsListView.setAdapter(myCMASReportsListAdapter);

        }

    }



    /**
     * Shared by every timeout path. The dialog is shown under the tag "error_dialog", and its
     * positive button leads to onDialogPositiveClick.
     */
    void showErrorDialog(String title, String message) {
        DialogFragment newFragment = ErrorDialogFragment.newInstance(title, message);
        newFragment.show(getFragmentManager(), "error_dialog");
    }


    /**
     * Treats the positive click as a logout. It clears the session data and the cached Myanmar
     * font, brings MainActivity to the top of the task with CLEAR_TOP and SINGLE_TOP so the
     * activities above it are removed, and finishes this screen.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        // Go back to the main page
        Intent intent = new Intent(this, MainActivity.class);

        // Adds flags to the intent to clear the stack. Always place the homepage at the top
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();

    }



    /* UI related functions and events */
    private void updateUI() {


        // Title and grade labels are looked up by resource name, so language "my" reads
        // "my_cmas_reports_my" and "grade_my".
        mMyCmasReportsTitle.setText(AppUtils.getStringResourceByName("my_cmas_reports_" + UserModel.languagePreference, MyCMASReportsListActivity.this));

        mGradeTextView.setText(AppUtils.getStringResourceByName("grade_" + UserModel.languagePreference, MyCMASReportsListActivity.this));


        // Place our Myanmar font here
        if (UserModel.languagePreference.equals("my")) {

            // The Myanmar typeface is applied only when the language is "my" and a font is cached;
            // otherwise the default typeface stays.
            if (AppUtils.getMyanmarFont() != null) {

                mMyCmasReportsTitle.setTypeface(AppUtils.getMyanmarFont());
                mGradeTextView.setTypeface(AppUtils.getMyanmarFont());

            }

        }

    }


    /**
     * The binding class wires this to the top menu button. The session is checked here, and
     * onBackPressed checks it again before acting.
     */
    @OnClick(R.id.myCmas_reports_top_menu)
    public void topLeftButtonAction() {

        if (AppUtils.checkLoginTime()) {

            onBackPressed();

        } else showErrorDialog("Session timeout",
                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference,
                        MyCMASReportsListActivity.this));

    }

    /**
     * Back first closes an open drawer, and only a closed drawer lets the activity finish
     * normally. After a timeout, back only shows the error dialog.
     */
    @Override
    public void onBackPressed() {

        if (AppUtils.checkLoginTime()) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {

                mDrawerLayout.closeDrawer(GravityCompat.START);

            } else {

                super.onBackPressed();

            }

        } else showErrorDialog("Session timeout",
                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference,
                        MyCMASReportsListActivity.this));


    }


    /**
     * Builds the display strings from the school info model, substituting a fixed placeholder for
     * each field that is null or empty, and shows them in SchoolInfoFragment. Unlike
     * getIntentExtras, this assumes getSchoolInfoModel() is non-null.
     */
    @OnClick(R.id.myCmas_reports_school_info_ImageButton)
    public void showSchoolInfoDialog() {

        if (AppUtils.checkLoginTime()) {

            FragmentManager fragmentManager = getFragmentManager();

            String schoolName;
            String schoolAddress;
            String zipCode;
            String schoolCityStateZip;
            String schoolWebsite;
            String schoolPhoneAreaCode;
            String schoolPhone;
            String schoolFullPhone;


            if (AppUtils.getSchoolInfoModel().getSchoolName() != null && !AppUtils.getSchoolInfoModel().getSchoolName().isEmpty()) {

                schoolName = AppUtils.getSchoolInfoModel().getSchoolName();

            } else {

                schoolName = "School name not found";

            }

            if (AppUtils.getSchoolInfoModel().getAddress() != null && !AppUtils.getSchoolInfoModel().getAddress().isEmpty()) {

                schoolAddress = AppUtils.getSchoolInfoModel().getAddress();

            } else {

                schoolAddress = "Address not found";

            }

            if (AppUtils.getSchoolInfoModel().getZipCode() != null && !AppUtils.getSchoolInfoModel().getZipCode().isEmpty()) {

                zipCode = AppUtils.getSchoolInfoModel().getZipCode();

            } else {

                zipCode = "-----";

            }

            // The city line is a fixed city and state followed by the zip code, or by the "-----"
            // placeholder when the zip is missing.
            schoolCityStateZip = "Denver, CO. " + zipCode;

            if (AppUtils.getSchoolInfoModel().getWebUrl() != null && !AppUtils.getSchoolInfoModel().getWebUrl().isEmpty()) {

                schoolWebsite = AppUtils.getSchoolInfoModel().getWebUrl();

            } else {

                schoolWebsite = "School Website Unavailable";

            }

            if (AppUtils.getSchoolInfoModel().getPhone() != null && !AppUtils.getSchoolInfoModel().getPhone().isEmpty()) {

                schoolPhone = AppUtils.getSchoolInfoModel().getPhone();

            } else {

                schoolPhone = "--- ----";

            }

            if (AppUtils.getSchoolInfoModel().getPhoneAreaCode() != null && !AppUtils.getSchoolInfoModel().getPhoneAreaCode().isEmpty()) {

                schoolPhoneAreaCode = AppUtils.getSchoolInfoModel().getPhoneAreaCode();

            } else {

                schoolPhoneAreaCode = "--- ";

            }

            // Area code "123" and phone "456 7890" give "123-456 7890". When both are missing, the
            // placeholders join into "--- ---- ----".
            schoolFullPhone = schoolPhoneAreaCode + "-" + schoolPhone;


            SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite,
                    schoolFullPhone);

            schoolInfoFragment.show(fragmentManager, "dialog");

        } else showErrorDialog("Session timeout",
                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference,
                        MyCMASReportsListActivity.this));

    }





    /*================= Navigation Related functions =======================*/

    // SlideOut navigation functions. Clicking the item launches proper activity.
    private void startNavigationActivity(Activity activity,  String flags) {

        // Only the class of the passed instance is used to build the intent. The flags string
        // selects one of three modes. "Logout flags" clears the session and font and returns to
        // that activity with CLEAR_TOP. "Clear top" does the same without clearing the session.
        // Any other string opens the activity with SINGLE_TOP, keeps this screen on the stack and
        // records "CMAS Reports" as the previous view.
        Intent intent = new Intent(this, activity.getClass());

        if (flags.equals("Logout flags")) {

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Close the navigation drawer.
            mDrawerLayout.closeDrawer(GravityCompat.START);

            // The session is cleared before the next activity starts, so that screen starts
            // without the old session data.
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();

        } else if (flags.equals("Clear top")) {

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Close the navigation drawer.
            mDrawerLayout.closeDrawer(GravityCompat.START);

            startActivity(intent);
            finish();

        } else {

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Close the navigation drawer.
            mDrawerLayout.closeDrawer(GravityCompat.START);

            // Set previous view to CMAS Reports and start intent
            AppUtils.setPreviousView("CMAS Reports");
            startActivity(intent);

        }

    }


    /**
     * Account type "spu" first gets schools and summary entries, "par" gets students and summary,
     * and "stu" gets only summary. All types then get schedule, district/state tests and logout.
     * That gives "spu" and "par" five items (indexes 0 to 4) and "stu" four (0 to 3). An unmatched
     * type adds only the three shared items.
     */
    private void setupNavigation() {

        switch (UserModel.accountType) {
            case "spu":
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
                break;
            case "par":
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
                break;
            case "stu":
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
                break;
        }


        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, MyCMASReportsListActivity.this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, MyCMASReportsListActivity.this));

        // Navigation menu bottom TextView for the navigation label.
        TextView nav_bottomText = (TextView) mDrawerLayout.findViewById(R.id.nav_myCmas_reports_bottomTextView);

        // The drawer's bottom label uses the same name-plus-language lookup and, for "my", the
        // same font rule as the screen labels.
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, MyCMASReportsListActivity.this));

        if (UserModel.languagePreference.equals("my")) {

            if (AppUtils.getMyanmarFont() != null) {

                nav_bottomText.setTypeface(AppUtils.getMyanmarFont());

            }

        }


        // Get the parent View in order to add our views.
        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.my_cmas_reports_navigation_LinearLayout);

        // One holder is reused across the loop. It only carries the text view of the item being
        // built, so it must not be read after the loop.
        NavigationViewHolder viewHolder = new NavigationViewHolder();


        for (int i = 0; i < navList.size(); i++) {

            // Inflating with a null parent means the layout_ attributes on the item's root are not
            // applied against the LinearLayout.
            View view = LayoutInflater.from(MyCMASReportsListActivity.this).inflate(R.layout.navigation_list_item, null);

            // Set properties of our TextView
            viewHolder.mNavigationItemTextView = (TextView) view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);
            if (UserModel.languagePreference.equals("my")) {

                // Place our Myanmar font here
                if (AppUtils.getMyanmarFont() != null) {

                    viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());

                }

            }

            // Add our index as a tag to the view
            view.setTag(i);

            // The click handler reads back the position stored as the view's tag, so each item
            // maps to its index in navList and to the matching case in navigationItemSelected.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AppUtils.checkLoginTime()) {

                        // Get our index tag if view is clicked on
                        int index = (int) view.getTag();

                        // Call function to process the selected item
                        navigationItemSelected(index);

                    } else showErrorDialog("Session timeout",
                            AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference,
                                    MyCMASReportsListActivity.this));

                }
            });


            // Final step --> Add our View dynamically to our LinearLayout
            if (navLinearLayout != null) {

                // When the container is not found, the items are built but never shown.
                navLinearLayout.addView(view);

            }


        } // end for

    }

    /**
     * Maps an item index to a destination based on account type. For "spu" and "par": 0 is the
     * school or student list, 1 summary, 2 schedule, 3 tests, 4 logout. For "stu": 0 is summary, 1
     * schedule, 2 tests, 3 logout, and 4 only closes the drawer. The tests page opens only when
     * AppUtils.getStudentAssessments() is non-null and non-empty; otherwise the drawer just
     * closes.
     */
    private void navigationItemSelected(int navItem) {

        if (AppUtils.checkLoginTime()) {

            if (navList.size() > 0) {

                switch (navItem) {
                    case 0:
                        // Go to school list, student list or student summary depending on the account type
                        switch (UserModel.accountType) {
                            // Going to the school or student list uses logout mode, which clears
                            // the session data and the cached font before that screen is shown.
                            case "spu":
                                // go to School list
                                startNavigationActivity(new SchoolListActivity(), "Logout flags");
                                break;
                            case "par":
                                // Parent goes to student list
                                startNavigationActivity(new StudentListActivity(), "Logout flags");
                                break;
                            case "stu":
                                // Goes to report card summary page.
                                startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                                break;
                        }

                        break;
                    case 1:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            // Goes to student summary page.
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                        } else {
                            // Goes to student schedule page.
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;
                    case 2:
                        // Goes to student schedule page if super user or parent --or- District State Test Page otherwise.
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            // Goes to student schedule page.
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        } else {
                            // Goes to the District or State Tests page.

                            // Check if Assessment details are not null, create activity and start it.
                            // Create new DistrictOrStateTests activity.
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {

                                startNavigationActivity(new DistrictStateTestsActivity(), "");

                            } else mDrawerLayout.closeDrawer(GravityCompat.START);

                        }
                        break;
                    case 3:
                        // Goes to the District or State Tests page.
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {

                            // Check if Assessment details are not null, create activity and start it.
                            // Create new DistrictOrStateTests activity.
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {

                                startNavigationActivity(new DistrictStateTestsActivity(), "");

                            } else mDrawerLayout.closeDrawer(GravityCompat.START);

                        } else startNavigationActivity(new MainActivity(), "Logout flags"); // Otherwise, logout.
                        break;
                    case 4:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {

                            // logout
                            startNavigationActivity(new MainActivity(), "Logout flags");


                        } else mDrawerLayout.closeDrawer(GravityCompat.START);

                        break;

                } // end switch


            } else mDrawerLayout.closeDrawer(GravityCompat.START);

        } else showErrorDialog("Session timeout",
                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference,
                        MyCMASReportsListActivity.this));

    }




    /**
     * Runs on every resume, so coming back to this screen after the session has expired logs out
     * without waiting for a click.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!AppUtils.checkLoginTime()) {

            // Session expired, go back to the main page
            Intent intent = new Intent(this, MainActivity.class);

            // Adds flags to the intent to clear the stack. Always place the homepage at the top
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();

        }

    }

    /**
     * Whenever the activity is recreated with saved state, this is treated as a logout. The
     * session is cleared and MainActivity is started before the superclass restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Start Main Activity sending a request to clear the top
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();

        super.onRestoreInstanceState(savedInstanceState);
    }
}
