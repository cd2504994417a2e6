/*
 * Shows one course's grade detail for the student held in AppUtils: a header built from the school
 * info model, a row with the assignments count, and a list of grading tasks grouped by term.
 * onCreate reads the section number and course name from the intent, shows a loading dialog, and
 * then queues two asynchronous Retrofit calls: one for class assignments and one for grading tasks
 * by section. Every completion path of each call, success or failure, reports once to
 * checkApiCalls, and the second report hides the loading dialog. Two recorded reports also unlock
 * the assignments row and the school info button. A side drawer offers navigation by account type,
 * and navigation and back actions first check the login time, returning to MainActivity with
 * session data cleared once it has lapsed.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.Adapters.StudentGradesDetailAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.ReportCardLegendFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.StudentClassAssignmentModel;
import org.velrilio.dpsportal.Models.StudentGradesModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ErrorDialogFragment.ErrorDialogListener so the session-timeout dialog opened by
 * showErrorDialog can call back into onDialogPositiveClick.
 */
public class StudentGradeDetailActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener{

    /**
     * Keys under which the assignments list and course name are put on the intent that opens
     * StudentClassAssignmentsActivity; the key is the string value itself, so changing it changes
     * where the extra is stored.
     */
    public static final String STUDENT_ASSIGNEMNTS = "STUDENT_ASSIGNEMNTS";
    public static final String COURSE_NAME = "COURSE_NAME";
    private static final String TAG = StudentGradeDetailActivity.class.getSimpleName();

    /**
     * Built in onCreate before either API call is queued, since both calls dereference it
     * immediately.
     */
    private APIInterface apiInterface;
    private DrawerLayout mDrawerLayout;

    /**
     * Drawer labels in display order; navigationItemSelected receives a row's position in this
     * list, so the order built in setupNavigation and the cases there must stay in step.
     */
    private List<String> navList = new ArrayList<>();
    /**
     * Replaced wholesale by the grading tasks response; the adapter indexes into it with the
     * "Index" values stored in mListDataSource.
     */
    private List<StudentGradesModel> mStudentGrades = new ArrayList<>();
    private List<StudentClassAssignmentModel> mStudentAssignments = new ArrayList<>();
    private boolean mAssignmentsLoaded = false;
    /**
     * One entry per finished API call; checkApiCalls never lets it grow past two, and a size of
     * two means both responses have been handled.
     */
    private List<String> mApiCalls = new ArrayList<>();
    /**
     * Section number taken from the intent; it is sent to both endpoints and used to pick matching
     * grading tasks. It stays null when the previous view is neither of the two names
     * getIntentExtras checks.
     */
    private String mSisSectionNumber;
    private String mCoursename;
    /**
     * Flat row model for the adapter: each map holds either a "TermCode" key for a term header row
     * or an "Index" key naming a position in mStudentGrades.
     */
    private List<HashMap<String, String>> mListDataSource = new ArrayList<>();

    /**
     * Tracks whether mLoadingFragment is showing; toggleLoadingView flips it, so show and hide
     * calls must alternate.
     */
    private boolean mShowLoading = false;
    LoadingFragment mLoadingFragment;
    FragmentManager mFragmentManager;

    @BindView(R.id.student_grade_detail_title)TextView mGradeDetailTitle;

    @BindView(R.id.student_grade_detail_studentFirstName_TextView)TextView mStudentFirstNameTextView;
    @BindView(R.id.student_grade_detail_studentLastName_TextView)TextView mStudentLastNameTextView;
    @BindView(R.id.student_grade_detail_student_grade_TextView)TextView mStudentGradeTextView;

    @BindView(R.id.student_grade_detail_student_photo_ImageView)ImageView mStudentPhotoImageView;

    @BindView(R.id.student_grade_detail_school_name_TextView)TextView mStudentSchoolNameTextView;
    @BindView(R.id.student_grade_detail_grade_TextView)TextView mGradeTextView;
    @BindView(R.id.student_grade_detail_noPhoto_TextView)TextView mNoPhotoTextView;

    @BindView(R.id.student_grade_detail_school_info_ImageButton)ImageButton mSchoolInfoImageButton;

    @BindView(R.id.student_grade_detail_RecyclerView)RecyclerView mGradingTasksRecyclerView;

    /**
     * Overrides
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_grade_detail);
        // Binds the @BindView fields and @OnClick handlers; it must follow setContentView and come
        // before any of those views is touched.
        ButterKnife.bind(this);

        // The fragment manager and loading fragment are set up before toggleLoadingView, which
        // needs both.
        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();    // create loading frag
        // mShowLoading starts false, so this call shows the loading dialog; it is hidden again
        // only by the second report to checkApiCalls.
        toggleLoadingView();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.student_grade_detail_drawer_layout);
        // setupNavigation uses mDrawerLayout to find the drawer's bottom text, so the drawer must
        // be looked up first.
        setupNavigation();

        // Must run before the API calls, which send mSisSectionNumber as the section to fetch.
        getIntentExtras();
        // Inflates the count row stub now so the assignment callbacks can find its chevron and
        // count views later.
        layoutAssignmentsCountView();

        /**
         * create api interface
         */
        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);

        /**
         * hits first of two asynchronous calls; sets the loading to false when the second is done
         */
        studentClassAssignmentsAPICall();
        // Both calls are in flight at once and may finish in either order; checkApiCalls counts
        // completions instead of tracking which one finished first.
        gradingTasksForSectionAPICall();
    }

    /**
     * gets the extras from the intent and sets them to the view
     */
    private void getIntentExtras() {
        // The header is filled only when a school info model exists; otherwise the header views
        // keep their layout defaults.
        if(AppUtils.getSchoolInfoModel() != null) {
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            // Strings are looked up by resource name with the language preference as a suffix,
            // e.g. a preference of "ar" reads "no_photo_ar".
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            mGradeTextView.setText(AppUtils.getStringResourceByName("grade_" + UserModel.languagePreference, this));
            if(AppUtils.getStudentPhoto() != null) {
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
            }
            if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            // A grade name of "00" is shown as "KG"; any other value is shown as it comes.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
                mStudentGradeTextView.setText("KG");
            } else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }
            /**
             * set button image depending on the grade type indicator (standards vs letter grades)
             */
            if (AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Standards")) {
                mSchoolInfoImageButton.setImageResource(R.drawable.ico_key);
            }
        }

        Intent intent = getIntent();
        // getPreviousView must be non-null here, since equals is called on it. Both branches read
        // the same two extras; only the Student Summary branch also puts the Myanmar typeface on
        // the title.
        if(AppUtils.getPreviousView().equals("Student Summary") ) {
            if (intent.getStringExtra("SIS_SECTION_NUMBER") != null) {
                mSisSectionNumber = intent.getStringExtra("SIS_SECTION_NUMBER");
            }
            if (intent.getStringExtra("COURSE_NAME") != null) {
                mCoursename = intent.getStringExtra("COURSE_NAME");
                mGradeDetailTitle.setText(mCoursename);
                if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                    mGradeDetailTitle.setTypeface(AppUtils.getMyanmarFont());
                }
            }
        } else if(AppUtils.getPreviousView().equals("Schedule")) {
            if(intent.getStringExtra("SIS_SECTION_NUMBER") != null) {
                mSisSectionNumber = intent.getStringExtra("SIS_SECTION_NUMBER");
            }
            if (intent.getStringExtra("COURSE_NAME") != null) {
                mCoursename = intent.getStringExtra("COURSE_NAME");
                mGradeDetailTitle.setText(mCoursename);
            }
        }
    }

    private void layoutAssignmentsCountView() {
        // The "ar" preference inflates the rtl stub and every other preference inflates the
        // default one. noClassAssignments and updateAssignmentCountsImageViewAndCount make the
        // same language test to pick their ids, so all three methods must agree on it.
        if(UserModel.languagePreference.equals("ar")) {
            ViewStub assignmentsCountView = (ViewStub) findViewById(R.id.grade_detail_assignments_count_rtl_view);
                // An inflated stub is removed from the view hierarchy, so a later lookup by this
                // id returns null and the check keeps inflate from being called twice.
                if (assignmentsCountView !=null) {
                    assignmentsCountView.inflate();
                    /**
                     * set assignments text
                     */
                    TextView assignmentsTextView = (TextView) findViewById(R.id.grade_detail_assignments_rtl_TextView);
                    if (assignmentsTextView != null) {
                        assignmentsTextView.setText(AppUtils.getStringResourceByName("assignments_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                    }
                }
        } else {
            ViewStub assignmentsCountView = (ViewStub) findViewById(R.id.grade_detail_assignments_count_view);
                if (assignmentsCountView != null) {
                    assignmentsCountView.inflate();
                    /**
                     * set assignments text
                     */
                    TextView assignmentsTextView = (TextView) findViewById(R.id.grade_detail_assignments_TextView);
                    if (assignmentsTextView != null) {
                        assignmentsTextView.setText(AppUtils.getStringResourceByName("assignments_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                            assignmentsTextView.setTypeface(AppUtils.getMyanmarFont());
                        }
                    }
                }
        }

    }

    /**
     * Asynchronous APIs call first
     */

    private void studentClassAssignmentsAPICall() {
        // The request is identified by the permnum, the section number and the auth token. On
        // Android, Retrofit delivers the callback on the main thread, so the handlers can update
        // views directly.
        Call<StudentClassAssignmentModel.StudentClassAssignmentList> call = apiInterface.getStudentClassAssignments(AppUtils.getSchoolInfoModel().getPermnum(), mSisSectionNumber, UserModel.authToken);
        call.enqueue(new Callback<StudentClassAssignmentModel.StudentClassAssignmentList>() {
            @Override
            public void onResponse(Call<StudentClassAssignmentModel.StudentClassAssignmentList> call, Response<StudentClassAssignmentModel.StudentClassAssignmentList> response) {
                if (response.isSuccessful()) {
                    // The list from the response replaces the empty default;
                    // checkStudentAssignmentsData then decides which count to show and reports
                    // completion.
                    mStudentAssignments = response.body().getStudentClassAssignmentList();
                    checkStudentAssignmentsData();
                } else {
                    // An unsuccessful HTTP response still counts as a completion, so the count can
                    // reach two and the loading dialog can close before the alert shows the error
                    // body.
                    checkApiCalls("Assignments");
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentGradeDetailActivity.this), AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<StudentClassAssignmentModel.StudentClassAssignmentList> call, Throwable t) {
                // Timeouts get fixed English text; any other failure gets a localized title with
                // the throwable's message.
                if(t instanceof SocketTimeoutException) {
                    checkApiCalls("Assignments");
                    showAlert("Response Timed Out", "Timed out retrieving assignments data");
                } else {
                    checkApiCalls("Assignments");
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentGradeDetailActivity.this), t.getMessage());
                }
            }
        });
    }

    private void checkStudentAssignmentsData() {
        // Three outcomes: an empty list, or a first item whose term code is "Gradebook off", shows
        // a zero count, while any other list fills in the count row. Each branch reports
        // "Assignments" exactly once; the last one reports from inside
        // updateAssignmentCountsImageViewAndCount.
        if (mStudentAssignments.isEmpty()) {
            noClassAssignments();
            checkApiCalls("Assignments");
        } else if (mStudentAssignments.get(0).getTermCode().equals("Gradebook off")) {
            noClassAssignments();
            checkApiCalls("Assignments");
        } else {
            updateAssignmentCountsImageViewAndCount();
        }
    }

    /**
     * method sets grade detail assignments textview to "0" and does not show gray chevron
     */
    private void noClassAssignments() {
        // Each view is null-checked because only the stub for the current language was inflated,
        // so only its ids exist.
        if(UserModel.languagePreference.equals("ar")) {
            ImageView assignmentCountImageView = (ImageView) findViewById(R.id.grade_detail_assignments_gray_chevron_rtl_ImageView);
            TextView assignmentsTextView = (TextView) findViewById(R.id.grade_detail_assignments_count_rtl_TextView);
            if(assignmentCountImageView != null) {
                assignmentCountImageView.setVisibility(View.GONE);
            }
            if(assignmentsTextView != null) {
                assignmentsTextView.setText("0");
            }
        } else {
            ImageView assignmentCountImageView = (ImageView) findViewById(R.id.grade_detail_assignments_gray_chevron_ImageView);
            TextView assignmentsTextView = (TextView) findViewById(R.id.grade_detail_assignments_count_TextView);
            if(assignmentCountImageView != null) {
                assignmentCountImageView.setVisibility(View.GONE);
            }
            if(assignmentsTextView != null) {
                assignmentsTextView.setText("0");
            }
        }
    }

    /**
     * method sets grade detail assignments textview == mStudentAssignment size and sets click listener
     */
    private void updateAssignmentCountsImageViewAndCount() {

        if(UserModel.languagePreference.equals("ar")) {
            ImageView assignmentCountImageView = (ImageView) findViewById(R.id.grade_detail_assignments_gray_chevron_rtl_ImageView);
            TextView assignmentsCountTextView = (TextView) findViewById(R.id.grade_detail_assignments_count_rtl_TextView);
            if (assignmentCountImageView != null) {
                assignmentCountImageView.setVisibility(View.VISIBLE);
                // Rotating by 180 degrees turns the chevron to face the other way in the rtl row.
                assignmentCountImageView.setRotation(180);
            }
            if (assignmentsCountTextView != null) {
                // The count shown is the list size, e.g. seven assignments display "7".
                String count = Integer.toString(mStudentAssignments.size());
                assignmentsCountTextView.setText(count);
            }

            LinearLayout assignmentsCountLinearLayout = (LinearLayout) findViewById(R.id.grade_detail_assignments_count_rtl_LinearLayout);
            if(assignmentsCountLinearLayout != null) {
                assignmentsCountLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * only show the view if we have all the data
                         */
                        if (mApiCalls.size() == 2) {
                            Intent intent = new Intent(StudentGradeDetailActivity.this, StudentClassAssignmentsActivity.class);
                            // putExtra receives the list as a Serializable, so the cast needs an
                            // ArrayList and every StudentClassAssignmentModel in it must be
                            // serializable when the intent is sent.
                            intent.putExtra(STUDENT_ASSIGNEMNTS, (ArrayList<StudentClassAssignmentModel>) mStudentAssignments);
                            intent.putExtra(COURSE_NAME, mCoursename);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            ImageView assignmentCountImageView = (ImageView) findViewById(R.id.grade_detail_assignments_gray_chevron_ImageView);
            TextView assignmentsCountTextView = (TextView) findViewById(R.id.grade_detail_assignments_count_TextView);
            if (assignmentCountImageView != null) {
                assignmentCountImageView.setVisibility(View.VISIBLE);
            }
            if (assignmentsCountTextView != null) {
                String count = Integer.toString(mStudentAssignments.size());
                assignmentsCountTextView.setText(count);
            }

            LinearLayout assignmentsCountLinearLayout = (LinearLayout) findViewById(R.id.grade_detail_assignments_count_LinearLayout);
            if(assignmentsCountLinearLayout != null) {
                assignmentsCountLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * only show the view if we have all the data
                         */
                        if (mApiCalls.size() == 2) {
                            Intent intent = new Intent(StudentGradeDetailActivity.this, StudentClassAssignmentsActivity.class);
                            intent.putExtra(STUDENT_ASSIGNEMNTS, (ArrayList<StudentClassAssignmentModel>) mStudentAssignments);
                            intent.putExtra(COURSE_NAME, mCoursename);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        // The report comes after the listener is attached, so the row is ready once the gate in
        // onClick can open.
        checkApiCalls("Assignments");
    }

    /**
     * hits list api; sets up list adapter if data is valid
     */
    private void gradingTasksForSectionAPICall() {

        /**
         * hit service
         */
        Call<StudentGradesModel.StudentGradesList> call = apiInterface.getGradingTasksBySection(AppUtils.getSchoolInfoModel().getPermnum(), mSisSectionNumber, UserModel.authToken);
        // Same shape as the assignments call, but every completion path reports "Grades" instead.
        call.enqueue(new Callback<StudentGradesModel.StudentGradesList>() {
            @Override
            public void onResponse(Call<StudentGradesModel.StudentGradesList> call, Response<StudentGradesModel.StudentGradesList> response) {
                if (response.isSuccessful()) {
                    // A successful body replaces mStudentGrades; checkGradingTasksData then either
                    // shows a message or builds the list, and reports in either case.
                    mStudentGrades = response.body().getStudentGradesList();
                    checkGradingTasksData();
                } else {
                    checkApiCalls("Grades");
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentGradeDetailActivity.this), AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<StudentGradesModel.StudentGradesList> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    checkApiCalls("Grades");
                    showAlert("Response Timed Out", "Timed out retrieving grades data");
                } else {
                    checkApiCalls("Grades");
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentGradeDetailActivity.this), t.getMessage());
                }
            }
        });
    }

    /**
     * Checks the validity of Grading Task response(s); sets list otherwise
     */
    private void checkGradingTasksData() {
        // An empty list, or a single item whose section number is "Schedule off" or "Gradebook
        // off", shows a localized message in place of the list and reports at once. Any other list
        // builds mListDataSource and the adapter, which reports after setup.
        if (mStudentGrades.isEmpty()) {
            TextView noTraditionalGradesTextView = (TextView) findViewById(R.id.grade_detail_no_grade_data_TextView);
            if (noTraditionalGradesTextView != null) {
                noTraditionalGradesTextView.setVisibility(View.VISIBLE);
                noTraditionalGradesTextView.setText(AppUtils.getStringResourceByName("no_grade_data_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                    noTraditionalGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
            checkApiCalls("Grades");
        } else if (mStudentGrades.size() == 1 && mStudentGrades.get(0).getSisSectionNumber().equals("Schedule off")) {
            TextView noTraditionalGradesTextView = (TextView) findViewById(R.id.grade_detail_no_grade_data_TextView);
            if (noTraditionalGradesTextView != null) {
                noTraditionalGradesTextView.setVisibility(View.VISIBLE);
                noTraditionalGradesTextView.setText(AppUtils.getStringResourceByName("schedule_off_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                    noTraditionalGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
            checkApiCalls("Grades");
        } else if (mStudentGrades.size() == 1 && mStudentGrades.get(0).getSisSectionNumber().equals("Gradebook off")) {
            TextView noTraditionalGradesTextView = (TextView) findViewById(R.id.grade_detail_no_grade_data_TextView);
            if (noTraditionalGradesTextView != null) {
                noTraditionalGradesTextView.setVisibility(View.VISIBLE);
                noTraditionalGradesTextView.setText(AppUtils.getStringResourceByName("gradebook_off_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                    noTraditionalGradesTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
            checkApiCalls("Grades");
        } else {
            // Only grading tasks whose section number equals the one from the intent become rows.
            // Example: sections A, B, A, A with terms T1, T1, T1, T2, and section A, give TermCode
            // T1, Index 0, Index 2, TermCode T2, Index 3.
            for (int i = 0; i < mStudentGrades.size(); i++) {
                if (mStudentGrades.get(i).getSisSectionNumber().equals(mSisSectionNumber)) {

                    String termCode = mStudentGrades.get(i).getTermCode();
                    // The position is stored as a String because the row maps are String to
                    // String; it points back into mStudentGrades, which the adapter also receives.
                    String itemIndex = String.valueOf(i);
                    HashMap<String, String> termCodeHashMap = new HashMap<>();
                    HashMap<String, String> indexHashMap = new HashMap<>();

                    if (mListDataSource.isEmpty()) {
                        termCodeHashMap.put("TermCode", termCode);
                        mListDataSource.add(termCodeHashMap);
                        indexHashMap.put("Index", itemIndex);
                        mListDataSource.add(indexHashMap);
                    } else {
                        // A header is added only the first time a term code appears, so rows group
                        // under the right header only when the response lists each term's tasks
                        // together.
                        if (containsTermCode(termCode)) {
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);
                        } else {
                            termCodeHashMap.put("TermCode", termCode);
                            mListDataSource.add(termCodeHashMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);
                        }
                    }
                }
            } // setup list adapter with ListDataSource
            // Runs even when no task matched the section, which leaves an empty list with no
            // message.
            setupGradingTasksListAdapter();
        }
    }

    /**
     * Scans the values of every map in mListDataSource, header and index maps alike, and returns
     * true on the first match; an empty list returns false.
     */
    private boolean containsTermCode(String termCode) {
        for (int i = 0; i < mListDataSource.size(); i++) {
            if(mListDataSource.get(i).containsValue(termCode)) {
                return true;
            }
        } return false;
    }

    /**
     * setup List Adapter after async call; call api_check once setup adapter
     * set listDataSource already set in checkGradingTasksData()
     */
    private void setupGradingTasksListAdapter() {
        /**
         * setAdapter
         */
        StudentGradesDetailAdapter listAdapter = new StudentGradesDetailAdapter(StudentGradeDetailActivity.this, mListDataSource, mStudentGrades);
        // The adapter reads both the flat row model and the full grades list; the rows must be
        // built before this point.
        mGradingTasksRecyclerView.setAdapter(listAdapter);
        mGradingTasksRecyclerView.setLayoutManager(new LinearLayoutManager(StudentGradeDetailActivity.this));
        mGradingTasksRecyclerView.setHasFixedSize(true); // possibility of improving performance

        /**
         * add dividers to list
         */
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        // Adds a dark gray divider after every row, the last one included.
        mGradingTasksRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).showLastDivider().paint(paint).build());

        // Reports "Grades" only after the adapter and decoration are in place.
        checkApiCalls("Grades");
    }

    /**
     * Counts completions: the first report is recorded, the second is recorded and hides the
     * loading dialog, and any later report is ignored. The name is stored but never compared, so
     * only the number of reports matters.
     */
    private void checkApiCalls(String apiCall) {
        if(mApiCalls.isEmpty()) {
            mApiCalls.add(apiCall);
        } else if (mApiCalls.size() == 1) {
            mApiCalls.add(apiCall);
            toggleLoadingView();
        }
    }

    /**
     * Alert dialog setup
     * @param title
     * @param message
     */

    void showAlert(String title, String message) {
        // A plain alert with no callback, used for API errors; it shares its tag with the error
        // dialog.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, message);
        alertDialogFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * Error dialog setup
     * @param title
     * @param message
     */

    void showErrorDialog(String title, String message) {
        // Unlike showAlert, this dialog's positive button reaches onDialogPositiveClick through
        // ErrorDialogListener, which ends the session.
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);
        errorDialogFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * Error Dialog click listener; navigate from the dialog to Main Activity
     * @param dialog
     */

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        /**
         * Go Back to Main Activity @ Login
         */
        Intent intent = new Intent(this, MainActivity.class);
        // Clear top with single top brings an existing MainActivity to the front and removes the
        // activities above it; session data and the cached font are cleared before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    private void toggleLoadingView() {
        // Flips between showing and dismissing. It is called once in onCreate and once by the
        // second checkApiCalls report, which keeps show and hide paired.
        if(mShowLoading) {
            mLoadingFragment.dismiss();
            mShowLoading = false;
        } else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }

    /**
     * closes the drawer if open, otherwise goes to previous view
     */
    @Override
    public void onBackPressed() {
        // With a valid session, back first closes an open drawer and only lets the system pop the
        // activity when the drawer is closed. An expired session shows the timeout dialog instead.
        if(AppUtils.checkLoginTime()) {
            if (this.mDrawerLayout.isDrawerOpen(Gravity.START)) {
                this.mDrawerLayout.closeDrawer(Gravity.START);
            } else
                super.onBackPressed();
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
        }
    }

    @OnClick(R.id.student_grade_detail_top_menu)
    public void goBackToPreviousView() {
        // Checks the login time and then delegates to onBackPressed, which checks it again before
        // acting.
        if(AppUtils.checkLoginTime()) {
            onBackPressed();
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
        }
    }

    /**
     * Click listener for school info
     */

    @OnClick(R.id.student_grade_detail_school_info_ImageButton)
    public void showSchoolInfoDialog() {

        // Taps are ignored until both API calls have reported.
        if (mApiCalls.size() == 2) {
            if (AppUtils.checkLoginTime()) {
                /**
                 * show the report card legend or the school info depending on the grade type indicator
                 */
                if (AppUtils.getSchoolInfoModel().getGradeTypeIndicator().equals("Standards")) {
                    FragmentManager fragmentManager = getFragmentManager();
                    ReportCardLegendFragment.newInstance().show(fragmentManager, "dialog");
                } else {
                    // Each missing or empty field gets a placeholder, so the dialog always
                    // receives five non-null strings.
                    String schoolName;
                    if (AppUtils.getSchoolInfoModel().getSchoolName() != null && !AppUtils.getSchoolInfoModel().getSchoolName().isEmpty()) {
                        schoolName = AppUtils.getSchoolInfoModel().getSchoolName();
                    } else schoolName = "School name not found";
                    String schoolAddress;
                    if (AppUtils.getSchoolInfoModel().getAddress() != null && !AppUtils.getSchoolInfoModel().getAddress().isEmpty()) {
                        schoolAddress = AppUtils.getSchoolInfoModel().getAddress();
                    } else schoolAddress = "Address not found";
                    String zipCode;
                    if (AppUtils.getSchoolInfoModel().getZipCode() != null && !AppUtils.getSchoolInfoModel().getZipCode().isEmpty()) {
                        zipCode = AppUtils.getSchoolInfoModel().getZipCode();
                    } else zipCode = "-----";
                    // The city and state part is a fixed prefix; only the zip code varies, with
                    // "-----" when it is missing.
                    String schoolCityStateZip = "Denver, CO. ".concat(zipCode);
                    String schoolWebsite;
                    if (AppUtils.getSchoolInfoModel().getWebUrl() != null && !AppUtils.getSchoolInfoModel().getWebUrl().isEmpty()) {
                        schoolWebsite = AppUtils.getSchoolInfoModel().getWebUrl();
                    } else schoolWebsite = "School Website Unavailable";
                    String schoolPhone;
                    if (AppUtils.getSchoolInfoModel().getPhone() != null && !AppUtils.getSchoolInfoModel().getPhone().isEmpty()) {
                        schoolPhone = AppUtils.getSchoolInfoModel().getPhone();
                    } else schoolPhone = "--- ----";
                    String schoolPhoneAreaCode;
                    if (AppUtils.getSchoolInfoModel().getPhoneAreaCode() != null && !AppUtils.getSchoolInfoModel().getPhoneAreaCode().isEmpty()) {
                        schoolPhoneAreaCode = AppUtils.getSchoolInfoModel().getPhoneAreaCode();
                    } else schoolPhoneAreaCode = "--- ";
                    // Example: with neither area code nor phone set, this joins "--- ", "-" and
                    // "--- ----" into "--- ---- ----".
                    String schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);

                    SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite, schoolFullPhone);
                    schoolInfoFragment.show(mFragmentManager, "dialog");
                }
            } else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
            }
        }
    }

    /**
     * Navigation Bar setup and helper methods
     * Launch Activity from navigation list
     * @param activity activity class to be launched
     * @param flags flags to be added to the intent, empty if you want to keep track of history
     */

    private void startNavigationActivity(Activity activity, String flags){

        // Only the class of the passed instance is used to build the intent.
        Intent intent = new Intent(StudentGradeDetailActivity.this, activity.getClass());

        // Three modes: "Logout flags" clears the session and finishes this activity, "Clear top"
        // finishes it without clearing the session, and any other string keeps it in the back
        // stack under the new activity.
        if (flags.equals("Logout flags")) {
            /**
             * use logout flags to clear the session and return to the target activity
             */
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            // The session is cleared after the drawer closes and before the target starts, the
            // same steps onDialogPositiveClick takes.
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();

        } else if (flags.equals("Clear top")) {
            /**
             * use clear top flags to return to the target activity and finish the current one
             */
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            startActivity(intent);
            finish();

        } else {
            /**
             * use flag single top to keep the previous activity in the stack
             */
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            // Records "Grade Detail" in AppUtils as the previous view; this activity is not
            // finished, so back returns here.
            AppUtils.setPreviousView("Grade Detail");
            startActivity(intent);
        }
    }

    private void setupNavigation() {

        // Rows by account type: spu gets schools and student summary, par gets students and
        // student summary, and stu gets student summary only. Every type then gets schedule, tests
        // and logout, so spu and par have five rows, stu four, and any other type three.
        switch(UserModel.accountType) {
            case "spu":
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                break;
            case "par":
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                break;
            case "stu":
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
                break;
            default:
                break;
        }
        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, StudentGradeDetailActivity.this));

        LinearLayout navLinearLayout = (LinearLayout)findViewById(R.id.student_grade_detail_navigation_LinearLayout);
        // One holder is reused for all rows; each pass only uses it to reach the newly inflated
        // row's TextView.
        NavigationViewHolder viewHolder = new NavigationViewHolder();

        for (int i = 0; i < navList.size(); i++) {
            // Inflating with a null parent drops the layout parameters from the item's root, so
            // the row takes the container's defaults when it is added.
            View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView)view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }

            // Store the item index with the view.
            view.setTag(i);

            // Attach the click event handler
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row's position in navList, which is set just before the
                    // listener is attached.
                    int indexOfView = (int) v.getTag();
                    navigationItemSelected(indexOfView);
                }
            });
            if(navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }
        TextView nav_bottomText = (TextView) mDrawerLayout.findViewById(R.id.nav_student_grade_detail_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }
    }

    private void navigationItemSelected(int item) {
        // A position means different screens by account type, because stu has no first row. For
        // spu and par, 0 opens the school or student list through the logout path, then 1 is
        // summary, 2 schedule, 3 tests and 4 logout. For stu, 0 is summary, 1 schedule, 2 tests
        // and 3 logout.
        if(AppUtils.checkLoginTime()) {
            if (navList.size() > 0) {
                switch (item) {
                    case 0:
                        switch (UserModel.accountType) {
                            case "spu":
                                // Returning to the school list goes through the logout path, so
                                // the session is cleared on the way.
                                startNavigationActivity(new SchoolListActivity(), "Logout flags");
                                break;
                            case "par":
                                startNavigationActivity(new StudentListActivity(), "Logout flags");
                                break;
                            case "stu":
                                startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                        } else {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;
                    case 2:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        } else {
                            // Tests open only when AppUtils holds a non-empty assessment list;
                            // otherwise the tap just closes the drawer.
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                        }
                        break;
                    case 3:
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
                    case 4:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        } else {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentGradeDetailActivity.this));
        }
    }

    /**
     * return to login if the session has timed out
     */

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return to this screen. A valid login time does nothing;
        // an expired one sends the user to MainActivity with session data cleared.
        if (AppUtils.checkLoginTime()) {
        } else {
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
        // onRestoreInstanceState runs only when there is saved state, e.g. after the process was
        // killed in the background. Any restore is treated as a lost session: nothing is rebuilt
        // from the bundle, and the activity clears the session and returns to MainActivity.
        super.onRestoreInstanceState(savedInstanceState);
        /**
         * Go Back to Main Activity @ Login
         */
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

}
