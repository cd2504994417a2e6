/*
 * Shows a student's tardy records for one term, grouped either by class or by date, on a screen
 * with a navigation drawer. onCreate fills the header from state stored in AppUtils, inflates the
 * left-to-right or right-to-left term selector stub and starts a Retrofit call. The callback
 * stores every record in mClassTardies; checkClassTardiesData chooses the visible subset and the
 * term codes, and processClassTardiesData builds the row maps in mListDataSource, which
 * updateClassTardyCount totals and setupListAdapter renders. Term taps and the By Class / By Date
 * buttons rebuild those rows from mClassTardies, with mDisableUI, mTermSelectorOpen and
 * mShowLoading shared across handlers to block taps, track the term panel and pair each loading
 * show with a dismiss.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.Adapters.ClassAbsenceTardyCountAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ClassAbsenceTardyFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.ClassAbsenceTardyModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;
import org.velrilio.dpsportal.ViewHolders.TermSelectorViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for displaying tardies by class of selected student
 */

public class ClassTardiesActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {

    private static final String TAG = ClassTardiesActivity.class.getSimpleName();

    /**
     * ButterKnife fills these views in onCreate, so no method may touch them before
     * ButterKnife.bind runs.
     */
    @BindView(R.id.class_tardies_title) TextView mClassTardiesTitle;
    @BindView(R.id.class_tardies_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @BindView(R.id.class_tardies_studentLastName_TextView) TextView mStudentLastNameTextView;
    @BindView(R.id.class_tardies_student_grade_TextView) TextView mStudentGradeTextView;
    @BindView(R.id.class_tardies_school_name_TextView) TextView mStudentSchoolNameTextView;
    @BindView(R.id.class_tardies_grade_TextView) TextView mGradeTextView;
    @BindView(R.id.class_tardies_noPhoto_TextView) TextView mNoPhotoTextView;
    @BindView(R.id.class_tardies_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @BindView(R.id.class_tardies_term_selector_LinearLayout) LinearLayout mTermSelectionLinearLayout;
    @BindView(R.id.class_tardies_term_selector_View) View mTermSelectorView;
    @BindView(R.id.class_tardies_black_overlay_View) View mScheduleOverlayView;
    @BindView(R.id.class_tardies_by_date_ImageButton) ImageButton mByDateButton;
    @BindView(R.id.class_tardies_by_date_TextView) TextView mByDateViewOptionTextView;
    @BindView(R.id.class_tardies_by_class_ImageButton) ImageButton mByClassButton;
    @BindView(R.id.class_tardies_by_class_TextView) TextView mByClassViewOptionTextView;
    @BindView(R.id.class_tardies_count_left_TextView) TextView mTardiesCountLeftTextView;
    @BindView(R.id.class_tardies_count_right_TextView) TextView mTardiesCountRightTextView;
    @BindView(R.id.class_tardies_attendance_off_TextView) TextView mAttendanceOffTextView;
    @BindView(R.id.class_tardies_no_data_TextView) TextView mNoDataView;
    @BindView(R.id.class_tardies_RecyclerView) RecyclerView mClassTardiesRecyclerView;
    @BindView(R.id.class_tardies_school_info_ImageButton) ImageButton mSchoolInfoImageButton;

    /**
     * These are not bound by ButterKnife because they live inside whichever term selector stub was
     * inflated. processClassTardiesData looks them up, so they stay null until a usable response
     * has been processed.
     */
    private ImageView mTermSelectorImageView;
    private TextView mTermSelectorTextView;

    /**
     * Built in onCreate and needed by classTardiesAPICall, which onCreate calls right after.
     */
    private APIInterface apiInterface; // API interface

    private DrawerLayout mDrawerLayout;
    /**
     * The position of each label matters. navigationItemSelected switches on the tapped index, so
     * "stu" accounts get four entries (summary, schedule, tests, logout) and "spu"/"par" accounts
     * get five (list, summary, schedule, tests, logout).
     */
    private List<String> navList = new ArrayList<>();

    /**
     * Set by the By Class / By Date handlers and cleared in setupListAdapter, so a second view
     * switch is ignored until the list has been rebuilt.
     */
    private boolean mViewButtonsActive = false; //determines if view buttons currently transitioning
    /**
     * True from onCreate until setupListAdapter builds a non-empty list, and again while a term or
     * view switch reloads. Term rows, list item taps and view buttons do nothing while it is set.
     * showNoAttendanceDataView leaves it true.
     */
    private boolean mDisableUI = false;
    /**
     * Tracks whether the term panel and its black overlay are showing. Item taps are ignored while
     * it is true, and several handlers close the panel and reset the arrow when it is set.
     */
    private boolean mTermSelectorOpen = false;
    /**
     * Set the first time setupListAdapter runs with data; the school info button does nothing
     * until then.
     */
    private boolean mClassTardiesLoaded = false;

    /**
     * Term code of the records now shown. A term row tap compares against it to decide between a
     * reload and just closing the panel.
     */
    private String mActiveTerm;
    /**
     * Either "Class" or "Date". It chooses how reloadListDataSource groups the records and which
     * row value an item tap passes to showTardies.
     */
    private String mActiveButton = "";

    /**
     * mClassTardies holds every record the server returned, across all terms. mVisibleClassTardies
     * holds references to the subset for the active term, so both lists share the same model
     * objects.
     */
    private List<ClassAbsenceTardyModel> mClassTardies = new ArrayList<>();
    private List<ClassAbsenceTardyModel> mVisibleClassTardies = new ArrayList<>();
    /**
     * One map per list row. The keys are TermCode, CourseNumber (class view only),
     * CourseNumberName (the course label, or the date string in date view), Period, DayName (date
     * view only), AbsentTardyCount as a decimal string, and Index. The adapter is given this same
     * list object, so the reload code clears it before refilling.
     */
    private List<HashMap<String, String>> mListDataSource = new ArrayList<>();
    /**
     * mTerms holds the distinct term codes in first-seen order, and mTermSelections holds one
     * label per code in the same order. A term row's tag i indexes both lists, so they must stay
     * parallel.
     */
    private List<String> mTerms = new ArrayList<>();
    private List<String> mTermSelections = new ArrayList<>();

    FragmentManager mFragmentManager;
    /**
     * One LoadingFragment instance is reused for every show and dismiss through toggleLoadingView.
     */
    LoadingFragment mLoadingFragment;
    /**
     * Records whether mLoadingFragment is on screen, so toggleLoadingView knows whether to show or
     * dismiss it.
     */
    private boolean mShowLoading = false;

    private ClassAbsenceTardyCountAdapter mClassAbsenceTardyCountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_tardies);
        ButterKnife.bind(this);

        // Lock taps until the response has been turned into rows.
        mDisableUI = true;

        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();

        // mShowLoading starts false, so this shows the loading dialog. setupListAdapter or
        // showNoAttendanceDataView dismisses it later.
        toggleLoadingView();

        // The drawer must be found before setupNavigation, which reads the bottom label through
        // mDrawerLayout.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.class_tardies_drawer_layout);
        setupNavigation();

        // Despite the name, this reads the student and school values from AppUtils' stored state,
        // not from the launching Intent.
        getIntentExtras();

        // The stub must be inflated before the response arrives. processClassTardiesData looks up
        // the term text and arrow views inside it.
        setupTermSelectorView();

        // Sets the label side of the count row. updateClassTardyCount later writes the total into
        // the opposite text view.
        setupTardiesCountView();

        // The client must exist before classTardiesAPICall enqueues the request below.
        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);

        // The screen opens in class view; this value must match the "Class" branch of
        // reloadListDataSource and the adapter click handler.
        mActiveButton = "Class";

        classTardiesAPICall();
    }

    /**
     * Display student info from the stored school info model
     */
    private void getIntentExtras() {

        // With no stored school info, the student name, school, grade and photo stay as laid out.
        // The title and view option labels below are still set.
        if (AppUtils.getSchoolInfoModel() != null) {

            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            // Resource names carry a language suffix, for example "grade_" plus "en" gives
            // "grade_en", and AppUtils resolves that name to the string shown.
            mGradeTextView.setText(AppUtils.getStringResourceByName("grade_"+UserModel.languagePreference, this));
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_"+UserModel.languagePreference, this));

            if (AppUtils.getStudentPhoto() != null) {
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
            }

            // The Myanmar typeface is applied only for language "my" and only if it has been
            // loaded.
            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }

            // Grade code "00" is shown as "KG"; any other grade name is shown unchanged.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
                mStudentGradeTextView.setText("KG");
            }
            else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }

        }

        mClassTardiesTitle.setText(AppUtils.getStringResourceByName("tardies_"+UserModel.languagePreference, this));

        mByClassViewOptionTextView.setText(AppUtils.getStringResourceByName("by_class_"+UserModel.languagePreference, this));
        mByDateViewOptionTextView.setText(AppUtils.getStringResourceByName("by_date_"+UserModel.languagePreference, this));

        // The same language check applies the Myanmar typeface to the title and both view option
        // labels.
        if (UserModel.languagePreference.equals("my")) {

            mClassTardiesTitle.setTypeface(AppUtils.getMyanmarFont());
            mByClassViewOptionTextView.setTypeface(AppUtils.getMyanmarFont());
            mByDateViewOptionTextView.setTypeface(AppUtils.getMyanmarFont());

        }

    }

    /**
     * Setup tardies count view depending on language and locale
     */
    private void setupTardiesCountView() {

        // For "ar" the right text view gets width 0 with weight 1 so it fills the row, and the
        // left one wraps its content. The label goes on the right and updateClassTardyCount puts
        // the total on the left. setMarginStart and setMarginEnd take pixels, so 8 is 8 px. Other
        // languages keep the XML layout, with the label on the left and the total on the right.
        if (UserModel.languagePreference.equals("ar")) {
            TableRow.LayoutParams paramsRight = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);
            TableRow.LayoutParams paramsLeft = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            paramsLeft.setMarginStart(8);
            paramsRight.setMarginEnd(8);
            mTardiesCountRightTextView.setLayoutParams(paramsRight);
            mTardiesCountLeftTextView.setLayoutParams(paramsLeft);
            mTardiesCountRightTextView.setText(AppUtils.getStringResourceByName("tardies_"+UserModel.languagePreference, this));
        }
        else {
            mTardiesCountLeftTextView.setText(AppUtils.getStringResourceByName("tardies_"+UserModel.languagePreference, this));

            if (UserModel.languagePreference.equals("my")) {
                mTardiesCountLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                mTardiesCountRightTextView.setTypeface(AppUtils.getMyanmarFont());
            }
        }

    }

    /**
     * Inflate view stubs corresponding to Rtl or Ltr based on language/locale setting
     */
    private void setupTermSelectorView() {

        // Only one of the two stubs is inflated, and processClassTardiesData later looks up the
        // matching RTL or LTR view ids. findViewById returns null once a stub has been inflated,
        // which the null check covers.
        if (UserModel.languagePreference.equals("ar")) {
            ViewStub termSelector;
            termSelector = (ViewStub)findViewById(R.id.class_tardies_term_selector_rtl_ViewStub);
            if (termSelector != null) {
                termSelector.inflate();
            }
        }
        else {
            ViewStub termSelector;
            termSelector = (ViewStub)findViewById(R.id.class_tardies_term_selector_ViewStub);
            if (termSelector != null) {
                termSelector.inflate();
            }
        }

    }

    /**
     * Call to API to get class tardies of the student
     */
    private void classTardiesAPICall() {

        // The request is keyed by the student's permnum from the stored school info and the
        // session token in UserModel, so getSchoolInfoModel must be non-null here.
        Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> call = apiInterface.getClassTardies(AppUtils.getSchoolInfoModel().getPermnum(),UserModel.authToken);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<ClassAbsenceTardyModel.StudentAbsenceTardyList>() {
            @Override
            public void onResponse(Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> call, Response<ClassAbsenceTardyModel.StudentAbsenceTardyList> response) {
                ClassAbsenceTardyModel.StudentAbsenceTardyList responseBody;

                // isSuccessful is true for HTTP 2xx codes only.
                if (response.isSuccessful()) {

                    // Get the body here
                    responseBody = response.body();

                    // A 2xx response whose list is null is reported with the fixed text "Error
                    // code: 500", not the real HTTP code.
                    if (responseBody.getStudentAbsenceTardyList() == null) {

                        // Show error dialog for unusable attendance data
                        showAlert(AppUtils.getStringResourceByName("error_"+UserModel.languagePreference, ClassTardiesActivity.this), "Error code: ".concat("500").concat("\n" + "Error processing attendance data."));
                        showNoAttendanceDataView("No Attendance");
                    }
                    else {
                        // This replaces the empty list set at field initialisation with the
                        // server's records.
                        mClassTardies = response.body().getStudentAbsenceTardyList();
                        checkClassTardiesData();
                    }
                } else {
                    // For a non-2xx response the alert shows the real HTTP code, for example
                    // "Error code: 401".
                    showNoAttendanceDataView("No Attendance");
                    showAlert(AppUtils.getStringResourceByName("error_"+UserModel.languagePreference, ClassTardiesActivity.this), "Error code: ".concat(String.valueOf(response.code())).concat("\n" + "Error processing attendance data."));
                }
            }

            @Override
            public void onFailure(Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> call, Throwable t) {

                // On a network failure mClassTardies is still the empty initial list, so
                // checkClassTardiesData shows the no-attendance view and dismisses the loading
                // dialog before the alert appears.
                if (t instanceof SocketTimeoutException) {
                    checkClassTardiesData();
                    showAlert("Response Timed Out", "Timed out retrieving attendance data");
                }
                else {
                    checkClassTardiesData();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_"+UserModel.languagePreference, ClassTardiesActivity.this), t.getMessage());
                }

            }
        });

    }

    /**
     * Check class tardies data received
     */
    private void checkClassTardiesData() {

        // No records at all shows the no-attendance text and leaves the UI locked.
        if (mClassTardies.isEmpty()) {
            showNoAttendanceDataView("No Attendance");
        }
        else {
            // The server marks attendance as disabled by putting "Attendance off" in the first
            // record's term code, and only that first record is checked.
            if (mClassTardies.get(0).getTermCode().equals("Attendance off")) {
                showNoAttendanceDataView("Attendance off");
            }
            else {

                //Translations
                if (!UserModel.languagePreference.equals("en")) {
                    // Course names are translated before any rows are built, so every label and
                    // dialog title uses the translated name.
                    translateCourseNames();
                }
                //End translations

                for (ClassAbsenceTardyModel classAbsence : mClassTardies) {
                    if (classAbsence.getCurrent().equals("0")) {
                        mVisibleClassTardies.add(classAbsence);
                    }

                    int scheduleTermIndex = mTerms.indexOf(classAbsence.getTermCode());
                    if (scheduleTermIndex == -1) {
                        mTerms.add(classAbsence.getTermCode());
                    }
                }

                // Fallback when no record has current "0": show every record in the first record's
                // term. For example, with records in terms T1, T2, T1 and none flagged, both T1
                // records become visible. Since record 0 always qualifies, mVisibleClassTardies is
                // never empty after this block.
                if (mVisibleClassTardies.isEmpty() && !mClassTardies.isEmpty()) {

                    String termCode = mClassTardies.get(0).getTermCode();

                    for (ClassAbsenceTardyModel classAbsence : mClassTardies) {
                        if (classAbsence.getTermCode().equals(termCode)) {
                            mVisibleClassTardies.add(classAbsence);
                        }

                        int scheduleTermIndex = mTerms.indexOf(classAbsence.getTermCode());
                        if (scheduleTermIndex == -1) {
                            mTerms.add(classAbsence.getTermCode());
                        }
                    }

                }

                // Runs only when there is at least one visible record, which
                // processClassTardiesData relies on when it reads index 0.
                processClassTardiesData();
            }
        }

    }

    /**
     * Translate course names
     */
    private void translateCourseNames() {

        // The map is keyed by the untranslated course name. Names not found in it stay as they
        // are. The model objects are changed in place, so the new names also appear in every list
        // that shares them.
        if (AppUtils.getTranslationHashMap() != null) {
            if (AppUtils.getTranslationHashMap().size() > 0) {
                for (int i = 0; i < mClassTardies.size(); i++) {
                    String courseName = mClassTardies.get(i).getCourseName();
                    if (AppUtils.getTranslationHashMap().get(courseName) != null) {
                        mClassTardies.get(i).setCourseName(AppUtils.getTranslationHashMap().get(courseName));
                    }
                }
            }
        }

    }

    /**
     * Process class absence/tardy data into usable list for display
     */
    private void processClassTardiesData() {

        // Sorting by course number sets the row order, because each course's row is created when
        // its first record is reached in this loop.
        sortClassTardies("CourseNumber");
        // The term labels must exist before addTermSelections, which creates one panel row per
        // label.
        getTermSelections();
        addTermSelections();

        // Records are grouped by a label such as "(1234) Math". The first record of a course
        // creates its row with count "1", or "0" if its excuse is "Exempt". Each later non-exempt
        // record adds one. For example, Exempt, late, late gives 0, then 1, then 2.
        for (int i = 0; i < mVisibleClassTardies.size(); i++) {

            ClassAbsenceTardyModel classAbsence = mVisibleClassTardies.get(i);

            String termCode = classAbsence.getTermCode();
            String courseNumber = classAbsence.getCourseNumber();
            String courseNumberName = "(".concat(classAbsence.getCourseNumber().concat(") ").concat(classAbsence.getCourseName()));
            String period = classAbsence.getPeriod();
            // Index is the position, in the sorted visible list, of the record that created the
            // row.
            String itemIndex = String.valueOf(i);

            HashMap<String, String> classAbsenceHashMap = new HashMap<>();

            // Returns the first row holding this label as any of its values, or -1 if no row does.
            int listIndex = getClassTardyIndex(courseNumberName);

            if (listIndex >= 0) {

                // Counts are kept as strings in the map, so each one is parsed, incremented and
                // written back.
                int currentAbsentCount = Integer.parseInt(mListDataSource.get(listIndex).get("AbsentTardyCount"));

                if (!classAbsence.getExcuse().equals("Exempt")) {
                    currentAbsentCount++;
                    mListDataSource.get(listIndex).put("AbsentTardyCount", String.valueOf(currentAbsentCount));
                }

            }
            else {

                classAbsenceHashMap.put("TermCode", termCode);
                classAbsenceHashMap.put("CourseNumber", courseNumber);
                classAbsenceHashMap.put("CourseNumberName", courseNumberName);
                classAbsenceHashMap.put("Period", period);

                if (classAbsence.getExcuse().equals("Exempt")) {
                    classAbsenceHashMap.put("AbsentTardyCount", "0");
                }
                else {
                    classAbsenceHashMap.put("AbsentTardyCount", "1");
                }

                classAbsenceHashMap.put("Index", itemIndex);

                mListDataSource.add(classAbsenceHashMap);
            }
        }

        // Term
        String termTranslation = AppUtils.getStringResourceByName("term_"+UserModel.languagePreference, this);
        // This is safe without a size check because checkClassTardiesData always leaves at least
        // one visible record. The header shows that first sorted record's term and dates.
        String termCode = mVisibleClassTardies.get(0).getTermCode();
        mActiveTerm = termCode;
        String termStart = getTermDateString(mVisibleClassTardies.get(0).getTermStartDate());
        String termEnd = getTermDateString(mVisibleClassTardies.get(0).getTermEndDate());

        // Right-to-left text reverses the order: "(end - start) code term" instead of "term code
        // (start - end)". In RTL the arrow rests at 180 degrees when closed and turns to 90 when
        // open; in LTR it goes from 0 to 90.
        if (UserModel.languagePreference.equals("ar")) {

            mTermSelectorTextView = (TextView)findViewById(R.id.student_schedule_term_rtl_TextView);
            mTermSelectorImageView = (ImageView)findViewById(R.id.term_selector_rtl_ImageView);

            if (mTermSelectorTextView != null && mTermSelectorImageView != null) {
                mTermSelectorTextView.setText("(".concat(termEnd).concat(" - ").concat(termStart).concat(") ").concat(termCode).concat(" ").concat(termTranslation));
                mTermSelectorImageView.setRotation(180);
                // The panel toggle listener is attached only here, so the term header does nothing
                // until data has been processed.
                mTermSelectorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.checkLoginTime()) {
                            if (mTermSelectorOpen) {
                                mTermSelectorImageView.setRotation(180);
                                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                                mTermSelectorOpen = false;
                            } else {
                                mTermSelectorImageView.setRotation(90);
                                mTermSelectionLinearLayout.setVisibility(View.VISIBLE);
                                mScheduleOverlayView.setVisibility(View.VISIBLE);
                                mTermSelectorOpen = true;
                            }
                        }
                        else {
                            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
                        }
                    }
                });
            }
        }
        else {
            // The LTR branch reads the ids of the non-RTL stub inflated in onCreate.
            mTermSelectorTextView = (TextView)findViewById(R.id.student_schedule_term_TextView);
            mTermSelectorImageView = (ImageView)findViewById(R.id.term_selector_ImageView);
            if (mTermSelectorTextView != null && mTermSelectorImageView != null) {
                mTermSelectorTextView.setText(termTranslation.concat(" ").concat(termCode).concat(" (").concat(termStart).concat(" - ").concat(termEnd).concat(")"));
                if (UserModel.languagePreference.equals("my")) {
                    if (AppUtils.getMyanmarFont() != null) {
                        mTermSelectorTextView.setTypeface(AppUtils.getMyanmarFont());
                    }
                }
                // Opening the panel shows the term rows and the black overlay together. Closing
                // hides both and resets the arrow.
                mTermSelectorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.checkLoginTime()) {
                            if (mTermSelectorOpen) {
                                mTermSelectorImageView.setRotation(0);
                                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                                mTermSelectorOpen = false;
                            } else {
                                mTermSelectorImageView.setRotation(90);
                                mTermSelectionLinearLayout.setVisibility(View.VISIBLE);
                                mScheduleOverlayView.setVisibility(View.VISIBLE);
                                mTermSelectorOpen = true;
                            }
                        }
                        else {
                            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
                        }
                    }
                });
            }
        }
        // The arrow is made visible only after its term label and click listener are in place,
        // whichever direction was inflated.
        if (UserModel.languagePreference.equals("ar")) {
            if (mTermSelectorImageView != null) {
                mTermSelectorImageView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (mTermSelectorImageView != null) {
                mTermSelectorImageView.setVisibility(View.VISIBLE);
            }
        }

        // Computes the total and then builds the adapter. setupListAdapter then dismisses the
        // loading dialog and unlocks the UI.
        updateClassTardyCount();

    }

    /**
     * Get class absence/tardy index from list data source
     */
    private int getClassTardyIndex(String courseNumberName) {

        // A linear scan that matches a row if any of its values equals the argument, not only the
        // label key. For example, in date view it finds the row whose CourseNumberName holds that
        // date string.
        int index;

        for (index = 0; index < mListDataSource.size(); index++) {
            if(mListDataSource.get(index).containsValue(courseNumberName)){
                return index;
            }
        }

        return -1;

    }

    /**
     * Shows no attendance data view
     */
    private void showNoAttendanceDataView(String message) {

        // Both messages leave mDisableUI true, so list, term and view taps stay blocked on this
        // screen. The loading dialog is dismissed only if it is showing, because toggleLoadingView
        // would otherwise show it.
        if (message.equals("Attendance off")) {

            mDisableUI = true;

            mAttendanceOffTextView.setVisibility(View.VISIBLE);
            mAttendanceOffTextView.setText(AppUtils.getStringResourceByName("attendance_off_" + UserModel.languagePreference, this));
        }
        else {

            mDisableUI = true;

            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataView.setText(AppUtils.getStringResourceByName("no_attendance_"+UserModel.languagePreference, this));
        }

        if (mShowLoading) {
            toggleLoadingView();
        }

    }

    /**
     * Sort class absences for display
     */
    private void sortClassTardies(String by) {

        // Course numbers are compared as strings, so "100" sorts before "20". If either number is
        // null the two records count as equal. Collections.sort is stable, so tied records keep
        // their previous order.
        if (by.equals("CourseNumber")) {
            Collections.sort(mVisibleClassTardies, new Comparator<ClassAbsenceTardyModel>() {
                @Override
                public int compare(ClassAbsenceTardyModel lhs, ClassAbsenceTardyModel rhs) {
                    return lhs.getCourseNumber() != null && rhs.getCourseNumber() != null ? lhs.getCourseNumber().compareTo(rhs.getCourseNumber()) : 0;
                }
            });
        }
        else {
            // Any value other than "CourseNumber" sorts by absence date, newest first, because rhs
            // is compared to lhs.
            Collections.sort(mVisibleClassTardies, new Comparator<ClassAbsenceTardyModel>() {
                @Override
                public int compare(ClassAbsenceTardyModel lhs, ClassAbsenceTardyModel rhs) {
                    return lhs.getDateOfAbsenceDate() != null && rhs.getDateOfAbsenceDate() != null ? rhs.getDateOfAbsenceDate().compareTo(lhs.getDateOfAbsenceDate()) : 0;
                }
            });
        }

    }

    /**
     * Method for updating visible class absence/tardy count
     */
    private void updateClassTardyCount() {

        // The total sums every row's count. For example, rows 2, 0 and 3 give "Total: 5" (the word
        // "Total" is translated).
        String totalTranslation = AppUtils.getStringResourceByName("total_"+UserModel.languagePreference, ClassTardiesActivity.this);

        int absentCount = 0;

        if (!mListDataSource.isEmpty()) {

            for (int i = 0; i < mListDataSource.size(); i++) {

                int absentCountInt = Integer.parseInt(mListDataSource.get(i).get("AbsentTardyCount"));

                absentCount = absentCount + absentCountInt;

            }

        }

        // The total goes in the text view opposite the label placed by setupTardiesCountView: the
        // left one for "ar", the right one otherwise.
        if (UserModel.languagePreference.equals("ar")) {
            mTardiesCountLeftTextView.setText(totalTranslation.concat(": ").concat(String.valueOf(absentCount)));
        }
        else {
            mTardiesCountRightTextView.setText(totalTranslation.concat(": ").concat(String.valueOf(absentCount)));
        }

        setupListAdapter();

    }

    /**
     * Setup list view adapter
     */
    private void setupListAdapter() {

        // With no rows, none of this runs, so the loading dialog stays up and the flags stay as
        // the caller set them.
        if (!mListDataSource.isEmpty()) {

            // A new adapter is created on every rebuild, over the same mListDataSource. Taps are
            // ignored while the term panel is open. In class view they pass the course number; in
            // date view they pass the date string stored under CourseNumberName.
            mClassAbsenceTardyCountAdapter = new ClassAbsenceTardyCountAdapter(ClassTardiesActivity.this, mListDataSource, new ClassAbsenceTardyCountAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    if (mActiveButton.equals("Class")) {
                        if (!mTermSelectorOpen) {
                            showTardies(mListDataSource.get(position).get("CourseNumber"));
                        }
                    } else {
                        if (!mTermSelectorOpen) {
                            showTardies(mListDataSource.get(position).get("CourseNumberName"));
                        }
                    }

                }
            });

            mClassTardiesRecyclerView.setAdapter(mClassAbsenceTardyCountAdapter);

            // Use a linear layout manager
            mClassTardiesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // Allowed because the RecyclerView's size does not depend on how many rows the adapter
            // holds.
            mClassTardiesRecyclerView.setHasFixedSize(true);

            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);

            // The divider is added on the first load only; later loads keep it
            if (mClassTardiesRecyclerView.getItemDecorationCount() == 0) {
                mClassTardiesRecyclerView.addItemDecoration(
                        new HorizontalDividerItemDecoration.Builder(this).showLastDivider()
                                .paint(paint)
                                .build());
            }

            // Dismisses the loading dialog shown by onCreate, a term tap or a view button. Every
            // path into here must have shown it first, or this toggle would show it instead.
            toggleLoadingView();

            if (mDisableUI) {
                mDisableUI = false;
            }

            // A term row tap sets mTermSelectorOpen to true before reloading, so the panel is
            // closed here once the new rows are ready.
            if (mTermSelectorOpen) {
                mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                mTermSelectorOpen = false;
            }

            if (!mClassTardiesLoaded) {
                mClassTardiesLoaded = true;
            }

            // Lets the By Class / By Date buttons respond again.
            if (mViewButtonsActive) {
                mViewButtonsActive = false;
            }

        }

    }

    /**
     * Get term selections
     */
    private void getTermSelections() {

        // For each term code, the first record in mClassTardies with that code provides the dates.
        // The index is never -1 because mTerms was built from those same records. Labels are
        // appended, so this must run once per load.
        for (int i = 0; i < mTerms.size(); i++) {

            int termIndex = getScheduleTermIndex(mTerms.get(i));

            String termTranslation = AppUtils.getStringResourceByName("term_"+UserModel.languagePreference, this);
            String termCode = mClassTardies.get(termIndex).getTermCode();
            String termStart = getTermDateString(mClassTardies.get(termIndex).getTermStartDate());
            String termEnd = getTermDateString(mClassTardies.get(termIndex).getTermEndDate());

            if (UserModel.languagePreference.equals("ar")) {
                String termSelection = "(".concat(termEnd).concat(" - ").concat(termStart).concat(") ").concat(termCode).concat(" ").concat(termTranslation);
                mTermSelections.add(termSelection);
            } else {
                String termSelection = termTranslation.concat(" ").concat(termCode).concat(" (").concat(termStart).concat(" - ").concat(termEnd).concat(")");
                mTermSelections.add(termSelection);
            }
        }

    }

    /**
     * Get schedule term index for mTerms array
     */
    private int getScheduleTermIndex(String termCode) {

        // Returns the index of the first record in the term, or -1 if none matches.
        int indexToReturn = -1;

        for (int i = 0; i < mClassTardies.size(); i++) {
            if (mClassTardies.get(i).getTermCode().equals(termCode)) {
                indexToReturn = i;
                break;
            }
        }

        return indexToReturn;

    }

    /**
     * Retrieve date for term start/end
     */
    private String getTermDateString(String postedDate) {
        // Parses the server's MM/dd/yyyy in any locale, then reformats with the app's format.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date datePosted = null;
        try {
            datePosted = dateFormat.parse(postedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The parsed date is re-rendered in the app's chosen format before the sentinel checks
        // below compare the text.
        SimpleDateFormat simpleDateFormat = AppUtils.getDateFormat();
        String newDate = simpleDateFormat.format(datePosted);

        // January 1, 1900 in any of the three formats AppUtils may return counts as no date and
        // yields "".
        if (newDate.equals("1/1/1900")) {
            newDate = "";
        }
        else if (newDate.equals("1900-1-1")) {
            newDate = "";
        }
        else if (newDate.equals("1.1.1900")) {
            newDate = "";
        }

        // Returns the formatted date, or an empty string for the sentinel.
        return newDate;
    }

    /**
     * Term selector view
     */
    private void addTermSelections() {

        // Each panel row is tagged with its index i, so a tap maps to mTerms.get(i) and
        // mTermSelections.get(i).
        for (int i = 0; i < mTermSelections.size(); i++) {

            final View view = LayoutInflater.from(this).inflate(R.layout.term_list_item, null);
            TermSelectorViewHolder termSelectorViewHolder = new TermSelectorViewHolder();
            termSelectorViewHolder.mTermSelectorTextView = (TextView) view.findViewById(R.id.term_list_item_TextView);

            // The label, its right alignment for "ar" and the Myanmar typeface are applied only if
            // the row layout contains the text view.
            if (termSelectorViewHolder.mTermSelectorTextView != null) {
                termSelectorViewHolder.mTermSelectorTextView.setText(mTermSelections.get(i));
                if (UserModel.languagePreference.equals("ar")) {
                    termSelectorViewHolder.mTermSelectorTextView.setGravity(Gravity.END);
                }
                if (UserModel.languagePreference.equals("my")) {
                    if (AppUtils.getMyanmarFont() != null) {
                        termSelectorViewHolder.mTermSelectorTextView.setTypeface(AppUtils.getMyanmarFont());
                    }
                }
            }

            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap shows the loading dialog and locks the UI. mTermSelectorOpen is set
                    // to true so that setupListAdapter closes the panel after the reload finishes.
                    if (AppUtils.checkLoginTime()) {
                        if (!mDisableUI) {
                            toggleLoadingView();
                            mDisableUI = true;
                            mTermSelectorOpen = true;
                            int viewIndex = (int) v.getTag();
                            String termCode = mTerms.get(viewIndex);
                            // Tapping the active term only closes the panel, hides the loading
                            // dialog and unlocks the UI; no reload happens.
                            if (!mActiveTerm.equals(termCode)) {
                                // The header label is updated before the reload, using the same
                                // label string as the tapped row.
                                mTermSelectorTextView.setText(mTermSelections.get(viewIndex));
                                reloadVisibleTardiesByTerm(termCode);
                            } else {
                                toggleLoadingView();
                                mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                                mTermSelectorOpen = false;
                                mDisableUI = false;
                            }
                        }
                    }
                    else {
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, ClassTardiesActivity.this));
                    }
                }
            });

            // Each row is added under the previous one, in mTerms order.
            if (mTermSelectionLinearLayout != null) {
                mTermSelectionLinearLayout.addView(view);
            }
        }

    }

    /**
     * Reload visible absences by term
     */
    private void reloadVisibleTardiesByTerm(String termCode) {

        // The visible set is rebuilt as every record of the chosen term, without the current-flag
        // filter used on first load, and is then regrouped in the active view mode.
        if (!mActiveTerm.equals(termCode)) {

            // Both lists are cleared first because the rebuild appends to them.
            mVisibleClassTardies.clear();
            mListDataSource.clear();

            for (ClassAbsenceTardyModel classAbsence : mClassTardies) {
                if (classAbsence.getTermCode().equals(termCode)) {
                    mVisibleClassTardies.add(classAbsence);
                }
            }

            mActiveTerm = termCode;

            // mActiveTerm is set before this call, so the new rows and header describe the chosen
            // term.
            reloadListDataSource(mActiveButton);

        }

    }

    /**
     * Reload the list data source based on byDate or byClass view
     */
    private void reloadListDataSource(String by) {

        // Get and organize data for the list view
        if (by.equals("Class")) {

            // The class view uses the same grouping rule as processClassTardiesData: one row per
            // "(number) name" label, with exempt records not counted.
            sortClassTardies("CourseNumber");

            for (int i = 0; i < mVisibleClassTardies.size(); i++) {

                ClassAbsenceTardyModel classAbsence = mVisibleClassTardies.get(i);

                String termCode = classAbsence.getTermCode();
                String courseNumber = classAbsence.getCourseNumber();
                String courseNumberName = "(".concat(classAbsence.getCourseNumber().concat(") ").concat(classAbsence.getCourseName()));
                String period = classAbsence.getPeriod();
                String itemIndex = String.valueOf(i);

                HashMap<String, String> classAbsenceHashMap = new HashMap<>();

                int listIndex = getClassTardyIndex(courseNumberName);

                if (listIndex >= 0) {

                    int currentAbsentCount = Integer.parseInt(mListDataSource.get(listIndex).get("AbsentTardyCount"));

                    if (!classAbsence.getExcuse().equals("Exempt")) {
                        currentAbsentCount++;
                        mListDataSource.get(listIndex).put("AbsentTardyCount", String.valueOf(currentAbsentCount));
                    }

                }
                else {

                    classAbsenceHashMap.put("TermCode", termCode);
                    classAbsenceHashMap.put("CourseNumber", courseNumber);
                    classAbsenceHashMap.put("CourseNumberName", courseNumberName);
                    classAbsenceHashMap.put("Period", period);

                    if (classAbsence.getExcuse().equals("Exempt")) {
                        classAbsenceHashMap.put("AbsentTardyCount", "0");
                    }
                    else {
                        classAbsenceHashMap.put("AbsentTardyCount", "1");
                    }

                    classAbsenceHashMap.put("Index", itemIndex);

                    mListDataSource.add(classAbsenceHashMap);
                }
            }

            // Recounts the total and rebuilds the adapter, which also dismisses the loading dialog
            // and unlocks the UI.
            updateClassTardyCount();

        }
        else {

            // The date view sorts newest first, so rows appear from the latest date down.
            sortClassTardies("Date");

            for (int i = 0; i < mVisibleClassTardies.size(); i++) {

                ClassAbsenceTardyModel classAbsence = mVisibleClassTardies.get(i);

                String termCode = classAbsence.getTermCode();
                Date dateOfAbsence = classAbsence.getDateOfAbsenceDate();
                // Each record is grouped by its formatted date. For example, two non-exempt
                // tardies on the same day, in periods 1 and 3, become one row with count 2, and
                // that row keeps the period and day name of the first record reached.
                String dateOfAbsenceString = AppUtils.getStringFromDate(dateOfAbsence);
                String period = classAbsence.getPeriod();
                String dayName = classAbsence.getDayName();
                String itemIndex = String.valueOf(i);

                HashMap<String, String> classAbsenceHashMap = new HashMap<>();

                int listIndex = getClassTardyIndex(dateOfAbsenceString);

                if (listIndex >= 0) {

                    int currentAbsentCount = Integer.parseInt(mListDataSource.get(listIndex).get("AbsentTardyCount"));

                    if (!classAbsence.getExcuse().equals("Exempt")) {
                        currentAbsentCount++;
                        mListDataSource.get(listIndex).put("AbsentTardyCount", String.valueOf(currentAbsentCount));
                    }

                }
                else {

                    classAbsenceHashMap.put("TermCode", termCode);
                    // The date string is stored under CourseNumberName so the adapter and
                    // getClassTardyIndex find it in the same slot the class view uses.
                    classAbsenceHashMap.put("CourseNumberName", dateOfAbsenceString);
                    classAbsenceHashMap.put("Period", period);
                    // DayName is read back by showTardies to build the dialog title.
                    classAbsenceHashMap.put("DayName", dayName);

                    if (classAbsence.getExcuse().equals("Exempt")) {
                        classAbsenceHashMap.put("AbsentTardyCount", "0");
                    }
                    else {
                        classAbsenceHashMap.put("AbsentTardyCount", "1");
                    }

                    classAbsenceHashMap.put("Index", itemIndex);

                    mListDataSource.add(classAbsenceHashMap);
                }
            }

            // Recounts and rebuilds the adapter in the same way as the class branch.
            updateClassTardyCount();

        }

    }

    @OnClick(R.id.class_tardies_by_class_ImageButton)
    public void byClassTapped() {

        if (AppUtils.checkLoginTime()) {
            // Does nothing when class view is already active, when a switch is still in progress,
            // or while the UI is locked.
            if (!mViewButtonsActive && !mActiveButton.equals("Class")) {
                if (!mDisableUI) {
                    // The loading dialog shown here is dismissed by setupListAdapter once the rows
                    // are rebuilt.
                    toggleLoadingView();
                    mViewButtonsActive = true;
                    mDisableUI = true;
                    mByClassButton.setImageResource(R.drawable.assignment_filter_button);
                    mByClassViewOptionTextView.setTextColor(ContextCompat.getColor(ClassTardiesActivity.this, R.color.colorWhite));
                    mByDateButton.setImageResource(R.drawable.assignment_filter_button_white);
                    mByDateViewOptionTextView.setTextColor(ContextCompat.getColor(ClassTardiesActivity.this, R.color.colorPrimary));
                    mActiveButton = "Class";
                    // The rows are cleared because reloadListDataSource appends to them. The
                    // visible records and active term stay unchanged.
                    mListDataSource.clear();
                    reloadListDataSource("Class");
                }
            }
        }
        else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
        }

    }

    @OnClick(R.id.class_tardies_by_date_ImageButton)
    public void byDateTapped() {

        if (AppUtils.checkLoginTime()) {
            // Mirrors byClassTapped: it works only when date view is not already active and
            // nothing else is running.
            if (!mViewButtonsActive && !mActiveButton.equals("Date")) {
                if (!mDisableUI) {
                    toggleLoadingView();
                    mViewButtonsActive = true;
                    mDisableUI = true;
                    mByDateButton.setImageResource(R.drawable.assignment_filter_button);
                    mByDateViewOptionTextView.setTextColor(ContextCompat.getColor(ClassTardiesActivity.this, R.color.colorWhite));
                    mByClassButton.setImageResource(R.drawable.assignment_filter_button_white);
                    mByClassViewOptionTextView.setTextColor(ContextCompat.getColor(ClassTardiesActivity.this, R.color.colorPrimary));
                    mActiveButton = "Date";
                    // Clears the class rows before they are regrouped by date.
                    mListDataSource.clear();
                    reloadListDataSource("Date");
                }
            }
        }
        else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
        }

    }

    /**
     * Method to show tardies by course number or by date
     */
    private void showTardies(String value) {

        // In class view, value is a course number. Every visible record with that number is
        // collected, and the first non-empty course name forms the title, for example "(1234)
        // Math".
        List<ClassAbsenceTardyModel> classTardiesToShow = new ArrayList<>();

        if (AppUtils.checkLoginTime()) {
            if (!mDisableUI) {

                if (mTermSelectorOpen) {
                    mTermSelectorImageView.setRotation(0);
                    mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                    mScheduleOverlayView.setVisibility(View.INVISIBLE);
                    mTermSelectorOpen = false;
                }

                String fragmentTitle;
                // mActiveButton decides whether value is read as a course number or a date string.
                if (mActiveButton.equals("Class")) {
                    String courseName = "";
                    for (ClassAbsenceTardyModel classAbsence : mVisibleClassTardies) {
                        if (classAbsence.getCourseNumber().equals(value)) {

                            if (courseName.equals("") && !classAbsence.getCourseName().equals("")) {
                                courseName = classAbsence.getCourseName();
                            }

                            classTardiesToShow.add(classAbsence);
                        }
                    }
                    fragmentTitle = "(".concat(value).concat(") ").concat(courseName);
                } else {
                    // In date view, value is a date string. Its row supplies the day name, and
                    // records are collected when their date, reformatted through AppUtils, equals
                    // value. They are then ordered by period, compared as strings.
                    int itemIndex = getClassTardyIndex(value);

                    String dayOfWeek = mListDataSource.get(itemIndex).get("DayName");
                    String dayOfWeekTranslation = AppUtils.getStringResourceByName(dayOfWeek + "_" + UserModel.languagePreference, this);

                    for (ClassAbsenceTardyModel classAbsence : mVisibleClassTardies) {

                        String dateOfAbsence = classAbsence.getDateOfAbsenceString();
                        String absence = AppUtils.getDateStringFromString(dateOfAbsence);

                        if (absence.equals(value)) {
                            classTardiesToShow.add(classAbsence);
                        }
                    }

                    Collections.sort(classTardiesToShow, new Comparator<ClassAbsenceTardyModel>() {
                        @Override
                        public int compare(ClassAbsenceTardyModel lhs, ClassAbsenceTardyModel rhs) {
                            return lhs.getPeriod() != null && rhs.getPeriod() != null ? lhs.getPeriod().compareTo(rhs.getPeriod()) : 0;
                        }
                    });

                    // The title puts the translated day name before the date for "ar" and after it
                    // otherwise.
                    if (UserModel.languagePreference.equals("ar")) {
                        fragmentTitle = dayOfWeekTranslation.concat(" ").concat(value);
                    }
                    else {
                        fragmentTitle = value.concat(" ").concat(dayOfWeekTranslation);
                    }
                }
                // The dialog receives the title, the view mode and the matching records.
                ClassAbsenceTardyFragment classAbsenceTardyFragment = ClassAbsenceTardyFragment.newInstance(fragmentTitle, mActiveButton, classTardiesToShow);
                classAbsenceTardyFragment.show(mFragmentManager, "dialog");
            }
        }
        else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
        }

    }

    /**
     * Alert dialog method
     */
    void showAlert(String title, String message)
    {
        // Used for server and network errors. It uses the same fragment tag as showErrorDialog.
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(title, message);
        dialogFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * Error dialog method
     */
    void showErrorDialog(String title, String message)
    {

        // Used for session timeouts. This activity implements
        // ErrorDialogFragment.ErrorDialogListener, which is how its confirm button reaches
        // onDialogPositiveClick.
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);
        errorDialogFragment.show(getFragmentManager(), "error_dialog");

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // After confirm button: log out user
        Intent intent = new Intent(this, MainActivity.class);
        // Returns to MainActivity and removes the activities above it. Session data and the cached
        // font are cleared before that activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.class_tardies_back_ImageButton)
    public void goBackToPreviousView() {
        // Goes through onBackPressed so an open term panel or drawer is handled first.
        if (AppUtils.checkLoginTime()) {
            this.onBackPressed();
        }
        else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
        }
    }

    /**
     * Creates dialog with school info
     */
    @OnClick(R.id.class_tardies_school_info_ImageButton)
    public void showSchoolInfoDialog() {
        // The school info button does nothing until the first list has loaded. Each missing or
        // empty field is replaced by a placeholder string before the dialog is built.
        if (mClassTardiesLoaded) {
            if (AppUtils.checkLoginTime()) {

                if (mTermSelectorOpen) {
                    mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                    mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                    mScheduleOverlayView.setVisibility(View.INVISIBLE);
                    mTermSelectorOpen = false;
                }

                String schoolName;
                if (AppUtils.getSchoolInfoModel().getSchoolName() != null && !AppUtils.getSchoolInfoModel().getSchoolName().isEmpty()) {
                    schoolName = AppUtils.getSchoolInfoModel().getSchoolName();
                } else {
                    schoolName = "School name not found";
                }
                String schoolAddress;
                if (AppUtils.getSchoolInfoModel().getAddress() != null && !AppUtils.getSchoolInfoModel().getAddress().isEmpty()) {
                    schoolAddress = AppUtils.getSchoolInfoModel().getAddress();
                } else {
                    schoolAddress = "Address not found";
                }
                String zipCode;
                if (AppUtils.getSchoolInfoModel().getZipCode() != null && !AppUtils.getSchoolInfoModel().getZipCode().isEmpty()) {
                    zipCode = AppUtils.getSchoolInfoModel().getZipCode();
                } else {
                    zipCode = "-----";
                }
                // The city and state part is fixed text with the zip code, or its placeholder,
                // appended.
                String schoolCityStateZip = "Denver, CO. ".concat(zipCode);
                String schoolWebsite;
                if (AppUtils.getSchoolInfoModel().getWebUrl() != null && !AppUtils.getSchoolInfoModel().getWebUrl().isEmpty()) {
                    schoolWebsite = AppUtils.getSchoolInfoModel().getWebUrl();
                } else {
                    schoolWebsite = "School Website Unavailable";
                }
                String schoolPhone;
                if (AppUtils.getSchoolInfoModel().getPhone() != null && !AppUtils.getSchoolInfoModel().getPhone().isEmpty()) {
                    schoolPhone = AppUtils.getSchoolInfoModel().getPhone();
                } else {
                    schoolPhone = "--- ----";
                }
                String schoolPhoneAreaCode;
                if (AppUtils.getSchoolInfoModel().getPhoneAreaCode() != null && !AppUtils.getSchoolInfoModel().getPhoneAreaCode().isEmpty()) {
                    schoolPhoneAreaCode = AppUtils.getSchoolInfoModel().getPhoneAreaCode();
                } else {
                    schoolPhoneAreaCode = "--- ";
                }
                // Area code and number are joined with "-", using the placeholders when either is
                // missing.
                String schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);

                SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite, schoolFullPhone);
                schoolInfoFragment.show(mFragmentManager, "dialog");
            } else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, ClassTardiesActivity.this));
            }
        }
    }


    /**
     * Toggle loading view
     */
    private void toggleLoadingView() {

        // Each call flips the state. Callers must alternate show and dismiss on the single reused
        // fragment, or the dialog ends up in the opposite state.
        if (mShowLoading) {
            mLoadingFragment.dismiss();
            mShowLoading = false;
        }
        else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }

    }

    @Override
    public void onBackPressed() {
        if (AppUtils.checkLoginTime()) {

            // An open term panel is closed first, and on the same press the drawer closes or the
            // activity goes back.
            if (mTermSelectorOpen) {
                mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                mTermSelectorOpen = false;
            }

            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
        else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
        }
    }

    /**
     * Start navigation activity, finishing this one for logout and clear top
     */
    private void startNavigationActivity(Activity activity, String flags) {

        // Only the class of the given activity instance is used to build the Intent; the instance
        // itself is never started.
        Intent intent = new Intent(this, activity.getClass());

        // "Logout flags" clears the session and returns to the target with the activities above it
        // removed. "Clear top" does the same without clearing the session.
        if (flags.equals("Logout flags")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }
        else if (flags.equals("Clear top")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            startActivity(intent);
            finish();
        }
        else {
            // Any other flag string, such as "", keeps this activity on the stack and records
            // "Tardies" as the previous view.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.setPreviousView("Tardies");
            startActivity(intent);
        }

    }

    /**
     * Setup navigation drawer
     */
    private void setupNavigation() {

        // The labels depend on account type. Any other type gets only the three common entries
        // added below.
        switch (UserModel.accountType) {
            case "spu":
                navList.add(AppUtils.getStringResourceByName("schools_"+UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_"+UserModel.languagePreference, this));
                break;

            case "par":
                navList.add(AppUtils.getStringResourceByName("students_"+UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_"+UserModel.languagePreference, this));
                break;

            case "stu":
                navList.add(AppUtils.getStringResourceByName("student_summary_"+UserModel.languagePreference, this));
                break;
        }

        navList.add(AppUtils.getStringResourceByName("schedule_"+UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_"+UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("logout_"+UserModel.languagePreference, this));

        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.class_tardies_navigation_LinearLayout);
        // One holder is reused across all rows; it only carries the row being built in this loop.
        NavigationViewHolder viewHolder = new NavigationViewHolder();

        for(int i=0; i < navList.size(); i++) {

            final View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView) view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);
            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }

            // The tag stores the row's position, and navigationItemSelected maps that position to
            // a screen.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int indexOfView = (int)v.getTag();
                    navigationItemSelected(indexOfView);
                }
            });

            if (navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }

        // The drawer's bottom label is localised the same way as its other entries.
        TextView nav_bottomText = (TextView) mDrawerLayout.findViewById(R.id.nav_class_tardies_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_"+UserModel.languagePreference, ClassTardiesActivity.this));
        if (UserModel.languagePreference.equals("my")) {
            if (AppUtils.getMyanmarFont() != null) {
                nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
            }
        }

    }

    /**
     * Handle the nav drawer item clicks here.
     */
    private void navigationItemSelected(int item) {

        // For "spu"/"par" the indices mean 0 list (which clears the session), 1 summary, 2
        // schedule, 3 tests and 4 logout. For other types they mean 0 summary, 1 schedule, 2 tests
        // and 3 logout. The tests entry only closes the drawer when AppUtils has no assessments.
        if (AppUtils.checkLoginTime()) {
            if (navList.size() > 0) {
                switch (item) {
                    case 0:
                        switch (UserModel.accountType) {
                            case "spu":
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
                        if (!UserModel.accountType.equals("spu") && !UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        else {
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                        }
                        break;

                    case 2:
                        if (!UserModel.accountType.equals("spu") && !UserModel.accountType.equals("par")) {
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                        }
                        else {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;

                    case 3:
                        if (!UserModel.accountType.equals("spu") && !UserModel.accountType.equals("par")) {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        }
                        else {
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                        }
                        break;

                    case 4:
                        if (!UserModel.accountType.equals("spu") && !UserModel.accountType.equals("par")) {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        }
                        else {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        }
                        break;
                }
            } else {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }
        else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassTardiesActivity.this));
        }
    }

    /**
     * Check if logged in
     */
    @Override
    protected void onResume() {

        super.onResume();

        // If the session has expired while the app was away, the session is cleared and
        // MainActivity is opened with the activities above it removed.
        if (!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }

    }

    /**
     * On restore, clear the session and return to the main activity
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // This runs only when the activity is recreated from a saved Bundle. Instead of rebuilding
        // the screen, it clears the session and returns to MainActivity.
        super.onRestoreInstanceState(savedInstanceState);

        // User removed from memory: exit to main activity
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

}
