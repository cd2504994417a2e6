/*
 * Shows one student's behavior referrals: a header filled from the school-info model and photo
 * held in AppUtils, a count row, and a list built from one Retrofit request started in onCreate.
 * onCreate raises the loading dialog, loads the Myanmar font when that language is chosen, builds
 * the drawer and header, then enqueues the request. The request's callbacks route into
 * processBehaviorIncidentsData or showNoBehaviorDataView, and both lower the dialog through the
 * shared mShowLoading flag. Navigation and back actions first check the login session; a lapsed
 * session, a resume after expiry or a state restore sends the user to MainActivity with session
 * data cleared. Text comes from string resources named by a key plus UserModel.languagePreference,
 * with "ar" swapping the sides of the count row and "my" switching typefaces.
 */
package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.List;

import org.velrilio.dpsportal.Adapters.BehaviorReferralsListAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.BehaviorIncidentModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BehaviorReferralsActivity extends AppCompatActivity
    implements ErrorDialogFragment.ErrorDialogListener {

  public static final String TAG = BehaviorReferralsActivity.class.getSimpleName();
  private DrawerLayout mDrawerLayout;
  /**
   * Drawer labels in display order; each label's position is the index that navigationItemSelected
   * switches on, so the two must change together.
   */
  private List<String> navList = new ArrayList<>();
  private APIInterface apiInterface;
  /**
   * Starts empty so that a failed request passed into processBehaviorIncidentsData falls through
   * to the no-data view.
   */
  private List<BehaviorIncidentModel> mBehaviorIncidents = new ArrayList<>();
  /**
   * Loaded only when the language is "my" and otherwise null, which is why the typeface calls sit
   * behind a language check.
   */
  private Typeface fontMyanmar;
  private boolean mDisableUI = false;
  /**
   * Set only by processBehaviorIncidentsData; until then the school info button does nothing.
   */
  private boolean mBehaviorIncidentsLoaded = false;
  /**
   * True while the loading dialog is up; toggleLoadingView flips it, and callers test it first so
   * that the dialog is dismissed only once.
   */
  private boolean mShowLoading = false;
  @BindView(R.id.behavior_referrals_noPhoto_TextView) TextView mNoPhotoTextView;
  @BindView(R.id.behavior_referrals_no_data_TextView) TextView mNoDataView;
  @BindView(R.id.behavior_referrals_grade_TextView) TextView mGradeTextView;
  @BindView(R.id.behavior_referrals_school_name_TextView) TextView mStudentSchoolNameTextView;
  @BindView(R.id.behavior_referrals_studentLastName_TextView) TextView mStudentLastNameTextView;
  @BindView(R.id.behavior_referrals_studentFirstName_TextView) TextView mStudentFirstNameTextView;
  @BindView(R.id.behavior_referrals_student_grade_TextView) TextView mStudentGradeTextView;
  @BindView(R.id.behavior_referrals_title) TextView mBehaviorReferralsTitle;
  @BindView(R.id.behavior_referrals_count_right_TextView) TextView mBehaviorReferralsCountRightTextView;
  @BindView(R.id.behavior_referrals_count_left_TextView) TextView mBehaviorReferralsCountLeftTextView;
  @BindView(R.id.behavior_referrals_RecyclerView) RecyclerView mBehaviorIncidentsRecyclerView;
  @BindView(R.id.behavior_referrals_student_photo_ImageView) ImageView mStudentPhotoImageView;
  @BindView(R.id.behavior_referrals_school_info_ImageButton) ImageButton mSchoolInfoImageButton;
  FragmentManager mFragmentManager;
  /**
   * Kept so that onDestroy can cancel a request still in flight.
   */
  private Call<BehaviorIncidentModel.BehaviorIncidentsList> mBehaviorIncidentsCall;
  LoadingFragment mLoadingFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_behavior_referrals);
    ButterKnife.bind(this);
    mDisableUI = true;

    mFragmentManager = getFragmentManager();
    mLoadingFragment = new LoadingFragment();
    // mShowLoading starts false, so this first toggle shows the dialog and sets the flag; the
    // request callbacks dismiss it later.
    toggleLoadingView();

    //Set font for Myanmar
    if (UserModel.languagePreference.equals("my")) {
      // Must run before setupNavigation and getIntentExtras, because both apply this typeface to
      // their text views.
      fontMyanmar = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One.ttf");
    }

    //Set up slide out drawer and navigation items
    mDrawerLayout = (DrawerLayout) findViewById(R.id.behavior_referrals_drawer_layout);
    // Needs mDrawerLayout from the line above, since the drawer's bottom label is looked up inside
    // it.
    setupNavigation();

    //Set up activity view
    getIntentExtras();
    // Places the label on one side of the count row; processBehaviorIncidentsData or
    // showNoBehaviorDataView later writes the count into the other side.
    setupBehaviorReferralsCountView();

    //get behavior incidents data
    apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
    // Needs apiInterface from the line above. The result arrives asynchronously, so onCreate
    // returns while the loading dialog is still showing.
    behaviorIncidentsAPICall();
  }

  /**
   * Fills the header from AppUtils' school-info model rather than from the intent. When that model
   * is null, the student fields keep their layout text, but the page title is still set.
   */
  private void getIntentExtras() {
    if (AppUtils.getSchoolInfoModel() != null) {
      mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
      mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
      mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());

      mGradeTextView.setText(
          AppUtils.getStringResourceByName("grade_" + UserModel.languagePreference, this));
      mNoPhotoTextView.setText(
          AppUtils.getStringResourceByName("no_photo_" + UserModel.languagePreference, this));

      // Without a stored photo, the image view keeps its layout default.
      if (AppUtils.getStudentPhoto() != null) {
        mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
      }

      //Set up Myanmar font
      if (UserModel.languagePreference.equals("my") && fontMyanmar != null) {
        mGradeTextView.setTypeface(fontMyanmar);
      }

      // A grade name of "00" is shown as "KG"; any other value, such as "05", is shown unchanged.
      if (AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
        mStudentGradeTextView.setText("KG");
      } else {
        mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
      }
    }
    mBehaviorReferralsTitle.setText(
        AppUtils.getStringResourceByName("behavior_referrals_" + UserModel.languagePreference,
            this));
    if (UserModel.languagePreference.equals("my")) {
      // fontMyanmar is non-null here because onCreate loads it for the same language before
      // calling this method.
      mBehaviorReferralsTitle.setTypeface(fontMyanmar);
    }
  }

  /**
   * For "ar", the two TableRow cells are laid out again: the right cell takes the remaining width
   * (width 0, weight 1) and carries the label, and the left cell wraps the count. Other languages
   * keep the layout's arrangement, with the label on the left.
   */
  private void setupBehaviorReferralsCountView() {

    if (UserModel.languagePreference.equals("ar")) {
      TableRow.LayoutParams paramsRight =
          new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

      TableRow.LayoutParams paramsLeft =
          new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
              TableRow.LayoutParams.MATCH_PARENT);

      // These margins are in pixels and keep the count and the label apart.
      paramsLeft.setMarginStart(8);
      paramsRight.setMarginEnd(8);

      mBehaviorReferralsCountRightTextView.setLayoutParams(paramsRight);
      mBehaviorReferralsCountLeftTextView.setLayoutParams(paramsLeft);

      // Uses the same resource key as the page title, so the label matches it.
      mBehaviorReferralsCountRightTextView.setText(
          AppUtils.getStringResourceByName("behavior_referrals_" + UserModel.languagePreference,
              this));
    } else {
      mBehaviorReferralsCountLeftTextView.setText(
          AppUtils.getStringResourceByName("behavior_referrals_" + UserModel.languagePreference,
              this));
      if (UserModel.languagePreference.equals("my")) {
        mBehaviorReferralsCountLeftTextView.setTypeface(fontMyanmar);
        mBehaviorReferralsCountRightTextView.setTypeface(fontMyanmar);
      }
    }
  }

  /**
   * Requests the incidents for the current student's permnum with the session token. The Call is
   * stored before enqueue so that onDestroy can cancel it.
   */
  private void behaviorIncidentsAPICall() {
    Call<BehaviorIncidentModel.BehaviorIncidentsList> call =
        apiInterface.getBehaviorIncidents(AppUtils.getSchoolInfoModel().getPermnum(),
            UserModel.authToken);
    mBehaviorIncidentsCall = call;
    call.enqueue(new Callback<BehaviorIncidentModel.BehaviorIncidentsList>() {
      @Override public void onResponse(Call<BehaviorIncidentModel.BehaviorIncidentsList> call,
          Response<BehaviorIncidentModel.BehaviorIncidentsList> response) {
        // An answer that arrives after the screen was left has no screen to show it on.
        if (isFinishing() || isDestroyed()) {
          return;
        }
        // A success whose list is null is reported with a fixed code of 500. In that path and in
        // the HTTP-error path below, only showNoBehaviorDataView runs, so mBehaviorIncidentsLoaded
        // stays false and the school info button stays inert.
        if (response.isSuccessful()) {
          if (response.body().getBehaviorIncidents() == null) {
            showNoBehaviorDataView();
            showAlert(AppUtils.getStringResourceByName(
                "error_" + UserModel.languagePreference, BehaviorReferralsActivity.this),
                "Error code: " + 500 + "\n" + "Error processing behavior data.");
          } else {
            // Replaces the empty initial list; an empty list from the server still reaches the
            // no-data view inside processBehaviorIncidentsData.
            mBehaviorIncidents = response.body().getBehaviorIncidents();
            processBehaviorIncidentsData();
          }
        } else {
          // The alert shows the HTTP status, for example "Error code: 404".
          showNoBehaviorDataView();
          showAlert(AppUtils.getStringResourceByName(
              "error_" + UserModel.languagePreference, BehaviorReferralsActivity.this),
              "Error code: " + response.code() + "\n" + "Error processing behavior data.");
        }
      }

      @Override
      public void onFailure(Call<BehaviorIncidentModel.BehaviorIncidentsList> call, Throwable t) {
        // Also covers the cancel from onDestroy, which Retrofit reports through onFailure.
        if (isFinishing() || isDestroyed()) {
          return;
        }
        // Both failure branches pass the still-empty list through processBehaviorIncidentsData,
        // which shows the no-data view, lowers the loading dialog and marks loading as done. They
        // differ only in the alert: a timeout gets fixed English text, and any other error gets a
        // localized title with the throwable's message.
        if (t instanceof SocketTimeoutException) {
          processBehaviorIncidentsData();
          showAlert("Response Timed Out", "Timed out retrieving behavior data");
        } else {
          processBehaviorIncidentsData();
          showAlert(AppUtils.getStringResourceByName(
              "unknown_error_" + UserModel.languagePreference, BehaviorReferralsActivity.this),
              t.getMessage());
        }
      }
    });
  }

  /**
   * On an empty list it hands over to showNoBehaviorDataView. Otherwise it binds the adapter, a
   * vertical LinearLayoutManager and a dark-gray divider that also appears after the last row,
   * then writes the count on the side opposite the label. For example, three incidents put "3" in
   * the right cell for English and in the left cell for Arabic.
   */
  private void processBehaviorIncidentsData() {
    if (mBehaviorIncidents.isEmpty()) {
      showNoBehaviorDataView();
    } else {
      RecyclerView.Adapter listAdapter =
          new BehaviorReferralsListAdapter(BehaviorReferralsActivity.this, mBehaviorIncidents);
      mBehaviorIncidentsRecyclerView.setAdapter(listAdapter);

      //Set layout manager
      RecyclerView.LayoutManager layoutManager =
          new LinearLayoutManager(BehaviorReferralsActivity.this);
      mBehaviorIncidentsRecyclerView.setLayoutManager(layoutManager);
      // Item changes never resize the RecyclerView itself, which lets it skip full layout passes.
      mBehaviorIncidentsRecyclerView.setHasFixedSize(true);

      //Set RecyclerView divider
      Paint paint = new Paint();
      paint.setColor(Color.DKGRAY);
      // Each call adds another decoration; the request callbacks reach this method at most once.
      mBehaviorIncidentsRecyclerView.addItemDecoration(
          new HorizontalDividerItemDecoration.Builder(BehaviorReferralsActivity.this).showLastDivider()
              .paint(paint)
              .build());

      //Set up behavior incidents count
      if (UserModel.languagePreference.equals("ar")) {
        mBehaviorReferralsCountLeftTextView.setText(
            String.valueOf(mBehaviorIncidents.size()));
      } else {
        mBehaviorReferralsCountRightTextView.setText(
            String.valueOf(mBehaviorIncidents.size()));
      }
    }
    // The no-data view may already have dismissed the loading dialog
    if (mShowLoading) {
      toggleLoadingView();
    }
    // Marks the data as settled whatever the list held, which enables the school info dialog.
    mBehaviorIncidentsLoaded = true;
    mDisableUI = false;
  }

  /**
   * Shows the localized no-behavior text and writes "0" in the count cell opposite the label. It
   * also dismisses the loading dialog if it is still up, which is why processBehaviorIncidentsData
   * checks the flag again afterwards.
   */
  private void showNoBehaviorDataView() {
    mNoDataView.setVisibility(View.VISIBLE);
    mNoDataView.setText(AppUtils.getStringResourceByName("no_behavior_"
        + UserModel.languagePreference, this));
    if (UserModel.languagePreference.equals("ar")) {
      mBehaviorReferralsCountLeftTextView.setText("0");
    } else {
      mBehaviorReferralsCountRightTextView.setText("0");
    }
    if (mShowLoading) {
      toggleLoadingView();
    }
  }

  /**
   * Request errors use AlertDialogFragment, while session timeouts use showErrorDialog below; both
   * dialogs share the tag "error_dialog".
   */
  void showAlert(String title, String message) {
    DialogFragment newFragment = AlertDialogFragment.newInstance(title, message);
    newFragment.show(getFragmentManager(), "error_dialog");
  }

  /**
   * Pairs with onDialogPositiveClick, the ErrorDialogListener method this activity implements.
   */
  void showErrorDialog(String title, String message) {
    DialogFragment newFragment = ErrorDialogFragment.newInstance(title, message);
    newFragment.show(getFragmentManager(), "error_dialog");
  }

  /**
   * Ends the session: it clears session data and the stored Myanmar font, returns to an existing
   * MainActivity with clear-top and single-top so that the screens above it are removed, and
   * finishes this one.
   */
  @Override public void onDialogPositiveClick(DialogFragment dialog) {
    Intent i = new Intent(BehaviorReferralsActivity.this, MainActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    AppUtils.clearSessionData();
    AppUtils.setMyanmarFont(null);
    startActivity(i);
    finish();
  }

  /**
   * The session is checked here and again inside onBackPressed.
   */
  @OnClick(R.id.behavior_referrals_back_ImageButton) public void goBackToPreviousView() {
    //check user login session
    if (AppUtils.checkLoginTime()) {
      onBackPressed();
    } else {
      showErrorDialog("Session timeout", AppUtils.getStringResourceByName(
          "timeout_message_" + UserModel.languagePreference, this));
    }
  }

  @OnClick(R.id.behavior_referrals_school_info_ImageButton) public void showSchoolInfoDialog() {
    // Ignored until processBehaviorIncidentsData has run, which does not happen after an HTTP
    // error or a null list.
    if (mBehaviorIncidentsLoaded) {
      if (AppUtils.checkLoginTime()) {
        String schoolName;
        String schoolAddress;
        String schoolCityStateZip;
        String schoolFullPhone;
        String schoolWebsite;
        String schoolPhone;
        String schoolPhoneAreaCode;
        String schoolZipCode;

        // Each school field falls back to placeholder text when it is null or empty, so the dialog
        // never receives null.
        if (AppUtils.getSchoolInfoModel().getSchoolName() != null
            && !AppUtils.getSchoolInfoModel().getSchoolName().isEmpty()) {
          schoolName = AppUtils.getSchoolInfoModel().getSchoolName();
        } else {
          schoolName = "School name not found";
        }

        if (AppUtils.getSchoolInfoModel().getAddress() != null
            && !AppUtils.getSchoolInfoModel().getAddress().isEmpty()) {
          schoolAddress = AppUtils.getSchoolInfoModel().getAddress();
        } else {
          schoolAddress = "Address not found";
        }

        if (AppUtils.getSchoolInfoModel().getZipCode() != null
            && !AppUtils.getSchoolInfoModel().getZipCode().isEmpty()) {
          schoolZipCode = AppUtils.getSchoolInfoModel().getZipCode();
        } else {
          schoolZipCode = "-----";
        }
        // The zip is appended to a fixed city and state prefix; with no zip, the placeholder
        // dashes appear instead.
        schoolCityStateZip = "Denver, CO. " + schoolZipCode;

        if (AppUtils.getSchoolInfoModel().getWebUrl() != null
            && !AppUtils.getSchoolInfoModel().getWebUrl().isEmpty()) {
          schoolWebsite = AppUtils.getSchoolInfoModel().getWebUrl();
        } else {
          schoolWebsite = "School Website Unavailable";
        }

        if (AppUtils.getSchoolInfoModel().getPhone() != null
            && !AppUtils.getSchoolInfoModel().getPhone().isEmpty()) {
          schoolPhone = AppUtils.getSchoolInfoModel().getPhone();
        } else {
          schoolPhone = "--- ----";
        }

        if (AppUtils.getSchoolInfoModel().getPhoneAreaCode() != null
            && !AppUtils.getSchoolInfoModel().getPhoneAreaCode().isEmpty()) {
          schoolPhoneAreaCode = AppUtils.getSchoolInfoModel().getPhoneAreaCode();
        } else {
          schoolPhoneAreaCode = "--- ";
        }
        // Joined as area code, hyphen, number; with both parts missing, the result is "--- ----
        // ----".
        schoolFullPhone = schoolPhoneAreaCode + "-" + schoolPhone;

        //Pass school info to the SchoolInfoFragment dialog
        SchoolInfoFragment schoolInfoFragment =
            SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip,
                schoolWebsite, schoolFullPhone);
        // Shares the "dialog" tag with the loading fragment.
        schoolInfoFragment.show(mFragmentManager, "dialog");
      } else {
        showErrorDialog("Session timeout", AppUtils.getStringResourceByName(
            "timeout_message_" + UserModel.languagePreference, this));
      }
    }
  }

  /**
   * Shows or dismisses the single LoadingFragment according to mShowLoading and flips the flag. A
   * caller that only means to dismiss must check the flag first, or this call would show the
   * dialog again.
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

  @Override public void onBackPressed() {
    //check user login session
    if (AppUtils.checkLoginTime()) {
      // An open drawer is closed first, so back leaves the screen only when the drawer is shut.
      if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
      } else {
        super.onBackPressed();
      }
    } else {
      showErrorDialog("Session timeout", AppUtils.getStringResourceByName(
          "timeout_message_" + UserModel.languagePreference, this));
    }
  }

  /**
   * Only the class of the passed activity instance is used to build the intent. "Logout flags"
   * clears the session and font, clears the stack down to the target and finishes. "Clear top"
   * does the same without ending the session. Any other string keeps this screen on the back
   * stack, uses single-top alone and records "Grade Detail" as the previous view.
   */
  private void startNavigationActivity(Activity activity, String flags) {
    // close drawer when item is tapped
    Intent startTargetActivityIntent = new Intent(BehaviorReferralsActivity.this, activity.getClass());
    if (flags.equals("Logout flags")) {
      //Set logout flags
      startTargetActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mDrawerLayout.closeDrawer(GravityCompat.START);
      AppUtils.clearSessionData();
      AppUtils.setMyanmarFont(null);
      startActivity(startTargetActivityIntent);
      finish();
    } else if (flags.equals("Clear top")) {
      //Set clear top flag
      startTargetActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mDrawerLayout.closeDrawer(GravityCompat.START);
      startActivity(startTargetActivityIntent);
      finish();
    } else {
      startTargetActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      mDrawerLayout.closeDrawer(GravityCompat.START);
      AppUtils.setPreviousView("Grade Detail");
      startActivity(startTargetActivityIntent);
    }
  }

  /**
   * Labels depend on UserModel.accountType: "spu" adds schools and student summary, "par" adds
   * students and student summary, "stu" adds student summary only, and any other type adds
   * nothing. Schedule, tests and logout are then always appended, giving 5, 5, 4 or 3 items.
   */
  private void setupNavigation() {
    // add drawer navigation item labels
    switch (UserModel.accountType) {
      case "spu":
        navList.add(
            AppUtils.getStringResourceByName("schools_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("student_summary_" +
            UserModel.languagePreference, this));
        break;
      case "par":
        navList.add(
            AppUtils.getStringResourceByName("students_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("student_summary_" +
            UserModel.languagePreference, this));
        break;
      case "stu":
        navList.add(AppUtils.getStringResourceByName("student_summary_" +
            UserModel.languagePreference, this));
        break;
      default:
        break;
    }

    //Append second members of list for all accountTypes
    navList.add(
        AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this));
    navList.add(
        AppUtils.getStringResourceByName("district_state_tests_page_title_"
            + UserModel.languagePreference, this));
    navList.add(
        AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, this));

    // populate drawer menu
    LinearLayout navLinearLayout = (LinearLayout) findViewById(
        R.id.behavior_referrals_navigation_LinearLayout);
    NavigationViewHolder viewHolder = new NavigationViewHolder();
    // Builds one view per label and stores its index as the view tag, so the click listener can
    // tell which item was tapped.
    for (int i = 0; i < navList.size(); i++) {
      // inflate menu item view
      View view = LayoutInflater.from(this)
          .inflate(R.layout.navigation_list_item, null);
      // The same holder object is reused for every row, so it refers only to the row currently
      // being built.
      viewHolder.mNavigationItemTextView = (TextView) view.findViewById(
          R.id.navigation_list_item_TextView);

      // set textView
      viewHolder.mNavigationItemTextView.setText(navList.get(i));
      // Sixteen scaled pixels, since the single-argument setTextSize uses sp.
      viewHolder.mNavigationItemTextView.setTextSize(16);

      //Set up Myanmar font
      if (UserModel.languagePreference.equals("my") && fontMyanmar != null) {
        viewHolder.mNavigationItemTextView.setTypeface(fontMyanmar);
      }
      view.setTag(i);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          int indexOfView = (int) v.getTag();
          navigationItemSelected(indexOfView);
        }
      });
      if (navLinearLayout != null) {
        navLinearLayout.addView(view);
      }
    }

    // Looked up inside the drawer layout rather than the whole content view.
    TextView nav_bottomText =
        (TextView) mDrawerLayout.findViewById(R.id.nav_behavior_referrals_bottomTextView);
    nav_bottomText.setText(
        AppUtils.getStringResourceByName("slide_out_bottom_label_"
            + UserModel.languagePreference, this));

    //Set up Myanmar font
    if (UserModel.languagePreference.equals("my") && fontMyanmar != null) {
      nav_bottomText.setTypeface(fontMyanmar);
    }
  }

  /**
   * Maps the tapped index to a screen by account type, in the order built by setupNavigation. For
   * "spu" and "par", indexes 0 to 4 are list, summary, schedule, tests and logout. For "stu",
   * indexes 0 to 3 are summary, schedule, tests and logout, and index 4 only closes the drawer.
   */
  private void navigationItemSelected(int item) {
    //check user login session
    if (AppUtils.checkLoginTime()) {
      // setupNavigation always appends three items, so this is true once the drawer is built.
      if (navList.size() > 0) {
        switch (item) {
          //####   Top items of slide out drawer navigation   ####
          case 0:
            switch (UserModel.accountType) {
              case "spu":
                // Uses the logout mode, so session data is cleared before the list screen opens.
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

          //####   First Center item of slide out drawer navigation   ####
          case 1:
            if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
              startNavigationActivity(new StudentSummaryActivity(), "Clear top");
            } else {
              startNavigationActivity(new StudentScheduleActivity(), "");
            }
            break;

          //####   Second Center item of slide out drawer navigation   ####
          case 2:
            if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
              startNavigationActivity(new StudentScheduleActivity(), "");
            } else {
              // The tests screen opens only when stored assessments exist; otherwise the tap just
              // closes the drawer.
              if (AppUtils.getStudentAssessments() != null
                  && AppUtils.getStudentAssessments().size() != 0) {
                startNavigationActivity(new DistrictStateTestsActivity(), "");
              } else {
                mDrawerLayout.closeDrawer(GravityCompat.START);
              }
            }
            break;

          //####   Third Center item of slide out drawer navigation   ####
          case 3:
            if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
              if (AppUtils.getStudentAssessments() != null
                  && AppUtils.getStudentAssessments().size() != 0) {
                startNavigationActivity(new DistrictStateTestsActivity(), "");
              } else {
                mDrawerLayout.closeDrawer(GravityCompat.START);
              }
            } else {
              // For "stu", index 3 is logout.
              startNavigationActivity(new MainActivity(), "Logout flags");
            }
            break;

          //####   Last center item of slide out drawer navigation
          case 4:
            if (UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
              startNavigationActivity(new MainActivity(), "Logout flags");
            } else {
              mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            break;

          default:
            break;
        }
      } else {
        mDrawerLayout.closeDrawer(GravityCompat.START);
      }
    } else {
      showErrorDialog("Session timeout", AppUtils.getStringResourceByName(
          "timeout_message_" + UserModel.languagePreference, this));
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Checks the session again each time the screen comes forward, including the first resume
    // after onCreate.
    if (!AppUtils.checkLoginTime()) {
      Intent i = new Intent(BehaviorReferralsActivity.this, MainActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      AppUtils.clearSessionData();
      AppUtils.setMyanmarFont(null);
      startActivity(i);
      finish();
    }
  }

  /**
   * A request still running when the screen goes is cancelled.
   */
  @Override protected void onDestroy() {
    mBehaviorIncidentsCall.cancel();
    super.onDestroy();
  }

  /**
   * Any restore from saved state abandons this screen and returns to MainActivity with the session
   * cleared. A recreated instance therefore ends right after onCreate, and onDestroy cancels its
   * request.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    //First, lets try return to top level activity
    Intent i = new Intent(BehaviorReferralsActivity.this, MainActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    AppUtils.clearSessionData();
    AppUtils.setMyanmarFont(null);
    startActivity(i);
    finish();
  }
}
