/*
 * Shows one student's course schedule for a chosen term, together with a slide-out navigation
 * drawer and a school-info dialog. onCreate shows a loading dialog and fills the student header
 * from AppUtils. It then takes the schedule from the AppUtils cache or from the Retrofit endpoint;
 * a list fetched from the network for a non-English user first goes through one HTTP translation
 * call that rewrites course names in place. processStudentScheduleData then splits the list by
 * term, builds the term selector and list adapter, caches the list and dismisses the loading
 * dialog. Each tap handler checks AppUtils.checkLoginTime() and shows a session-timeout dialog
 * when it fails.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.velrilio.dpsportal.Adapters.StudentScheduleListAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.StudentScheduleModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;
import org.velrilio.dpsportal.ViewHolders.TermSelectorViewHolder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ErrorDialogListener so that the positive button of dialogs opened through
 * showErrorDialog can reach onDialogPositiveClick, which ends the session.
 */
public class StudentScheduleActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener{

    /**
     * Bound by ButterKnife.bind(this) in onCreate, so none of these views may be used before
     * setContentView and bind have run.
     */
    @BindView(R.id.student_schedule_title) TextView mStudentScheduleTitle;
    @BindView(R.id.student_schedule_grade_TextView) TextView mGradeTextView;
    @BindView(R.id.student_schedule_ListView) ListView mStudentScheduleListView;
    /**
     * The clickable term header; the LinearLayout below holds one row per term, and the overlay
     * View covers the list while those rows are open.
     */
    @BindView(R.id.student_schedule_term_selector_View) View mTermSelectorView;
    @BindView(R.id.student_schedule_term_selector_LinearLayout) LinearLayout mTermSelectionLinearLayout;
    @BindView(R.id.student_schedule_black_overlay_View) View mScheduleOverlayView;
    @BindView(R.id.student_schedule_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @BindView(R.id.student_schedule_noPhoto_TextView) TextView mNoPhotoTextView;
    @BindView(R.id.student_schedule_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @BindView(R.id.student_schedule_studentLastName_TextView) TextView mStudentLastNameTextView;
    @BindView(R.id.student_schedule_student_grade_TextView) TextView mStudentGradeTextView;
    @BindView(R.id.student_schedule_school_name_TextView) TextView mStudentSchoolNameTextView;

    private static final String TAG = StudentScheduleActivity.class.getSimpleName();
    /**
     * Keys for the extras put on the intent that opens StudentGradeDetailActivity when a course
     * row is tapped.
     */
    public static final String SIS_SECTION_NUMBER = "SIS_SECTION_NUMBER";
    public static final String COURSE_NAME = "COURSE_NAME";

    private DrawerLayout mDrawerLayout;
    /**
     * Retrofit service created in onCreate before studentScheduleAPICall needs it on the network
     * path.
     */
    private APIInterface apiInterface;
    /**
     * The single loading dialog; only toggleLoadingView shows or dismisses it.
     */
    LoadingFragment mLoadingFragment;
    FragmentManager mFragmentManager;

    /**
     * Assigned in processStudentScheduleData's UI runnable from whichever term-selector stub was
     * inflated; the listeners that read these two fields are installed only after that assignment.
     */
    private ImageView mTermSelectorImageView;

    private TextView mTermSelectorTextView;
    private StudentScheduleListAdapter studentScheduleListAdapter;
    /**
     * Drawer labels in display order; a row's position in this list is the index that
     * navigationItemSelected switches on.
     */
    private List<String> navList = new ArrayList<>();
    /**
     * mTerms holds distinct term codes in first-seen order, and mTermSelections holds the label
     * for the term at the same index; a term row's tag is that shared index.
     */
    private List<String> mTerms = new ArrayList<>();
    private List<String> mTermSelections = new ArrayList<>();
    /**
     * Full schedule for all terms; the visible list is the subset for the term on screen and is
     * what the adapter and item clicks index into.
     */
    private List<StudentScheduleModel> mStudentScheduleList = new ArrayList<>();
    private List<StudentScheduleModel> mVisibleStudentScheduleList = new ArrayList<>();

    /**
     * Open state of the term dropdown, shared by the header click, term rows, back handling and
     * the school-info button.
     */
    private boolean mTermSelectorOpen = false;
    /**
     * Becomes true at the end of processStudentScheduleData; until then the school-info button
     * does nothing.
     */
    private boolean mSchedulesLoaded = false;
    /**
     * True when the list came from the AppUtils cache, which skips translation and skips writing
     * the list back to the cache.
     */
    private boolean mStudentScheduleLoadedFromCache = false;

    /**
     * Whether the loading dialog is currently shown; toggleLoadingView flips it.
     */
    private boolean mShowLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_schedule);
        ButterKnife.bind(this);

        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();

        // First toggle shows the loading dialog; each outcome of the schedule load calls
        // toggleLoadingView once more to dismiss it.
        toggleLoadingView();
        getIntentExtras();
        // Must run before studentScheduleAPICall: on the cache path the list is processed
        // synchronously, and that processing looks up views that exist only once a term-selector
        // stub has been inflated.
        setupTermSelectorView();
        apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        studentScheduleAPICall();
        // Assigned before setupNavigation, which looks up the bottom label inside the drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.student_schedule_drawer_layout);
        setupNavigation();
        updateUI();

    }

    private void setupTermSelectorView(){
        // Arabic gets the right-to-left stub and every other language the left-to-right one; only
        // one stub is inflated, so later lookups pick view ids with the same language test.
        if (UserModel.languagePreference.equals("ar")){
            ViewStub termSelector = (ViewStub) findViewById(R.id.term_selector_rtl_View);
            // A ViewStub replaces itself in the hierarchy when inflated, so a second lookup
            // returns null and the check stops a second inflate.
            if (termSelector != null){
                termSelector.inflate();
            }
        }else{
            ViewStub termSelector = (ViewStub) findViewById(R.id.term_selector_View);
            if (termSelector != null){
                termSelector.inflate();
            }
        }

    }

    private void getIntentExtras(){
        // Reads the student header from AppUtils' school info rather than from intent extras; with
        // no school info the header is left untouched.
        if (AppUtils.getSchoolInfoModel() != null){
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            // The resource is looked up by a name built from a prefix and the language code, e.g.
            // "no_photo_ar" for Arabic.
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_" + UserModel.languagePreference, this));

            if (AppUtils.getStudentPhoto() != null){
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
            }

            // A grade of "00" is displayed as "KG"; any other grade string is shown as given.
            if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")){
                mStudentGradeTextView.setText("KG");
            }else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }
        }
    }

    private void studentScheduleAPICall(){
        // A non-empty cached list is used synchronously; a null or empty cache goes to the
        // network. The cached list is the one stored by processStudentScheduleData after any
        // translation, so its course names are already in the user's language.
        if (AppUtils.getStudentScheduleList() != null && AppUtils.getStudentScheduleList().size() > 0){
            mStudentScheduleList = AppUtils.getStudentScheduleList();
            mStudentScheduleLoadedFromCache = true;
            checkStudentScheduleData();


        }else {
            // Retrofit delivers enqueue callbacks on Android's main thread, so the untranslated
            // paths from here touch views on that thread.
            Call<StudentScheduleModel.StudentScheduleList> call = apiInterface.getStudentSchedule(AppUtils.getSchoolInfoModel().getPermnum(), UserModel.authToken);
            call.enqueue(new retrofit2.Callback<StudentScheduleModel.StudentScheduleList>() {
                @Override
                public void onResponse(Call<StudentScheduleModel.StudentScheduleList> call, Response<StudentScheduleModel.StudentScheduleList> response) {

                    if (response.isSuccessful()) {
                        // The server list replaces the field, and checkStudentScheduleData decides
                        // among the empty, schedule-off and normal cases.
                        mStudentScheduleList = response.body().getStudentScheduleList();
                        checkStudentScheduleData();


                    } else {
                        // On an HTTP error or failure, the loading view is dismissed, an alert is
                        // shown and the list is left unprocessed.
                        toggleLoadingView();
                        showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentScheduleActivity.this), AppUtils.getErrorBodyString(response.errorBody()));
                    }

                }

                @Override
                public void onFailure(Call<StudentScheduleModel.StudentScheduleList> call, Throwable t) {
                    toggleLoadingView();
                    // A timeout gets a fixed English title and message; any other failure gets a
                    // localized title and the exception's message.
                    if (t instanceof SocketTimeoutException) {
                        showAlert("Response Timed Out", "Timed out retrieving student schedule data");
                    } else {
                        showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentScheduleActivity.this), t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Picks one of three outcomes: an empty list shows "No Schedule Data", a first entry whose
     * permnum is "Schedule off" shows localized schedule-off text, and anything else is processed.
     * The first two dismiss the loading dialog here because processStudentScheduleData, which
     * would otherwise dismiss it, is not reached.
     */
    private void checkStudentScheduleData(){
        if (mStudentScheduleList.isEmpty()){

            TextView scheduleOffTextView  = (TextView) findViewById(R.id.student_schedule_schedule_off_TextView);
            if (scheduleOffTextView != null){
                scheduleOffTextView.setVisibility(View.VISIBLE);
                scheduleOffTextView.setText("No Schedule Data");
            }

            toggleLoadingView();

        }else if (mStudentScheduleList.get(0).getPermnum().equals("Schedule off")){
            TextView scheduleOffTextView  = (TextView) findViewById(R.id.student_schedule_schedule_off_TextView);
            if (scheduleOffTextView != null){
                scheduleOffTextView.setVisibility(View.VISIBLE);
                scheduleOffTextView.setText(AppUtils.getStringResourceByName("schedule_off_" + UserModel.languagePreference, this));
            }

            toggleLoadingView();


        }else {
            // Cached lists hold names already processed, and English lists need no translation, so
            // both go straight to processing.
            if (mStudentScheduleLoadedFromCache){
                processStudentScheduleData();
            }else {
                if (UserModel.languagePreference.equals("en")){
                    processStudentScheduleData();
                }else {
                    // One "q" parameter per course name, in schedule order
                    String translationQueryString = "&q=";
                    // For courses "Art", "Math & Science" and "PE" this builds
                    // "&q=Art&q=Math%20%26%20Science&q=PE"; Uri.encode percent-encodes each name
                    // so an "&" inside it is not read as a parameter separator. The translation
                    // request fires exactly once, at the last index.
                    for (int i = 0; i < mStudentScheduleList.size(); i++) {
                        if (i == 0) {
                            translationQueryString = translationQueryString + Uri.encode(mStudentScheduleList.get(i).getCourseName());
                            // With one course, i is 0 and the first branch matches, so the
                            // last-index branch below is never tried; the request has to be sent
                            // from here.
                            if (mStudentScheduleList.size() == 1) {
                                translateScheduleCourseNames(translationQueryString);
                                break;
                            }
                        } else if (i > 0 && i < mStudentScheduleList.size() - 1) {
                            translationQueryString = translationQueryString + ("&q=").concat(Uri.encode(mStudentScheduleList.get(i).getCourseName()));
                        } else if (i == mStudentScheduleList.size() - 1) {
                            translationQueryString = translationQueryString + ("&q=").concat(Uri.encode(mStudentScheduleList.get(i).getCourseName()));
                            translateScheduleCourseNames(translationQueryString);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends all course names in one GET: the key, source "en", the user's language as target, then
     * the q parameters. For language "es" and query "&q=Art" the URL ends
     * "&source=en&target=es&q=Art". Every failure path falls back to processStudentScheduleData
     * with the untranslated names, so the schedule is still shown in English.
     */
    private void translateScheduleCourseNames(String translationQuery){

        String googleTranslateUrl = DPSAPIClient.getTranslateUrl() + "?key=YOUR_API_KEY&source=en&target=";

        OkHttpClient client = new OkHttpClient();
        googleTranslateUrl = googleTranslateUrl + UserModel.languagePreference + translationQuery;


        Request request = new Request.Builder()
                .url(googleTranslateUrl)
                .build();

        okhttp3.Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why
        // processStudentScheduleData posts its view work through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                processStudentScheduleData();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException{

                try {
                    if (response.isSuccessful()){
                        String jsonData = response.body().string();
                        parseScheduleTranslations(jsonData);
                    }else {
                        // The body is not read on this path, so the response is closed to release
                        // its connection; on success, string() reads the body and closes it.
                        response.close();
                        processStudentScheduleData();
                    }
                } catch (IOException | JSONException e) {
                    processStudentScheduleData();
                }
            }

        });
    }

    /**
     * Expects {"data":{"translations":[{"translatedText":...}, ...]}} with one entry per q
     * parameter, in the same order, so entry i overwrites course i's name. Processing starts once,
     * after the last entry is written; an empty array processes the unchanged names. These same
     * objects are later cached, so the translated names persist in AppUtils.
     */
    private void parseScheduleTranslations(String jsonData) throws JSONException{

        JSONObject jsonObject = new JSONObject(jsonData);
        JSONArray translationsArray = ((JSONObject) jsonObject.get("data")).getJSONArray("translations");

        if (translationsArray.length() != 0){
            for (int i = 0; i < translationsArray.length(); i++){
                // getString on an object element returns its JSON text, which is parsed back into
                // an object here.
                JSONObject translationObject = new JSONObject(translationsArray.getString(i));
                String translation = translationObject.getString("translatedText");
                if (i < translationsArray.length() - 1){
                    mStudentScheduleList.get(i).setCourseName(translation);
                }else if (i == translationsArray.length() - 1){
                    mStudentScheduleList.get(i).setCourseName(translation);
                    processStudentScheduleData();
                    break;
                }
            }
        }else {
            processStudentScheduleData();
        }

    }

    private void processStudentScheduleData(){

        // Courses of the current term (currentTerm = "0") and the list of distinct term codes.
        for (int i = 0; i < mStudentScheduleList.size(); i++){
            // For term codes A, A, B with currentTerm "1", "1", "0", the visible list holds only
            // the third course and mTerms becomes [A, B].
            if (mStudentScheduleList.get(i).getCurrentTerm().equals("0")){
                mVisibleStudentScheduleList.add(mStudentScheduleList.get(i));
            }
            // indexOf keeps mTerms free of duplicates in first-seen order; that order fixes the
            // index shared with mTermSelections, term row tags and updateScheduleView.
            int scheduleTermIndex = mTerms.indexOf(mStudentScheduleList.get(i).getTermCode());
            if (scheduleTermIndex == -1){
                mTerms.add(mStudentScheduleList.get(i).getTermCode());
            }

        }

        // With no course marked current, the term of the first course is shown; codes A, A, B with
        // none current make the visible list the two A courses.
        if (mVisibleStudentScheduleList.isEmpty() && mStudentScheduleList.size() > 0){
            // No current term: show the term of the first course
            String termCode = mStudentScheduleList.get(0).getTermCode();
            for (int i = 0; i < mStudentScheduleList.size(); i++){
                if (mStudentScheduleList.get(i).getTermCode().equals(termCode)){
                    mVisibleStudentScheduleList.add(mStudentScheduleList.get(i));
                }
                int scheduleTermIndex = mTerms.indexOf(mStudentScheduleList.get(i).getTermCode());
                if (scheduleTermIndex == -1){
                    mTerms.add(mStudentScheduleList.get(i).getTermCode());
                }
            }
        }

        if (!mVisibleStudentScheduleList.isEmpty()){
            // Entries shown in the term selector
            getTermSelections();
            addTermSelections();
            // Posted to the UI thread because after translation this method runs on OkHttp's
            // background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter and the click handler both read mVisibleStudentScheduleList, so
                    // a row position is an index into that list.
                    studentScheduleListAdapter = new StudentScheduleListAdapter(StudentScheduleActivity.this, mVisibleStudentScheduleList);
                    mStudentScheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Opens grade details only while the session is valid, passing the
                            // section number and the displayed, possibly translated, course name.
                            if (AppUtils.checkLoginTime()){
                                String sisSectionNumber = mVisibleStudentScheduleList.get(position).getSisSectionNumber();
                                String courseName = mVisibleStudentScheduleList.get(position).getCourseName();
                                Intent intent = new Intent(StudentScheduleActivity.this, StudentGradeDetailActivity.class);
                                intent.putExtra(SIS_SECTION_NUMBER, sisSectionNumber);
                                intent.putExtra(COURSE_NAME, courseName);
                                AppUtils.setPreviousView("Schedule");
                                startActivity(intent);
                            }else {
                                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentScheduleActivity.this));
                            }
                        }
                    });
                    mStudentScheduleListView.setAdapter(studentScheduleListAdapter);

                    // Update term selector
                    String termTranslation = AppUtils.getStringResourceByName("term_" + UserModel.languagePreference, StudentScheduleActivity.this);
                    String termCode = mVisibleStudentScheduleList.get(0).getTermCode();
                    String termStart = getTermDateString(mVisibleStudentScheduleList.get(0).getTermStart());
                    String termEnd = getTermDateString(mVisibleStudentScheduleList.get(0).getTermEnd());

                    // Arabic uses the right-to-left views and reverses the label to "(end - start)
                    // code term"; its chevron rests at 180 degrees when closed, while
                    // left-to-right rests at 0, and both turn to 90 when open.
                    if (UserModel.languagePreference.equals("ar")){
                        mTermSelectorTextView = (TextView) findViewById(R.id.student_schedule_term_rtl_TextView);
                        mTermSelectorImageView = (ImageView) findViewById(R.id.term_selector_rtl_ImageView);

                        if (mTermSelectorTextView != null && mTermSelectorImageView != null){
                            mTermSelectorTextView.setText("(".concat(termEnd).concat(" - ").concat(termStart).concat(") ").concat(termCode).concat(" ").concat(termTranslation));
                            mTermSelectorImageView.setRotation(180);


                            // Each tap flips mTermSelectorOpen, and the row list and overlay
                            // visibility follow that flag.
                            mTermSelectorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.checkLoginTime()){
                                        if (mTermSelectorOpen){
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
                                    }else {
                                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentScheduleActivity.this));
                                    }
                                }
                            });
                        }

                    }else {
                        mTermSelectorTextView = (TextView) findViewById(R.id.student_schedule_term_TextView);
                        mTermSelectorImageView = (ImageView) findViewById(R.id.term_selector_ImageView);

                        if (mTermSelectorTextView != null && mTermSelectorImageView != null){
                            mTermSelectorTextView.setText(termTranslation.concat(" ").concat(termCode).concat(" (").concat(termStart).concat(" - ").concat(termEnd).concat(")"));
                            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                                mTermSelectorTextView.setTypeface(AppUtils.getMyanmarFont());
                            }


                            mTermSelectorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (AppUtils.checkLoginTime()){
                                        if (mTermSelectorOpen){
                                            mTermSelectorImageView.setRotation(0);
                                            mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                                            mScheduleOverlayView.setVisibility(View.INVISIBLE);
                                            mTermSelectorOpen = false;
                                        }else {
                                            mTermSelectorImageView.setRotation(90);
                                            mTermSelectionLinearLayout.setVisibility(View.VISIBLE);
                                            mScheduleOverlayView.setVisibility(View.VISIBLE);
                                            mTermSelectorOpen = true;
                                        }
                                    }
                                    else {
                                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentScheduleActivity.this));
                                    }

                                }
                            });

                        }
                    }
                    // The chevron is made visible only now that a schedule exists to choose terms
                    // from.
                    if (UserModel.languagePreference.equals("ar")) {
                        ImageView chevronIcon = (ImageView) findViewById(R.id.term_selector_rtl_ImageView);
                        if (chevronIcon != null){
                            chevronIcon.setVisibility(View.VISIBLE);
                        }
                    }else {
                        ImageView chevronIcon = (ImageView) findViewById(R.id.term_selector_ImageView);
                        if (chevronIcon != null){
                            chevronIcon.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }else {
            // Reached only with an empty full list, since any non-empty list gets a fallback term
            // above.
            TextView scheduleOffTextView  = (TextView) findViewById(R.id.student_schedule_schedule_off_TextView);
            if (scheduleOffTextView != null){
                scheduleOffTextView.setVisibility(View.VISIBLE);
                scheduleOffTextView.setText("No Schedule Data");
            }
        }
        // Only a network list is cached, so a list that came from the cache is not written back.
        if (!mStudentScheduleLoadedFromCache){
            AppUtils.setStudentScheduleList(mStudentScheduleList);
        }
        // Enables the school-info button, and the final toggle dismisses the loading dialog shown
        // in onCreate.
        mSchedulesLoaded = true;
        toggleLoadingView();

    }

    /**
     * Adds one label per mTerms entry, in the same order, using the dates of the first course with
     * that term code; Arabic labels are reversed. Each code in mTerms came from the schedule list,
     * so getScheduleTermIndex finds a match here. The method appends, so calling it twice would
     * duplicate every label.
     */
    private void getTermSelections(){

        for (int i = 0; i < mTerms.size(); i++){
            int termIndex = getScheduleTermIndex(mTerms.get(i));

            String termTranslation = AppUtils.getStringResourceByName("term_" + UserModel.languagePreference, this);
            String termCode = mStudentScheduleList.get(termIndex).getTermCode();
            String termStart = getTermDateString(mStudentScheduleList.get(termIndex).getTermStart());
            String termEnd = getTermDateString(mStudentScheduleList.get(termIndex).getTermEnd());

            if (UserModel.languagePreference.equals("ar")){
                String termSelection = "(".concat(termEnd).concat(" - ").concat(termStart).concat(") ").concat(termCode).concat(" ").concat(termTranslation);
                mTermSelections.add(termSelection);
            }else {
                String termSelection = termTranslation.concat(" ").concat(termCode).concat(" (").concat(termStart).concat(" - ").concat(termEnd).concat(")");
                mTermSelections.add(termSelection);
            }
        }
    }

    /**
     * Adds one row per label to the dropdown in label order; tag i ties a row to mTerms.get(i)
     * through updateScheduleView.
     */
    private void addTermSelections(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTermSelections.size(); i++){

                    View view = LayoutInflater.from(StudentScheduleActivity.this).inflate(R.layout.term_list_item, null);
                    TermSelectorViewHolder termSelectorViewHolder = new TermSelectorViewHolder();
                    termSelectorViewHolder.mTermSelectorTextView = (TextView) view.findViewById(R.id.term_list_item_TextView);
                    if (termSelectorViewHolder.mTermSelectorTextView != null){
                        termSelectorViewHolder.mTermSelectorTextView.setText(mTermSelections.get(i));
                        if (UserModel.languagePreference.equals("ar")){
                            termSelectorViewHolder.mTermSelectorTextView.setGravity(Gravity.END);
                        }
                        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                            termSelectorViewHolder.mTermSelectorTextView.setTypeface(AppUtils.getMyanmarFont());
                        }

                    }

                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(AppUtils.checkLoginTime()){
                                // Shows the loading dialog; updateScheduleView's final toggle
                                // dismisses it, which keeps the show and dismiss calls paired.
                                toggleLoadingView();
                                int viewIndex = (Integer) v.getTag();
                                // The header takes the clicked row's label, which has the same
                                // format as the label built in processStudentScheduleData.
                                mTermSelectorTextView.setText(mTermSelections.get(viewIndex));
                                updateScheduleView(viewIndex);
                            }else {
                                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentScheduleActivity.this));
                            }

                        }
                    });
                    if (mTermSelectionLinearLayout != null){
                        mTermSelectionLinearLayout.addView(view);
                    }
                }
            }
        });
    }

    /**
     * Linear scan returning the first course with the given term code, or -1 when none has it.
     */
    private int getScheduleTermIndex(String termCode){

        int indexToReturn = -1;

        for (int i = 0; i < mStudentScheduleList.size(); i++){
            if (mStudentScheduleList.get(i).getTermCode().equals(termCode)){
                indexToReturn = i;
                break;
            }
        }
        return indexToReturn;
    }

    /**
     * Rebuilds the visible list for mTerms.get(termIndex), installs a new adapter and closes the
     * dropdown. termIndex comes from a row tag, so it is within mTerms' bounds.
     */
    private void updateScheduleView(int termIndex){

        String selectedTerm = mTerms.get(termIndex);
        mVisibleStudentScheduleList.clear();

        for (int i = 0; i < mStudentScheduleList.size(); i++){
            if (mStudentScheduleList.get(i).getTermCode().equals(selectedTerm)){
                mVisibleStudentScheduleList.add(mStudentScheduleList.get(i));
            }
        }

        // A new adapter over the refilled list replaces the old one, and the item handler is
        // reinstalled with the same behaviour as the first one.
        studentScheduleListAdapter = new StudentScheduleListAdapter(StudentScheduleActivity.this, mVisibleStudentScheduleList);
        mStudentScheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.checkLoginTime()){
                    String sisSectionNumber = mVisibleStudentScheduleList.get(position).getSisSectionNumber();
                    String courseName = mVisibleStudentScheduleList.get(position).getCourseName();
                    Intent intent = new Intent(StudentScheduleActivity.this, StudentGradeDetailActivity.class);
                    intent.putExtra(SIS_SECTION_NUMBER, sisSectionNumber);
                    intent.putExtra(COURSE_NAME, courseName);
                    AppUtils.setPreviousView("Schedule");
                    startActivity(intent);
                }else {
                    showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentScheduleActivity.this));
                }
            }
        });
        mStudentScheduleListView.setAdapter(studentScheduleListAdapter);
        // Returns the chevron to its closed rotation for the current text direction.
        if (UserModel.languagePreference.equals("ar")){
            mTermSelectorImageView.setRotation(180);
        }else {
            mTermSelectorImageView.setRotation(0);
        }
        mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
        mScheduleOverlayView.setVisibility(View.INVISIBLE);
        mTermSelectorOpen = false;

        toggleLoadingView();

    }

    /**
     * Parses a date in the server's MM/dd/yyyy form and reformats it with
     * AppUtils.getDateFormat(). The first day of 1900, in any of the three listed formats, counts
     * as no date and gives "".
     */
    private String getTermDateString(String postedDate){

        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date datePosted = null;

        try {
            datePosted = dateFormat.parse(postedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output pattern comes from AppUtils.getDateFormat(), so which of the three empty-date
        // strings below can match depends on that pattern.
        SimpleDateFormat simpleDateFormat = AppUtils.getDateFormat();
        String newDate = simpleDateFormat.format(datePosted);

        if(newDate.equals("1/1/1900")){
            newDate = "";
        }else if (newDate.equals("1900-1-1")){
            newDate = "";
        }else if (newDate.equals("1.1.1900")){
            newDate = "";
        }

        return newDate;
    }

    /**
     * Sets the localized screen title and grade label, switching them to the Myanmar font when the
     * language is "my" and the font is loaded.
     */
    private void updateUI(){
        mStudentScheduleTitle.setText(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this));
        mGradeTextView.setText(AppUtils.getStringResourceByName("grade_" + UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            mStudentScheduleTitle.setTypeface(AppUtils.getMyanmarFont());
            mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
        }
    }

    /**
     * A plain alert for load errors; session timeouts go through showErrorDialog, whose listener
     * interface this activity implements. Both dialogs use the tag "error_dialog".
     */
    void showAlert(String title, String message) {

        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(title, message);
        dialogFragment.show(getFragmentManager(), "error_dialog");

    }

    void showErrorDialog(String errorTitle, String errorMessage) {

        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(errorTitle, errorMessage);
        errorDialogFragment.show(getFragmentManager(), "error_dialog");

    }

    /**
     * Clears session data and the Myanmar font, then returns to MainActivity; CLEAR_TOP with
     * SINGLE_TOP reuses an existing MainActivity and removes activities above it, and finish
     * closes this screen.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        Intent intent = new Intent(StudentScheduleActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    /**
     * The top-left back image behaves like the back button, provided the session is still valid.
     */
    @OnClick(R.id.top_back_ImageView)
    public void topLeftButtonAction(){
        if (AppUtils.checkLoginTime()){
            onBackPressed();
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    /**
     * Not idempotent: each call flips between show and dismiss, so every show must be matched by
     * exactly one later call. onCreate shows the dialog, and the end of the schedule load
     * dismisses it.
     */
    private void toggleLoadingView(){

        if (mShowLoading){
            mLoadingFragment.dismiss();
            mShowLoading = false;
        }else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }

    /**
     * One press does one thing, in order: close an open drawer, else close an open term dropdown,
     * else leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.checkLoginTime()){
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);	//CLOSE Nav Drawer!
            }else if (mTermSelectorOpen){
                mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                mScheduleOverlayView.setVisibility(View.INVISIBLE);
                mTermSelectorOpen = false;
            }else {
                super.onBackPressed();
            }
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    /**
     * Ignored until schedules have loaded; it closes an open term dropdown and then opens the
     * school-info dialog, filling missing fields with fixed placeholder text.
     */
    @OnClick(R.id.student_schedule_school_info_ImageView)
    public void showSchoolInfoDialog(){
        if (mSchedulesLoaded){
            if (AppUtils.checkLoginTime()){
                if (mTermSelectorOpen){
                    mTermSelectorImageView.setRotation(UserModel.languagePreference.equals("ar") ? 180 : 0);
                    mTermSelectionLinearLayout.setVisibility(View.INVISIBLE);
                    mScheduleOverlayView.setVisibility(View.INVISIBLE);
                    mTermSelectorOpen = false;
                }

                String schoolName, schoolAddress, schoolPhone, schoolPhoneAreaCode, schoolFullPhone, schoolWebsite, schoolCityStateZip, zipCode;

                if (AppUtils.getSchoolInfoModel().getSchoolName() != null && !AppUtils.getSchoolInfoModel().getSchoolName().isEmpty()){
                    schoolName = AppUtils.getSchoolInfoModel().getSchoolName();
                }else {
                    schoolName = "School name not found";
                }

                if (AppUtils.getSchoolInfoModel().getAddress() != null && !AppUtils.getSchoolInfoModel().getAddress().isEmpty()){
                    schoolAddress = AppUtils.getSchoolInfoModel().getAddress();
                }else {
                    schoolAddress = "Address not found";
                }

                if (AppUtils.getSchoolInfoModel().getZipCode() != null && !AppUtils.getSchoolInfoModel().getZipCode().isEmpty()){
                    zipCode = AppUtils.getSchoolInfoModel().getZipCode();
                }else {
                    zipCode = "-----";
                }
                // The city and state text is fixed; only the zip code, or "-----" when it is
                // missing, comes from the model.
                schoolCityStateZip = "Denver, CO. ".concat(zipCode);

                if (AppUtils.getSchoolInfoModel().getWebUrl() != null && !AppUtils.getSchoolInfoModel().getWebUrl().isEmpty()){
                    schoolWebsite = AppUtils.getSchoolInfoModel().getWebUrl();
                }else {
                    schoolWebsite = "School Website Unavailable";
                }

                if (AppUtils.getSchoolInfoModel().getPhone() != null && !AppUtils.getSchoolInfoModel().getPhone().isEmpty()){
                    schoolPhone = AppUtils.getSchoolInfoModel().getPhone();
                }else {
                    schoolPhone = "--- ----";
                }

                if (AppUtils.getSchoolInfoModel().getPhoneAreaCode() != null && !AppUtils.getSchoolInfoModel().getPhoneAreaCode().isEmpty()){
                    schoolPhoneAreaCode = AppUtils.getSchoolInfoModel().getPhoneAreaCode();
                }else {
                    schoolPhoneAreaCode = "--- ";
                }
                // With the area code missing and a phone present the result is "--- -" followed by
                // the phone; with both missing it is "--- ---- ----".
                schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);


                SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite, schoolFullPhone);
                schoolInfoFragment.show(mFragmentManager, "dialog");
            }else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
            }

        }
    }

    /**
     * The activity instance is used only for getClass(); the flags string picks one of three
     * launch modes.
     */
    private void startNavigationActivity(Activity activity, String flags){
        Intent intent = new Intent(StudentScheduleActivity.this, activity.getClass());

        // Flags
        if (flags.equals("Logout flags")){
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }else if (flags.equals("Clear top")){
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            startActivity(intent);
            finish();
        }else {
            // Any other value keeps this screen on the stack and records "Schedule" as the
            // previous view before launching.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mDrawerLayout.closeDrawer(Gravity.START);
            AppUtils.setPreviousView("Schedule");
            startActivity(intent);
        }
    }

    /**
     * Drawer order for "spu" is schools, summary, schedule, tests, logout; "par" is students,
     * summary, schedule, tests, logout; "stu" is summary, schedule, tests, logout. Any other
     * account type gets only the last three. navigationItemSelected depends on these positions.
     */
    private void setupNavigation(){
        switch (UserModel.accountType) {
            case "spu":
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));

                break;
            case "par":
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, this));
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));
                break;
            case "stu":
                navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this));
                break;
        }

        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, this));
        TextView nav_bottomText = (TextView) mDrawerLayout.findViewById(R.id.nav_student_schedule_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
            nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }


        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.student_schedule_navigation_LinearLayout);

        // One holder is reused for every row; each pass uses it only to reach the current row's
        // text view.
        NavigationViewHolder viewHolder = new NavigationViewHolder();
        for (int i = 0; i < navList.size(); i++){
            View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView) view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);

            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {
                viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            // The tag is the row's index in navList, passed on to navigationItemSelected.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.checkLoginTime()){
                        int indexOfView = (int) v.getTag();
                        navigationItemSelected(indexOfView);
                    }else {
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentScheduleActivity.this));
                    }
                }
            });

            if (navLinearLayout != null){
                navLinearLayout.addView(view);
            }
        }
    }

    /**
     * For "spu" and "par", positions 0 to 4 open the school or student list, the summary, this
     * schedule, the tests screen and logout. For "stu", positions 0 to 3 open the summary, this
     * schedule, the tests screen and logout.
     */
    private void navigationItemSelected(int item){

        if (AppUtils.checkLoginTime()) {

            if (navList.size() > 0) {
                switch (item){
                    case 0:
                        // School list, student list or student summary
                        switch (UserModel.accountType) {
                            case "spu":
                                // Going back to the school or student list uses the logout mode,
                                // so the session data is cleared.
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
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")){
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                        } else {
                            // With FLAG_ACTIVITY_SINGLE_TOP and this activity on top, Android
                            // reuses the running instance instead of stacking another.
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;
                    case 2:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")){
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }else {
                            // The tests screen opens only when assessments are cached and
                            // non-empty; otherwise the drawer just closes.
                            if (AppUtils.getStudentAssessments() != null && AppUtils.getStudentAssessments().size() != 0) {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            } else {
                                mDrawerLayout.closeDrawer(Gravity.START);
                            }
                        }
                        break;
                    case 3:
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")){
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
                        if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")){
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        } else {
                            mDrawerLayout.closeDrawer(Gravity.START);
                        }
                        break;
                }
            } else {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    /**
     * Whenever the screen comes back to the foreground with an expired session, it clears the
     * session and returns to MainActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppUtils.checkLoginTime()){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Any recreation from saved state clears the session and returns to MainActivity, so this
     * screen is never rebuilt from a saved bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }
}
