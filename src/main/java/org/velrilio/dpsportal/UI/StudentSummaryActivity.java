/*
 * Builds the student summary screen: a header with the student's name, school, grade and photo,
 * then a grades section, a district and state tests section, and an attendance and behavior
 * section, each filled by its own asynchronous request. onCreate picks a traditional or standards
 * grades layout from the school's grade type and inflates the matching view stubs, then starts
 * three requests. Their callbacks parse the data and, when the language is not English, send
 * course names and test subjects to a translation endpoint before drawing rows. Each section
 * reports to checkApiCalls when it finishes, whether with data, an empty message or an error. The
 * third report localizes the section titles and dismisses the loading dialog, and row and header
 * taps are ignored until then. A side drawer gives navigation that depends on the account type,
 * and the session is checked on resume, on taps and on Back; an expired session leads to
 * MainActivity with the session cleared.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.AttendanceBehaviorCountsModel;
import org.velrilio.dpsportal.Models.StudentAssessmentsModel;
import org.velrilio.dpsportal.Models.StudentGradesModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.Services.ImageLoadTask;
import org.velrilio.dpsportal.ViewHolders.AssessmentsViewHolder;
import org.velrilio.dpsportal.ViewHolders.GradesViewHolder;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;
import org.velrilio.dpsportal.ViewHolders.StandardsCourseViewHolder;
import org.velrilio.dpsportal.ViewHolders.TermSelectorViewHolder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ErrorDialogFragment.ErrorDialogListener so onDialogPositiveClick can send the user to
 * MainActivity. State is shared between callbacks on different threads: the OkHttp translation
 * callbacks run on OkHttp worker threads, which is why the drawing methods they reach wrap their
 * view work in runOnUiThread and checkApiCalls is synchronized.
 */
public class StudentSummaryActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener{

    /**
     * Intent extra keys used when this screen starts detail screens: the chosen assessment
     * subject, the course name, the missed-day count and the course section number.
     */
    public static final String ASSESSMENT_SUBJECT = "ASSESSMENT_SUBJECT";
    public static final String COURSE_NAME = "COURSE_NAME";
    public static final String MISSED_DAYS = "MISSED_DAYS";
    public static final String SIS_SECTION_NUMBER = "SIS_SECTION_NUMBER";
    public static final String STUDENT_GRADES = "STUDENT_GRADES";

    private static final String TAG = StudentSummaryActivity.class.getSimpleName();
    private APIInterface apiInterface;

    @BindView(R.id.student_summary_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @BindView(R.id.student_summary_student_grade_TextView) TextView mStudentGradeTextView;
    @BindView(R.id.student_summary_noPhoto_TextView) TextView mNoPhotoTextView;
    @BindView(R.id.student_summary_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @BindView(R.id.student_summary_studentLastName_TextView) TextView mStudentLastNameTextView;
    @BindView(R.id.student_summary_school_name_TextView) TextView mStudentSchoolNameTextView;

    @BindView(R.id.student_summary_title) TextView mStudentSummaryTitle;
    @BindView(R.id.student_summary_grade_TextView) TextView mGradeTextView;

    /**
     * Term dropdown views, looked up in setupTraditionalGradesTermSelector from either the RTL or
     * the LTR ids. They stay null until a traditional grades list with terms has been drawn, hence
     * the null checks on the arrow image wherever the dropdown is closed.
     */
    private LinearLayout mTermTextViewWithImageView;
    private LinearLayout mTermsLinearLayout;
    private TextView mTermSelectorTextView;
    private ImageView mTermSelectorImageView;

    private DrawerLayout mDrawerLayout;
    /**
     * Drawer labels in display order. A label's position is the index that navigationItemSelected
     * switches on, so the order built in setupNavigation and the cases there must change together.
     */
    private List<String> navList = new ArrayList<>();

    /**
     * mStudentGrades holds the full list from the server and is renamed in place after
     * translation; mVisibleStudentGrades is the subset drawn for the chosen term. Grade rows and
     * their click handlers index into mVisibleStudentGrades by view tag.
     */
    private List<StudentGradesModel> mStudentGrades = new ArrayList<>();
    private List<StudentGradesModel> mVisibleStudentGrades = new ArrayList<>();

    /**
     * mShowTermSelector is true while the term dropdown is open, and while it is true grade,
     * course and subject taps do nothing. mTerms and mTermSelections are parallel lists of term
     * codes and their date-range labels, one index per dropdown row. mTermsLoaded stops the term
     * lists being rebuilt after the first pass, and mTermsViewSetup stops the dropdown rows being
     * inflated a second time.
     */
    private boolean mShowTermSelector = false;
    private List<String> mTermSelections = new ArrayList<>();
    private List<String> mTerms = new ArrayList<>();
    private boolean mTermsLoaded = false;
    private boolean mTermsViewSetup = false;

    /**
     * The assessments list is replaced by the API response, then sorted and translated in place.
     * The counts object stays null when the counts response has no body, and the view then shows
     * N/A for each count.
     */
    private List<StudentAssessmentsModel> mStudentAssessments = new ArrayList<>();
    private AttendanceBehaviorCountsModel.AttendanceBehaviorCounts mAttendanceBehaviorCounts;

    /**
     * mApiCalls collects one label per finished section; its size reaching 3 is the signal, read
     * by each tap handler, that loading is over. mTranslationHashMap maps English text to its
     * translation, starting as English to English; its insertion order must match the order of the
     * q parameters sent, because the reply is paired with the keys by position.
     */
    private List<String> mApiCalls = new ArrayList<>();
    private LinkedHashMap<String, String> mTranslationHashMap = new LinkedHashMap<>();

    /**
     * One map per distinct course and section pair, keyed by "CourseName" and "SisSectionNumber",
     * from which the standards report card rows are drawn and their taps read.
     */
    private List<HashMap<String,String>> mStandardsCourseSectionList = new ArrayList<>();
    /**
     * Records whether mLoadingFragment is showing, so toggleLoadingView knows whether its next
     * call shows or dismisses it.
     */
    private boolean mShowLoading = false;
    LoadingFragment mLoadingFragment;
    FragmentManager mFragmentManager;

    /**
     * The top-left button; setupNavigation swaps its image to a back arrow for "par" and "spu"
     * accounts, and topLeftButtonAction handles its taps.
     */
    @BindView(R.id.student_summary_top_menu)
    ImageButton mStudentSummaryTopMenuImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_summary);
        ButterKnife.bind(this);

        // The loading dialog is shown before any request starts and is dismissed only by updateUI,
        // once all three sections have reported.
        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();
        toggleLoadingView();

        updateStudentInfo();

        // The API interface must exist before the three request methods below run, since each
        // builds its call from it.
        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);

        // The grade type decides which layout stubs are inflated and which grades endpoint is
        // called; any value other than "Traditional" or "Standards" falls back to the traditional
        // layout and request. Each setup method runs before its request so the views the callbacks
        // look up are already inflated.
        if (AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Traditional")) {
            setupTraditionalGradingView();
            traditionalGradesAPICall();
        } else if (AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Standards")) {
            setupStandardsGradingView();
            standardsGradesAPICall();
        } else {
            setupTraditionalGradingView();
            traditionalGradesAPICall();
        }
        // Assessments and attendance are requested for every grade type; with grades they make the
        // three reports checkApiCalls waits for before the screen is treated as loaded.
        assessmentsAPICall();
        attendanceBehaviorAPICall();
        // The drawer is built at once from the account type and language and does not wait for any
        // request.
        setupNavigation();
    }

    /**
     * Fills the header from the shared school info model; when the model is null the header keeps
     * its layout defaults. Text resources are looked up by name with the language code appended,
     * so "no_photo_" with the language "es" looks up "no_photo_es".
     */
    private void updateStudentInfo() {

        if (AppUtils.getSchoolInfoModel() != null) {
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_" + UserModel.languagePreference, this));

            // A photo load task is started, handed the header ImageView, only when AppUtils holds
            // no photo yet.
            if (AppUtils.getStudentPhoto() == null) {
                new ImageLoadTask(mStudentPhotoImageView).execute();
            }

            // The grade name "00" is shown as "KG"; any other value is shown as sent.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
                mStudentGradeTextView.setText("KG");
            } else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }
        }
    }

    /**
     * Inflates the traditional grades stub and then, inside it, the grades header and attendance
     * stubs, in their RTL form for Arabic and LTR form otherwise. Each stub lookup is
     * null-checked, so a stub that is not in the current hierarchy, as happens once it has been
     * inflated, is skipped.
     */
    private void setupTraditionalGradingView() {
        //Setup Traditional Grades View
        ViewStub traditionalGrades = (ViewStub) findViewById(R.id.traditional_grades_view);

        if (traditionalGrades != null) {
            traditionalGrades.inflate();
            if (UserModel.languagePreference.equals("ar")) {
                ViewStub gradesAssignments = (ViewStub) findViewById(R.id.grades_assignments_header_rtl_View);
                if (gradesAssignments != null) {
                    gradesAssignments.inflate();
                }

                ViewStub attendanceBehavior = (ViewStub) findViewById(R.id.attendance_behavior_rtl_View);
                if (attendanceBehavior != null) {
                    attendanceBehavior.inflate();
                }
            } else {
                ViewStub gradesAssignments = (ViewStub) findViewById(R.id.grades_assignments_header_View);
                if (gradesAssignments != null) {
                    gradesAssignments.inflate();
                }

                ViewStub attendanceBehavior = (ViewStub) findViewById(R.id.attendance_behavior_View);
                if (attendanceBehavior != null) {
                    attendanceBehavior.inflate();
                }
            }
        }

        // Tapping the dropdown container itself, outside any term row, closes it: the arrow
        // returns to its closed angle, 180 degrees for Arabic and 0 otherwise, and the list is
        // made invisible, which keeps its space in the layout. The listener does nothing when the
        // dropdown is already closed.
        LinearLayout termsListLayout = (LinearLayout) findViewById(R.id.grades_assignments_terms_list_LinearLayout);
        if (termsListLayout != null) {
            termsListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShowTermSelector) {
                        if (mTermSelectorImageView != null) {
                            if (UserModel.languagePreference.equals("ar")) {
                                mTermSelectorImageView.setRotation(180);
                            } else {
                                mTermSelectorImageView.setRotation(0);
                            }
                        }
                        mTermsLinearLayout.setVisibility(View.INVISIBLE);
                        mShowTermSelector = false;
                    }
                }
            });
        }
    }

    /**
     * Inflates the standards grades layout, the attendance stub for the current reading direction,
     * and the report card stub. Unlike the traditional path there is no grades header stub and no
     * term dropdown.
     */
    private void setupStandardsGradingView() {
        //Setup Standards Grades View
        ViewStub standardsGrades = (ViewStub) findViewById(R.id.standards_grades_view);
        if (standardsGrades != null) {
            standardsGrades.inflate();

            if (UserModel.languagePreference.equals("ar")) {
                ViewStub attendanceBehavior = (ViewStub) findViewById(R.id.attendance_behavior_rtl_View);
                if (attendanceBehavior != null) {
                    attendanceBehavior.inflate();
                }
            } else {
                ViewStub attendanceBehavior = (ViewStub) findViewById(R.id.attendance_behavior_View);
                if (attendanceBehavior != null) {
                    attendanceBehavior.inflate();
                }
            }

            ViewStub standardsReportCard = (ViewStub) findViewById(R.id.standards_reportCard_View);
            if (standardsReportCard != null) {
                standardsReportCard.inflate();
            }
        }
    }

    /**
     * Fetches traditional grades for the student's permnum with the session token. A usable list
     * goes through checkTraditionalGrades; a null list, an HTTP error, a timeout or any other
     * failure shows the no-grades message, which reports Grades itself, together with an alert, so
     * each outcome still lets the loading count advance.
     */
    private void traditionalGradesAPICall() {
        Call<StudentGradesModel.StudentGradesList> call = apiInterface.getTraditionalGrades(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);

        call.enqueue(new retrofit2.Callback<StudentGradesModel.StudentGradesList>() {
            @Override
            public void onResponse(Call<StudentGradesModel.StudentGradesList> call, Response<StudentGradesModel.StudentGradesList> response) {
                if (response.isSuccessful()) {
                    // A successful response without a list is treated as a server error and
                    // reported with a fixed code of 500 in the alert text.
                    if (response.body().getStudentGradesList() == null) {
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                                "Error code: ".concat("500").concat("\nError processing grades data."));
                        showTraditionalNoGradesMessage();
                    } else {
                        // The whole list is kept; filtering by term happens later in
                        // getTraditionalGradesToDisplay, which reads this field on every term
                        // change.
                        mStudentGrades = response.body().getStudentGradesList();
                        checkTraditionalGrades();
                    }
                } else {
                    showTraditionalNoGradesMessage();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                            "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing grades data."));
                }
            }

            @Override
            public void onFailure(Call<StudentGradesModel.StudentGradesList> call, Throwable t) {
                // A timeout gets its own fixed English message; other failures show the exception
                // message under a localized unknown-error title.
                if (t instanceof SocketTimeoutException) {
                    // Timeout error
                    showTraditionalNoGradesMessage();
                    showAlert("Response Timed Out", "Timed out retrieving student grades data");
                } else {
                    showTraditionalNoGradesMessage();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentSummaryActivity.this), t.getMessage());
                }

            }
        });
    }

    /**
     * Shows the localized no-grade-data text, switching to the Myanmar typeface when the language
     * is "my" and that font is loaded, and reports Grades as finished whether or not the TextView
     * was found.
     */
    private void showTraditionalNoGradesMessage() {
        TextView noTraditionalGradesTextView = (TextView) findViewById(R.id.traditional_grades_no_grade_data_TextView);
        if (noTraditionalGradesTextView != null) {
            noTraditionalGradesTextView.setVisibility(View.VISIBLE);
            noTraditionalGradesTextView.setText(AppUtils.getStringResourceByName("no_grade_data_" + UserModel.languagePreference, this));

            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    noTraditionalGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
        }
        checkApiCalls("Grades");
    }

    /**
     * Decides how fetched grades are shown. A list holding a single entry whose section number is
     * "Schedule off" or "Gradebook off" is a status marker rather than a course, and shows the
     * matching message instead of rows. For English the current grades are drawn at once; for any
     * other language each course name is first queued for translation. A null or empty list shows
     * the no-grades message.
     */
    private void checkTraditionalGrades() {
        if (mStudentGrades != null && !mStudentGrades.isEmpty()) {
            if (mStudentGrades.size() == 1 && mStudentGrades.get(0).getSisSectionNumber().equals("Schedule off")) {
                TextView noTraditionalGradesTextView = (TextView) findViewById(R.id.traditional_grades_no_grade_data_TextView);
                if (noTraditionalGradesTextView != null) {
                    noTraditionalGradesTextView.setVisibility(View.VISIBLE);
                    noTraditionalGradesTextView.setText(AppUtils.getStringResourceByName("schedule_off_" + UserModel.languagePreference, this));
                }
                // The status-marker branches report Grades here because they never reach
                // updateTraditionalGradesView, which is where the normal path reports.
                checkApiCalls("Grades");
            } else if (mStudentGrades.size() == 1 && mStudentGrades.get(0).getSisSectionNumber().equals("Gradebook off")) {
                TextView noTraditionalGradesTextView = (TextView) findViewById(R.id.traditional_grades_no_grade_data_TextView);
                if (noTraditionalGradesTextView != null) {
                    noTraditionalGradesTextView.setVisibility(View.VISIBLE);
                    noTraditionalGradesTextView.setText(AppUtils.getStringResourceByName("gradebook_off_" + UserModel.languagePreference, this));
                }
                checkApiCalls("Grades");
            } else {
                if (UserModel.languagePreference.equals("en")) {
                    getTraditionalGradesToDisplay("0");
                } else {
                    // Course names go into the map as English-to-English pairs; a repeated name is
                    // skipped so it is sent once, and a name the service leaves out still maps to
                    // itself.
                    for (int i=0; i<mStudentGrades.size(); i++) {
                        String courseName = mStudentGrades.get(i).getCourseName();

                        if (!mTranslationHashMap.containsKey(courseName)) {
                            mTranslationHashMap.put(courseName, courseName);
                        }
                    }
                    createTranslateQueryString();
                }
            }
        } else {
            showTraditionalNoGradesMessage();
        }
    }

    /**
     * Sends one GET to the translation endpoint with source language en, the user's language as
     * target and one q parameter per text. For target "es" and query "&q=Math&q=Art%201" the URL
     * ends with "&target=es&q=Math&q=Art%201". The callback runs on an OkHttp thread; a network
     * failure, a non-success status, a read error or malformed JSON each fall back to drawing the
     * untranslated grades, so the section still reports.
     */
    private void translateTraditionalGrades(String translationQuery) {
        String googleTranslateUrl = DPSAPIClient.getTranslateUrl() + "?" +
                "key=YOUR_API_KEY" +
                "&source=en" +
                "&target=";

        OkHttpClient client = new OkHttpClient();
        googleTranslateUrl = googleTranslateUrl + UserModel.languagePreference + translationQuery;

        Request request = new Request.Builder().url(googleTranslateUrl).build();
        okhttp3.Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                getTraditionalGradesToDisplay("0");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // Reading the body can throw IOException, and parsing can throw
                        // JSONException; both are caught below and lead to the same untranslated
                        // fallback.
                        String jsonData = response.body().string();
                        processTraditionalGradesTranslations(jsonData);
                    } else {
                        getTraditionalGradesToDisplay("0");
                    }

                } catch (IOException | JSONException e) {
                    getTraditionalGradesToDisplay("0");
                }
            }
        });
    }

    /**
     * Expects a body of the form data, then a translations array of objects each holding
     * translatedText, and pairs the i-th translation with the i-th key of the map in insertion
     * order. With keys "Math" and "Art 1" and translations "Matemáticas" and "Arte 1", the map
     * becomes Math to Matemáticas and Art 1 to Arte 1. A JSONException goes back to the caller,
     * which then draws untranslated grades.
     */
    private void processTraditionalGradesTranslations(String jsonData) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject data = (JSONObject) jsonObject.get("data");
        JSONArray translations = data.getJSONArray("translations");

        // If translations is not empty, add to hash map
        if (translations.length() != 0) {
            int i = 0;
            for (String key : mTranslationHashMap.keySet()) {
                JSONObject translation = new JSONObject(translations.getString(i));
                String translatedText = translation.getString("translatedText");
                mTranslationHashMap.put(key, translatedText);
                i++;
            }
            // The filled map is published through AppUtils, the grade models are renamed from it,
            // and only then is the current term drawn, so the rows show translated names.
            AppUtils.setTranslationHashMap(mTranslationHashMap);
            updateGradesWithTranslations();
            getTraditionalGradesToDisplay("0");
        } else {
            // An empty translations array leaves the names in English and draws the current grades
            // as they are.
            getTraditionalGradesToDisplay("0");
        }
    }

    /**
     * Rebuilds mVisibleStudentGrades for one term and redraws. The code "0" selects grades whose
     * current field equals "0"; any other code selects grades whose term code equals it. On the
     * first pass it also collects each distinct term code with a date-range label: grades in terms
     * T1, T1, T2 give mTerms T1, T2 and labels such as "T1 (start - end)", written as "(end -
     * start) T1" for Arabic. Called from the UI thread and from OkHttp threads.
     */
    private void getTraditionalGradesToDisplay(String termCode) {
        // Cleared first so that each call shows only the grades of the requested term rather than
        // adding to the previous selection.
        mVisibleStudentGrades.clear();

        for (int i=0; i<mStudentGrades.size(); i++) {
            StudentGradesModel studentGrade = mStudentGrades.get(i);

            // The "0" code compares against the current field rather than a term code, which is
            // how the first draw picks grades without knowing a term in advance.
            if (termCode.equals("0")) {
                if (studentGrade.getCurrent().equals(termCode)) {
                    mVisibleStudentGrades.add(studentGrade);
                }
            } else {
                if (studentGrade.getTermCode().equals(termCode)) {
                    mVisibleStudentGrades.add(studentGrade);
                }
            }

            // Get all terms and create terms array
            if (!mTermsLoaded) {
                String term = studentGrade.getTermCode();
                String termDates;

                if (UserModel.languagePreference.equals("ar")) {
                    termDates = "(".concat(getTermDateString(studentGrade.getTermEndDate())).concat(" - ")
                            .concat(getTermDateString(studentGrade.getTermStartDate()))
                            .concat(") ").concat(term);
                } else {
                    termDates = term.concat(" (")
                            .concat(getTermDateString(studentGrade.getTermStartDate()))
                            .concat(" - ")
                            .concat(getTermDateString(studentGrade.getTermEndDate()))
                            .concat(")");
                }

                // The selector uses one row index for mTerms and mTermSelections, so a term's
                // label is added with its code: the first date range seen for a code labels it.
                int termIndex = mTerms.indexOf(term);
                if (termIndex == -1) {
                    mTerms.add(term);
                    mTermSelections.add(termDates);
                }
            }
        }

        // Set after the loop so the term lists come from one full pass over mStudentGrades,
        // whichever code that pass filtered by.
        mTermsLoaded = true;
        updateTraditionalGradesView();
    }

    /**
     * Parses the server's MM/dd/yyyy dates. A date that fails to parse shows as today's date
     * rather than stopping the term list.
     */
    private String getTermDateString(String termDate) {
        Date newDate;
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        try {
            newDate = format.parse(termDate);
        } catch (ParseException e) {
            newDate = new Date();
        }
        // The parsed date, or today's date on a parse failure, is formatted with
        // AppUtils.getDateFormat() for the label.
        return AppUtils.getDateFormat().format(newDate);
    }

    /**
     * Builds the term dropdown once, on the first drawing of grades. It reads
     * mVisibleStudentGrades.get(0), which relies on updateTraditionalGradesView only getting this
     * far with a non-empty visible list. Header views are chosen by language, and one row per
     * label is inflated into the dropdown. mTermsViewSetup is set even when there are no terms, so
     * the dropdown is not attempted again.
     */
    private void setupTraditionalGradesTermSelector() {
        if (mTerms.size() > 0 && mTermSelections.size() > 0) {
            mTermsLinearLayout = (LinearLayout) findViewById(R.id.grades_assignments_terms_list_LinearLayout);
            if (UserModel.languagePreference.equals("ar")) {
                mTermTextViewWithImageView = (LinearLayout) findViewById(R.id.grades_assignments_term_selector_rtl_LinearLayout);
                mTermSelectorTextView = (TextView) findViewById(R.id.grades_assignments_term_selector_term_rtl_TextView);
                mTermSelectorImageView = (ImageView) findViewById(R.id.grades_assignments_term_selector_rtl_ImageView);
            } else {
                mTermTextViewWithImageView = (LinearLayout) findViewById(R.id.grades_assignments_term_selector_LinearLayout);
                mTermSelectorTextView = (TextView) findViewById(R.id.grades_assignments_term_selector_term_TextView);
                mTermSelectorImageView = (ImageView) findViewById(R.id.grades_assignments_term_selector_ImageView);
            }

            if (mTermsLinearLayout != null && mTermTextViewWithImageView != null) {
                mTermTextViewWithImageView.setVisibility(View.VISIBLE);

                if (mTermSelectorTextView != null) {
                    // Shows the term of the grades on screen.
                    mTermSelectorTextView.setText(mVisibleStudentGrades.get(0).getTermCode());
                }

                if (mTermSelectorImageView != null) {
                    mTermSelectorImageView.setVisibility(View.VISIBLE);
                    // The Arabic closed arrow sits at 180 degrees, while the LTR arrow keeps its
                    // layout rotation when closed; both turn to 90 degrees when the dropdown
                    // opens.
                    if (UserModel.languagePreference.equals("ar")) {
                        mTermSelectorImageView.setRotation(180);
                    }
                }

                // Tapping the header toggles the dropdown: closing restores the closed angle and
                // hides the list, opening turns the arrow to 90 degrees and shows the list.
                mTermTextViewWithImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowTermSelector) {
                            if (mTermSelectorImageView != null) {
                                if (UserModel.languagePreference.equals("ar")) {
                                    mTermSelectorImageView.setRotation(180);
                                } else {
                                    mTermSelectorImageView.setRotation(0);
                                }
                            }
                            mTermsLinearLayout.setVisibility(View.INVISIBLE);
                            mShowTermSelector = false;
                        } else {
                            if (mTermSelectorImageView != null) {
                                if (UserModel.languagePreference.equals("ar")) {
                                    mTermSelectorImageView.setRotation(90);
                                } else {
                                    mTermSelectorImageView.setRotation(90);
                                }
                            }
                            mTermsLinearLayout.setVisibility(View.VISIBLE);
                            mShowTermSelector = true;
                        }
                    }
                });

                for (int i=0; i<mTermSelections.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.term_list_item, null);
                    final TermSelectorViewHolder termSelectorViewHolder = new TermSelectorViewHolder();

                    termSelectorViewHolder.mTermSelectorTextView = (TextView) view.findViewById(R.id.term_list_item_TextView);
                    if (termSelectorViewHolder.mTermSelectorTextView != null) {
                        termSelectorViewHolder.mTermSelectorTextView.setText(mTermSelections.get(i));

                        // Arabic rows are aligned left and other languages to the end.
                        if (UserModel.languagePreference.equals("ar")) {
                            termSelectorViewHolder.mTermSelectorTextView.setGravity(Gravity.LEFT);
                        } else {
                            termSelectorViewHolder.mTermSelectorTextView.setGravity(Gravity.END);
                        }
                    }

                    // The tag is the row's index into both mTerms and mTermSelections, which is
                    // why those lists must stay parallel. Choosing a row shows the term code in
                    // the header, refilters and redraws the grades, then toggles the dropdown;
                    // since a row can only be tapped while the list is visible, the toggle closes
                    // it.
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int viewIndex = (int) v.getTag();
                            if (mTermSelectorTextView != null) {
                                mTermSelectorTextView.setText(mTerms.get(viewIndex));
                                getTraditionalGradesToDisplay(mTerms.get(viewIndex));
                            }
                            if (mShowTermSelector) {
                                if (mTermSelectorImageView != null) {
                                    if (UserModel.languagePreference.equals("ar")) {
                                        mTermSelectorImageView.setRotation(180);
                                    } else {
                                        mTermSelectorImageView.setRotation(0);
                                    }
                                }
                                mTermsLinearLayout.setVisibility(View.INVISIBLE);
                                mShowTermSelector = false;
                            } else {
                                if (mTermSelectorImageView != null) {
                                    if (UserModel.languagePreference.equals("ar")) {
                                        mTermSelectorImageView.setRotation(90);
                                    } else {
                                        mTermSelectorImageView.setRotation(90);
                                    }
                                }
                                mTermsLinearLayout.setVisibility(View.VISIBLE);
                                mShowTermSelector = true;
                            }
                        }
                    });

                    // Rows are added to the same container that setupTraditionalGradingView gave
                    // its close-on-tap listener.
                    mTermsLinearLayout.addView(view);
                }
            }
        }

        mTermsViewSetup = true;
    }

    private void updateTraditionalGradesView() {
        // When nothing matched, the grades fall back to the first grade's term. Every caller
        // reaches here with a non-empty mStudentGrades, and that first grade always matches its
        // own term code, so the nested call goes only one level deep. The nested call draws the
        // list and reports Grades, so the outer call stops here.
        if (mVisibleStudentGrades.size() == 0 || (mVisibleStudentGrades.isEmpty() && mStudentGrades.size() > 0)) {
            getTraditionalGradesToDisplay(mStudentGrades.get(0).getTermCode());
            return;
        }

        // Old rows are removed before new ones are added, so switching terms replaces the list
        // instead of appending to it.
        LinearLayout gradesAssignmentsLinearLayout = (LinearLayout) findViewById(R.id.grades_assignments_LinearLayout);
        if (gradesAssignmentsLinearLayout != null && gradesAssignmentsLinearLayout.getChildCount() > 0) {
            gradesAssignmentsLinearLayout.removeAllViews();
        }

        // Drawing is posted to the UI thread because this method is also reached from OkHttp
        // translation callbacks. The dropdown is built here the first time, at a point where
        // mVisibleStudentGrades is known to be non-empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mTermsViewSetup) {
                    setupTraditionalGradesTermSelector();
                }
                LinearLayout grades = (LinearLayout) findViewById(R.id.grades_assignments_LinearLayout);
                // One holder is reused for every row; it only carries the views filled in the
                // current iteration, and each row's click handler reads its index from the view
                // tag instead of the holder.
                final GradesViewHolder gradesViewHolder = new GradesViewHolder();

                for (int i=0; i<mVisibleStudentGrades.size(); i++) {
                    View view = LayoutInflater.from(StudentSummaryActivity.this).inflate(R.layout.traditional_grades_item, null);
                    view.setTag(i);

                    gradesViewHolder.gradesAssignmentsCourseGradeTextView = (TextView) view.findViewById(R.id.grades_assignments_grade_score_TextView);
                    gradesViewHolder.gradesAssignmentsCourseNameTextView = (TextView) view.findViewById(R.id.grades_assignments_course_TextView);
                    gradesViewHolder.gradesAssignmentsImageView = (ImageView) view.findViewById(R.id.grades_assignments_ImageView);

                    // The card background and the grade text colour both come from the grading
                    // score string, so an unlisted score gets the gray card.
                    int gradeBackgroundResId = StudentSummaryActivity.getGradeBackgroundResource(mVisibleStudentGrades.get(i).getGradingScore());
                    int gradesTextViewColor = AppUtils.getGradeTextColor(mVisibleStudentGrades.get(i).getGradingScore(), StudentSummaryActivity.this);

                    gradesViewHolder.gradesAssignmentsImageView.setBackgroundResource(gradeBackgroundResId);
                    gradesViewHolder.gradesAssignmentsCourseGradeTextView.setText(mVisibleStudentGrades.get(i).getGradingScore());
                    gradesViewHolder.gradesAssignmentsCourseNameTextView.setText(mVisibleStudentGrades.get(i).getCourseName());
                    gradesViewHolder.gradesAssignmentsCourseGradeTextView.setTextColor(gradesTextViewColor);

                    if (UserModel.languagePreference.equals("my")) {
                        if (AppUtils.getMyanmarFont() != null) {
                            gradesViewHolder.gradesAssignmentsCourseNameTextView.setTypeface(AppUtils.getMyanmarFont());
                        }
                    }

                    // The first row gets 10 on the left, the last row 10 on the right and middle
                    // rows 3 on each side; a single row counts as the first.
                    if (i == 0) {
                        view.setPadding(10, 5, 5, 3);
                    } else if (i == mVisibleStudentGrades.size() - 1) {
                        view.setPadding(5, 5, 10, 3);
                    } else {
                        view.setPadding(3, 5, 3, 3);
                    }

                    // Opening a course's detail needs all three sections reported, the term
                    // dropdown closed and a live session; an expired session shows the timeout
                    // dialog instead. The section number and course name come from
                    // mVisibleStudentGrades at tap time, at the tapped row's index.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mApiCalls.size() == 3) {
                                if (!mShowTermSelector) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, StudentGradeDetailActivity.class);
                                        int viewIndex = (int) v.getTag();

                                        String sisSectionNumber = mVisibleStudentGrades.get(viewIndex).getSisSectionNumber();
                                        intent.putExtra(SIS_SECTION_NUMBER, sisSectionNumber);
                                        intent.putExtra(COURSE_NAME, mVisibleStudentGrades.get(viewIndex).getCourseName());

                                        // The previous-view marker is set before starting the
                                        // detail screen so it is in place when that screen starts.
                                        AppUtils.setPreviousView("Student Summary");
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        }
                    });

                    if (grades != null) {
                        grades.addView(view);
                    }
                }
            }
        });
        // Reported after the drawing is posted, so when this runs off the UI thread the count can
        // reach 3 before the rows are on screen. Redraws after a term change report again, which
        // checkApiCalls ignores once it holds three.
        checkApiCalls("Grades");
    }

    /**
     * Maps a letter grade to a card background: A and B grades with any sign, and P, are green; C
     * grades are yellow; D and F grades are red; anything else, such as a blank or an unlisted
     * mark, is gray. The match is exact and case-sensitive, so "a" gets the gray card.
     */
    private static int getGradeBackgroundResource(String grade) {
        int icon;

        switch (grade) {
            case "A+":
                icon = R.drawable.bg_grade_card_green;
                break;
            case "A":
                icon = R.drawable.bg_grade_card_green;
                break;
            case "A-":
                icon = R.drawable.bg_grade_card_green;
                break;
            case "B+":
                icon = R.drawable.bg_grade_card_green;
                break;
            case "B":
                icon = R.drawable.bg_grade_card_green;
                break;
            case "B-":
                icon = R.drawable.bg_grade_card_green;
                break;
            case "C+":
                icon = R.drawable.bg_grade_card_yellow;
                break;
            case "C":
                icon = R.drawable.bg_grade_card_yellow;
                break;
            case "C-":
                icon = R.drawable.bg_grade_card_yellow;
                break;
            case "D+":
                icon = R.drawable.bg_grade_card_red;
                break;
            case "D":
                icon = R.drawable.bg_grade_card_red;
                break;
            case "D-":
                icon = R.drawable.bg_grade_card_red;
                break;
            case "F+":
                icon = R.drawable.bg_grade_card_red;
                break;
            case "F":
                icon = R.drawable.bg_grade_card_red;
                break;
            case "F-":
                icon = R.drawable.bg_grade_card_red;
                break;
            case "P":
                icon = R.drawable.bg_grade_card_green;
                break;
            default:
                icon = R.drawable.bg_grade_card_gray;
                break;
        }
        return icon;
    }

    /**
     * Same request shape and error handling as the traditional call, but for standards grades; a
     * null list, error or failure shows the standards no-grade message, which reports Grades.
     */
    private void standardsGradesAPICall() {
        Call<StudentGradesModel.StudentGradesList> call = apiInterface.getStandardsGrades(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);

        call.enqueue(new retrofit2.Callback<StudentGradesModel.StudentGradesList>() {
            @Override
            public void onResponse(Call<StudentGradesModel.StudentGradesList> call, Response<StudentGradesModel.StudentGradesList> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStudentGradesList() == null) {
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                                "Error code: ".concat("500").concat("\nError processing grades data."));
                        showStandardsNoGradeMessage();
                    } else {
                        // The list is kept whole; getStandardsListToDisplay later reduces it to
                        // distinct course and section pairs.
                        mStudentGrades = response.body().getStudentGradesList();
                        checkStandardsGrades();
                    }
                } else {
                    showStandardsNoGradeMessage();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                            "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing grades data."));
                }
            }

            @Override
            public void onFailure(Call<StudentGradesModel.StudentGradesList> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    // Timeout error
                    showStandardsNoGradeMessage();
                    showAlert("Response Timed Out", "Timed out retrieving student grades data");
                } else {
                    showStandardsNoGradeMessage();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentSummaryActivity.this), t.getMessage());
                }
            }
        });
    }

    /**
     * Repositions the message to fill the parent below the report card title view, with an
     * 80-pixel top margin, before showing it; topMargin is in pixels, so the gap on screen depends
     * on density. Grades is reported even if the TextView is missing.
     */
    private void showStandardsNoGradeMessage() {
        TextView noStandardsGradesTextView = (TextView) findViewById(R.id.standards_grades_no_grade_data_TextView);
        if (noStandardsGradesTextView != null) {
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            newParams.addRule(RelativeLayout.BELOW, R.id.standards_reportCard_title_View);
            newParams.topMargin = 80;

            noStandardsGradesTextView.setLayoutParams(newParams);
            noStandardsGradesTextView.setVisibility(View.VISIBLE);
            noStandardsGradesTextView.setText(AppUtils.getStringResourceByName("no_grade_data_" + UserModel.languagePreference, this));

            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    noStandardsGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
        }
        checkApiCalls("Grades");
    }

    /**
     * For languages other than English, both course names and grade task names are queued in the
     * one shared map, so a text appearing as both is translated once and each use gets the same
     * result. English skips translation and draws directly. A null or empty list shows the
     * no-grade message.
     */
    private void checkStandardsGrades() {
        if (mStudentGrades != null && !mStudentGrades.isEmpty()) {
            if (UserModel.languagePreference.equals("en")) {
                updateStandardsGradesView();
            } else {
                for (int i=0; i<mStudentGrades.size(); i++) {
                    String courseName = mStudentGrades.get(i).getCourseName();
                    String gradeTask = mStudentGrades.get(i).getGradeTask();

                    if (!mTranslationHashMap.containsKey(courseName)) {
                        mTranslationHashMap.put(courseName, courseName);
                    }
                    if (!mTranslationHashMap.containsKey(gradeTask)) {
                        mTranslationHashMap.put(gradeTask, gradeTask);
                    }
                }
                createTranslateQueryString();
            }
        } else {
            showStandardsNoGradeMessage();
        }
    }

    /**
     * Turns each map value into an encoded q parameter, in map order. With values "Math" and "Art
     * 1" it builds "&q=Math&q=Art%201". The grade-type test matches onCreate: only "Standards"
     * goes to the standards translator, every other value to the traditional one.
     */
    private void createTranslateQueryString() {
        String translateQuery = "";
        for (String key : mTranslationHashMap.keySet()) {
            String englishText = mTranslationHashMap.get(key);
            // Each value is encoded with Uri.encode so spaces and other reserved characters do not
            // split the query.
            translateQuery = translateQuery + "&q=" + Uri.encode(englishText);
        }

        if (AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Standards")) {
            translateStandardsHashMap(translateQuery);
        } else {
            translateTraditionalGrades(translateQuery);
        }
    }

    /**
     * Standards counterpart of translateTraditionalGrades with the same URL; a network failure,
     * non-success status, read error or malformed JSON draws the report card with untranslated
     * names, which still reports Grades.
     */
    private void translateStandardsHashMap(String translateQueryString) {
        String googleTranslateUrl = DPSAPIClient.getTranslateUrl() + "?" +
                "key=YOUR_API_KEY" +
                "&source=en" +
                "&target=";

        OkHttpClient client = new OkHttpClient();
        googleTranslateUrl = googleTranslateUrl + UserModel.languagePreference + translateQueryString;

        Request request = new Request.Builder().url(googleTranslateUrl).build();
        okhttp3.Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                updateStandardsGradesView();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        processStandardsTranslations(jsonData);
                    } else {
                        updateStandardsGradesView();
                    }

                } catch (IOException | JSONException e) {
                    updateStandardsGradesView();
                }
            }
        });
    }

    /**
     * Pairs translations with map keys by position, as in the traditional version. Unlike that
     * version, the map is published and the grades updated even when the array is empty, in which
     * case each key still maps to itself and names stay in English. updateGradesWithTranslations
     * then draws the report card.
     */
    private void processStandardsTranslations(String jsonData) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject data = (JSONObject) jsonObject.get("data");
        JSONArray translations = data.getJSONArray("translations");

        // If translations is not empty, add to hash map
        if (translations.length() != 0) {
            int i = 0;
            for (String key : mTranslationHashMap.keySet()) {
                JSONObject translation = new JSONObject(translations.getString(i));
                String translatedText = translation.getString("translatedText");
                mTranslationHashMap.put(key, translatedText);
                i++;
            }
        }
        AppUtils.setTranslationHashMap(mTranslationHashMap);
        updateGradesWithTranslations();
    }

    /**
     * Renames each grade's course and grade task to the translation keyed by its English text; a
     * text with no entry keeps its value. The traditional path adds only course names, so its
     * grade tasks stay unchanged unless one equals a course name. Only the standards layout is
     * redrawn here; the traditional caller draws afterwards itself.
     */
    private void updateGradesWithTranslations() {
        for (int i=0; i<mStudentGrades.size(); i++) {
            String courseName = mStudentGrades.get(i).getCourseName();
            String gradeTask = mStudentGrades.get(i).getGradeTask();

            if (mTranslationHashMap.get(courseName) != null) {
                mStudentGrades.get(i).setCourseName(mTranslationHashMap.get(courseName));
            }
            if (mTranslationHashMap.get(gradeTask) != null) {
                mStudentGrades.get(i).setGradeTask(mTranslationHashMap.get(gradeTask));
            }
        }
        if (AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Standards")) {
            updateStandardsGradesView();
        }
    }

    /**
     * Builds the distinct course and section pairs for the report card, in first-seen order. A
     * "Gradebook off" or "Schedule off" entry shows its message at 16sp and ends the scan, so only
     * pairs before it are kept. Runs on the UI thread; updateStandardsGradesView posts its drawing
     * after this, and work for the UI thread runs in the order it is posted, so the list is
     * complete before rows are drawn.
     */
    private void getStandardsListToDisplay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mStudentGrades.size(); i++) {
                    if (mStudentGrades.get(i).getSisSectionNumber().equals("Gradebook off")) {
                        TextView noStandardsGradesTextView = (TextView) findViewById(R.id.standards_grades_no_grade_data_TextView);
                        if (noStandardsGradesTextView != null) {
                            noStandardsGradesTextView.setVisibility(View.VISIBLE);
                            noStandardsGradesTextView.setText(AppUtils.getStringResourceByName("gradebook_off_" + UserModel.languagePreference, StudentSummaryActivity.this));

                            if (UserModel.languagePreference.equals("my")) {
                                if (AppUtils.getMyanmarFont() != null) {
                                    noStandardsGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                                }
                            }
                            noStandardsGradesTextView.setTextSize(16);
                        }
                        break;
                    } else {
                        if (mStudentGrades.get(i).getSisSectionNumber().equals("Schedule off")) {
                            TextView noStandardsGradesTextView = (TextView) findViewById(R.id.standards_grades_no_grade_data_TextView);
                            if (noStandardsGradesTextView != null) {
                                noStandardsGradesTextView.setVisibility(View.VISIBLE);
                                noStandardsGradesTextView.setText(AppUtils.getStringResourceByName("schedule_off_" + UserModel.languagePreference, StudentSummaryActivity.this));

                            if (UserModel.languagePreference.equals("my")) {
                                if (AppUtils.getMyanmarFont() != null) {
                                    noStandardsGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                                }
                            }
                                noStandardsGradesTextView.setTextSize(16);
                            }
                            break;
                        } else {
                            String courseName = mStudentGrades.get(i).getCourseName();
                            String sisSectionNumber = mStudentGrades.get(i).getSisSectionNumber();

                            HashMap<String, String> courseNameAndSisSectionNumber = new HashMap<>();

                            // The empty-list branch stores the first pair without calling
                            // checkStandardExists, which would find nothing to compare against.
                            if (mStandardsCourseSectionList.isEmpty()) {
                                courseNameAndSisSectionNumber.put("CourseName", courseName);
                                courseNameAndSisSectionNumber.put("SisSectionNumber", sisSectionNumber);
                                mStandardsCourseSectionList.add(courseNameAndSisSectionNumber);
                            } else {
                                boolean standardExists = checkStandardExists(courseName, sisSectionNumber);

                                if (!standardExists) {
                                    courseNameAndSisSectionNumber.put("CourseName", courseName);
                                    courseNameAndSisSectionNumber.put("SisSectionNumber", sisSectionNumber);
                                    mStandardsCourseSectionList.add(courseNameAndSisSectionNumber);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * True when some stored pair contains both strings as values; the scan stops at the first
     * match.
     */
    private boolean checkStandardExists(String courseName, String sisSectionNumber) {
        boolean exists = false;

        for (int i=0; i<mStandardsCourseSectionList.size(); i++) {
            if (mStandardsCourseSectionList.get(i).containsValue(courseName) && mStandardsCourseSectionList.get(i).containsValue(sisSectionNumber)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Rebuilds the distinct course list, then posts one row per pair showing the course name and
     * the section in parentheses, such as "(101)". Arabic rows are aligned right, and for Myanmar
     * the course name uses its typeface when loaded. Reports Grades after posting.
     */
    private void updateStandardsGradesView() {
        getStandardsListToDisplay();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout courseNamesLinearLayout = (LinearLayout) findViewById(R.id.standards_reportCard_LinearLayout);
                final StandardsCourseViewHolder courseNamesViewHolder = new StandardsCourseViewHolder();

                for (int i = 0; i < mStandardsCourseSectionList.size(); i++) {
                    View view = LayoutInflater.from(StudentSummaryActivity.this).inflate(R.layout.standards_course_list_item, null);
                    view.setTag(i);

                    courseNamesViewHolder.mStandardsCourseNameTextView = (TextView) view.findViewById(R.id.standards_grades_courseName_TextView);
                    courseNamesViewHolder.mStandardarsCourseSectionIdTextView = (TextView) view.findViewById(R.id.standards_grades_courseSection_TextView);

                    courseNamesViewHolder.mStandardsCourseNameTextView.setText(mStandardsCourseSectionList.get(i).get("CourseName"));
                    courseNamesViewHolder.mStandardarsCourseSectionIdTextView.setText("(".concat(mStandardsCourseSectionList.get(i).get("SisSectionNumber")).concat(")"));

                    if (UserModel.languagePreference.equals("ar")) {
                        courseNamesViewHolder.mStandardsCourseNameTextView.setGravity(Gravity.RIGHT);
                        courseNamesViewHolder.mStandardarsCourseSectionIdTextView.setGravity(Gravity.RIGHT);
                    }
                    if (UserModel.languagePreference.equals("my")) {
                        if (AppUtils.getMyanmarFont() != null) {
                            courseNamesViewHolder.mStandardsCourseNameTextView.setTypeface(AppUtils.getMyanmarFont());
                        }
                    }

                    // A tap opens the grade detail with that pair's section number and course
                    // name, under the same gating as traditional rows: all three sections
                    // reported, no open dropdown, and a live session.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mApiCalls.size() == 3) {
                                if (!mShowTermSelector) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, StudentGradeDetailActivity.class);
                                        int courseIndex = (int) v.getTag();

                                        String coursename = mStandardsCourseSectionList.get(courseIndex).get("CourseName");
                                        String sisSectionNumber = mStandardsCourseSectionList.get(courseIndex).get("SisSectionNumber");
                                        intent.putExtra(SIS_SECTION_NUMBER, sisSectionNumber);
                                        intent.putExtra(COURSE_NAME, coursename);

                                        AppUtils.setPreviousView("Student Summary");
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        }
                    });

                    if (courseNamesLinearLayout != null) {
                        courseNamesLinearLayout.addView(view);
                    }
                }
            }
        });
        checkApiCalls("Grades");
    }

    /**
     * Fetches the attendance and behavior counts. A success with no body still draws the section,
     * with each count shown as N/A; an HTTP error, timeout or other failure reports Attendance
     * without drawing, so the labels and counts keep their layout text.
     */
    private void attendanceBehaviorAPICall() {
        Call<AttendanceBehaviorCountsModel.AttendanceBehaviorCounts> call = apiInterface.getAttendanceBehaviorCounts(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);

        call.enqueue(new retrofit2.Callback<AttendanceBehaviorCountsModel.AttendanceBehaviorCounts>() {
            @Override
            public void onResponse(Call<AttendanceBehaviorCountsModel.AttendanceBehaviorCounts> call, Response<AttendanceBehaviorCountsModel.AttendanceBehaviorCounts> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                                "Error code: ".concat("500").concat("\nError processing attendance and behavior data."));
                        updateAttendanceBehaviorView();
                    } else {
                        mAttendanceBehaviorCounts = response.body();
                        updateAttendanceBehaviorView();
                    }
                } else {
                    checkApiCalls("Attendance");
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                            "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing attendance and behavior data."));
                }
            }

            @Override
            public void onFailure(Call<AttendanceBehaviorCountsModel.AttendanceBehaviorCounts> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    // Timeout error
                    checkApiCalls("Attendance");
                    showAlert("Response Timed Out", "Timed out retrieving attendance and behavior data");
                } else {
                    checkApiCalls("Attendance");
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentSummaryActivity.this), t.getMessage());
                }
            }
        });
    }

    /**
     * Fills four rows: missed days, missed classes, tardies and behavior referrals. The Arabic
     * layout puts labels in the right TextViews and counts in the left ones, and the other layout
     * does the reverse. Each count is coloured by getAttendanceBehaviorTextColor, and its row
     * opens a detail screen only when the count is not zero. Attendance is reported at the end for
     * every language.
     */
    private void updateAttendanceBehaviorView() {
        if (UserModel.languagePreference.equals("ar")) {
            TextView missedDaysLeftTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_missed_days_left_TextView);
            TextView missedDaysRightTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_missed_days_right_TextView);
            TextView missedClassesLeftTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_missed_classes_left_TextView);
            TextView missedClassesRightTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_missed_classes_right_TextView);
            TextView tardiesLeftTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_tardies_left_TextView);
            TextView tardiesRightTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_tardies_right_TextView);
            TextView behaviorReferralsLeftTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_referrals_left_TextView);
            TextView behaviorReferralsRightTextView = (TextView) findViewById(R.id.attendance_behavior_rtl_referrals_right_TextView);
            LinearLayout missedDaysLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_rtl_missed_days_LinearLayout);
            LinearLayout missedClassesLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_rtl_missed_classes_LinearLayout);
            LinearLayout tardiesLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_rtl_tardies_LinearLayout);
            LinearLayout behaviorReferralsLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_rtl_behavior_referrals_LinearLayout);

            if (missedDaysRightTextView != null) {
                missedDaysRightTextView.setText(AppUtils.getStringResourceByName("missed_days_" + UserModel.languagePreference, this));
            }
            if (missedClassesRightTextView != null) {
                missedClassesRightTextView.setText(AppUtils.getStringResourceByName("missed_classes_" + UserModel.languagePreference, this));
            }
            if (tardiesRightTextView != null) {
                tardiesRightTextView.setText(AppUtils.getStringResourceByName("tardies_" + UserModel.languagePreference, this));
            }
            if (behaviorReferralsRightTextView != null) {
                behaviorReferralsRightTextView.setText(AppUtils.getStringResourceByName("behavior_referrals_" + UserModel.languagePreference, this));
            }

            // With no counts the value reads N/A and no click handler is attached, so the row does
            // nothing when tapped.
            if (missedDaysLeftTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    missedDaysLeftTextView.setText("N/A");
                } else {
                    missedDaysLeftTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays());
                    missedDaysLeftTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays()));

                    if (missedDaysLinearLayout != null) {
                        missedDaysLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Missed days are compared with "0.0" while the other counts are
                                // compared with "0"; the count is passed on under MISSED_DAYS.
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays().equals("0.0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, MissedDaysActivity.class);
                                        intent.putExtra(MISSED_DAYS, mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays());
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (missedClassesLeftTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    missedClassesLeftTextView.setText("N/A");
                } else {
                    missedClassesLeftTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedClasses());
                    missedClassesLeftTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedClasses()));

                    if (missedClassesLinearLayout != null) {
                        missedClassesLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The missed classes screen is started without extras, and only
                                // when the count is not "0".
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedClasses().equals("0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, ClassAbsencesActivity.class);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (tardiesLeftTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    tardiesLeftTextView.setText("N/A");
                } else {
                    tardiesLeftTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getTardyCount());
                    tardiesLeftTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getTardyCount()));

                    if (tardiesLinearLayout != null) {
                        tardiesLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getTardyCount().equals("0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, ClassTardiesActivity.class);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (behaviorReferralsLeftTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    behaviorReferralsLeftTextView.setText("N/A");
                } else {
                    behaviorReferralsLeftTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getBehaviorReferralCount());
                    behaviorReferralsLeftTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getBehaviorReferralCount()));

                    if (behaviorReferralsLinearLayout != null) {
                        behaviorReferralsLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getBehaviorReferralCount().equals("0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, BehaviorReferralsActivity.class);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else {
            TextView missedDaysLeftTextView = (TextView) findViewById(R.id.attendance_behavior_missed_days_left_TextView);
            TextView missedDaysRightTextView = (TextView) findViewById(R.id.attendance_behavior_missed_days_right_TextView);
            TextView missedClassesLeftTextView = (TextView) findViewById(R.id.attendance_behavior_missed_classes_left_TextView);
            TextView missedClassesRightTextView = (TextView) findViewById(R.id.attendance_behavior_missed_classes_right_TextView);
            TextView tardiesLeftTextView = (TextView) findViewById(R.id.attendance_behavior_tardies_left_TextView);
            TextView tardiesRightTextView = (TextView) findViewById(R.id.attendance_behavior_tardies_right_TextView);
            TextView behaviorReferralsLeftTextView = (TextView) findViewById(R.id.attendance_behavior_referrals_left_TextView);
            TextView behaviorReferralsRightTextView = (TextView) findViewById(R.id.attendance_behavior_referrals_right_TextView);
            LinearLayout missedDaysLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_missed_days_LinearLayout);
            LinearLayout missedClassesLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_missed_classes_LinearLayout);
            LinearLayout tardiesLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_tardies_LinearLayout);
            LinearLayout behaviorReferralsLinearLayout = (LinearLayout) findViewById(R.id.attendance_behavior_behavior_referrals_LinearLayout);

            // In the LTR layout the left TextViews hold the localized labels and the right ones
            // hold the counts.
            if (missedDaysLeftTextView != null) {
                missedDaysLeftTextView.setText(AppUtils.getStringResourceByName("missed_days_" + UserModel.languagePreference, this));
            }
            if (missedClassesLeftTextView != null) {
                missedClassesLeftTextView.setText(AppUtils.getStringResourceByName("missed_classes_" + UserModel.languagePreference, this));
            }
            if (tardiesLeftTextView != null) {
                tardiesLeftTextView.setText(AppUtils.getStringResourceByName("tardies_" + UserModel.languagePreference, this));
            }
            if (behaviorReferralsLeftTextView != null) {
                behaviorReferralsLeftTextView.setText(AppUtils.getStringResourceByName("behavior_referrals_" + UserModel.languagePreference, this));
            }

            if (missedDaysRightTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    missedDaysRightTextView.setText("N/A");
                } else {
                    missedDaysRightTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays());
                    missedDaysRightTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays()));

                    if (missedDaysLinearLayout != null) {
                        missedDaysLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same zero test and extra as in the Arabic branch: a "0.0"
                                // missed-day count leaves the row inert.
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays().equals("0.0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, MissedDaysActivity.class);
                                        intent.putExtra(MISSED_DAYS, mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedDays());
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (missedClassesRightTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    missedClassesRightTextView.setText("N/A");
                } else {
                    missedClassesRightTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedClasses());
                    missedClassesRightTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedClasses()));

                    if (missedClassesLinearLayout != null) {
                        missedClassesLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getMissedClasses().equals("0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, ClassAbsencesActivity.class);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (tardiesRightTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    tardiesRightTextView.setText("N/A");
                } else {
                    tardiesRightTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getTardyCount());
                    tardiesRightTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getTardyCount()));

                    if (tardiesLinearLayout != null) {
                        tardiesLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getTardyCount().equals("0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, ClassTardiesActivity.class);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (behaviorReferralsRightTextView != null) {
                if (mAttendanceBehaviorCounts == null) {
                    behaviorReferralsRightTextView.setText("N/A");
                } else {
                    behaviorReferralsRightTextView.setText(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getBehaviorReferralCount());
                    behaviorReferralsRightTextView.setTextColor(getAttendanceBehaviorTextColor(mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getBehaviorReferralCount()));

                    if (behaviorReferralsLinearLayout != null) {
                        behaviorReferralsLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mAttendanceBehaviorCounts.getAttendanceBehaviorCountsModel().getBehaviorReferralCount().equals("0")) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, BehaviorReferralsActivity.class);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        });
                    }
                }
            }

            // The Myanmar typeface is applied only to the four labels, and only when all four were
            // found; the Arabic branch has no typeface step.
            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    if (missedDaysLeftTextView != null && missedClassesLeftTextView != null && tardiesLeftTextView != null && behaviorReferralsLeftTextView != null) {
                        missedDaysLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                        missedClassesLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                        tardiesLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                        behaviorReferralsLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                    }
                }
            }
        }
        // Reached after both language branches, so Attendance is reported whether or not any
        // TextView was found.
        checkApiCalls("Attendance");
    }

    /**
     * Colours a count string by exact match: "0" to "2.5" in half steps, with or without ".0", are
     * green; "3" to "4.5" are orange; anything else is red, including larger counts and other
     * spellings such as "0.00". For example "1.5" is green, "4" orange and "5" red.
     */
    private int getAttendanceBehaviorTextColor(String count) {
        int color;
        switch (count) {
            // Greens
            case "0":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "0.0":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "0.5":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "1":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "1.0":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "1.5":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "2":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "2.0":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            case "2.5":
                color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                break;
            // Oranges
            case "3":
                color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                break;
            case "3.0":
                color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                break;
            case "3.5":
                color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                break;
            case "4":
                color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                break;
            case "4.0":
                color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                break;
            case "4.5":
                color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                break;
            default:
                color = ContextCompat.getColor(this, R.color.AssessmentRed);
                break;
        }
        return color;
    }

    /**
     * Fetches district and state test results. Each branch ends in checkAssessments; when no list
     * arrives, mStudentAssessments keeps its earlier contents, which on first load is the empty
     * list, so the no-test-data message is shown.
     */
    private void assessmentsAPICall() {
        Call<StudentAssessmentsModel.StudentAssessmentsList> call = apiInterface.getStudentAssessments(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);

        call.enqueue(new retrofit2.Callback<StudentAssessmentsModel.StudentAssessmentsList>() {
            @Override
            public void onResponse(Call<StudentAssessmentsModel.StudentAssessmentsList> call, Response<StudentAssessmentsModel.StudentAssessmentsList> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStudentAssessmentsModels() == null) {
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                                "Error code: ".concat("500").concat("\nError processing district and state tests data."));
                        checkAssessments();
                    } else {
                        // The response list replaces the field, and later steps sort and rename
                        // its entries in place.
                        mStudentAssessments = response.body().getStudentAssessmentsModels();
                        checkAssessments();
                    }
                } else {
                    checkAssessments();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentSummaryActivity.this),
                            "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing district and state tests data."));
                }
            }

            @Override
            public void onFailure(Call<StudentAssessmentsModel.StudentAssessmentsList> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    // Timeout error
                    checkAssessments();
                    showAlert("Response Timed Out", "Timed out retrieving assessments data");
                } else {
                    checkAssessments();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentSummaryActivity.this), t.getMessage());
                }
            }
        });
    }

    /**
     * English draws the tiles at once. Other languages replace the four known subject group names
     * with local string resources, and send each test subject to the translation service. A null
     * or empty list shows the no-test-data message and reports Assessments.
     */
    private void checkAssessments() {
        if (mStudentAssessments != null && !mStudentAssessments.isEmpty()) {
            if (!UserModel.languagePreference.equals("en")) {
                // The query starts with "&q=", so the first subject is appended bare and each
                // later one brings its own prefix. Three subjects build "&q=S1&q=S2&q=S3", and a
                // single subject gives "&q=S1" through the first branch alone, with each subject
                // encoded.
                String translationQueryString = "&q=";
                for (int i =0; i<mStudentAssessments.size(); i++) {
                    String subjectGroupName = mStudentAssessments.get(i).getSubjectGroupName();

                    // Group names other than the four listed stay as sent.
                    switch (subjectGroupName) {
                        case "Math":
                            mStudentAssessments.get(i).setSubjectGroupName(AppUtils.getStringResourceByName("math_" + UserModel.languagePreference, this));
                            break;
                        case "Literacy":
                            mStudentAssessments.get(i).setSubjectGroupName(AppUtils.getStringResourceByName("literacy_" + UserModel.languagePreference, this));
                            break;
                        case "Science":
                            mStudentAssessments.get(i).setSubjectGroupName(AppUtils.getStringResourceByName("science_" + UserModel.languagePreference, this));
                            break;
                        case "Social Studies":
                            mStudentAssessments.get(i).setSubjectGroupName(AppUtils.getStringResourceByName("social_studies_" + UserModel.languagePreference, this));
                            break;
                    }

                    if (i == 0) {
                        translationQueryString = translationQueryString + Uri.encode(mStudentAssessments.get(i).getTestSubject());
                    } else if (i > 0 && i < mStudentAssessments.size() - 1) {
                        translationQueryString = translationQueryString.concat("&q=".concat(Uri.encode(mStudentAssessments.get(i).getTestSubject())));
                    } else if (i == mStudentAssessments.size() - 1) {
                        translationQueryString = translationQueryString.concat("&q=".concat(Uri.encode(mStudentAssessments.get(i).getTestSubject())));
                        // The break after the last subject ends the loop where it would end
                        // anyway.
                        break;
                    }
                }
                translateAssessments(translationQueryString);
            } else {
                updateAssessmentsView();
            }
        } else {
            TextView noTestDataTextView = (TextView) findViewById(R.id.no_test_data_TextView);
            if (noTestDataTextView != null) {
                noTestDataTextView.setVisibility(View.VISIBLE);
                noTestDataTextView.setText(AppUtils.getStringResourceByName("no_test_data_" + UserModel.languagePreference, this));

                if (UserModel.languagePreference.equals("my")) {
                    if (AppUtils.getMyanmarFont() != null) {
                        noTestDataTextView.setTypeface(AppUtils.getMyanmarFont());
                    }
                }
            }

            checkApiCalls("Assessments");
        }
    }

    /**
     * Same request as the grade translators; on any failure the tiles are drawn with subjects
     * untranslated, while the group names already replaced from resources stay localized.
     */
    private void translateAssessments(String translationQuery) {
        String googleTranslateUrl = DPSAPIClient.getTranslateUrl() + "?" +
                "key=YOUR_API_KEY" +
                "&source=en" +
                "&target=";

        OkHttpClient client = new OkHttpClient();
        googleTranslateUrl = googleTranslateUrl + UserModel.languagePreference + translationQuery;

        Request request = new Request.Builder().url(googleTranslateUrl).build();
        okhttp3.Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                updateAssessmentsView();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String jsonData = response.body().string();
                        parseAssessmentsTranslations(jsonData);
                    } else {
                        updateAssessmentsView();
                    }

                } catch (IOException | JSONException e) {
                    updateAssessmentsView();
                }
            }
        });
    }

    /**
     * Writes the i-th translation into the i-th assessment's test subject, matching the order the
     * query was built in, and draws the view once, after the last one. An empty array draws
     * without changes.
     */
    private void parseAssessmentsTranslations(String jsonData) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject data = (JSONObject) jsonObject.get("data");
        JSONArray translations = data.getJSONArray("translations");

        if (translations.length() != 0) {
            for (int i=0; i<translations.length(); i++) {
                JSONObject translation = new JSONObject(translations.getString(i));
                String translatedText = translation.getString("translatedText");

                if (i < translations.length()-1) {
                    mStudentAssessments.get(i).setTestSubject(translatedText);
                } else if (i == translations.length()-1){
                    mStudentAssessments.get(i).setTestSubject(translatedText);
                    updateAssessmentsView();
                    break;
                }
            }
        } else {
            updateAssessmentsView();
        }
    }

    /**
     * Sorts assessments newest first by reversing the natural order of their dates; a pair where
     * either date is null compares as equal. It then collects the distinct subject group names,
     * publishes both through AppUtils and posts one tile per subject.
     */
    private void updateAssessmentsView() {

        Collections.sort(mStudentAssessments, new Comparator<StudentAssessmentsModel>() {
            @Override
            public int compare(StudentAssessmentsModel lhs, StudentAssessmentsModel rhs) {
                if (lhs.getAssessmentDate() != null && rhs.getAssessmentDate() != null) {
                    return rhs.getAssessmentDate().compareTo(lhs.getAssessmentDate());
                }
                return 0;
            }
        });

        // Group names are read after sorting, so each subject's position follows its newest dated
        // test.
        final ArrayList<String> subjects = new ArrayList<>();

        for (int i = 0; i< mStudentAssessments.size(); i++) {
            subjects.add(mStudentAssessments.get(i).getSubjectGroupName());
        }

        // The LinkedHashSet drops repeated names while keeping first-seen order, so sorted groups
        // Math, Literacy, Math give tiles Math and Literacy; copying into a list gives each tile
        // an index for its tag.
        final ArrayList<String> subjectsArray = new ArrayList<>(new LinkedHashSet<>(subjects));

        // Published before drawing; the drawer's tests entry checks
        // AppUtils.getStudentAssessments() and opens the tests screen only once this list is set
        // and non-empty.
        AppUtils.setSubjects(subjectsArray);
        AppUtils.setStudentAssessments(mStudentAssessments);
        subjects.clear();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout assessmentsLinearLayout = (LinearLayout) findViewById(R.id.assessments_summary_LinearLayout);
                final AssessmentsViewHolder assessmentsViewHolder = new AssessmentsViewHolder();

                for (int i=0; i<subjectsArray.size(); i++) {
                    View view = LayoutInflater.from(StudentSummaryActivity.this).inflate(R.layout.assessments_list_item, null);
                    view.setTag(i);

                    assessmentsViewHolder.assessmentSubjectTextView = (TextView) view.findViewById(R.id.assessments_subject_TextView);
                    assessmentsViewHolder.assessmentsBackgroundView = view.findViewById(R.id.assessments_background_View);

                    // A tile's colours come from the first assessment in the sorted list with that
                    // group name, which is its newest dated result when dates are present.
                    int subjectBackgroundColor = getAssessmentBackgroundColor(subjectsArray.get(i));
                    int subjectTextColor = getAssessmentSubjectTextColor(subjectsArray.get(i));

                    assessmentsViewHolder.assessmentsBackgroundView.setBackgroundColor(subjectBackgroundColor);
                    assessmentsViewHolder.assessmentSubjectTextView.setText(subjectsArray.get(i));
                    assessmentsViewHolder.assessmentSubjectTextView.setTextColor(subjectTextColor);

                    if (UserModel.languagePreference.equals("my")) {
                        if (AppUtils.getMyanmarFont() != null) {
                            assessmentsViewHolder.assessmentSubjectTextView.setTypeface(AppUtils.getMyanmarFont());

                        }
                    }

                    // Same padding pattern as the grade rows: 10 at the outer edge of the first
                    // and last tiles, 3 on each side for the rest.
                    if (i==0) {
                        view.setPadding(10,5,5,3);
                    } else if (i==subjectsArray.size()-1) {
                        view.setPadding(5,5,10,3);
                    } else {
                        view.setPadding(3,5,3,3);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the tests screen for the tapped group name, which after
                            // translation may be the local-language name, under the usual gating
                            // of three reports, closed dropdown and live session.
                            if (mApiCalls.size() == 3) {
                                if (!mShowTermSelector) {
                                    if (AppUtils.checkLoginTime()) {
                                        Intent intent = new Intent(StudentSummaryActivity.this, DistrictStateTestsActivity.class);
                                        int subjectIndex = (int) v.getTag();
                                        String subjectSelected = subjectsArray.get(subjectIndex);
                                        intent.putExtra(ASSESSMENT_SUBJECT, subjectSelected);
                                        startActivity(intent);
                                    } else {
                                        showErrorDialog("Session timeout",
                                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                                    }
                                }
                            }
                        }
                    });

                    if (assessmentsLinearLayout != null) {
                        assessmentsLinearLayout.addView(view);
                    }
                }
            }
        });
        checkApiCalls("Assessments");
    }

    /**
     * Index of the first assessment, in the current order, with the given group name, or -1. The
     * colour methods pass names taken from this same list, so a match is found.
     */
    private int getAssessmentSubjectIndex(String subject) {
        int i;
        for (i=0; i< mStudentAssessments.size(); i++) {
            if (subject.equals(mStudentAssessments.get(i).getSubjectGroupName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Colours an assessment by its order among its performance bands. With 6 bands, orders 6, 5,
     * 4, 3, 2 give blue, green, yellow, orange, red, else gray; with 5 bands, 5, 4, 3, 2 give
     * blue, green, yellow, red, else gray; with 4 bands, 4, 3, 2 give blue, green, orange, else
     * red. With 3 bands, "ts gold" tests (compared in lower case) give blue for 3, green for 2,
     * else red; others green for 3, orange for 2, else red. Other band counts stay gray.
     */
    private int getAssessmentBackgroundColor(String subject) {
        int color = ContextCompat.getColor(this, R.color.AssessmentGray);

        int indexOfSubject = getAssessmentSubjectIndex(subject);
        if (mStudentAssessments.get(indexOfSubject).getTotalBands().equals("6")) {
            int assessmentColorValue = -1;

            // The order is first turned into a colour value and then into a colour: with 6 bands,
            // order "4" gives value 2 and so yellow.
            switch (mStudentAssessments.get(indexOfSubject).getOrderOnBand()) {
                case "2":
                    assessmentColorValue = 4;
                    break;
                case "3":
                    assessmentColorValue = 3;
                    break;
                case "4":
                    assessmentColorValue = 2;
                    break;
                case "5":
                    assessmentColorValue = 1;
                    break;
                case "6":
                    assessmentColorValue = 0;
                    break;
            }

            switch (assessmentColorValue) {
                case 0:
                    color = ContextCompat.getColor(this, R.color.AssessmentBlue);
                    break;
                case 1:
                    color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                    break;
                case 2:
                    color = ContextCompat.getColor(this, R.color.AssessmentYellow);
                    break;
                case 3:
                    color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                    break;
                case 4:
                    color = ContextCompat.getColor(this, R.color.AssessmentRed);
                    break;
                default:
                    color = ContextCompat.getColor(this, R.color.AssessmentGray);
                    break;
            }
        } else {
            // Example: 5 bands at order "4" gives value 1, which is green.
            if (mStudentAssessments.get(indexOfSubject).getTotalBands().equals("5")) {
                int assessmentColorValue = -1;

                switch (mStudentAssessments.get(indexOfSubject).getOrderOnBand()) {
                    case "2":
                        assessmentColorValue = 3;
                        break;
                    case "3":
                        assessmentColorValue = 2;
                        break;
                    case "4":
                        assessmentColorValue = 1;
                        break;
                    case "5":
                        assessmentColorValue = 0;
                        break;
                }

                switch (assessmentColorValue) {
                    case 0:
                        color = ContextCompat.getColor(this, R.color.AssessmentBlue);
                        break;
                    case 1:
                        color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                        break;
                    case 2:
                        color = ContextCompat.getColor(this, R.color.AssessmentYellow);
                        break;
                    case 3:
                        color = ContextCompat.getColor(this, R.color.AssessmentRed);
                        break;
                    default:
                        color = ContextCompat.getColor(this, R.color.AssessmentGray);
                        break;
                }
            } else {
                if (mStudentAssessments.get(indexOfSubject).getTotalBands().equals("4")) {
                    int assessmentColorValue = -1;

                    switch (mStudentAssessments.get(indexOfSubject).getOrderOnBand()) {
                        case "2":
                            assessmentColorValue = 2;
                            break;
                        case "3":
                            assessmentColorValue = 1;
                            break;
                        case "4":
                            assessmentColorValue = 0;
                            break;
                    }

                    switch (assessmentColorValue) {
                        case 0:
                            color = ContextCompat.getColor(this, R.color.AssessmentBlue);
                            break;
                        case 1:
                            color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                            break;
                        case 2:
                            color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                            break;
                        default:
                            color = ContextCompat.getColor(this, R.color.AssessmentRed);
                            break;
                    }
                } else {
                    if (mStudentAssessments.get(indexOfSubject).getTotalBands().equals("3")) {
                        if (mStudentAssessments.get(indexOfSubject).getTestTypeIndicator().toLowerCase().equals("ts gold")) {
                            int assessmentColorValue = -1;

                            switch (mStudentAssessments.get(indexOfSubject).getOrderOnBand()) {
                                case "2":
                                    assessmentColorValue = 1;
                                    break;
                                case "3":
                                    assessmentColorValue = 0;
                                    break;
                            }

                            switch (assessmentColorValue) {
                                case 0:
                                    color = ContextCompat.getColor(this, R.color.AssessmentBlue);
                                    break;
                                case 1:
                                    color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                                    break;
                                default:
                                    color = ContextCompat.getColor(this, R.color.AssessmentRed);
                                    break;
                            }
                        } else {
                            switch (mStudentAssessments.get(indexOfSubject).getOrderOnBand()) {
                                case "3":
                                    color = ContextCompat.getColor(this, R.color.AssessmentGreen);
                                    break;
                                case "2":
                                    color = ContextCompat.getColor(this, R.color.AssessmentOrange);
                                    break;
                                default:
                                    color = ContextCompat.getColor(this, R.color.AssessmentRed);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return color;
    }

    /**
     * Uses dark gray text exactly where the background is yellow, at 6 bands with order 4 and 5
     * bands with order 3, and white text for every other case.
     */
    private int getAssessmentSubjectTextColor(String subject) {
        int color = ContextCompat.getColor(this, R.color.colorWhite);

        int indexOfSubject = getAssessmentSubjectIndex(subject);
        if ((mStudentAssessments.get(indexOfSubject).getTotalBands().equals("6")) && (mStudentAssessments.get(indexOfSubject).getOrderOnBand().equals("4"))) {
            color = ContextCompat.getColor(this, R.color.darkGray);
        } else if (mStudentAssessments.get(indexOfSubject).getTotalBands().equals("5") && mStudentAssessments.get(indexOfSubject).getOrderOnBand().equals("3")) {
            color = ContextCompat.getColor(this, R.color.darkGray);
        }
        return color;
    }

    /**
     * Counts finished sections. The first two reports are recorded; the third is recorded and also
     * calls updateUI; any later report, such as a redraw after a term change, is ignored. It
     * counts calls rather than distinct names, so each section must report once per load.
     * Synchronized because reports also arrive from OkHttp threads.
     */
    private synchronized void checkApiCalls(String apiCall) {
        if (mApiCalls.isEmpty()) {
            mApiCalls.add(apiCall);
        } else {
            if (mApiCalls.size() == 1) {
                mApiCalls.add(apiCall);
            } else {
                if (mApiCalls.size() == 2) {
                    mApiCalls.add(apiCall);
                    updateUI();
                }
            }
        }
    }

    /**
     * Runs once, after the third report: sets the localized titles of each section, using the RTL
     * or LTR views for grades and attendance, applies the Myanmar typeface where it is loaded, and
     * dismisses the loading dialog. Titles not found in the inflated layout are skipped by the
     * null checks.
     */
    private void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserModel.languagePreference.equals("ar")) {
                    TextView gradesAssignments = (TextView) findViewById(R.id.grades_assignments_term_selector_title_rtl_TextView);
                    if (gradesAssignments != null) {
                        gradesAssignments.setText(AppUtils.getStringResourceByName("grades_assignments_" + UserModel.languagePreference, StudentSummaryActivity.this));
                    }
                } else {
                    TextView gradesAssignments = (TextView) findViewById(R.id.grades_assignments_term_selector_title_TextView);
                    if (gradesAssignments != null) {
                        gradesAssignments.setText(AppUtils.getStringResourceByName("grades_assignments_" + UserModel.languagePreference, StudentSummaryActivity.this));

                        if (UserModel.languagePreference.equals("my")) {
                            if (AppUtils.getMyanmarFont() != null) {
                                gradesAssignments.setTypeface(AppUtils.getMyanmarFont());
                            }
                        }
                    }
                }
                // These two header texts are bound by ButterKnife, so they are set without null
                // checks.
                mStudentSummaryTitle.setText(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, StudentSummaryActivity.this));
                mGradeTextView.setText(AppUtils.getStringResourceByName("grade_" + UserModel.languagePreference, StudentSummaryActivity.this));

                if (UserModel.languagePreference.equals("my")) {
                    if (AppUtils.getMyanmarFont() != null) {
                        mStudentSummaryTitle.setTypeface(AppUtils.getMyanmarFont());
                        mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
                    }
                }

                TextView assessmentsTitle = (TextView) findViewById(R.id.assessments_title_TextView);
                if (assessmentsTitle != null) {

                    assessmentsTitle.setText(AppUtils.getStringResourceByName("district_state_tests_" + UserModel.languagePreference, StudentSummaryActivity.this));
                    if (UserModel.languagePreference.equals("my")) {
                        if (AppUtils.getMyanmarFont() != null) {
                            assessmentsTitle.setTypeface(AppUtils.getMyanmarFont());
                        }
                    }
                }

                if (UserModel.languagePreference.equals("ar")) {
                    TextView attendanceBehaviorTitle = (TextView) findViewById(R.id.attendance_behavior_rtl_TextView);
                    if (attendanceBehaviorTitle != null) {
                        attendanceBehaviorTitle.setText(AppUtils.getStringResourceByName("attend_behavior_" + UserModel.languagePreference, StudentSummaryActivity.this));
                    }
                } else {
                    TextView attendanceBehaviorTitle = (TextView) findViewById(R.id.attendance_behavior_TextView);
                    if (attendanceBehaviorTitle != null) {
                        attendanceBehaviorTitle.setText(AppUtils.getStringResourceByName("attend_behavior_" + UserModel.languagePreference, StudentSummaryActivity.this));

                        if (UserModel.languagePreference.equals("my")) {
                            if (AppUtils.getMyanmarFont() != null) {
                                attendanceBehaviorTitle.setTypeface(AppUtils.getMyanmarFont());
                            }
                        }
                    }
                }

                TextView reportCardTitle = (TextView) findViewById(R.id.standards_reportCard_title_TextView);
                if (reportCardTitle != null) {
                    reportCardTitle.setText(AppUtils.getStringResourceByName("report_card_" + UserModel.languagePreference, StudentSummaryActivity.this));

                    if (UserModel.languagePreference.equals("my")) {
                        if (AppUtils.getMyanmarFont() != null) {
                            reportCardTitle.setTypeface(AppUtils.getMyanmarFont());
                        }
                    }
                }

                // This is the second call of toggleLoadingView, after the one in onCreate, so it
                // dismisses the loading dialog.
                toggleLoadingView();
            }
        });
    }

    void showAlert(String title, String message) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(title, message);
        dialogFragment.show(getFragmentManager(), "error_dialog");
    }

    void showErrorDialog(String title, String message) {
        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(title, message);
        dialog.show(getFragmentManager(), "error_dialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Logs out: clears the session and the cached Myanmar font, then starts MainActivity with
        // CLEAR_TOP and SINGLE_TOP so activities above an existing MainActivity are removed and
        // that instance is reused; finish closes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the loading dialog on one call and dismisses it on the next. The flag is the only
     * record of which state it is in, so calls must alternate, as the one in onCreate and the one
     * in updateUI do.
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

    /**
     * With a live session, Back closes the open drawer first, then the open term dropdown, and
     * only then leaves the screen; "par" and "spu" accounts clear session data before leaving. An
     * expired session shows the timeout dialog instead of navigating.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.checkLoginTime()) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                if (mShowTermSelector) {
                    if (mTermSelectorImageView != null) {
                        if (UserModel.languagePreference.equals("ar")) {
                            mTermSelectorImageView.setRotation(180);
                        } else {
                            mTermSelectorImageView.setRotation(0);
                        }
                    }
                    mTermsLinearLayout.setVisibility(View.INVISIBLE);
                    mShowTermSelector = false;
                } else {
                    if (UserModel.accountType.equals("spu")||UserModel.accountType.equals("par")) {
                        AppUtils.clearSessionData();
                        super.onBackPressed();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        } else {
            showErrorDialog("Session timeout",
                    AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }
    /**
     * Ignored until all three sections report. Closes the term dropdown if it is open; otherwise
     * "spu" and "par" accounts, whose button shows a back arrow, clear session data and go back
     * through onBackPressed, while other accounts open the drawer.
     */
    @OnClick(R.id.student_summary_top_menu)
    public void topLeftButtonAction(){
        if (mApiCalls.size() == 3) {
            if (AppUtils.checkLoginTime()) {
                if (mShowTermSelector) {
                    if (mTermSelectorImageView != null) {
                        if (UserModel.languagePreference.equals("ar")) {
                            mTermSelectorImageView.setRotation(180);
                        } else {
                            mTermSelectorImageView.setRotation(0);
                        }
                    }
                    mTermsLinearLayout.setVisibility(View.INVISIBLE);
                    mShowTermSelector = false;
                } else {
                    if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                        AppUtils.clearSessionData();
                        onBackPressed();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
            } else {
                showErrorDialog("Session timeout",
                        AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
            }
        }
    }

    /**
     * Gathers school details for the info dialog, replacing each missing or empty field with
     * placeholder text; ignored until all three sections report or while the dropdown is open. The
     * phone is the area code and number joined by "-", so with both missing it reads "--- ----
     * ----". The city line is a fixed city and state prefix followed by the zip, or by "-----"
     * when the zip is missing.
     */
    @OnClick(R.id.student_summary_top_right_menu)
    public void showSchoolInfoDialog() {
        if (mApiCalls.size() == 3) {
            if (!mShowTermSelector) {
                if (AppUtils.checkLoginTime()) {
                    String schoolName;
                    String schoolAddress;
                    String zipCode;
                    String schoolCityStateZip;
                    String schoolWebsite;
                    String schoolPhone;
                    String schoolPhoneAreaCode;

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
                    schoolCityStateZip = "Denver, CO. ".concat(zipCode);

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
                    String schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);

                    SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite, schoolFullPhone);
                    schoolInfoFragment.show(mFragmentManager, "dialog");
                } else {
                    showErrorDialog("Session timeout",
                            AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
                }
            }
        }
    }

    /**
     * Starts a drawer destination, using the passed instance only for its class. The flags text
     * "Logout flags" clears the stack back to the target, wipes the session and font and finishes
     * this screen; any other value starts the target single-top and records "Student Summary" as
     * the previous view. An open term dropdown is closed first in either case.
     */
    private void startNavigationActivity(Activity activity, String flags) {
        if (mShowTermSelector) {
            if (mTermSelectorImageView != null) {
                if (UserModel.languagePreference.equals("ar")) {
                    mTermSelectorImageView.setRotation(180);
                } else {
                    mTermSelectorImageView.setRotation(0);
                }
            }
            mTermsLinearLayout.setVisibility(View.INVISIBLE);
            mShowTermSelector = false;
        }
        Intent intent = new Intent(this, activity.getClass());
        if (flags.equals("Logout flags")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.setPreviousView("Student Summary");
            startActivity(intent);
        }
    }

    /**
     * Builds the drawer for the account type, giving this index order: "stu" has summary,
     * schedule, tests, logout; "par" has students, summary, schedule, tests, logout; "spu" has
     * schools, summary, schedule, tests, logout. "par" and "spu" also turn the top-left button
     * into a back arrow labelled Back.
     */
    private void setupNavigation() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.student_summary_drawer_layout);

        switch (UserModel.accountType) {
            case "stu":

                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));
                break;
            case "par":

                mStudentSummaryTopMenuImage.setImageResource(R.drawable.btn_back_arrow);
                ((TextView) findViewById(R.id.student_summary_top_menu_TextView)).setText("Back");
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));
                break;
            case "spu":
                mStudentSummaryTopMenuImage.setImageResource(R.drawable.btn_back_arrow);
                ((TextView) findViewById(R.id.student_summary_top_menu_TextView)).setText("Back");
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));
                break;
        }

        // These three entries follow the account-specific ones, so their indices shift by one for
        // "par" and "spu".
        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, this));

        TextView nav_bottomText = (TextView) mDrawerLayout.findViewById(R.id.nav_student_summary_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my")) {
            if (AppUtils.getMyanmarFont() != null) {
                nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
            }
        }

        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.student_summary_navigation_LinearLayout);
        final NavigationViewHolder viewHolder = new NavigationViewHolder();

        // One holder is reused for each row; each row's tag is its index in navList, and a tap
        // checks the session before dispatching to navigationItemSelected.
        for (int i = 0; i < navList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);

            viewHolder.mNavigationItemTextView = (TextView) view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);

            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.checkLoginTime()) {
                        int indexOfView = (int) v.getTag();
                        navigationItemSelected(indexOfView);
                    } else {
                        showErrorDialog("Session timeout",
                                AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentSummaryActivity.this));
                    }
                }
            });

            if (navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }
    }

    /**
     * Dispatches a drawer index using the order built in setupNavigation. The summary entry just
     * closes the drawer. For "par" and "spu", index 0 goes to the student or school list with
     * logout flags, so the session is cleared. The tests entry opens only when AppUtils holds
     * assessments, and otherwise closes the drawer. Logout is index 3 for "stu" and 4 for the
     * others.
     */
    private void navigationItemSelected(int item) {
        if (AppUtils.checkLoginTime()) {
            if (navList.size() > 0) {
                switch (item) {
                    case 0:
                        switch (UserModel.accountType) {
                            case "stu":

                                mDrawerLayout.closeDrawer(Gravity.START);
                                break;
                            case "par":

                                startNavigationActivity(new StudentListActivity(), "Logout flags");
                                break;
                            case "spu":
                                startNavigationActivity(new SchoolListActivity(), "Logout flags");
                                break;
                        }
                        break;
                    case 1:
                        if (UserModel.accountType.equals("spu")||UserModel.accountType.equals("par")) {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        } else {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;
                    case 2:
                        if (UserModel.accountType.equals("spu")||UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        } else {

                            // AppUtils receives the assessments in updateAssessmentsView, so until
                            // the tiles have been built this entry only closes the drawer.
                            if (AppUtils.getStudentAssessments() == null || AppUtils.getStudentAssessments().size() == 0) {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            } else {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            }
                        }
                        break;
                    case 3:
                        if (UserModel.accountType.equals("spu")||UserModel.accountType.equals("par")) {

                            if (AppUtils.getStudentAssessments() == null || AppUtils.getStudentAssessments().size() == 0) {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            } else {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            }
                        } else {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        }
                        break;
                    case 4:
                        if (UserModel.accountType.equals("spu")||UserModel.accountType.equals("par")) {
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
            showErrorDialog("Session timeout",
                    AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the session each time the screen comes forward; an expired session clears
        // session data and the font and returns to MainActivity.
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any restore from saved state leaves this screen: the session is cleared and MainActivity
        // is brought forward, so the summary is not rebuilt from a saved bundle.
        super.onRestoreInstanceState(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }
}
