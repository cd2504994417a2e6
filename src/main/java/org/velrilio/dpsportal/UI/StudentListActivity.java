/*
 * Shows the students an account may view, lets the user filter them by name, and opens one
 * student's summary. onCreate shows the loading dialog and builds the navigation drawer. It then
 * picks the request from UserModel.accountType: "spu" asks for a school's students using the
 * SCHOOL_NUMBER extra, and "par" asks for the guardian's own students. A successful response fills
 * mStudents, and addStudentList binds it to the RecyclerView; from then on, each keystroke in the
 * search box rebuilds the adapter from a filtered copy. Tapping a row fetches that student's
 * school info, stores it in AppUtils and starts StudentSummaryActivity. Row taps, back, the top
 * button, drawer items and resume first check the login time, and expired sessions are sent back
 * to MainActivity.
 */
package org.velrilio.dpsportal.UI;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.Adapters.StudentListAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Models.SchoolInfoModel;
import org.velrilio.dpsportal.Models.StudentListModel;
import org.velrilio.dpsportal.Models.StudentModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements ErrorDialogFragment.ErrorDialogListener so error dialogs shown here can call back
 * into onDialogPositiveClick, which ends the session.
 */
public class StudentListActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {

    private static final String USERNAME = "USERNAME";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String LOGIN_TIME = "LOGIN_TIME";
    private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    private static final String LANGUAGE_PREF = "LANGUAGE_PREF";
    private static final String TAG = StudentListActivity.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    /**
     * Stays null unless the launching Intent carries SCHOOL_NUMBER; only the super-user request
     * reads it.
     */
    private String mSchoolNumber;
    private SchoolInfoModel.SchoolInfo mSchoolInfoModel;
    private StudentListAdapter mStudentListAdapter;
    @BindView(R.id.student_list_title) TextView mStudentListTitle;
    @BindView(R.id.student_list_recyclerView) RecyclerView mStudentListRecyclerView;
    @BindView(R.id.student_list_search) SearchView mSearchView;
    @BindView(R.id.student_list_top_menu) ImageButton mStudentListTopMenuImage;
    private List<String> navList = new ArrayList<>();
    /**
     * Holds the full, unfiltered list; each response replaces it, and the search listener always
     * filters from it rather than from what is on screen.
     */
    private List<StudentModel> mStudents = new ArrayList<>();
    LoadingFragment mLoadingFragment;
    FragmentManager mFragmentManager;
    /**
     * Tracks whether the loading dialog is up so toggleLoadingView knows whether to show or
     * dismiss it; each show must be matched by exactly one later toggle on every response path.
     */
    private boolean mShowLoading = false;

    // Run the filter with the query that user inputs
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        // Returning false leaves submit to SearchView's own handling; filtering happens only in
        // onQueryTextChange.
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Lowercasing both sides gives a case-insensitive substring match, so "ann" matches
            // "Joanne Smith". An empty query matches every name, so clearing the box shows the
            // whole list again.
            String query = newText.toLowerCase();
            List<StudentModel> filteredList = new ArrayList<>();
            for (int i=0; i<mStudents.size();i++){
                //Add student to the filtered list
                String studentName = mStudents.get(i).getStudentFullName().toLowerCase();
                if (studentName.contains(query)){
                    filteredList.add(mStudents.get(i));
                }
            }
            // update the recyclerview
            mStudentListAdapter = new StudentListAdapter(StudentListActivity.this, filteredList, new StudentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Here position indexes filteredList, not mStudents, which is why the permnum
                    // is read from filteredList; after filtering to two of ten students, position
                    // 1 is the second match, not mStudents.get(1).
                    if (AppUtils.checkLoginTime()) {
                        // hide the keyboard
                        mSearchView.setQuery("", false);
                        mSearchView.clearFocus();
                        mSearchView.setIconified(false);
                        mSearchView.onActionViewCollapsed();
                        AppUtils.setPreviousView("Students");
                        // now add the code to set the view to the student summary
                        studentSchoolInfoAPICall(filteredList.get(position).getPermnum());
                    } else  {
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentListActivity.this));
                    }
                }
            });
            // A fresh adapter replaces the old one on every keystroke instead of updating it in
            // place, so each click handler sees exactly the list it was built with.
            mStudentListRecyclerView.setAdapter(mStudentListAdapter);
            mStudentListRecyclerView.setLayoutManager(new LinearLayoutManager(StudentListActivity.this));
            // add divider
            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);
            // The previous list's divider is replaced, not stacked
            mStudentListRecyclerView.removeItemDecorationAt(0);
            mStudentListRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(StudentListActivity.this).paint(paint).build());
            mSearchView.setOnQueryTextListener(listener);
            mStudentListAdapter.notifyDataSetChanged();

            // Returning true tells SearchView the text change was handled here.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        ButterKnife.bind(this);

        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();
        // Shows the loading dialog before any request starts; every response and failure path in
        // the two list calls toggles it off again.
        toggleLoadingView();

        // setup view associated values
        mStudentListTitle.setText(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, this));
        // The "my" language preference also switches the title to the Myanmar typeface from
        // AppUtils.
        if (UserModel.languagePreference.equals("my")) {
            mStudentListTitle.setTypeface(AppUtils.getMyanmarFont());
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.student_list_drawer_layout);
        setupNavigation();

        Intent intent = getIntent();

        // The field is only overwritten when the extra is present, so a missing extra leaves
        // mSchoolNumber null.
        if (intent.getStringExtra("SCHOOL_NUMBER") != null) {
            mSchoolNumber = intent.getStringExtra("SCHOOL_NUMBER");
        }

        // Account type chooses both the request and the top-left button: "spu" gets a Back arrow
        // and label, while "par" keeps the menu icon that opens the drawer.
        if (UserModel.accountType.equals("spu")) {
            // super user account
            superUserStudentListAPICall();
            mStudentListTopMenuImage.setImageResource(R.drawable.btn_back_arrow);
            ((TextView) findViewById(R.id.student_list_top_menu_TextView)).setText("Back");
        } else if (UserModel.accountType.equals("par")) {
            // guardian account
            guardianStudentListAPICall();
        }

    }

    private void guardianStudentListAPICall() {
        // Sends the request with the guardian's username and auth token; enqueue runs it off the
        // main thread, and Retrofit posts the callbacks back to the Android main thread.
        APIInterface apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        Call<StudentListModel> call = apiInterface.getGuardianStudents(UserModel.username, UserModel.authToken);
        call.enqueue(new retrofit2.Callback<StudentListModel>() {
            @Override
            public void onResponse(Call<StudentListModel> call, Response<StudentListModel> response) {
                // On success addStudentList dismisses the loading dialog itself; on a non-2xx
                // response it is dismissed here before the server's error body is shown.
                if (response.isSuccessful()) {
                    mStudents = response.body().getStudentList();
                    addStudentList();
                } else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentListActivity.this), "Error Processing Students \n" + AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<StudentListModel> call, Throwable t) {
                // A timeout gets a plain alert, while any other failure goes through
                // showErrorDialog, whose positive click reaches onDialogPositiveClick.
                if (t instanceof SocketTimeoutException) {
                    toggleLoadingView();
                    showAlert("Response Timed Out", "Timed out retrieving students list");
                } else {
                    toggleLoadingView();
                    showErrorDialog(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentListActivity.this), t.getMessage());
                }
            }
        });

    }

    private void superUserStudentListAPICall() {
        APIInterface apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        // Same flow as the guardian call, but keyed by mSchoolNumber instead of the username.
        Call<StudentListModel> call = apiInterface.getSuperUserStudents(mSchoolNumber, UserModel.authToken);
        call.enqueue(new retrofit2.Callback<StudentListModel>() {
            @Override
            public void onResponse(Call<StudentListModel> call, Response<StudentListModel> response) {
                if (response.isSuccessful()) {
                    mStudents = response.body().getStudentList();
                    addStudentList();
                } else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentListActivity.this), "Error Processing Students \n" + AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<StudentListModel> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    toggleLoadingView();
                    showAlert("Response Timed Out", "Timed out retrieving students list");
                } else {
                    toggleLoadingView();
                    showErrorDialog(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentListActivity.this), t.getMessage());
                }
            }
        });
    }

    private void studentSchoolInfoAPICall(String permnum) {
        APIInterface apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        // This call never touches the loading dialog, so no spinner appears while a student's info
        // loads.
        Call<SchoolInfoModel.SchoolInfo> call = apiInterface.getStudentSchoolInfo(permnum, UserModel.authToken);
        // execute the network call
        call.enqueue(new retrofit2.Callback<SchoolInfoModel.SchoolInfo>() {
            @Override
            public void onResponse(Call<SchoolInfoModel.SchoolInfo> call, Response<SchoolInfoModel.SchoolInfo> response) {
                // A successful response still passes through checkSchoolInfoData before any
                // navigation happens.
                if (response.isSuccessful()) {
                    mSchoolInfoModel = response.body();
                    checkSchoolInfoData();
                } else {
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, StudentListActivity.this), AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<SchoolInfoModel.SchoolInfo> call, Throwable t) {
                showErrorDialog(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, StudentListActivity.this), t.getMessage());
            }
        });
    }

    private void checkSchoolInfoData() {
        // All four fields must be non-null before the info is stored and the summary opens; if any
        // one is missing, an error dialog appears instead.
        if(mSchoolInfoModel.getSchoolInfoModel().getPermnum() != null &&
                mSchoolInfoModel.getSchoolInfoModel().getGradeName() != null &&
                mSchoolInfoModel.getSchoolInfoModel().getGradeTypeIndicator() != null &&
                mSchoolInfoModel.getSchoolInfoModel().getSchoolName() != null) {
            // The Intent below carries no extras, so the selected student's info reaches the next
            // screen only through AppUtils.
            AppUtils.setSchoolInfoModel(mSchoolInfoModel.getSchoolInfoModel());
            Intent intent = new Intent(getBaseContext(), StudentSummaryActivity.class);
            startActivity(intent);
        } else {
            showErrorDialog("Error", (AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, this)));
        }

    }

    private void addStudentList() {
        // An empty list dismisses the loading dialog and shows an alert; no adapter, divider or
        // search listener is attached, so the screen stays blank.
        if (mStudents.isEmpty()) {
            toggleLoadingView();
            showAlert("No Students Found", "There are no students enrolled at this school.");
        } else {
            // This adapter shows the full list, so the click position indexes mStudents directly.
            mStudentListAdapter = new StudentListAdapter(this, mStudents, new StudentListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (AppUtils.checkLoginTime()) {
                        studentSchoolInfoAPICall(mStudents.get(position).getPermnum());
                    } else {
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentListActivity.this));
                    }
                }
            });
            mStudentListRecyclerView.setAdapter(mStudentListAdapter);
            mStudentListRecyclerView.setLayoutManager(new LinearLayoutManager(StudentListActivity.this));
            mStudentListRecyclerView.setHasFixedSize(true);

            //add divider
            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);
            // showLastDivider also draws a line under the final row; this is the decoration the
            // search listener later removes at index 0.
            mStudentListRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(StudentListActivity.this).showLastDivider().paint(paint).build());

            // set the search view listener
            mSearchView.setOnQueryTextListener(listener);
            // Toggle the loading view to disappear
            toggleLoadingView();
        }
    }

    private void toggleLoadingView() {
        // Flips between showing and dismissing. For example, onCreate's call moves the flag from
        // false to true, and the callback's call moves it back to false.
        if(mShowLoading) {
            mLoadingFragment.dismiss();
            mShowLoading = false;
        } else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager,"dialog");
        }
    }

    private void setupNavigation() {
        // The first entry depends on account type: "spu" gets Schools and "par" gets Students. Any
        // other type gets no first entry, which shifts every later index.
        switch (UserModel.accountType) {
            case "spu":
                navList.add(AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, this));
                break;
            case "par":
                navList.add(AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, this));
        }

        // Summary, schedule and tests each get a "(select a student)" suffix because this screen
        // has no selected student yet.
        navList.add(AppUtils.getStringResourceByName("student_summary_" + UserModel.languagePreference, this).concat(" (").concat(AppUtils.getStringResourceByName("select_a_student_" + UserModel.languagePreference, this).concat(")")));
        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this).concat(" (").concat(AppUtils.getStringResourceByName("select_a_student_" + UserModel.languagePreference, this).concat(")")));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, this).concat(" (").concat(AppUtils.getStringResourceByName("select_a_student_" + UserModel.languagePreference, this).concat(")")));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, this));

        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.student_list_navigation_LinearLayout);
        // One holder is reused across the loop; it only points at the text view currently being
        // set up.
        NavigationViewHolder viewHolder = new NavigationViewHolder();

        for (int i=0; i<navList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView) view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);
            if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());}
            // The loop index is stored as the tag and read back on click, so
            // navigationItemSelected receives 0 to 4 in navList order.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int indexOfView = (int) v.getTag();
                    navigationItemSelected(indexOfView);
                }
            });

            // Rows are only attached if the layout exists; otherwise the loop still runs but
            // nothing is shown.
            if (navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }

        // The label below the list is localised and given the Myanmar font the same way as the
        // rows.
        TextView nav_bottomText = (TextView) mDrawerLayout.findViewById(R.id.nav_student_list_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, this));
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null) {nav_bottomText.setTypeface(AppUtils.getMyanmarFont());}
    }

    /**
     * Shows only a message; unlike showErrorDialog it is not an ErrorDialogFragment. Both use the
     * tag "error_dialog".
     */
    void showAlert(String title, String message) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(title, message);
        dialogFragment.show(getFragmentManager(), "error_dialog");
    }

    void showErrorDialog(String title, String message){
        ErrorDialogFragment dialogFragment = ErrorDialogFragment.newInstance(title, message);
        dialogFragment.show(getFragmentManager(), "error_dialog");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and removes the
        // activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // clear session data;
        AppUtils.clearSessionData();
        // Session data and the cached font are cleared before MainActivity starts, so the new
        // screen starts with no session.
        AppUtils.setMyanmarFont(null);

        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // An expired session blocks back navigation and shows the timeout dialog; otherwise an
        // open drawer is closed before the activity can be left.
        if (AppUtils.checkLoginTime()) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentListActivity.this));
        }
    }

    // Click handlers
    @OnClick(R.id.student_list_top_menu)
    public void topLeftButtonAction() {
        if (AppUtils.checkLoginTime()) {
            // For "spu" this button acts as Back; for "par" it opens the drawer. Other account
            // types do nothing.
            if (UserModel.accountType.equals("spu")) {
                onBackPressed();
            } else if (UserModel.accountType.equals("par")) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentListActivity.this));
        }
    }

    private void navigationItemSelected(int item) {
        if (AppUtils.checkLoginTime()) {
            // Items 1 to 3 only close the drawer because no student is selected here. Item 0
            // leaves for SchoolListActivity only for "spu", and item 4 logs out.
            switch (item) {
                case 0:
                    if (UserModel.accountType.equals("spu")) {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        Intent intent = new Intent(this, SchoolListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    }
                    break;

                case 1:
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    break;

                case 2:
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    break;

                case 3:
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    break;

                case 4:
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // clear session data;
                    AppUtils.clearSessionData();
                    AppUtils.setMyanmarFont(null);

                    startActivity(intent);
                    finish();
                    break;
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, StudentListActivity.this));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Placeholder for when there are state changes that need to be kept
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen after the login time has expired sends the user straight to
        // MainActivity with the session cleared.
        if(!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // clear session data;
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);

            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // No list state is saved in onSaveInstanceState, so a restored activity always signs out
        // and returns to MainActivity rather than showing an empty list.
        super.onRestoreInstanceState(savedInstanceState);
        // kick user out to reload the data
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // clear session data;
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);

        startActivity(intent);
        finish();
    }
}
