/*
 * Shows one student's missed classes for a single term, grouped either by course or by date, using
 * attendance records fetched once when the screen is created. The Retrofit callback stores every
 * record, checkClassAbsencesData picks the records for one term, and processClassAbsencesData or
 * reloadListDataSource turns them into grouped map rows. updateClassAbsencesCount sums those rows
 * before setupListAdapter binds them to the RecyclerView. Term picks, the two view buttons and
 * list taps all work on the same shared lists and are gated by mDisableUI, mTermSelectorOpen and a
 * session-time check. A failed session check opens an error dialog whose positive button logs out
 * to MainActivity.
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
import retrofit2.Response;

/**
 * Screen controller for the missed-classes list. It is also the error dialog listener, so
 * confirming a session-timeout dialog lands in onDialogPositiveClick, which returns to
 * MainActivity with session data cleared.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ClassAbsencesActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {
    private static final String TAG = ClassAbsencesActivity.class.getSimpleName();

    /**
     * Created in onCreate and used only by classAbsencesAPICall.
     */
    private APIInterface apiInterface;

    private ImageView mTermSelectorImageView;
    private TextView mTermSelectorTextView;
    /**
     * Used to show both the loading spinner and the absence detail dialog.
     */
    FragmentManager mFragmentManager;
    /**
     * A single spinner instance shown and dismissed only through toggleLoadingView. Every show
     * must be paired with exactly one later toggle, or the spinner stays up or the state flag goes
     * out of step.
     */
    LoadingFragment mLoadingFragment;

    /**
     * Rebuilt with a new listener every time setupListAdapter runs with a non-empty list.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ClassAbsenceTardyCountAdapter mClassAbsenceTardyCountAdapter;

    private DrawerLayout mDrawerLayout;
    /**
     * Drawer labels in display order. Positions in this list are the indices that
     * navigationItemSelected switches on.
     */
    private List<String> navList = new ArrayList<>();

    /**
     * True from a view-button tap until setupListAdapter finishes the rebuild. While it is true,
     * both view buttons ignore further taps.
     */
    private boolean mViewButtonsActive = false;
    /**
     * True while data is loading or when a no-data message is shown. Term rows, view buttons and
     * showMissedClasses ignore input while it is set.
     */
    private boolean mDisableUI = false;
    /**
     * Tracks whether the term panel and its overlay are showing. A term row tap also sets it, so
     * that setupListAdapter closes the panel once the reload is done.
     */
    private boolean mTermSelectorOpen = false;
    /**
     * Set once the first list has been built. The school info button does nothing until then.
     */
    private boolean mClassAbsencesLoaded = false;

    /**
     * Either "Class" or "Date". It selects the grouping used by reloadListDataSource and which row
     * value a list tap passes to showMissedClasses.
     */
    private String mActiveButton = "";

    /**
     * Every record returned by the server, never filtered. It is the source for term lookups and
     * for rebuilding the visible list on a term change.
     */
    private List<ClassAbsenceTardyModel> mClassAbsences = new ArrayList<>();
    /**
     * Records of the active term only. It is cleared and refilled on each term switch and sorted
     * in place before grouping.
     */
    private List<ClassAbsenceTardyModel> mVisibleClassAbsences = new ArrayList<>();
    /**
     * One map per list row. "AbsentTardyCount" is kept as a decimal string and parsed back with
     * Integer.parseInt each time it is incremented or summed.
     */
    private List<HashMap<String,String>> mListDataSource = new ArrayList<>();
    /**
     * Distinct term codes in first-seen order. Index i here matches entry i of mTermSelections and
     * the tag of the i-th term row view.
     */
    private List<String> mTerms = new ArrayList<>();
    private List<String> mTermSelections = new ArrayList<>();
    /**
     * Term code of the records now in mVisibleClassAbsences. A term pick is compared against it
     * before any reload.
     */
    private String mActiveTerm;

    /**
     * Mirrors whether mLoadingFragment is currently showing. toggleLoadingView reads it to decide
     * between show and dismiss.
     */
    private boolean mShowLoading = false;

    // UI elements
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_term_selector_View) View mTermSelectorView;
    /**
     * Holds the term rows added by addTermSelections. It is shown and hidden together with the
     * overlay view bound below.
     */
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_term_selector_LinearLayout) LinearLayout mTermSelectionLinearLayout;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_black_overlay_View) View mScheduleOverlayView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_studentLastName_TextView) TextView mStudentLastNameTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_school_name_TextView) TextView mStudentSchoolNameTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_school_info_ImageButton) ImageButton mSchoolInfoImageButton;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_title) TextView mClassAbsencesTitle;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_by_class_ImageButton) ImageButton mByClassButton;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_by_class_TextView) TextView mByClassViewOptionTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_by_date_ImageButton) ImageButton mByDateButton;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_by_date_TextView) TextView mByDateViewOptionTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_grade_TextView) TextView mGradeTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_student_grade_TextView) TextView mStudentGradeTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_noPhoto_TextView) TextView mNoPhotoTextView;
    /**
     * These two count views swap roles by language. In Arabic the right view holds the label and
     * the left view holds the total; in other languages it is the reverse.
     */
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_count_left_TextView) TextView mMissedClassesCountLeftTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_count_right_TextView) TextView mMissedClassesCountRightTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_no_data_TextView) TextView mNoDataView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_attendance_off_TextView) TextView mAttendanceOffTextView;
    @SuppressWarnings("unused")
    @BindView(R.id.class_absences_RecyclerView) RecyclerView mClassAbsencesRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_absences);
        ButterKnife.bind(this);

        // The UI starts disabled with the spinner up. Both stay that way until setupListAdapter or
        // showNoAttendanceDataView runs after the network call returns.
        mDisableUI = true;
        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();
        toggleLoadingView();
        // Must be looked up before setupNavigation, which reads the bottom label through
        // mDrawerLayout.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.class_absences_drawer_layout);
        setupNavigation();
        getIntentExtras();
        // The stub is inflated here so that processClassAbsencesData can later find the term label
        // and arrow views inside it.
        setupTermSelectorView();
        setupMissedClassesCountView();

        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        // The default grouping is by class, which matches the course grouping that
        // processClassAbsencesData builds on first load.
        mActiveButton = "Class";
        // The call is asynchronous. onCreate returns right away, and the list is built later in
        // the callback.
        classAbsencesAPICall();
    }

    // Populate student info and view labels
    private void getIntentExtras() {
        // Student details come from the school info held in AppUtils, not from the Intent. When
        // that model is null, only the view labels below are filled.
        if(AppUtils.getSchoolInfoModel() != null) {
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            // Resource keys are built by appending the language code, so "ar" looks up "grade_ar".
            mGradeTextView.setText(AppUtils.getStringResourceByName("grade_"+UserModel.languagePreference, this));
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_"+UserModel.languagePreference, this));

            if(AppUtils.getStudentPhoto() != null) {
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
            }

            if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            // A grade name of "00" is shown as "KG"; any other grade name is shown unchanged.
            if(AppUtils.getSchoolInfoModel().getGradeName().equals("00")){
                mStudentGradeTextView.setText("KG");
            }else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }
        }
        mClassAbsencesTitle.setText(AppUtils.getStringResourceByName("missed_classes_"+UserModel.languagePreference, this));
        mByClassViewOptionTextView.setText(AppUtils.getStringResourceByName("by_class_"+UserModel.languagePreference, this));
        mByDateViewOptionTextView.setText(AppUtils.getStringResourceByName("by_date_"+UserModel.languagePreference, this));

        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            mClassAbsencesTitle.setTypeface(AppUtils.getMyanmarFont());
            mByClassViewOptionTextView.setTypeface(AppUtils.getMyanmarFont());
            mByDateViewOptionTextView.setTypeface(AppUtils.getMyanmarFont());
        }
    }

    // Setup missed classes count view
    private void setupMissedClassesCountView(){
        // In Arabic the right view stretches with weight 1 and carries the label, while the left
        // view wraps the total. setMarginStart and setMarginEnd take pixel values, so 8 here means
        // 8 px.
        if(UserModel.languagePreference.equals("ar")) {
            TableRow.LayoutParams paramsRight = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
            TableRow.LayoutParams paramsLeft = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            paramsLeft.setMarginStart(8);
            paramsRight.setMarginEnd(8);
            mMissedClassesCountRightTextView.setLayoutParams(paramsRight);
            mMissedClassesCountLeftTextView.setLayoutParams(paramsLeft);
            mMissedClassesCountRightTextView.setText(AppUtils.getStringResourceByName("missed_classes_"+UserModel.languagePreference, this));
        }else {
            mMissedClassesCountLeftTextView.setText(AppUtils.getStringResourceByName("missed_classes_"+UserModel.languagePreference, this));
            if(UserModel.languagePreference.equals("my")) {
                mMissedClassesCountLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                mMissedClassesCountRightTextView.setTypeface(AppUtils.getMyanmarFont());
            }
        }
    }

    // Setup term selector view
    private void setupTermSelectorView(){
        // Only one of the two stubs is inflated, matching the language. processClassAbsencesData
        // then looks up the rtl or the plain view ids to match.
        if(UserModel.languagePreference.equals("ar")) {
            ViewStub termSelector = (ViewStub) findViewById(R.id.class_absences_term_selector_rtl_ViewStub);
            // A ViewStub is replaced by its layout once inflated, so findViewById returns null for
            // it afterwards; the null check covers that case.
            if(termSelector != null) {
                termSelector.inflate();
            }
        }else {
            ViewStub termSelector = (ViewStub) findViewById(R.id.class_absences_term_selector_ViewStub);
            if(termSelector != null) {
                termSelector.inflate();
            }
        }
    }

    // Get attendance data
    private void classAbsencesAPICall() {
        // Requires AppUtils.getSchoolInfoModel() to be non-null, because its permnum is read
        // without a check.
        Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> call = apiInterface.getClassAbsences(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);
        call.enqueue(new retrofit2.Callback<ClassAbsenceTardyModel.StudentAbsenceTardyList>() {

            @Override
            public void onResponse(Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> call,
                                   Response<ClassAbsenceTardyModel.StudentAbsenceTardyList> response) {

                if (response.isSuccessful()) {
                    // A successful response with no list is reported with a fixed 500 code and
                    // shown as having no attendance data.
                    if(response.body().getStudentAbsenceTardyList() == null){
                        showAlert( AppUtils.getStringResourceByName("error_"+ UserModel.languagePreference, ClassAbsencesActivity.this),
                                "Error code: ".concat("500").concat("\nError processing attendance data."));
                        showNoAttendanceDataView("No Attendance");
                    } else {
                        // Replaces the empty initial list. From here on, this list holds every
                        // record for the screen.
                        mClassAbsences = response.body().getStudentAbsenceTardyList();
                        checkClassAbsencesData();
                    }
                } else {
                    // Non-2xx responses put the no-data message behind the alert, which shows the
                    // HTTP status code.
                    showNoAttendanceDataView("No Attendance");
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, ClassAbsencesActivity.this),
                            "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing attendance data."));
                }
            }
            @Override
            public void onFailure(Call<ClassAbsenceTardyModel.StudentAbsenceTardyList> call, Throwable t) {
                // In both failure branches mClassAbsences is still the initial empty list.
                // checkClassAbsencesData therefore shows the "No Attendance" view and dismisses
                // the spinner before the alert appears.
                if (t instanceof SocketTimeoutException) {
                    checkClassAbsencesData();
                    showAlert("Response Timed Out", "Timed out retrieving attendance data");
                } else {
                    checkClassAbsencesData();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, ClassAbsencesActivity.this),
                            t.getMessage());
                }
            }
        });
    }

    // Check attendance data
    private void checkClassAbsencesData(){
        // With no records, the screen shows the no-attendance message and stays disabled.
        if(mClassAbsences.isEmpty()){
            showNoAttendanceDataView("No Attendance");
        }
        else if(mClassAbsences.get(0).getTermCode().equals("Attendance off")){
            showNoAttendanceDataView("Attendance off");
        }
        else {
            // Course names are translated in place on the shared model objects before they are
            // copied to the visible list. Group titles and detail titles therefore both show the
            // translated name.
            if(!UserModel.languagePreference.equals("en")) {
                translateCourseNames();
            }

            for (ClassAbsenceTardyModel classAbsence : mClassAbsences) {
                // Only records whose getCurrent() returns "0" are shown at first.
                if(classAbsence.getCurrent().equals( "0" )) {
                    mVisibleClassAbsences.add(classAbsence);
                }
                // Collects distinct term codes in first-seen order. For example, records with
                // terms T2, T1, T2 give mTerms = [T2, T1].
                int scheduleTermIndex = mTerms.indexOf(classAbsence.getTermCode());
                if(scheduleTermIndex == -1) {
                    mTerms.add(classAbsence.getTermCode());
                }
            }

            // When no record is marked current, the term of the first record is shown instead.
            // This keeps mVisibleClassAbsences non-empty, which processClassAbsencesData needs for
            // its get(0) calls. The second indexOf check adds nothing new, because the first loop
            // already collected every term.
            if(mVisibleClassAbsences.isEmpty() && !mClassAbsences.isEmpty()) {
                String termCode = mClassAbsences.get(0).getTermCode();
                for (ClassAbsenceTardyModel classAbsence : mClassAbsences) {
                    if(classAbsence.getTermCode().equals(termCode)) {
                        mVisibleClassAbsences.add(classAbsence);
                    }
                    int scheduleTermIndex = mTerms.indexOf(classAbsence.getTermCode());
                    if(scheduleTermIndex == -1) {
                        mTerms.add(classAbsence.getTermCode());
                    }
                }
            }
            processClassAbsencesData();
        }
    }

    // Translate course names for non-English languages
    private void translateCourseNames(){
        // Each course name with an entry in the translation map is replaced by that entry. Names
        // without an entry are kept, and a null or empty map leaves all names unchanged.
        if(AppUtils.getTranslationHashMap() != null && AppUtils.getTranslationHashMap().size() > 0) {
            for(int i=0; i < mClassAbsences.size(); i++){
                String courseName = mClassAbsences.get(i).getCourseName();
                if(AppUtils.getTranslationHashMap().get(courseName) != null) {
                    mClassAbsences.get(i).setCourseName(AppUtils.getTranslationHashMap().get(courseName));
                }
            }
        }
    }

    // Process attendance data
    private void processClassAbsencesData(){

        // Sorting comes first so that course groups are built in course-number order. It also
        // makes each row's "Index" the position of that course's first record in the sorted list.
        sortClassAbsences("CourseNumber");
        // Term labels are built and their rows added before the list itself, so the panel is
        // filled by the time the arrow appears.
        getTermSelections();
        addTermSelections();

        // Groups the visible records by "(number) name". Exempt records start or leave a row at 0.
        // Example: sorted records EN2, MA1 exempt, MA1 other give row EN2 with count 1 and Index
        // 0, and row MA1 with count 0 then 1 and Index 1.
        for(int i = 0; i < mVisibleClassAbsences.size(); i++) {
            ClassAbsenceTardyModel classAbsence = mVisibleClassAbsences.get(i);
            String termCode = classAbsence.getTermCode();
            String courseNumber = classAbsence.getCourseNumber();
            String courseNumberName = "(".concat(classAbsence.getCourseNumber().concat(") ").concat(classAbsence.getCourseName()));
            String period = classAbsence.getPeriod();
            String itemIndex = String.valueOf(i);
            HashMap<String,String> classAbsenceHashMap = new HashMap<>();

            // getClassAbsenceIndex matches this string against every value of each existing row,
            // not only its "CourseNumberName" entry.
            int listIndex = getClassAbsenceIndex(courseNumberName);
            if(listIndex >= 0) {
                int currentAbsentCount = Integer.parseInt(mListDataSource.get(listIndex).get("AbsentTardyCount"));
                if(!classAbsence.getExcuse().equals("Exempt")) {
                    int countIncrease = ++currentAbsentCount;
                    mListDataSource.get(listIndex).put("AbsentTardyCount", String.valueOf(countIncrease));
                }
            }else {
                classAbsenceHashMap.put("TermCode", termCode);
                classAbsenceHashMap.put("CourseNumber", courseNumber);
                classAbsenceHashMap.put("CourseNumberName", courseNumberName);
                classAbsenceHashMap.put("Period", period);
                if(classAbsence.getExcuse().equals("Exempt")){
                    classAbsenceHashMap.put("AbsentTardyCount", "0");
                }else {
                    classAbsenceHashMap.put("AbsentTardyCount", "1");
                }
                classAbsenceHashMap.put("Index", itemIndex);
                mListDataSource.add(classAbsenceHashMap);
            }
        }
        // Setup listview term info
        String termTranslation = AppUtils.getStringResourceByName("term_"+UserModel.languagePreference, ClassAbsencesActivity.this);
        // The term label and the active term come from the first visible record after sorting. All
        // visible records share that term.
        String termCode = mVisibleClassAbsences.get(0).getTermCode();
        mActiveTerm = termCode;
        String termStart = getTermDateString(mVisibleClassAbsences.get(0).getTermStartDate());
        String termEnd = getTermDateString(mVisibleClassAbsences.get(0).getTermEndDate());

        if(UserModel.languagePreference.equals("ar")) {
            mTermSelectorTextView = (TextView) findViewById(R.id.student_schedule_term_rtl_TextView);
            mTermSelectorImageView = (ImageView) findViewById(R.id.term_selector_rtl_ImageView);
            if(mTermSelectorTextView != null && mTermSelectorImageView != null) {
                // The Arabic label reverses the order, for example "(<end> - <start>) T1 <term
                // word>" instead of "<term word> T1 (<start> - <end>)".
                mTermSelectorTextView.setText("(".concat(termEnd).concat(" - ").concat(termStart).concat(") ").concat(termCode).concat(" ").concat(termTranslation));
                // In the Arabic layout the arrow rests at 180 degrees when closed and turns to 90
                // when open. The other layout rests at 0.
                mTermSelectorImageView.setRotation(180);
                mTermSelectorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panel toggles only while the session is valid. Otherwise the timeout
                        // dialog opens, which leads to logout.
                        if (AppUtils.checkLoginTime()) {
                            if(mTermSelectorOpen) {
                                mTermSelectorImageView.setRotation(180);
                                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                                mTermSelectorOpen = false;
                            }else {
                                mTermSelectorImageView.setRotation(90);
                                mTermSelectionLinearLayout.setVisibility(View.VISIBLE);
                                mScheduleOverlayView.setVisibility(View.VISIBLE);
                                mTermSelectorOpen = true;
                            }
                        } else {
                            showErrorDialog("Session timeout",
                                    AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, ClassAbsencesActivity.this));
                        }
                    }
                });
            }
        }else {
            mTermSelectorTextView = (TextView) findViewById(R.id.student_schedule_term_TextView);
            mTermSelectorImageView = (ImageView) findViewById(R.id.term_selector_ImageView);

            if(mTermSelectorTextView != null && mTermSelectorImageView != null) {
                mTermSelectorTextView.setText(termTranslation.concat(" ").concat(termCode).concat(" (").concat(termStart).concat(" - ").concat(termEnd).concat(")"));
                if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                    mTermSelectorTextView.setTypeface(AppUtils.getMyanmarFont());
                }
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
                        } else {
                            showErrorDialog("Session timeout",
                                    AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, ClassAbsencesActivity.this));
                        }
                    }
                });
            }
        }

        // Both layouts show the arrow only once data has loaded, so the selector looks inactive
        // while nothing is loaded.
        if(UserModel.languagePreference.equals("ar")) {
            if(mTermSelectorImageView != null) {
                mTermSelectorImageView.setVisibility(View.VISIBLE);
            }
        }else {
            if(mTermSelectorImageView != null) {
                mTermSelectorImageView.setVisibility(View.VISIBLE);
            }
        }
        // Sums the rows and then binds the adapter, which also dismisses the spinner shown in
        // onCreate.
        updateClassAbsencesCount();
    }

    // Get missed (class) index
    private int getClassAbsenceIndex(String courseNumberName){
        // This is a linear scan that returns the first row containing the value anywhere in its
        // map, or -1 when none does.
        for (int i = 0; i < mListDataSource.size(); i++) {
            if (mListDataSource.get(i).containsValue(courseNumberName)) {
                return i;
            }
        }
        return -1;
    }

    // No class attendance data
    private void showNoAttendanceDataView(String message){
        // Both branches leave mDisableUI true, so term rows, view buttons and list taps stay
        // ignored for the rest of this screen's life.
        if(message.equals("Attendance off")) {
            mDisableUI = true;
            mAttendanceOffTextView.setVisibility(View.VISIBLE);
            mAttendanceOffTextView.setText(AppUtils.getStringResourceByName("attendance_off_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        } else {
            mDisableUI = true;
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataView.setText(AppUtils.getStringResourceByName("no_attendance_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }

        // The spinner is dismissed only if it is up, which keeps mShowLoading in step.
        if(mShowLoading) {
            toggleLoadingView();
        }
    }

    // Sort class absence (missed) data by either class or date
    private void sortClassAbsences(String by){
        // Course numbers are compared as strings, so "100" sorts before "20". A null course number
        // on either side makes the pair compare as equal.
        if(by.equals("CourseNumber")) {
            Collections.sort(mVisibleClassAbsences, new Comparator<ClassAbsenceTardyModel>() {
                @Override
                public int compare(ClassAbsenceTardyModel lhs, ClassAbsenceTardyModel rhs) {
                    return lhs.getCourseNumber() == null || rhs.getCourseNumber() == null ? 0 : lhs.getCourseNumber().compareTo(rhs.getCourseNumber());
                }
            });
        }else {
            Collections.sort(mVisibleClassAbsences, new Comparator<ClassAbsenceTardyModel>() {
                @Override
                public int compare(ClassAbsenceTardyModel lhs, ClassAbsenceTardyModel rhs) {
                    // The arguments are reversed, so the most recent absence date comes first. A
                    // null date compares as equal.
                    return lhs.getDateOfAbsenceDate() == null || rhs.getDateOfAbsenceDate() == null ? 0 : rhs.getDateOfAbsenceDate().compareTo(lhs.getDateOfAbsenceDate());
                }
            });
        }
    }

    // Update class absence count
    private void updateClassAbsencesCount() {
        // Totals every row's count. Rows with counts 3, 0 and 2 give "<total word>: 5".
        int absentCount = 0;
        String totalTranslation = AppUtils.getStringResourceByName("total_"+UserModel.languagePreference, ClassAbsencesActivity.this);

        if(!mListDataSource.isEmpty()) {
            for (int i = 0; i < mListDataSource.size(); i++) {
                int absentCountInt = Integer.parseInt(mListDataSource.get(i).get("AbsentTardyCount"));
                absentCount += absentCountInt;
            }
        }

        // The total goes in the view that does not hold the label, which is the left view in
        // Arabic and the right view otherwise.
        if(UserModel.languagePreference.equals("ar")) {
            mMissedClassesCountLeftTextView.setText(totalTranslation.concat(": ").concat(String.valueOf(absentCount)));
        }else {
            mMissedClassesCountRightTextView.setText(totalTranslation.concat(": ").concat(String.valueOf(absentCount)));
        }
        setupListAdapter();
    }

    // Show complete list of calculated values
    private void setupListAdapter() {
        // When there are no rows, nothing here runs: no adapter is set and none of the flags below
        // change.
        if(!mListDataSource.isEmpty()) {
            mClassAbsenceTardyCountAdapter = new ClassAbsenceTardyCountAdapter(this, mListDataSource, new ClassAbsenceTardyCountAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // In Class mode the row's course number is passed on. In Date mode the date
                    // string stored under "CourseNumberName" is passed instead.
                    if (mActiveButton.equals("Class")) {
                        // Taps are ignored while the term panel is open, so the overlay blocks the
                        // list.
                        if (!mTermSelectorOpen) {
                            showMissedClasses(mListDataSource.get(position).get("CourseNumber"));
                        }
                    } else {
                        if (!mTermSelectorOpen) {
                            showMissedClasses(mListDataSource.get(position).get("CourseNumberName"));
                        }
                    }
                }
            });

            mClassAbsencesRecyclerView.setAdapter(mClassAbsenceTardyCountAdapter);
            mClassAbsencesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mClassAbsencesRecyclerView.setHasFixedSize(true);

            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);

            // The divider is added on the first load only; later loads keep it
            if (mClassAbsencesRecyclerView.getItemDecorationCount() == 0) {
                mClassAbsencesRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).showLastDivider().paint(paint).build());
            }
            // This dismisses the spinner shown by onCreate, a view button or a term row. Each of
            // those callers must have shown it first, because this call only flips the spinner's
            // state.
            toggleLoadingView();
            if (mDisableUI) {
                mDisableUI = false;
            }
            // This closes the panel left marked open by a term row tap, using the language's
            // closed arrow angle.
            if (mTermSelectorOpen) {
                mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                mTermSelectorOpen = false;
            }
            if (!mClassAbsencesLoaded) {
                mClassAbsencesLoaded = true;
            }
            if (mViewButtonsActive) {
                mViewButtonsActive = false;
            }
        }
    }

    // Get all term selection choices
    private void getTermSelections(){
        // Builds one label per entry of mTerms, in the same order, so label i and term i share the
        // index used as the row tag.
        for( int i=0; i < mTerms.size(); i++) {
            // The first record of the term supplies its code and dates. Every code in mTerms came
            // from mClassAbsences, so this index is found.
            int termIndex = getScheduleTermIndex(mTerms.get(i));
            String termTranslation = AppUtils.getStringResourceByName("term_"+UserModel.languagePreference, ClassAbsencesActivity.this);
            String termCode = mClassAbsences.get(termIndex).getTermCode();
            String termStart = getTermDateString(mClassAbsences.get(termIndex).getTermStartDate());
            String termEnd = getTermDateString(mClassAbsences.get(termIndex).getTermEndDate());

            // Arabic labels put the date range first with end before start. Other languages use
            // "<term word> <code> (<start> - <end>)".
            if(UserModel.languagePreference.equals("ar")){
                String termSelection = "(".concat(termEnd).concat(" - ").concat(termStart).concat(") ").concat(termCode).concat(" ").concat(termTranslation);
                mTermSelections.add(termSelection);
            } else {
                String termSelection = termTranslation.concat(" ").concat(termCode).concat(" (").concat(termStart).concat(" - ").concat(termEnd).concat(")");
                mTermSelections.add(termSelection);
            }
        }
    }

    // Get schedule term index
    private int getScheduleTermIndex(String termCode){
        // Returns the position of the first record with the given term code, or -1 if there is
        // none.
        int indexToReturn = -1;
        for(int i=0; i < mClassAbsences.size(); i++){
            if(mClassAbsences.get(i).getTermCode().equals(termCode)){
                indexToReturn = i;
                break;
            }
        }
        return indexToReturn;
    }

    // Get start and end dates for specified term
    private String getTermDateString(String postedDate) {
        // The input is parsed as the server's MM/dd/yyyy, whatever the device locale, and then
        // reformatted with the app's date format.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date datePosted = null;
        try {
            datePosted = dateFormat.parse(postedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output pattern comes from AppUtils, so the displayed date style can differ from the
        // server's input pattern.
        SimpleDateFormat simpleDateFormat = AppUtils.getDateFormat();
        String newDate = simpleDateFormat.format(datePosted);

        // January 1, 1900 in any of the three output styles is returned as "" rather than as a
        // date.
        if(newDate.equals("1/1/1900")) {
            newDate = "";
        } else if(newDate.equals("1900-1-1")) {
            newDate = "";
        } else if(newDate.equals("1.1.1900")) {
            newDate = "";
        }

        return newDate;
    }

    // Show term selector choices
    private void addTermSelections(){
        // Adds one tappable row per label. addTermSelections runs once per load, after
        // getTermSelections has filled the list.
        for(int i=0; i<mTermSelections.size(); i++){
            View view = LayoutInflater.from(this).inflate(R.layout.term_list_item, null);
            TermSelectorViewHolder termSelectorViewHolder = new TermSelectorViewHolder();
            termSelectorViewHolder.mTermSelectorTextView = (TextView)view.findViewById(R.id.term_list_item_TextView);

            if(termSelectorViewHolder.mTermSelectorTextView != null) {
                termSelectorViewHolder.mTermSelectorTextView.setText(mTermSelections.get(i));
                if (UserModel.languagePreference.equals("ar")) {
                    termSelectorViewHolder.mTermSelectorTextView.setGravity(Gravity.END);
                }
                if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                    termSelectorViewHolder.mTermSelectorTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }

            // The tag is the row's index into both mTerms and mTermSelections. The click handler
            // reads it back to find the chosen term.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.checkLoginTime()) {
                        // Picks are ignored while a load or view switch is running.
                        if (!mDisableUI) {
                            // The spinner, disabled UI and open-panel flag are set here.
                            // setupListAdapter dismisses the spinner, re-enables the UI and closes
                            // the panel once the new term's list is built.
                            toggleLoadingView();
                            mDisableUI = true;
                            mTermSelectorOpen = true;
                            int viewIndex = (Integer) v.getTag();

                            String termCode = mTerms.get(viewIndex);
                            // Picking the already active term only closes the panel, hides the
                            // spinner and re-enables the UI. No reload happens.
                            if (!mActiveTerm.equals(termCode)) {
                                mTermSelectorTextView.setText(mTermSelections.get(viewIndex));
                                reloadVisibleAbsencesByTerm(termCode);
                            } else {
                                toggleLoadingView();
                                mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                                mTermSelectorOpen = false;
                                mDisableUI = false;
                            }
                        }
                    } else{
                        showErrorDialog("Session timeout",
                                AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
                    }
                }
            });
            // The container is null-checked before use. If it is missing, the row is built but
            // never added.
            if(mTermSelectionLinearLayout != null) {
                mTermSelectionLinearLayout.addView(view);
            }
        }
    }

    // Reload visible class absences by term
    private void reloadVisibleAbsencesByTerm(String termCode) {
        // This repeats the caller's check, so asking for the active term changes nothing.
        if(!mActiveTerm.equals(termCode)) {
            mVisibleClassAbsences.clear();
            mListDataSource.clear();
            // A reload takes every record of the chosen term, whatever its getCurrent() value.
            // Only first load filters by that flag.
            for (ClassAbsenceTardyModel classAbsence : mClassAbsences) {
                if (classAbsence.getTermCode().equals(termCode)) {
                    mVisibleClassAbsences.add(classAbsence);
                }
            }
            mActiveTerm = termCode;

            // Rebuilds in whichever grouping is active, so a term switch keeps the current Class
            // or Date view.
            reloadListDataSource(mActiveButton);
        }
    }

    // Reload data source grouped by class or by date
    private void reloadListDataSource(String by) {
        // Both branches append to mListDataSource, so callers must clear it first. byClassTapped,
        // byDateTapped and reloadVisibleAbsencesByTerm all do.
        if(by.equals("Class")){
            sortClassAbsences("CourseNumber");

            // Same course grouping and exempt handling as processClassAbsencesData. "Index" is the
            // position of the course's first record in the sorted list.
            for (int i = 0; i < mVisibleClassAbsences.size(); i++) {
                ClassAbsenceTardyModel classAbsence = mVisibleClassAbsences.get(i);
                String termCode = classAbsence.getTermCode();
                String courseNumber = classAbsence.getCourseNumber();
                String courseNumberName = "(".concat(classAbsence.getCourseNumber().concat(") ").concat(classAbsence.getCourseName()));
                String period = classAbsence.getPeriod();
                String itemIndex = String.valueOf(i);
                HashMap<String, String> classAbsenceHashMap = new HashMap<>();

                int listIndex = getClassAbsenceIndex(courseNumberName);
                if (listIndex >= 0) {
                    int currentAbsentCount = Integer.parseInt(mListDataSource.get(listIndex).get("AbsentTardyCount"));
                    if (!classAbsence.getExcuse().equals("Exempt")) {
                        int countIncrease = ++currentAbsentCount;
                        mListDataSource.get(listIndex).put("AbsentTardyCount", String.valueOf(countIncrease));
                    }
                } else {
                    classAbsenceHashMap.put("TermCode", termCode);
                    classAbsenceHashMap.put("CourseNumber", courseNumber);
                    classAbsenceHashMap.put("CourseNumberName", courseNumberName);
                    classAbsenceHashMap.put("Period", period);
                    if (classAbsence.getExcuse().equals("Exempt")) {
                        classAbsenceHashMap.put("AbsentTardyCount", "0");
                    } else {
                        classAbsenceHashMap.put("AbsentTardyCount", "1");
                    }
                    classAbsenceHashMap.put("Index", itemIndex);
                    mListDataSource.add(classAbsenceHashMap);
                }
            }
            updateClassAbsencesCount();
        }else {
            // Newest dates come first, so the most recent days lead the list.
            sortClassAbsences("Date");

            for (int i = 0; i < mVisibleClassAbsences.size(); i++) {
                ClassAbsenceTardyModel classAbsence = mVisibleClassAbsences.get(i);
                String termCode = classAbsence.getTermCode();
                Date dateOfAbsence = classAbsence.getDateOfAbsenceDate();
                // The formatted date is both the group key and the row title. It is stored under
                // "CourseNumberName" so that the adapter, the lookup and the tap handler all read
                // it from one key.
                String dateOfAbsenceString = AppUtils.getStringFromDate(dateOfAbsence);
                String period = classAbsence.getPeriod();
                String dayName = classAbsence.getDayName();
                String itemIndex = String.valueOf(i);
                HashMap<String, String> classAbsenceHashMap = new HashMap<>();

                // Records on the same date share a row. Three records on one date, one of them
                // exempt, give a count of 2.
                int listIndex = getClassAbsenceIndex(dateOfAbsenceString);
                if (listIndex >= 0) {
                    int currentAbsentCount = Integer.parseInt(mListDataSource.get(listIndex).get("AbsentTardyCount"));
                    if (!classAbsence.getExcuse().equals("Exempt")) {
                        int countIncrease = ++currentAbsentCount;
                        mListDataSource.get(listIndex).put("AbsentTardyCount", String.valueOf(countIncrease));
                    }
                } else {
                    classAbsenceHashMap.put("TermCode", termCode);
                    classAbsenceHashMap.put("CourseNumberName", dateOfAbsenceString);
                    classAbsenceHashMap.put("Period", period);
                    // The day name is kept so that showMissedClasses can build a translated title
                    // for the day.
                    classAbsenceHashMap.put("DayName", dayName);
                    if (classAbsence.getExcuse().equals("Exempt")) {
                        classAbsenceHashMap.put("AbsentTardyCount", "0");
                    } else {
                        classAbsenceHashMap.put("AbsentTardyCount", "1");
                    }
                    classAbsenceHashMap.put("Index", itemIndex);
                    mListDataSource.add(classAbsenceHashMap);
                }
            }
            updateClassAbsencesCount();
        }
    }

    @OnClick(R.id.class_absences_by_class_ImageButton)
    public void byClassTapped() {
        if(AppUtils.checkLoginTime()) {
            // A tap does nothing if Class is already active, a switch is already running, or the
            // UI is disabled. This prevents overlapping rebuilds and unpaired spinner toggles.
            if (!mViewButtonsActive && !mActiveButton.equals("Class") && !mDisableUI) {
                toggleLoadingView();
                mViewButtonsActive = true;
                mDisableUI = true;
                // Swaps the filled and white button images and the text colors to mark Class as
                // the selected view.
                mByClassButton.setImageResource(R.drawable.assignment_filter_button);
                mByClassViewOptionTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                mByDateButton.setImageResource(R.drawable.assignment_filter_button_white);
                mByDateViewOptionTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mActiveButton = "Class";
                // The rows are cleared before the rebuild because reloadListDataSource only
                // appends.
                mListDataSource.clear();
                reloadListDataSource("Class");
            }
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }
    }

    @OnClick(R.id.class_absences_by_date_ImageButton)
    public void byDateTapped() {
        if(AppUtils.checkLoginTime()) {
            // Same guard as byClassTapped, checked for the Date view.
            if (!mViewButtonsActive && !mActiveButton.equals("Date") && !mDisableUI) {
                toggleLoadingView();
                mViewButtonsActive = true;
                mDisableUI = true;
                mByDateButton.setImageResource(R.drawable.assignment_filter_button);
                mByDateViewOptionTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                mByClassButton.setImageResource(R.drawable.assignment_filter_button_white);
                mByClassViewOptionTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mActiveButton = "Date";
                // The rows are cleared before the rebuild because reloadListDataSource only
                // appends.
                mListDataSource.clear();
                reloadListDataSource("Date");
            }
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }
    }

    // Show missed classes
    private void showMissedClasses(String value) {
        // Collects the records behind one tapped row and shows them in a detail dialog titled for
        // that course or day.
        List<ClassAbsenceTardyModel> classAbsencesToShow = new ArrayList<>();

        if(AppUtils.checkLoginTime()) {
            if (!mDisableUI) {
                String fragmentTitle;
                // The panel is closed here using the 0-degree arrow angle.
                if (mTermSelectorOpen) {
                    mTermSelectorImageView.setRotation(0);
                    mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                    mScheduleOverlayView.setVisibility(View.INVISIBLE);
                    mTermSelectorOpen = false;
                }

                // In Class mode, value is a course number. The title uses the first non-empty
                // course name among that course's records, for example "(MA1) <course name>".
                if (mActiveButton.equals("Class")) {
                    String courseName = "";
                    for (ClassAbsenceTardyModel classAbsence : mVisibleClassAbsences) {
                        if (classAbsence.getCourseNumber().equals(value)) {
                            if (courseName.equals("") && !classAbsence.getCourseName().equals("")) {
                                courseName = classAbsence.getCourseName();
                            }
                            classAbsencesToShow.add(classAbsence);
                        }
                    }
                    fragmentTitle = "(".concat(value).concat(") ").concat(courseName);
                } else {
                    // In Date mode, value is the formatted date. The matching row supplies the
                    // stored day name, and the translation key is built from it, for example
                    // DayName plus "_ar".
                    int itemIndex = getClassAbsenceIndex(value);
                    String dayOfWeek = mListDataSource.get(itemIndex).get("DayName");
                    String dayOfWeekTranslation = AppUtils.getStringResourceByName(dayOfWeek + "_" + UserModel.languagePreference, this);

                    for (ClassAbsenceTardyModel classAbsence : mVisibleClassAbsences) {
                        String dateOfAbsence = classAbsence.getDateOfAbsenceString();
                        // Each record's date is reformatted with the same kind of helper used to
                        // build the row, so the string comparison matches the tapped row.
                        String absence = AppUtils.getDateStringFromString(dateOfAbsence);
                        if (absence.equals(value)) {
                            classAbsencesToShow.add(classAbsence);
                        }
                    }
                    // Sort class absences for Date -- by period
                    Collections.sort(classAbsencesToShow, new Comparator<ClassAbsenceTardyModel>() {
                        @Override
                        public int compare(ClassAbsenceTardyModel lhs, ClassAbsenceTardyModel rhs) {
                            // Periods are compared as strings, and a null period on either side
                            // compares as equal.
                            return lhs.getPeriod() == null || rhs.getPeriod() == null ? 0 : lhs.getPeriod().compareTo(rhs.getPeriod());
                        }
                    });
                    // Arabic titles put the translated day before the date; other languages put it
                    // after.
                    if (UserModel.languagePreference.equals("ar")) {
                        fragmentTitle = dayOfWeekTranslation.concat(" ").concat(value);
                    } else {
                        fragmentTitle = value.concat(" ").concat(dayOfWeekTranslation);
                    }
                }

                // The dialog receives the active mode along with the records, so it can lay them
                // out by class or by date.
                ClassAbsenceTardyFragment classAbsenceTardyFragment = ClassAbsenceTardyFragment.newInstance(fragmentTitle, mActiveButton, classAbsencesToShow);
                classAbsenceTardyFragment.show(mFragmentManager, "dialog");
            }
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }
    }

    // Show alert dialog with passed in strings
    void showAlert(String title, String message){
        // Setup the title and message with passed in strings
        DialogFragment dialogFragment = AlertDialogFragment.newInstance(title, message);
        // Show alert dialog with passed in strings
        dialogFragment.show(getFragmentManager(),"error_dialog");
    }

    // Show error dialog with passed in strings
    void showErrorDialog(String title, String message){
        // Setup the title and message with passed in strings
        DialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);
        // Show error dialog with passed in strings
        errorDialogFragment.show(getFragmentManager(),"error_dialog");
    }

    // Error dialog callback
    @Override
    public void onDialogPositiveClick(DialogFragment dialog){
        // Create Intent for MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        // Clear activity stack
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Session data and the cached font are cleared before MainActivity starts. CLEAR_TOP then
        // removes the activities above it, and finish closes this screen.
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.class_absences_back_ImageButton)
    public void goBackToPreviousView(){
        // Going back is allowed only while the session is valid. Otherwise the timeout dialog
        // opens instead.
        if(AppUtils.checkLoginTime()) {
            onBackPressed();
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }
    }

    // Show school info dialog (once data is loaded)
    @OnClick(R.id.class_absences_school_info_ImageButton)
    public void showSchoolInfoDialog() {
        // The button does nothing until a list has been built, even when the session is valid.
        if (mClassAbsencesLoaded) {
            if (AppUtils.checkLoginTime()) {
                if (mTermSelectorOpen) {
                    mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                    mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                    mScheduleOverlayView.setVisibility(View.INVISIBLE);
                    mTermSelectorOpen = false;
                }

                FragmentManager fragmentManager = getFragmentManager();

                // Each school field falls back to a placeholder string when it is null or empty.
                String schoolName = AppUtils.getSchoolInfoModel().getSchoolName() != null && !AppUtils.getSchoolInfoModel().getSchoolName().isEmpty() ? AppUtils.getSchoolInfoModel().getSchoolName() : "School name not found";
                String schoolAddress = AppUtils.getSchoolInfoModel().getAddress() != null && !AppUtils.getSchoolInfoModel().getAddress().isEmpty() ? AppUtils.getSchoolInfoModel().getAddress() : "Address not found";
                String zipCode = AppUtils.getSchoolInfoModel().getZipCode() != null && !AppUtils.getSchoolInfoModel().getZipCode().isEmpty() ? AppUtils.getSchoolInfoModel().getZipCode() : "-----";
                // The city and state part is a fixed prefix with only the zip code appended.
                String schoolCityStateZip = "Denver, CO. ".concat(zipCode);
                String schoolWebsite = AppUtils.getSchoolInfoModel().getWebUrl() != null && !AppUtils.getSchoolInfoModel().getWebUrl().isEmpty() ? AppUtils.getSchoolInfoModel().getWebUrl() : "School Website Unavailable";
                String schoolPhone = AppUtils.getSchoolInfoModel().getPhone() != null && !AppUtils.getSchoolInfoModel().getPhone().isEmpty() ? AppUtils.getSchoolInfoModel().getPhone() : "--- ----";
                String schoolPhoneAreaCode = AppUtils.getSchoolInfoModel().getPhoneAreaCode() != null && !AppUtils.getSchoolInfoModel().getPhoneAreaCode().isEmpty() ? AppUtils.getSchoolInfoModel().getPhoneAreaCode() : "--- ";
                // When both phone parts are missing, the result is "--- ---- ----".
                String schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);

                SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite, schoolFullPhone);
                schoolInfoFragment.show(fragmentManager, "dialog");
            } else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
            }
        }
    }

    // Toggle loading spinner visibility
    private void toggleLoadingView(){
        // Flips between showing and dismissing based on mShowLoading. Calling it twice in a row
        // shows and then dismisses the spinner.
        if(mShowLoading){
            mLoadingFragment.dismiss();
            mShowLoading = false;
        }else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }

    @Override
    public void onBackPressed() {
        if (AppUtils.checkLoginTime()) {
            // Back first closes an open term panel, then an open drawer. Only when the drawer is
            // closed does it run the default back behavior.
            if(mTermSelectorOpen) {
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
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }
    }

    // Start navigation activity (drawer)
    private void startNavigationActivity(Activity activity, String flags){
        // Only the class of the passed instance is used, to build the explicit Intent.
        Intent intent = new Intent(ClassAbsencesActivity.this, activity.getClass());
        // Logout clears session data and the cached font, starts the target with CLEAR_TOP and
        // closes this screen.
        if(flags.equals("Logout flags")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }else if(flags.equals("Clear top")){
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            startActivity(intent);
            finish();
        }else {
            // Opens the target on top and keeps this screen in the back stack. It records "Grade
            // Detail" as the previous view.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.setPreviousView("Grade Detail");
            startActivity(intent);
        }
    }

    // Set up the navigation
    private void setupNavigation() {
        // Setup navigation elements
        switch (UserModel.accountType){
            // The list holds 5 items for "spu" and "par", 4 for "stu", and 3 for any other account
            // type.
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

        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.class_absences_navigation_LinearLayout);
        NavigationViewHolder viewHolder = new NavigationViewHolder();
        for( int i=0; i < navList.size(); i++) {
            //noinspection ConstantConditions
            View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView)view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);
            if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }

            // The tag is the item's position in navList. navigationItemSelected maps it to a
            // screen according to the account type.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int indexOfView = (Integer) v.getTag();
                    navigationItemSelected(indexOfView);
                }
            });
            if(navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }
        // Setup navigation bottom
        TextView nav_bottomText = (TextView)mDrawerLayout.findViewById(R.id.nav_class_absences_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_"+UserModel.languagePreference, this));
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }
    }

    // Navigation item selected
    @SuppressWarnings("ConstantConditions")
    private void navigationItemSelected(int item) {
        if(AppUtils.checkLoginTime()) {
            // A guard that closes the drawer when the list is empty.
            if (navList.size() > 0) {
                switch (item) {
                    case 0: // Schools/Students/StudentSummary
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
                    case 1: // StudentSummary/Schedule
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                        } else {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;
                    case 2: // Schedule/DistrictStateTests
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        } else {
                            // District tests open only when assessments exist. Otherwise the tap
                            // just closes the drawer.
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                        }
                        break;
                    case 3: // DistrictStateTests/Logout
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                        } else {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        }
                        break;
                    // Position 4 exists only in the five-item "spu" and "par" lists. Any other
                    // account type just closes the drawer here.
                    case 4: // Logout
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        } else {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        }
                        break;
                }
            } else {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+UserModel.languagePreference, ClassAbsencesActivity.this));
        }
    }

    // On resume check login time and if user login time has expired navigate to MainActivity
    @Override
    protected void onResume() {
        super.onResume();
        // Any return to this screen after the session has expired logs out to MainActivity and
        // clears session data.
        if(!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }
    }

    // If the Activity is being restored navigate to the MainActivity and clear data
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored state is not used. Any restore sends the user to MainActivity with session data
        // cleared instead of rebuilding this screen.
        super.onRestoreInstanceState(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }
}
