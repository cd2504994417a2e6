package org.velrilio.dpsportal.UI;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.velrilio.dpsportal.Adapters.LanguageSpinnerAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Models.SchoolInfoModel;
import org.velrilio.dpsportal.Models.SessionModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.Models.UserProfileDataModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {

    // Static finals for persisting preferences so user doesn't have to enter information everytime the app starts
    private static final String PREFS_FILE = "org.velrilio.org.dpsportal.preferences";
    private static final String USERNAME_EDITTEXT = "USERNAME_EDITTEXT";
    private static final String REMEMBER_USERNAME = "REMEMBER_USERNAME";
    private static final String LANGUAGE_PREF = "LANGUAGE_PREF";
    private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";

    private static final String TAG = MainActivity.class.getSimpleName();

    // Views
    private Spinner languageSpinner;
    @BindView(R.id.loginTextView) TextView mLoginTextView;
    @BindView(R.id.usernameEditText) EditText mUsernameEditText;
    @BindView(R.id.usernameTextView) TextView mUsernameTextView;
    @BindView(R.id.passwordEditText) EditText mPasswordEditText;
    @BindView(R.id.passwordTextView) TextView mPasswordTextView;
    @BindView(R.id.loginImageButton) ImageButton mloginImageButton;
    @BindView(R.id.rememberUsernameSwitch) Switch mRememberUsernameSwitch;

    // Fragments
    LoadingFragment mLoadingFragment;
    FragmentManager mFragmentManager;

    // Models
    private SessionModel mSessionModel;
    private UserProfileDataModel mUserProfileDataModel;
    private SchoolInfoModel.SchoolInfo mSchoolInfoModel;

    // Booleans
    private boolean mShowLoading = false;

    // DateTime
    Date mLoginDateTime;

    // Preferences
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    // Typefaces
    private Typeface fontMyanmar;

    // Arrays
    private String[] languages = { "English", "Espa\u00f1ol", "Ti\u1ebfng Vi\u1ec7t",
            "\u0627\u0644\u0639\u0631\u0628\u064a\u0629", "Soomaali", "\u12a0\u121b\u122d\u129b",
            "\u0928\u0947\u092a\u093e\u0932\u0940", "\u0440\u0443\u0441\u0441\u043a\u0438\u0439", "le fran\u00e7ais",
            "\u1019\u103c\u1014\u103a\u1019\u102c"};

    private String[] languageCodes = { "en", "es", "vi", "ar", "so", "am", "ne", "ru", "fr", "my"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();

        // Set up the language spinner
        setupLanguageSpinner();

        // Set up listeners for logging in on Enter key tap
        setupEnterKeyTaps();

        // Get the shared preferences file and editor
        mSharedPreferences = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        String savedUsername = mSharedPreferences.getString(USERNAME_EDITTEXT, "");
        mUsernameEditText.setText(savedUsername);

        boolean savedRememberUsername = mSharedPreferences.getBoolean(REMEMBER_USERNAME, false);
        if (savedRememberUsername) {
            mRememberUsernameSwitch.setChecked(savedRememberUsername);
        }

        int languageIndex = mSharedPreferences.getInt(LANGUAGE_PREF, 0);
        languageSpinner.setSelection(languageIndex);
    }

    /**
     * Pressing the Enter key on the keyboard starts the login
     */
    private void setupEnterKeyTaps() {
        // Set up listener to detect Enter key taps
        mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key down, 'press' the button
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    login();
                }
                return false;
            }
        });

        // Set up listener to detect Enter key taps
        mUsernameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key down, 'press' the button
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    login();
                }
                return false;
            }
        });
    }

    public void setupLanguageSpinner() {
        languageSpinner = (Spinner) findViewById(R.id.langaugeSpinner);

        List<String> langList = Arrays.asList(languages);

        LanguageSpinnerAdapter spinnerAdapter =  new LanguageSpinnerAdapter(this, R.layout.language_spinner_item, langList);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        languageSpinner.setAdapter(spinnerAdapter);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                UserModel.languagePreference = languageCodes[position];
                updateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void updateUI() {
        if (UserModel.languagePreference.equals("ar")) {
            mUsernameEditText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mPasswordEditText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            mUsernameEditText.setGravity(Gravity.START| Gravity.CENTER_VERTICAL);
            mPasswordEditText.setGravity(Gravity.START| Gravity.CENTER_VERTICAL);
        }

        mUsernameTextView.setText(AppUtils.getStringResourceByName("username_" + UserModel.languagePreference, this));
        mPasswordTextView.setText(AppUtils.getStringResourceByName("password_" + UserModel.languagePreference, this));
        mRememberUsernameSwitch.setText(AppUtils.getStringResourceByName("remember_username_" + UserModel.languagePreference, this));
        mLoginTextView.setText(AppUtils.getStringResourceByName("login_" + UserModel.languagePreference, this));

        if (UserModel.languagePreference.equals("my")) {
            fontMyanmar = Typeface.createFromAsset(getAssets(), "fonts/Zawgyi-One.ttf");

            mUsernameTextView.setTypeface(fontMyanmar);
            mPasswordTextView.setTypeface(fontMyanmar);
            mRememberUsernameSwitch.setTypeface(fontMyanmar);
            mLoginTextView.setTypeface(fontMyanmar);
        }
    }

    /**
     * This method is called when Login button is tapped. It does a basic input empty check before going to the next screen.
     */
    @OnClick(R.id.loginImageButton)
    public void login() {
        // show the loading indicator
        toggleLoadingView();

        // Empty check
        String username = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        if (!username.isEmpty() && !password.isEmpty()) {
            loginAPICall(username, password);
        } else {
            showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, this), AppUtils.getStringResourceByName("must_enter_username_password_" + UserModel.languagePreference, this));
            toggleLoadingView();
        }

    }

    /**
     * Login API call
     * @param username
     * @param password
     */
    private void loginAPICall(String username, String password) {
        APIInterface apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        Call<SessionModel> call = apiInterface.login(username, password);

        call.enqueue(new Callback<SessionModel>() {
            @Override
            public void onResponse(Call<SessionModel> call, Response<SessionModel> response) {
                if (response.isSuccessful()) {
                    // if the parsing is successful, assign Session model to mSessionModel
                    mSessionModel = response.body();

                    // Make the User Profile API call with the username and auth token
                    userProfileAPICall();
                }
                else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("login_failed_" + UserModel.languagePreference, MainActivity.this),  AppUtils.getStringResourceByName("authenticate_failed_" + UserModel.languagePreference, MainActivity.this));
                }
            }

            @Override
            public void onFailure(Call<SessionModel> call, Throwable t) {
                toggleLoadingView();
                showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, MainActivity.this), "1 An unknown error has occurred." );
            }
        });
    }

    /**
     * User Profile API call
     */
    private void userProfileAPICall() {
        APIInterface apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        Call<UserProfileDataModel> call = apiInterface.getUserProfileData(mUsernameEditText.getText().toString(), mSessionModel.getAuthToken());

        call.enqueue(new Callback<UserProfileDataModel>() {
            @Override
            public void onResponse(Call<UserProfileDataModel> call, Response<UserProfileDataModel> response) {
                if (response.isSuccessful()) {
                    // if the parsing is successful, assign user profile data to the model
                    mUserProfileDataModel = response.body();
                    processLogin();
                } else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("login_failed_" + UserModel.languagePreference, MainActivity.this),  AppUtils.getStringResourceByName("authenticate_failed_" + UserModel.languagePreference, MainActivity.this));
                }
            }

            @Override
            public void onFailure(Call<UserProfileDataModel> call, Throwable t) {
                toggleLoadingView();
                showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, MainActivity.this), "2 An unknown error has occurred." );
            }
        });
    }

    /**
     * Parse login helper functions
     */
    private void parseLogin() {
        if (!mUserProfileDataModel.getUsername().isEmpty()) {
            ParseUser.logInInBackground(mUserProfileDataModel.getUsername(), mUserProfileDataModel.getUsername(),
                    new LogInCallback() {
                        @Override
                        public void done(ParseUser user, ParseException e) {
                            if (user != null) {
                                // Hooray! The user is logged in.
                                updateParseIntallation();
                            } else {
                                // Login failed, so sign the user up.
                                parseUserSignUp();
                            }
                        }
                    }
            );
        }
    }

    private void parseUserSignUp() {
        ParseUser user = new ParseUser();
        user.setUsername(mUserProfileDataModel.getUsername());
        user.setPassword(mUserProfileDataModel.getUsername());
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                updateParseIntallation();
            }
        });
    }

    private void updateParseIntallation() {
        // Set up the Notification channels and installation data for targeting notifications to users
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        /**
         * When the channels are already populated, unsubscribe from the account type channels
         * and clear them.
         */
        List<String> channels = installation.getList("channels");

        if(channels == null) {
            // Subscribe to the global channel
            ParsePush.subscribeInBackground("Everyone");

            // Subscribe to the Android channel
            ParsePush.subscribeInBackground("Android");
        }
        else {
            ParsePush.unsubscribeInBackground("spu");
            ParsePush.unsubscribeInBackground("par");
            ParsePush.unsubscribeInBackground("stu");

            channels.clear();
        }

        ParseUser user = ParseUser.getCurrentUser();
        installation.put("user", user);
        installation.put("GCMSenderId", "YOUR_GCM_SENDER_ID");
        installation.put("language_code", UserModel.languagePreference);
        installation.saveInBackground();

        processLogin();
    }

    private void processLogin() {
        // Set the DateTime
        mLoginDateTime = new Date();

        // Set the language preference
        int langIndex = languageSpinner.getSelectedItemPosition();
        UserModel.languagePreference = languageCodes[langIndex];

        UserModel.username = mUsernameEditText.getText().toString();
        UserModel.authToken = mSessionModel.getAuthToken();

        // Determine the type of account SPU, Parent, Student
        if (mSessionModel.getAuthToken().contains("spu")) {
            // Go to SchoolList Activity
            Intent intent = new Intent(MainActivity.this, SchoolListActivity.class);

            // Assign account type to the User Model to retrieve from other activities and fragments
            UserModel.accountType = "spu";

            // Save username to preferences if that option was checked
            rememberUsername();
            UserModel.mLoginTime = mLoginDateTime.getTime();

            mPasswordEditText.setText("");

            if (UserModel.languagePreference.equals("my")) {
                AppUtils.setMyanmarFont(fontMyanmar);
            }

            startActivity(intent);
            toggleLoadingView();
        }
        else if (mSessionModel.getAuthToken().contains("par")) {
            // Go to StudentList Activity to allow user to select student to view data for
            Intent intent = new Intent(MainActivity.this, StudentListActivity.class);

            // Assign account type to the User Model to retrieve from other activities and fragments
            UserModel.accountType = "par";

            // Save username to preferences if that option was checked
            rememberUsername();
            UserModel.mLoginTime = mLoginDateTime.getTime();

            mPasswordEditText.setText("");

            if (UserModel.languagePreference.equals("my")) {
                AppUtils.setMyanmarFont(fontMyanmar);
            }

            startActivity(intent);
            toggleLoadingView();
        }
        else if (mSessionModel.getAuthToken().contains("stu")) {
            // Load the student's school info before going to the Student Summary Activity
            studentSchoolInfoAPICall();
        }
    }

    private void studentSchoolInfoAPICall() {
        // API call to load the student's school info
        APIInterface apiInterface = DPSAPIClient.getClient().create(APIInterface.class);
        Call<SchoolInfoModel.SchoolInfo> call = apiInterface.getStudentSchoolInfo(mUsernameEditText.getText().toString(), mSessionModel.getAuthToken());

        call.enqueue(new Callback<SchoolInfoModel.SchoolInfo>() {
            @Override
            public void onResponse(Call<SchoolInfoModel.SchoolInfo> call, Response<SchoolInfoModel.SchoolInfo> response) {
                if (response.isSuccessful()) {
                    mSchoolInfoModel = response.body();
                    checkSchoolInfoData();
                } else {
                    toggleLoadingView();
                    showAlert(AppUtils.getStringResourceByName("error_" + UserModel.languagePreference, MainActivity.this), AppUtils.getErrorBodyString(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<SchoolInfoModel.SchoolInfo> call, Throwable t) {
                toggleLoadingView();
                showAlert(AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, MainActivity.this), t.getMessage());
            }
        });
    }


    private void checkSchoolInfoData() {
        // Only continue when all the required school info fields are present
        if (    mSchoolInfoModel.getSchoolInfoModel().getPermnum() != null &&
                mSchoolInfoModel.getSchoolInfoModel().getGradeName() != null &&
                mSchoolInfoModel.getSchoolInfoModel().getGradeTypeIndicator() != null &&
                mSchoolInfoModel.getSchoolInfoModel().getSchoolName() != null) {

                // Save the school info model to the static class
                AppUtils.setSchoolInfoModel(mSchoolInfoModel.getSchoolInfoModel());

                Intent intent = new Intent(MainActivity.this, StudentSummaryActivity.class);

                // Assign account type to the User Model to retrieve from other activities and fragments
                UserModel.accountType = "stu";

                // Save username to preferences if that option was checked
                rememberUsername();
                UserModel.mLoginTime = mLoginDateTime.getTime();

                mPasswordEditText.setText("");

                if (UserModel.languagePreference.equals("my")) {
                    AppUtils.setMyanmarFont(fontMyanmar);
                }

                startActivity(intent);
                toggleLoadingView();
        }
        else
        {
            // Do something for unknown error
            showErrorDialog("Error", AppUtils.getStringResourceByName("unknown_error_" + UserModel.languagePreference, this));
        }
    }

    /**
     * Shows the Error Dialog Fragment with the given title and message.
     * @param title
     * @param message
     */
    void showErrorDialog(String title, String message) {
        // Create an instance of the dialog fragment and show it
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);
        getFragmentManager().beginTransaction().add(errorDialogFragment, "error_dialog").commitAllowingStateLoss();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button
        // Go to the main activity if the user presses 'OK' in the error dialog fragment
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.setSchoolInfoModel(null);
        startActivity(intent);
        finish();
    }

    /**
     * Helper method for storing the username if the Remember me button was selected,
     * along with the account type, auth token and language preference.
     */
    private void rememberUsername() {
        if (mRememberUsernameSwitch.isChecked()) {
            mEditor.putString(USERNAME_EDITTEXT, mUsernameEditText.getText().toString());
            mEditor.putBoolean(REMEMBER_USERNAME, true);
        }
        else {
            mEditor.remove(USERNAME_EDITTEXT);
            mEditor.remove(REMEMBER_USERNAME);
            mUsernameEditText.setText("");
        }

        mEditor.putString(ACCOUNT_TYPE, UserModel.accountType);
        mEditor.putString(AUTH_TOKEN, mSessionModel.getAuthToken());

        mEditor.putInt(LANGUAGE_PREF, languageSpinner.getSelectedItemPosition());
        mEditor.apply();
    }

    /**
     * Helper method for displaying the loading spinner
     */
    private void toggleLoadingView() {
        if (mShowLoading) {
            // Dismiss the loading dialog
            mLoadingFragment.dismiss();
            mShowLoading = false;
        } else {
            // Show the loading dialog
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }

    void showAlert(String title, String message) {
        // Create an instance of the dialog fragment and show it
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, message);
        getFragmentManager().beginTransaction().add(alertDialogFragment, "error_dialog").commitAllowingStateLoss();
    }

    /**
     * Detects taps anywhere on the form to make the keyboard disappear
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean keyboardHidden = false;

        // Tapping anywhere in the parent layout will close the keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            keyboardHidden = true;
        }

        return keyboardHidden;
    }

    /**
     * Set the preferences for user selected language when the App is closed from login screen
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mEditor.putInt(LANGUAGE_PREF, languageSpinner.getSelectedItemPosition());
        mEditor.apply();

        finish();
    }
}
