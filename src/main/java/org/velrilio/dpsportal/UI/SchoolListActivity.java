/*
 * Shows the user's schools from the API, filters them as the user types in the search box, and
 * opens the student list for a tapped school. onCreate shows a loading dialog, builds the
 * navigation drawer and starts an asynchronous request. The request callback either fills the
 * RecyclerView through addSchoolList or shows an alert, and both paths dismiss the loading dialog.
 * mSchools is shared by the callback, the search listener and the click handlers. Most user
 * actions first call AppUtils.checkLoginTime; when the session has expired, they show an error
 * dialog whose positive button clears the session and returns to MainActivity.
 */
package org.velrilio.dpsportal.UI;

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

import org.velrilio.dpsportal.Adapters.SchoolListAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Models.SchoolListModel;
import org.velrilio.dpsportal.Models.SchoolModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

import retrofit2.Call;
import retrofit2.Response;

public class SchoolListActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {
    private static final String TAG = SchoolListActivity.class.getSimpleName();

    private static final String USERNAME = "USERNAME";
    private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    private static final String LANGUAGE_PREF = "LANGUAGE_PREF";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String LOGIN_TIME = "LOGIN_TIME";

    /**
     * Intent extra key that carries the tapped school's number, as a String, to
     * StudentListActivity.
     */
    public static final String SCHOOL_NUMBER = "SCHOOL_NUMBER";

    FragmentManager mFragmentManager;
    LoadingFragment mLoadingFragment;
    private SchoolListAdapter mSchoolListAdapter;
    /**
     * Full unfiltered list. It starts empty, so filtering before the response arrives finds
     * nothing; a successful response then replaces it.
     */
    private List<SchoolModel> mSchools = new ArrayList<SchoolModel>();

    @BindView(R.id.search) SearchView mSearchView;
    @BindView(R.id.school_list_recyclerView) RecyclerView mSchoolListRecyclerView;
    @BindView(R.id.school_list_title) TextView mSchoolListTitle;


    private DrawerLayout mDrawerLayout;

    private List<String> navList = new ArrayList<>();

    /**
     * True while the loading dialog is showing. toggleLoadingView flips it, so each show must be
     * paired with exactly one dismiss, or the dialog and flag get out of step.
     */
    private boolean mShowLoading = false;

    // OnQueryTextListener to filter results
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener(){

        // Respond to user search box selection
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView; all filtering happens per
            // keystroke in onQueryTextChange.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Case-insensitive substring match, because both sides are lowercased: typing "ele"
            // keeps a school named "Elementary One". An empty query matches every name, which
            // restores the full list.
            String query = newText.toLowerCase();
            String schoolName;

            List<SchoolModel> filteredList = new ArrayList<SchoolModel>();

            for(int i = 0; i<mSchools.size(); i++){
                schoolName = mSchools.get(i).getSName().toLowerCase();

                if (schoolName.contains(query)) {
                    filteredList.add(mSchools.get(i));
                }
            }

            // A new adapter is built over the filtered list on each change. Click positions
            // therefore refer to filteredList, not mSchools, and the handler indexes filteredList.
            mSchoolListAdapter = new SchoolListAdapter(SchoolListActivity.this, filteredList, new SchoolListAdapter.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    if(AppUtils.checkLoginTime()){
                        // Resets the search box (empty query, no focus, collapsed) before leaving
                        // for the student list.
                        mSearchView.setQuery("",false);
                        mSearchView.clearFocus();
                        mSearchView.setIconified(false);
                        mSearchView.onActionViewCollapsed();

                        Intent intent = new Intent(SchoolListActivity.this, StudentListActivity.class);
                        // Concatenating with an empty string sends the school number as a String
                        // extra.
                        intent.putExtra(SCHOOL_NUMBER, ""+ filteredList.get(position).getSNumber());
                        AppUtils.setPreviousView("Schools");
                        startActivity(intent);
                    }else{
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+ UserModel.languagePreference, SchoolListActivity.this));
                    }
                }
            });

            mSchoolListRecyclerView.setAdapter(mSchoolListAdapter);
            mSchoolListRecyclerView.setLayoutManager(new LinearLayoutManager(SchoolListActivity.this));

            Paint paint = new Paint();
            paint.setColor(Color.DKGRAY);

            // The previous list's divider is replaced, not stacked
            mSchoolListRecyclerView.removeItemDecorationAt(0);
            // Unlike the initial list, this divider leaves out the line after the last item.
            mSchoolListRecyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(SchoolListActivity.this)
                            .paint(paint)
                            .build());

            mSearchView.setOnQueryTextListener(listener);

            mSchoolListAdapter.notifyDataSetChanged();

            // Returning true tells SearchView the text change was handled here.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        ButterKnife.bind(this);

        mFragmentManager = getFragmentManager();
        mLoadingFragment= new LoadingFragment();
        // Shows the loading dialog. It is dismissed by addSchoolList on success or by the
        // callback's error branches.
        toggleLoadingView();

        // Localised strings are looked up by name with the language preference as a suffix, e.g.
        // "schools_" plus "my" gives "schools_my".
        mSchoolListTitle.setText(AppUtils.getStringResourceByName("schools_"+ UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my")){
            mSchoolListTitle.setTypeface(AppUtils.getMyanmarFont());
        }

        // NAVIGATION
        mDrawerLayout = (DrawerLayout) findViewById(R.id.school_list_drawer_layout);
        // Must run after mDrawerLayout is assigned, because setupNavigation reads the bottom label
        // view from it.
        setupNavigation();

        // Started last, once views are bound and the loading dialog is up.
        schoolListAPICall();
    }


    /**
     * Sends the stored auth token with the request. Retrofit's enqueue runs the call off the main
     * thread and delivers onResponse or onFailure on Android's main thread, so the callbacks may
     * touch views.
     */
    private void schoolListAPICall(){

        APIInterface apiInterface =
                DPSAPIClient.getClient().create(APIInterface.class);

        Call<SchoolListModel> call = apiInterface.getSchoolList(UserModel.authToken);

        call.enqueue(new retrofit2.Callback<SchoolListModel>() {
            @Override
            public void onResponse(Call<SchoolListModel> call, Response<SchoolListModel> response) {
                if (response.isSuccessful()) {
                    // Success replaces mSchools, and addSchoolList then dismisses the loading
                    // dialog. The error branches below dismiss it themselves before alerting.
                    mSchools = response.body().getSchoolList();
                    addSchoolList();
                } else {
                    toggleLoadingView();
                    // Non-2xx responses show the server's error body under a localised title.
                    showAlert(AppUtils.getStringResourceByName("error_"+UserModel.languagePreference, SchoolListActivity.this),"Error Processing Schools \n" + AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<SchoolListModel> call, Throwable t) {
                // Failure relates to communication to API endpoint.
                if (t instanceof SocketTimeoutException) {
                    // Timeouts get a fixed message; any other failure shows the exception's
                    // message under a localised title.
                    toggleLoadingView();
                    showAlert("Response Timed Out", "Timed out retrieving school list.");
                } else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("unknown_error_"+UserModel.languagePreference, SchoolListActivity.this), t.getMessage());
                }
            }
        });
    }


    /**
     * Builds the first adapter over mSchools, so its click handler indexes mSchools in unfiltered
     * order. Runs once per successful response; the search listener later swaps in filtered
     * adapters.
     */
    private void addSchoolList(){
        mSchoolListAdapter = new SchoolListAdapter(this, mSchools, new SchoolListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(AppUtils.checkLoginTime()){
                    Intent intent = new Intent(SchoolListActivity.this, StudentListActivity.class);
                    intent.putExtra(SCHOOL_NUMBER, ""+ mSchools.get(position).getSNumber());
                    AppUtils.setPreviousView("Schools");
                    startActivity(intent);
                }else{
                    showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+ UserModel.languagePreference, SchoolListActivity.this));
                }
            }
        });

        mSchoolListRecyclerView.setAdapter(mSchoolListAdapter);
        mSchoolListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it skip
        // a full relayout.
        mSchoolListRecyclerView.setHasFixedSize(true);

        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);

        // As the first decoration added, this divider sits at index 0, which the search listener
        // removes and replaces on every keystroke.
        mSchoolListRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .showLastDivider()
                        .paint(paint)
                        .build());

        // The search listener is attached only here, so typing before the list arrives filters
        // nothing.
        mSearchView.setOnQueryTextListener(listener);

        // Dismisses the loading dialog shown in onCreate; this is the success path's half of the
        // pair.
        toggleLoadingView();
    }



    /**
     * Used for request errors. Session timeouts use showErrorDialog instead, whose positive button
     * reaches onDialogPositiveClick through the ErrorDialogListener this activity implements.
     */
    void showAlert(String title, String message) {
        DialogFragment newFragment = AlertDialogFragment.newInstance(title, message);

        newFragment.show(getFragmentManager(), "error_dialog");
    }


    void showErrorDialog(String title, String message){
        DialogFragment newFragment = ErrorDialogFragment.newInstance(title, message);

        newFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * Logs out after a session timeout. It clears the session data and the cached Myanmar font,
     * then starts MainActivity with CLEAR_TOP | SINGLE_TOP so activities above an existing
     * MainActivity are removed, and finishes this one.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        this.finish();
    }


    // TOGGLE LOADING FRAGMENT
    private void toggleLoadingView(){
        // The flag decides whether this call shows or dismisses; calling it twice in a row shows
        // and then hides the dialog.
        if( mShowLoading ) {
            mLoadingFragment.dismiss();
            mShowLoading = false;
        } else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and only a second back press leaves the screen; an
        // expired session blocks both.
        if(AppUtils.checkLoginTime()){
            if(mDrawerLayout.isDrawerOpen(Gravity.START)){
                mDrawerLayout.closeDrawer(Gravity.START);
            }else{
                super.onBackPressed();
            }
        }else{
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+ UserModel.languagePreference, this));
        }
    }


    // SETUP NAVIGATION
    private void setupNavigation(){
        // List order matters: each label's index becomes its row's view tag, which
        // navigationItemSelected switches on, from 0 (schools) through 4 (logout).
        navList.add(AppUtils.getStringResourceByName("schools_"+ UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("student_summary_"+ UserModel.languagePreference, this).concat(" (").concat(AppUtils.getStringResourceByName("select_a_student_"+ UserModel.languagePreference,  this).concat(")")));
        navList.add(AppUtils.getStringResourceByName("schedule_"+ UserModel.languagePreference, this).concat(" (").concat(AppUtils.getStringResourceByName("select_a_student_"+ UserModel.languagePreference,  this)).concat(")"));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_"+ UserModel.languagePreference, this).concat(" (").concat(AppUtils.getStringResourceByName("select_a_student_"+ UserModel.languagePreference,  this)).concat(")"));
        navList.add(AppUtils.getStringResourceByName("logout_"+ UserModel.languagePreference, this));

        View itemView;
        LinearLayout navLinearLayout = (LinearLayout) findViewById(R.id.school_list_navigation_LinearLayout);
        // A single holder is reused for every row; it holds only the TextView of the row currently
        // being set up.
        NavigationViewHolder viewHolder = new NavigationViewHolder();
        for(int i = 0; i<navList.size(); i++){
            // With a null parent, layout parameters on the item layout's root are not applied.
            itemView = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView) itemView.findViewById((R.id.navigation_list_item_TextView));

            // Now setup values
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);

            // The font check guards against a font cleared by a logout.
            if (UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null){
                viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }

            // Stores the row index so the shared click logic can tell rows apart.
            itemView.setTag(i);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.checkLoginTime()){
                        // The tag set above comes back as an Integer and is unboxed to pick the
                        // entry.
                        int indexOfView = (int) v.getTag();
                        navigationItemSelected(indexOfView);
                    }else{
                        showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+ UserModel.languagePreference, SchoolListActivity.this));
                    }
                }
            });

            // Without the container the rows are built but not shown.
            if (navLinearLayout != null){
                navLinearLayout.addView(itemView);
            }
        }

        // Nav bottom text
        TextView nav_bottomText = (TextView)mDrawerLayout.findViewById(R.id.nav_school_list_bottomTextView);
        // Bottom label of the drawer, localised the same way as the rows.
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, SchoolListActivity.this));
        if(UserModel.languagePreference.equals("my") && AppUtils.getMyanmarFont() != null){
            nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }
    }


    // TOP LEFT HAMBURGER PRESS
    @OnClick(R.id.top_menu)
    public void topLeftButtonAction(){
        // The drawer only opens while the session is valid.
        if(AppUtils.checkLoginTime()){
            mDrawerLayout.openDrawer(Gravity.START);
        }else{
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+ UserModel.languagePreference, SchoolListActivity.this));
        }
    }

    private void navigationItemSelected(int item){
        if(AppUtils.checkLoginTime()){
            // Entries 0 to 3 only close the drawer. Entry 4 logs out the same way as
            // onDialogPositiveClick. Any other index does nothing.
            switch (item){
                case 0:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;
                case 1:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;
                case 2:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;
                case 3:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    break;
                case 4:
                    mDrawerLayout.closeDrawer(Gravity.START);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    AppUtils.clearSessionData();
                    AppUtils.setMyanmarFont(null);
                    startActivity(intent);
                    this.finish();
                    break;
            }
        }else{
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_"+ UserModel.languagePreference, this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Returning to an expired session logs out directly, without showing a dialog first.
        if (!AppUtils.checkLoginTime()){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Whenever the activity is recreated from saved state, the session is cleared and the user
        // is sent to MainActivity rather than restoring this screen.
        super.onRestoreInstanceState(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        this.finish();
    }
}
