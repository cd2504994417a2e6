/*
 * Shows a student's missed school days either as a month calendar grid or as a list, loading the
 * absences once through Retrofit and letting a tap on a day fetch and show that day's class
 * schedule. onCreate fills the student header from AppUtils, builds the side menu and requests the
 * absences. The calendar grid gets only the displayed month's entries, copied into
 * mListDataSource, while the list adapter uses the full mMissedDays. Either view stores the tapped
 * absence's position in mMissedDayIndex before the schedule request, and the schedule dialog's
 * title is later read back from mMissedDays at that index. One loading dialog is flipped by
 * toggleLoadingView, so each step that shows it must be matched by exactly one step that hides it,
 * and most user actions first check the session time and otherwise show a timeout dialog that
 * leads back to MainActivity.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.Adapters.MissedDayListAdapter;
import org.velrilio.dpsportal.Adapters.MissedDaysCalendarGridAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.MissedDayScheduleFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.MissedDayScheduleModel;
import org.velrilio.dpsportal.Models.MissedDaysModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the ErrorDialogListener for its timeout dialogs, so their positive button lands
 * in onDialogPositiveClick, which ends the session.
 */
public class MissedDaysActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {
    public static final String TAG = MissedDaysActivity.class.getSimpleName();
    /**
     * Intent extra key for the missed-days count text, which getIntentExtras reads and
     * setupMissedDaysCountView displays.
     */
    public static final String MISSED_DAYS = "MISSED_DAYS";

    @BindView(R.id.missed_days_title) TextView mMissedDaysTitle;
    @BindView(R.id.missed_days_calendar_TextView) TextView mCalendarTextView;
    @BindView(R.id.missed_days_listView_TextView) TextView mListViewTextView;
    @BindView(R.id.missed_days_count_left_TextView) TextView mMissedDaysCountLeftTextView;
    @BindView(R.id.missed_days_count_right_TextView) TextView mMissedDaysCountRightTextView;
    @BindView(R.id.missed_days_month_year_TextView) TextView mMonthYearTextView;
    @BindView(R.id.missed_days_no_data_TextView) TextView mNoDataTextView;
    @BindView(R.id.missed_days_attendance_off_TextView) TextView mAttendanceOffTextView;
    @BindView(R.id.missed_days_calendar_ImageButton) ImageButton mCalendarButton;
    @BindView(R.id.missed_days_listView_ImageButton) ImageButton mListViewButton;
    @BindView(R.id.missed_days_RecyclerView) RecyclerView mMissedDaysRecyclerView;
    @BindView(R.id.missed_days_calendar_RelativeLayout) RelativeLayout mCalendarRelativeLayout;
    @BindView(R.id.missed_days_listView_RelativeLayout) RelativeLayout mListViewRelativeLayout;
    @BindView(R.id.missed_days_GridView) GridView mCalendarGridView;
    @BindView(R.id.missed_days_school_name_TextView) TextView mStudentSchoolNameTextView;
    @BindView(R.id.missed_days_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @BindView(R.id.missed_days_studentLastName_TextView) TextView mStudentLastNameTextView;
    @BindView(R.id.missed_days_student_grade_TextView) TextView mStudentGradeTextView;
    @BindView(R.id.missed_days_grade_TextView) TextView mGradeTextView;
    @BindView(R.id.missed_days_noPhoto_TextView) TextView mNoPhotoTextView;
    @BindView(R.id.missed_days_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @BindView(R.id.missed_days_school_info_ImageButton) ImageButton mSchoolInfoImageButton;

    /**
     * Side menu labels in display order; a label's position here is the number that
     * navigationItemSelected switches on.
     */
    private List<String> navList = new ArrayList<>();



    private DrawerLayout mDrawerLayout;

    private APIInterface apiInterface;

    /**
     * True before the first load and while a view is being rebuilt; calendarTapped and
     * listViewTapped ignore taps while it is set.
     */
    private boolean mDisableUI = false;
    /**
     * Set once the calendar grid has been built; until then the school info button does nothing.
     */
    private boolean mMissedDaysLoaded = false;

    FragmentManager mFragmentManager;

    /**
     * Every absence returned by the server, across all months; list positions and mMissedDayIndex
     * index straight into it.
     */
    private List<MissedDaysModel> mMissedDays = new ArrayList<>();
    /**
     * One map per absence in the displayed month, with keys "day", "date" and "index";
     * processMissedDaysData appends to it, so callers clear it first.
     */
    private List<HashMap<String, String>> mListDataSource = new ArrayList<>();
    private List<MissedDayScheduleModel> mMissedDaySchedule = new ArrayList<>();

    /**
     * Holds "Calendar" or "List"; a tap on the button of the view already showing is ignored.
     */
    private String mActiveButton = "";

    /**
     * Month shown by the grid; it starts at the current time and is replaced by the first day of
     * each month the user pages to.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private String mMonth = "";
    private String mYear = "";
    /**
     * Shown as given; stays "0.0" when the intent carries no count.
     */
    private String mMissedDaysCount = "0.0";
    /**
     * Position in mMissedDays of the absence whose schedule was last requested, used to build the
     * schedule dialog title.
     */
    private int mMissedDayIndex = 0;

    LoadingFragment mLoadingFragment;
    /**
     * Whether mLoadingFragment is currently shown; toggleLoadingView is the only place that flips
     * it.
     */
    private boolean mShowLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_days);
        ButterKnife.bind(this);

        // The UI starts disabled, and this toggle shows the loading dialog that setupCalendarView
        // or showNoDataView later hides.
        mDisableUI = true;
        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();
        toggleLoadingView();

        mDrawerLayout = findViewById(R.id.missed_days_drawer_layout);

        setupNavigation();

        // Must run before setupMissedDaysCountView, because it sets mMissedDaysCount, which that
        // method displays.
        getIntentExtras();

        setupMissedDaysCountView();

        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        // The calendar is the starting view, so a tap on the calendar button is ignored until the
        // list view has been opened.
        mActiveButton = "Calendar";
        // The request is asynchronous; the calendar is built later from its callback.
        missedDaysAPICall();
    }

    private void getIntentExtras() {
        // The student header is filled only when AppUtils holds school info; the labels and
        // missed-days count below are set either way.
        if (AppUtils.getSchoolInfoModel() != null) {
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            mGradeTextView.setText(AppUtils.getStringResourceByName("grade_"+ UserModel.languagePreference,this));
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_"+UserModel.languagePreference,this));
            if (AppUtils.getStudentPhoto() != null) {
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
            }
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            // A grade name of "00" is shown as "KG"; any other grade name is shown unchanged.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
                mStudentGradeTextView.setText("KG");
            } else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }
        }
        Intent intent = getIntent();
        if (intent.getStringExtra(MISSED_DAYS) != null) {
            mMissedDaysCount = intent.getStringExtra(MISSED_DAYS);
        }

        // Resource names are the key plus the language code, e.g. "missed_days_" with "en" gives
        // "missed_days_en".
        mMissedDaysTitle.setText(AppUtils.getStringResourceByName("missed_days_" + UserModel.languagePreference, this));
        mCalendarTextView.setText(AppUtils.getStringResourceByName("calendar_" + UserModel.languagePreference, this));
        mListViewTextView.setText(AppUtils.getStringResourceByName("list_view_" + UserModel.languagePreference, this));
        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            mMissedDaysTitle.setTypeface(AppUtils.getMyanmarFont());
            mCalendarTextView.setTypeface(AppUtils.getMyanmarFont());
            mListViewTextView.setTypeface(AppUtils.getMyanmarFont());
        }

    }

    private void setupMissedDaysCountView() {
        // For Arabic the label goes to the right-hand view and the count to the left, the reverse
        // of the other languages; the right view gets weight 1 to fill the remaining width, the
        // left wraps its text, and the 8 passed to the margin setters is in pixels.
        if (UserModel.languagePreference.equals("ar")) {
            TableRow.LayoutParams paramsRight = new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.MATCH_PARENT, 1f);
            TableRow.LayoutParams paramsLeft = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
            paramsLeft.setMarginStart(8);
            paramsRight.setMarginEnd(8);
            mMissedDaysCountRightTextView.setLayoutParams(paramsRight);
            mMissedDaysCountLeftTextView.setLayoutParams(paramsLeft);
            mMissedDaysCountRightTextView.setText(AppUtils.getStringResourceByName("missed_days_" + UserModel.languagePreference, this));
            mMissedDaysCountLeftTextView.setText(mMissedDaysCount);
        } else {
            mMissedDaysCountLeftTextView.setText(AppUtils.getStringResourceByName("missed_days_" + UserModel.languagePreference,this));
            mMissedDaysCountRightTextView.setText(mMissedDaysCount);
            if (UserModel.languagePreference.equals("my")) {
                mMissedDaysCountLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                mMissedDaysCountRightTextView.setTypeface(AppUtils.getMyanmarFont());
            }
        }
    }

    private void setupCalendarView() {
        // Calendar.MONTH is zero-based, which is the form getMonthName expects; the label reads
        // month name, a spaced hyphen, then the four-digit year.
        String monthName = getMonthName(mCalendar.get(Calendar.MONTH));
        mMonthYearTextView.setText(monthName.concat ( " - " ).concat ( String.valueOf ( mCalendar.get ( Calendar.YEAR ) ) ));
        if (UserModel.languagePreference.equals("my")) {
            mMonthYearTextView.setTypeface(AppUtils.getMyanmarFont());
        }

        // The grid adapter gets mCalendar and only the current month's maps, so the position it
        // reports is a position in mListDataSource.
        MissedDaysCalendarGridAdapter gridAdapter = new MissedDaysCalendarGridAdapter(this, mCalendar, mListDataSource, new MissedDaysCalendarGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (AppUtils.checkLoginTime()) {
                    toggleLoadingView();
                    // Drops the previous day's schedule before the new request is sent.
                    mMissedDaySchedule.clear();
                    // get data from list
                    String missedDayDate = mListDataSource.get(position).get("date");
                    String index = mListDataSource.get(position).get("index");
                    // The stored index is "i" plus the absence's position in mMissedDays; the text
                    // after the first "i" is parsed back, e.g. "i12" gives 12, which can differ
                    // from the grid position after month filtering.
                    String indexString = index.substring(index.indexOf("i") + 1, index.length());
                    mMissedDayIndex = Integer.parseInt(indexString);
                    missedDayScheduleAPICall(missedDayDate);
                } else {
                    // timeout
                    showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
                }
            }
        });
        mCalendarGridView.setAdapter( gridAdapter );
        // Marks the first complete load, which enables the school info button, re-enables the view
        // toggles, and hides the loading dialog that the caller showed.
        mMissedDaysLoaded = true;
        mDisableUI = false;
        toggleLoadingView();
    }

    private void setupListView() {
        // The list adapter gets all of mMissedDays, so the tapped position is directly the index
        // used later for the dialog title.
        MissedDayListAdapter listAdapter = new MissedDayListAdapter(this, mMissedDays, new MissedDayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (AppUtils.checkLoginTime()) {
                    toggleLoadingView();
                    mMissedDaySchedule.clear();
                    Date missedDate = mMissedDays.get(position).getDateOfAbsenceDate();
                    String day = (String) DateFormat.format("dd",missedDate);
                    String month = (String) DateFormat.format("MM",missedDate);
                    String year = (String) DateFormat.format("yyyy",missedDate);
                    mMissedDayIndex = position;
                    // Builds the same month-day-year form used for the calendar "date" entries,
                    // e.g. month "09" and day "07" give "0907" followed by the four-digit year.
                    String missedDayDate = month.concat(day).concat(year);
                    missedDayScheduleAPICall(missedDayDate);
                } else {
                    // time out
                    showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
                }
            }
        });

        mMissedDaysRecyclerView.setAdapter(listAdapter);
        // The layout manager is set again each time the list view opens, while the divider check
        // below keeps decorations from piling up.
        mMissedDaysRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMissedDaysRecyclerView.setHasFixedSize(true);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);

        // The divider is added on the first load only; later loads keep it
        if (mMissedDaysRecyclerView.getItemDecorationCount() == 0) {
            mMissedDaysRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).showLastDivider()
                    .paint(paint)
                    .build());
        }
        // Re-enables the view toggles and hides the loading dialog that listViewTapped showed.
        mDisableUI = false;
        toggleLoadingView();

    }

    private void missedDaysAPICall() {
        // The student is chosen by the permnum from AppUtils school info and the request carries
        // the stored auth token.
        Call<MissedDaysModel.MissedDaysList> call = apiInterface.getMissedDays(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);
        call.enqueue(new Callback<MissedDaysModel.MissedDaysList>() {
            @Override
            public void onResponse(Call<MissedDaysModel.MissedDaysList> call, Response<MissedDaysModel.MissedDaysList> response) {
                // A success with a null body is reported with a fixed code of 500, while a non-2xx
                // response shows the real HTTP code; in both cases the no-attendance text is shown
                // and showNoDataView hides the loading dialog.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference,MissedDaysActivity.this), "Error code: ".concat("500").concat("\nError processing attendance data."));
                        showNoDataView("No Attendance");
                    } else {
                        mMissedDays = response.body().getMissedDays();
                        processMissedDaysData();
                    }
                } else {
                    // request has error
                    showNoDataView("No Attendance");
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference,MissedDaysActivity.this), "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing attendance data."));
                }
            }

            @Override
            public void onFailure(Call<MissedDaysModel.MissedDaysList> call, Throwable t) {
                // Timeouts get a fixed English message; other failures show the throwable's
                // message under a localized title.
                if (t instanceof SocketTimeoutException) {
                    showNoDataView("No Attendance");
                    showAlert("Response Timed Out", "Timed out retrieving attendance data");
                } else {
                    showNoDataView("No Attendance");
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, MissedDaysActivity.this), t.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the grid entries for mCalendar's month from the cached mMissedDays without a new
     * request, which is why month paging and switching back to the calendar are offline.
     */
    private void processMissedDaysData() {

        if (mMissedDays.isEmpty()) {
            showNoDataView("No Attendance");
        } else {
            // Only the first entry's term code is checked for the "Attendance off" marker.
            if (mMissedDays.get(0).getTermCode().equals("Attendance off")) {
                showNoDataView("Attendance off");
            } else {
                // Month as two digits and year as four digits, the same forms produced for each
                // absence below, so plain string equality picks the displayed month.
                mMonth = (String) DateFormat.format("MM",mCalendar);
                mYear = (String) DateFormat.format("yyyy",mCalendar);

                for (int i = 0; i < mMissedDays.size(); i++) {
                    Date missedDayDate = mMissedDays.get(i).getDateOfAbsenceDate();
                    // The padded day goes into the request date and the unpadded one labels the
                    // grid cell, e.g. the 7th gives "07" and "7".
                    String paddedDay = (String) DateFormat.format("dd",missedDayDate);
                    String day = (String) DateFormat.format("d",missedDayDate);
                    String month = (String) DateFormat.format("MM",missedDayDate);
                    String year = (String) DateFormat.format("yyyy",missedDayDate);
                    String dateOfMissedDay = month.concat(paddedDay).concat(year);

                    HashMap<String, String> missedDayHashMap = new HashMap<>();
                    // only missed days in the displayed month and year populate the calendar grid
                    if (month.equals(mMonth) && year.equals(mYear)) {
                        missedDayHashMap.put("day",day);
                        missedDayHashMap.put("date",dateOfMissedDay);
                        // Keeps the absence's position in the unfiltered mMissedDays so a grid tap
                        // can still find the full record.
                        missedDayHashMap.put("index","i".concat(String.valueOf(i)));
                        mListDataSource.add(missedDayHashMap);
                    }

                }
                // Runs even when no absence falls in the displayed month; the grid is then built
                // from an empty source.
                setupCalendarView();
            }
        }

    }

    /**
     * Any message other than "Attendance off" shows the no-attendance text; mDisableUI and
     * mMissedDaysLoaded are left as they are.
     */
    private void showNoDataView(String message) {
        if (message.equals("Attendance off")) {
            mAttendanceOffTextView.setVisibility(View.VISIBLE);
            mAttendanceOffTextView.setText(AppUtils.getStringResourceByName("attendance_off_" + UserModel.languagePreference,MissedDaysActivity.this));
        } else {
            mNoDataTextView.setVisibility(View.VISIBLE);
            mNoDataTextView.setText(AppUtils.getStringResourceByName("no_attendance_" + UserModel.languagePreference,MissedDaysActivity.this));
        }
        // Hides the loading dialog only when it is up, so calling this with it already hidden does
        // not show it again.
        if (mShowLoading) { toggleLoadingView(); }
    }

    private void missedDayScheduleAPICall(String missedDayDate) {
        // The date arrives in the month-day-year form built by either view's click handler.
        Call<MissedDayScheduleModel.MissedDaysSchedule> call = apiInterface.getMissedDaySchedule(AppUtils.getSchoolInfoModel().getPermnum(), missedDayDate,UserModel.authToken);
        call.enqueue(new Callback<MissedDayScheduleModel.MissedDaysSchedule>() {
            @Override
            public void onResponse(Call<MissedDayScheduleModel.MissedDaysSchedule> call, Response<MissedDayScheduleModel.MissedDaysSchedule> response) {
                // Each error path hides the loading dialog that the tap showed before it alerts;
                // on success hiding is left to checkMissedDayScheduleData or
                // processMissedDayScheduleData.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        toggleLoadingView();
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference,MissedDaysActivity.this), "Error code: ".concat("500").concat("\nError processing attendance data."));
                    } else {
                        mMissedDaySchedule = response.body().getMissedDaySchedule();
                        checkMissedDayScheduleData();
                    }
                } else {
                    // request has error
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference,MissedDaysActivity.this), "Error code: ".concat(String.valueOf(response.code())).concat("\nError processing attendance data."));
                }
            }

            @Override
            public void onFailure(Call<MissedDayScheduleModel.MissedDaysSchedule> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    toggleLoadingView();
                    showAlert("Response Timed Out", "Timed out retrieving attendance data");
                } else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, MissedDaysActivity.this), t.getMessage());
                }
            }
        });
    }

    private void checkMissedDayScheduleData() {
        // An empty schedule is reported like a server error with code 500, after the loading
        // dialog is hidden.
        if (mMissedDaySchedule.isEmpty()) {
            toggleLoadingView();
            showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference,MissedDaysActivity.this), "Error code: ".concat("500").concat("\nError processing attendance data."));
        } else {
            // English course names are used as returned; any other language goes through the
            // translation map first.
            if (UserModel.languagePreference.equals("en")) {
                processMissedDayScheduleData();
            } else {
                translateMissedDayScheduleCourses();
            }
        }
    }

    private void translateMissedDayScheduleCourses() {
        // Each course name found as a key in the translation map is replaced in place on the model
        // object; names without an entry stay as returned.
        if (!AppUtils.getTranslationHashMap().isEmpty()) {
            for (int i = 0; i < mMissedDaySchedule.size(); i++) {
                String courseName = mMissedDaySchedule.get(i).getCourseName();
                if (AppUtils.getTranslationHashMap().get(courseName) != null) {
                    mMissedDaySchedule.get(i).setCourseName(AppUtils.getTranslationHashMap().get(courseName));
                }
            }
        }

        processMissedDayScheduleData();
    }


    private void processMissedDayScheduleData() {

        if (mMissedDaySchedule.isEmpty()) {
            showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference,MissedDaysActivity.this), "Error code: ".concat("500").concat("\nError processing attendance data."));
        } else {
            // The title is the formatted absence date followed by the localized day name, whose
            // resource key is the day name plus "_" plus the language code.
            String missedDayDate = AppUtils.getDateStringFromString(mMissedDays.get(mMissedDayIndex).getDateOfAbsence());
            String missedDayName = AppUtils.getStringResourceByName(mMissedDays.get(mMissedDayIndex).getDayName() + "_" + UserModel.languagePreference,MissedDaysActivity.this);
            String title = missedDayDate.concat(" ").concat(missedDayName);

            MissedDayScheduleFragment missedDayScheduleFragment = MissedDayScheduleFragment.newInstance(title,mMissedDaySchedule);
            missedDayScheduleFragment.show(mFragmentManager,"dialog");
            // The loading dialog is hidden only after the schedule dialog has been shown.
            toggleLoadingView();
        }
    }

    @OnClick(R.id.missed_days_calendar_ImageButton)
    public void calendarTapped() {
        // The loading dialog shown here is hidden by setupCalendarView or showNoDataView;
        // mCalendar is kept, so the calendar comes back on the month last paged to.
        if (AppUtils.checkLoginTime()) {
            if (!mActiveButton.equals("Calendar") && !mDisableUI) {
                toggleLoadingView();
                mListViewRelativeLayout.setVisibility(View.INVISIBLE);
                mDisableUI = true;
                if (mCalendarRelativeLayout.getVisibility() == View.INVISIBLE) {
                    mCalendarRelativeLayout.setVisibility(View.VISIBLE);
                }
                mCalendarButton.setImageResource(R.drawable.assignment_filter_button);
                mCalendarTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                mListViewButton.setImageResource(R.drawable.assignment_filter_button_white);
                mListViewTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mActiveButton = "Calendar";
                // Cleared because processMissedDaysData only appends.
                mListDataSource.clear();
                processMissedDaysData();
            }
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }

    }


    @OnClick(R.id.missed_days_listView_ImageButton)
    public void listViewTapped() {
        if (AppUtils.checkLoginTime()) {
            // Opens the list from the cached mMissedDays without a new request; setupListView
            // hides the loading dialog shown here.
            if (!mActiveButton.equals("List") && !mDisableUI) {
                toggleLoadingView();
                mCalendarRelativeLayout.setVisibility(View.INVISIBLE);
                mDisableUI = true;
                if (mListViewRelativeLayout.getVisibility() == View.INVISIBLE) {
                    mListViewRelativeLayout.setVisibility(View.VISIBLE);
                }
                mListViewButton.setImageResource(R.drawable.assignment_filter_button);
                mListViewTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                mCalendarButton.setImageResource(R.drawable.assignment_filter_button_white);
                mCalendarTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mActiveButton = "List";
                setupListView();
            }
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }
    }

    @OnClick(R.id.missed_days_calendar_next_ImageButton)
    public void getNextMonth() {
        // Unlike the view toggles, this has no mDisableUI check; the loading dialog shown here is
        // hidden at the end of processMissedDaysData's path.
        if (AppUtils.checkLoginTime()) {
            toggleLoadingView();
            // December (11) wraps to January (0) of the next year; any other month moves forward
            // by one in the same year, and the new calendar always starts on day 1.
            int currentMonth = mCalendar.get(Calendar.MONTH);
            int currentYear = mCalendar.get(Calendar.YEAR);

            int nextMonth;
            int nextYear;

            if (currentMonth == Calendar.DECEMBER) {
                // if the current month is December, change month to 0 / January
                // and update year to next year
                nextMonth = Calendar.JANUARY;
                nextYear = currentYear + 1;
            } else {
                // change next month to current month + 1
                nextMonth = currentMonth + 1;
                nextYear = mCalendar.get(Calendar.YEAR);
            }
            // update the calendar
            mCalendar = new GregorianCalendar(nextYear,nextMonth,1);

            // Either way the list is empty before the rebuild, so the grid shows only the new
            // month.
            if (!mListDataSource.isEmpty()) {
                mListDataSource.clear();
            }
            processMissedDaysData();
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }
    }

    @OnClick(R.id.missed_days_calendar_back_ImageButton)
    public void getPreviousMonth() {
        // Mirrors getNextMonth: the loading dialog shown here is hidden by setupCalendarView or
        // showNoDataView.
        if (AppUtils.checkLoginTime()) {
            toggleLoadingView();
            // January (0) wraps to December (11) of the previous year; any other month moves back
            // by one in the same year, starting on day 1.
            int currentMonth = mCalendar.get(Calendar.MONTH);
            int currentYear = mCalendar.get(Calendar.YEAR);

            int previousMonth;
            int previousYear;

            if (currentMonth == Calendar.JANUARY) {
                // if the current month is January, change month to 11 / December
                // and update year to previous year
                previousMonth = Calendar.DECEMBER;
                previousYear = currentYear - 1;
            } else {
                // change previous month to current month - 1
                previousMonth = currentMonth - 1;
                previousYear = mCalendar.get(Calendar.YEAR);
            }
            // update the calendar
            mCalendar = new GregorianCalendar(previousYear,previousMonth,1);
            //  checks list if has data and clear the list
            if (!mListDataSource.isEmpty()) {
                mListDataSource.clear();
            }
            processMissedDaysData();
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }
    }

    /**
     * Maps a zero-based Calendar month to a localized name from resources such as "January_" plus
     * the language code; the default case covers December and any value outside 0 to 10.
     */
    private String getMonthName( int month) {
        String monthName;

        switch (month) {
            case Calendar.JANUARY:
                monthName = AppUtils.getStringResourceByName("January_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.FEBRUARY:
                monthName = AppUtils.getStringResourceByName("February_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.MARCH:
                monthName = AppUtils.getStringResourceByName("March_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.APRIL:
                monthName = AppUtils.getStringResourceByName("April_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.MAY:
                monthName = AppUtils.getStringResourceByName("May_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.JUNE:
                monthName = AppUtils.getStringResourceByName("June_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.JULY:
                monthName = AppUtils.getStringResourceByName("July_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.AUGUST:
                monthName = AppUtils.getStringResourceByName("August_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.SEPTEMBER:
                monthName = AppUtils.getStringResourceByName("September_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.OCTOBER:
                monthName = AppUtils.getStringResourceByName("October_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            case Calendar.NOVEMBER:
                monthName = AppUtils.getStringResourceByName("November_" + UserModel.languagePreference, MissedDaysActivity.this);
                break;
            default:
                monthName = AppUtils.getStringResourceByName("December_" + UserModel.languagePreference, MissedDaysActivity.this);
        }

        return monthName;
    }


    /**
     * Plain message dialog used for load errors; it shares the "error_dialog" tag with the timeout
     * dialog.
     */
    void showAlert(String title, String message) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(title, message);
        dialogFragment.show(getFragmentManager(), "error_dialog");
    }


    /**
     * Used for session timeouts; because this activity is its ErrorDialogListener, its positive
     * button reaches onDialogPositiveClick.
     */
    void showErrorDialog(String title, String message) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);
        errorDialogFragment.show(getFragmentManager(), "error_dialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Ends the session: CLEAR_TOP removes activities above an existing MainActivity in the
        // task and SINGLE_TOP reuses that instance, while session data and the Myanmar font are
        // cleared before it starts.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);

        finish();
    }


    /**
     * Keeps no count, only a flag, so an unmatched extra call inverts the state and leaves the
     * dialog up, or hides it, at the wrong time.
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

    @OnClick(R.id.missed_days_back_ImageButton)
    public void goBackToPreviousView() {
        if (AppUtils.checkLoginTime()) {
            // onBackPressed repeats the session check before leaving.
            onBackPressed();
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }
    }

    @OnClick(R.id.missed_days_school_info_ImageButton)
    public void showSchoolInfoDialog() {
        // Does nothing until the calendar has been built; each missing or empty school field is
        // replaced by a placeholder text.
        if (mMissedDaysLoaded) {
            if (AppUtils.checkLoginTime()) {
                String schoolName;
                String schoolAddress;
                String zipCode;
                String schoolCityStateZip;
                String schoolWebsite;
                String schoolPhone;
                String schoolPhoneAreaCode;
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
                // The city and state line is fixed text with the zip code appended, or "-----"
                // when no zip code is stored.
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
                // With both area code and number missing this gives "--- " + "-" + "--- ----",
                // i.e. "--- ---- ----".
                schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);

                SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName,schoolAddress,schoolCityStateZip,schoolWebsite,schoolFullPhone);
                schoolInfoFragment.show(mFragmentManager,"dialog");
            } else {
                // timeout
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the session has expired, back does not leave; the timeout dialog is shown instead.
        if (AppUtils.checkLoginTime()) {
            super.onBackPressed();
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }
    }

    // METHODS BELOW HANDLE THE SETUP AND TRANSITIONS FOR THE NAVIGATION (SIDESLIDE) MENU
    private void startNavigationActivity(Activity activity, String flags) {
        // The passed activity instance is used only for its class. "Logout flags" clears the
        // session and finishes this screen, "Clear top" finishes it and keeps the session, and any
        // other value keeps this screen on the back stack and records "Grade Detail" as the
        // previous view.
        Intent intent = new Intent(MissedDaysActivity.this, activity.getClass());
        if (flags.equals("Logout flags")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(GravityCompat.START);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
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
            AppUtils.setPreviousView("Grade Detail");
            startActivity(intent);
        }
    }

    /**
     * "spu" and "par" accounts get five entries and "stu" gets four; this order must match the
     * cases in navigationItemSelected, and entries are appended, so it runs once from onCreate.
     */
    private void setupNavigation() {

        switch (UserModel.accountType) {
            case "spu": {
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, MissedDaysActivity.this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, MissedDaysActivity.this));
                break;
            }
            case "par": {
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, MissedDaysActivity.this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, MissedDaysActivity.this));
                break;
            }
            case "stu":
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, MissedDaysActivity.this));
                break;
        }
        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, MissedDaysActivity.this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, MissedDaysActivity.this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, MissedDaysActivity.this));

        LinearLayout navLinearLayout = findViewById(R.id.missed_days_navigation_LinearLayout);
        NavigationViewHolder viewHolder = new NavigationViewHolder();
        // Each inflated row is tagged with its index, which the click handler reads back to pick
        // the menu action.
        for (int i = 0; i < navList.size(); i++) {
            View view = LayoutInflater.from(MissedDaysActivity.this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16f);
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    int indexOfView = (Integer) view.getTag();

                    navigationItemSelected(indexOfView);
                }
            });
            // Rows are added only when the navigation layout is found.
            if (navLinearLayout != null) {
                navLinearLayout.addView(view);
            }

        }

        TextView nav_bottomText = mDrawerLayout.findViewById(R.id.nav_missed_days_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, MissedDaysActivity.this));
        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }

    }

    private void navigationItemSelected(int item) {
        // The meaning of an index depends on the account type, e.g. 2 is the schedule for "spu"
        // and "par" but the tests page for "stu"; the tests page opens only when AppUtils holds a
        // non-empty assessment list, otherwise the drawer just closes.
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
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0 ) {
                                startNavigationActivity(new DistrictStateTestsActivity(),"");
                            } else {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                            }
                        }
                        break;
                    case 3:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0 ) {
                                startNavigationActivity(new DistrictStateTestsActivity(),"");
                            } else {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                            }
                        } else {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        }
                        break;
                    case 4:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        } else {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                        }
                        break;
                }
            } else {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        } else {
            // timeout
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, MissedDaysActivity.this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the screen; an expired session goes straight to MainActivity
        // with session data cleared.
        if (!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(MissedDaysActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Any state restore sends the user to MainActivity with the session cleared, so this
        // screen is never rebuilt from saved state.
        Intent intent = new Intent(MissedDaysActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }
}
