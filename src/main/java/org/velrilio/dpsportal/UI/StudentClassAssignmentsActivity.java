/*
 * Displays one class's assignments for the signed-in student. Header details come from AppUtils'
 * shared school info, and the assignment list arrives as a serializable intent extra. onCreate
 * shows a loading dialog, builds the navigation drawer, and then calls getIntentExtras. That
 * method fills the header and hands off to processStudentAssignments, which counts scored, missing
 * and incomplete items and flattens the assignments into mListDataSource as heading and row
 * entries for the RecyclerView adapter. The filter buttons rebuild that list through
 * reloadAssignmentsWithFilter, and every build ends in setupStudentClassAssignmentsListAdapter,
 * which dismisses the loading dialog, so each show needs exactly one build after it. Most actions
 * first check AppUtils.checkLoginTime and otherwise show a timeout dialog whose confirm button
 * ends the session.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velrilio.dpsportal.Adapters.StudentClassAssignmentsListAdapter;
import org.velrilio.dpsportal.AppUtils;
import org.velrilio.dpsportal.Fragments.AlertDialogFragment;
import org.velrilio.dpsportal.Fragments.AssignmentDetailFragment;
import org.velrilio.dpsportal.Fragments.ErrorDialogFragment;
import org.velrilio.dpsportal.Fragments.LoadingFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.StudentClassAssignmentModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.R;
import org.velrilio.dpsportal.ViewHolders.NavigationViewHolder;

/**
 * Implements ErrorDialogFragment.ErrorDialogListener so that confirming the session-timeout dialog
 * reaches onDialogPositiveClick, which clears the session and returns to MainActivity.
 */
public class StudentClassAssignmentsActivity extends AppCompatActivity implements ErrorDialogFragment.ErrorDialogListener {
    private static final String TAG = StudentClassAssignmentsActivity.class.getSimpleName();
    /**
     * Platform (android.app) fragment manager, assigned in onCreate before the loading dialog is
     * first shown; the loading and school info dialogs are shown through it.
     */
    FragmentManager mFragmentManager;
    @BindView(R.id.class_assignments_top_menu) ImageButton mClassAssignmentsTopMenuImage;
    @BindView(R.id.class_assignments_student_photo_ImageView) ImageView mStudentPhotoImageView;
    @BindView(R.id.class_assignments_studentFirstName_TextView) TextView mStudentFirstNameTextView;
    @BindView(R.id.class_assignments_studentLastName_TextView) TextView mStudentLastNameTextView;
    @BindView(R.id.class_assignments_noPhoto_TextView) TextView mNoPhotoTextView;
    @BindView(R.id.class_assignments_school_name_TextView) TextView mStudentSchoolNameTextView;
    @BindView(R.id.class_assignments_student_grade_TextView) TextView mStudentGradeTextView;
    @BindView(R.id.class_assignments_grade_TextView) TextView mGradeTextView;
    @BindView(R.id.class_assignments_title) TextView mClassAssignmentTitle;

    /**
     * Each filter row has a left and a right TextView. updateAssignmentFilterButtons decides by
     * language which one holds the label and which holds the count, so the two views of a pair are
     * always recoloured together.
     */
    @BindView(R.id.class_assignemnts_all_left_TextView) TextView mAllCountLeftTextView;
    @BindView(R.id.class_assignments_all_right_TextView) TextView mAllCountRightTextView;
    @BindView(R.id.class_assignments_scored_left_TextView) TextView mScoredLeftTextView;
    @BindView(R.id.class_assignments_scored_right_TextView) TextView mScoredRightTextView;
    @BindView(R.id.class_assignments_missing_left_TextView) TextView mMissingLeftTextView;
    @BindView(R.id.class_assignments_missing_right_TextView) TextView mMissingRightTextView;
    @BindView(R.id.class_assignments_incomplete_left_TextView) TextView mIncompleteLeftTextView;
    @BindView(R.id.class_assignments_incomplete_right_TextView) TextView mIncompleteRightTextView;
    @BindView(R.id.class_assignments_assignemnts_TextView) TextView mAssignmentsTextView;

    /**
     * The filter buttons switch between the highlighted assignment_filter_button drawable and the
     * white variant; exactly one of them is highlighted, tracked by mPreviousActiveButton.
     */
    @BindView(R.id.class_assignments_all_ImageButton) ImageButton mAllImageButton;
    @BindView(R.id.class_assignments_scored_ImageButton) ImageButton mScoredImageButton;
    @BindView(R.id.class_assignments_missing_ImageButton) ImageButton mMissingImageButton;
    @BindView(R.id.class_assignments_incomplete_ImageButton) ImageButton mIncompleteImageButton;
    @BindView(R.id.class_assignments_school_info_ImageButton) ImageButton mSchoolInfoImageButton;

    @BindView(R.id.class_assignments_RecyclerView) RecyclerView mClassAssignmentsRecyclerView;
    /**
     * A new adapter is created on every list build rather than notifying the old one, so this
     * field only holds the latest instance.
     */
    private StudentClassAssignmentsListAdapter mStudentClassAssignmentsListAdapter;
    private static String mSisSectionNumber;
    private DrawerLayout mDrawerLayout; // Navigation drawer container
    /**
     * Drawer labels in display order; a label's position here is the index that
     * navigationItemSelected switches on, so the two methods must agree on order for each account
     * type.
     */
    private List<String> navList = new ArrayList<>(); // Navigation List
    /**
     * Filled once from the intent extra. The "Index" entries in mListDataSource are positions in
     * this list, so it must keep its order after the first build.
     */
    private List<StudentClassAssignmentModel> mStudentAssignments;

    /**
     * Flat adapter data in which each map holds one key: "TermCodeTaskName", "GroupNameAndWeight"
     * or "Index". The same list object is passed to the adapter and read by the row click
     * listener, so it is cleared and refilled in place.
     */
    private List<HashMap<String, String>> mListDataSource = new ArrayList<>();
    /**
     * A single dialog instance that toggleLoadingView shows and dismisses repeatedly.
     */
    LoadingFragment mLoadingFragment;
    /**
     * Becomes true after the first list build and stays true; it gates the top menu, school info
     * and assignment detail actions until the data is ready.
     */
    private boolean mAssignmentsLoaded = false;
    /**
     * Blocks filter changes and detail dialogs while a filter switch is in progress; it is cleared
     * in a click handler and set back in updatePreviousButton.
     */
    private boolean mFilterButtonsActive = false;
    /**
     * Starts as "All" because the first build is unfiltered. Its values must match the filter
     * strings used by the click handlers and updatePreviousButton.
     */
    private String mPreviousActiveButton = "All";

    /**
     * These counters are only ever incremented, in processStudentAssignments, so that method must
     * run only once per activity for the filter labels to be right.
     */
    private int mAllCount = 0;
    private int mScoredCount = 0;
    private int mMissingCount = 0;
    private int mIncompleteCount = 0;

    /**
     * True while the loading dialog is up; toggleLoadingView reads it to decide whether to show or
     * dismiss.
     */
    private boolean mShowLoading = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_class_assignments);
        // Binding must come after setContentView, because the @BindView fields are looked up in
        // the inflated layout, and before any code below touches those fields.
        ButterKnife.bind(this);

        /* ---------------------- Get FragmentManager ----------------- */
        mFragmentManager = getFragmentManager();
        mLoadingFragment = new LoadingFragment();

        // This first toggle shows the loading dialog. The matching dismiss happens at the end of
        // setupStudentClassAssignmentsListAdapter, which the getIntentExtras chain reaches
        // synchronously.
        toggleLoadingView();

        /* ------------------ Get drawer layout and configure navigation bar ---------- */
        mDrawerLayout = (DrawerLayout)findViewById(R.id.class_assignments_drawer_layout);
        setupNavigation();
        // Runs last: it fills the header, builds the list and adapter, and so closes the loading
        // dialog opened above.
        getIntentExtras();
    }

    /* ------------ Parse the received intent extras and set student information ---------- */
    private void getIntentExtras() {
        // Set the student name, photo and grade information.
        if(AppUtils.getSchoolInfoModel() != null) {
            // The header is filled only when the shared school info exists. Localized strings are
            // fetched by resource name with the language code appended; for example, with "my" the
            // lookup is "no_photo_my".
            mStudentFirstNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentFirstName());
            mStudentLastNameTextView.setText(AppUtils.getSchoolInfoModel().getStudentLastName());
            mNoPhotoTextView.setText(AppUtils.getStringResourceByName("no_photo_"+UserModel.languagePreference, this));
            mStudentSchoolNameTextView.setText(AppUtils.getSchoolInfoModel().getSchoolName());
            // This grade text is replaced by the KG rule below whenever the assignments extra is
            // present.
            mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            mGradeTextView.setText((AppUtils.getStringResourceByName("grade_"+UserModel.languagePreference, this)));
            // The photo is set only when AppUtils holds one; otherwise the image view keeps its
            // layout content.
            if(AppUtils.getStudentPhoto() != null) {
                mStudentPhotoImageView.setImageBitmap(AppUtils.getStudentPhoto());
            }
            // For Myanmar, the custom font is applied to the grade label only if it was loaded,
            // because setTypeface would otherwise get a null font.
            if(UserModel.languagePreference.equals("my")){
                if(AppUtils.getMyanmarFont() != null) mGradeTextView.setTypeface(AppUtils.getMyanmarFont());
            }
        }
        // Get the intent extras
        Intent intent = getIntent();
        // The cast is unchecked, so the extra must hold a List of StudentClassAssignmentModel.
        // processStudentAssignments below reads mStudentAssignments unconditionally, so this
        // activity must be started with this extra.
        if(intent.getSerializableExtra("STUDENT_ASSIGNEMNTS") != null) {
            mStudentAssignments = (List<StudentClassAssignmentModel>)intent.getSerializableExtra("STUDENT_ASSIGNEMNTS");
            // Set the student grade, showing KG for grade 00
            if(AppUtils.getSchoolInfoModel().getGradeName().equals("00")) {
                mStudentGradeTextView.setText("KG");
            } else {
                mStudentGradeTextView.setText(AppUtils.getSchoolInfoModel().getGradeName());
            }
        }

        // Set the course name at the top
        if(intent.getStringExtra("COURSE_NAME") != null) {
            mClassAssignmentTitle.setText(intent.getStringExtra("COURSE_NAME"));
        }
        processStudentAssignments();
    }

    /**
     * Counts scored, missing and incomplete assignments and builds the unfiltered mListDataSource
     * in one pass, then continues into updateAssignmentFilterButtons, which sets up the adapter.
     */
    private void processStudentAssignments(){
        // mAllCount is set only here; the "All" label reads the list size directly.
        mAllCount = mStudentAssignments.size();

        for(int i = 0; i < mStudentAssignments.size(); i++) {
            StudentClassAssignmentModel studentAssignment = mStudentAssignments.get(i);
            //Get the term code & assignment (task) name as a single string - Term Code: TaskName
            String termCodeTaskName = studentAssignment.getTermCode().concat(": ").concat(studentAssignment.getTaskName());
            //Get the group name as a single string - GroupName (Weight: 20%)
            String groupNameAndWeight;
            // The weight label is localized through a resource named "weight_" plus the language
            // code.
            String weightTranslation = AppUtils.getStringResourceByName("weight_"+UserModel.languagePreference, this);
            // Only the exact string "0.00" hides the weight. For group "Homework" with weight
            // "20.00", the text is "Homework (", then the weight label, a space, "20.00" and ")";
            // with "0.00" it is just "Homework".
            if(studentAssignment.getGroupWeight().equals("0.00")) {
                groupNameAndWeight = studentAssignment.getGroupName();
            } else {
                groupNameAndWeight = studentAssignment.getGroupName().concat(" (").concat(weightTranslation).concat(" ").concat(studentAssignment.getGroupWeight().concat(")"));
            }
            // The stored index is the position in mStudentAssignments, not in mListDataSource; the
            // row click listener uses it to find the assignment again.
            String itemIndex = String.valueOf(i);
            // An assignment counts as scored, missing or incomplete when the matching field is
            // anything other than the exact string "N/A".
            if(!studentAssignment.getScore().equals("N/A")) {
                mScoredCount++;
            }
            if(!studentAssignment.getMissing().equals("N/A")) {
                mMissingCount++;
            }
            if(!studentAssignment.getIncomplete().equals("N/A")) {
                mIncompleteCount++;
            }
            // HashMaps - Ensuring a new HashMap is created on each iteration.
            HashMap<String, String> termCodeHashMap = new HashMap<>();
            HashMap<String, String> groupNameAndWeightHasMap = new HashMap<>();
            HashMap<String, String> indexHashMap = new HashMap<>();

            // Builds a flat list for the adapter in which every entry is a one-key map.
            // "TermCodeTaskName" and "GroupNameAndWeight" entries are headings, and "Index"
            // entries are assignment rows. A term/task heading is added only the first time its
            // text appears, and a group heading the first time under that term/task, so rows fall
            // under the right heading only if
            // mStudentAssignments already arrives ordered by term/task and then by group. For two
            // assignments sharing "Q1: Essay" and group "Homework", the list is the term heading,
            // the group heading, "0", then "1".
            if (mListDataSource.isEmpty()) {
                //Add the term code and task name to the listDataSource
                termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                mListDataSource.add(termCodeHashMap);
                //Add the group name and weight to the listDataSource
                groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                mListDataSource.add(groupNameAndWeightHasMap);
                //Add the item Index
                indexHashMap.put("Index", itemIndex);
                mListDataSource.add(indexHashMap);

            } else if(containsTermCodeTaskName(termCodeTaskName) && containsGroupUnderLastTerm(groupNameAndWeight)) {
                //Add ONLY the item index, since term code and group name are already in the listDataSource
                indexHashMap.put("Index", itemIndex);
                mListDataSource.add(indexHashMap);

            } else if(containsTermCodeTaskName(termCodeTaskName) && !containsGroupUnderLastTerm(groupNameAndWeight)) {
                //Add the group name and the item index to the listDataSource (term code already added)
                groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                mListDataSource.add(groupNameAndWeightHasMap);
                indexHashMap.put("Index", itemIndex);
                mListDataSource.add(indexHashMap);

            } else {
                //Add the term code, task name, group name, weight and index to the listDataSource
                termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                mListDataSource.add(termCodeHashMap);
                groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                mListDataSource.add(groupNameAndWeightHasMap);
                indexHashMap.put("Index", itemIndex);
                mListDataSource.add(indexHashMap);
            }
        }
        // Continues the build chain: it sets the filter labels and then creates the adapter, which
        // dismisses the loading dialog.
        updateAssignmentFilterButtons();
    }

    /**
     * Uses containsValue on every map, so it matches the text under any key; a group or index
     * entry with the same text also returns true. It makes one linear scan per call, so a full
     * build is quadratic in the number of entries.
     */
    private boolean containsTermCodeTaskName(String termCodeTaskName) {
        for(int i = 0; i < mListDataSource.size(); i++) {
            if(mListDataSource.get(i).containsValue(termCodeTaskName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same value scan as containsTermCodeTaskName, but only back through the entries under the last
     * term/task heading, so a group heading that exists only under an earlier term does not count.
     */
    private boolean containsGroupUnderLastTerm(String groupNameWithWeight) {
        // Walks backward from the end and stops at the nearest "TermCodeTaskName" entry. For the
        // list ["Q1: Essay", "Homework", "0", "Q2: Quiz", "Lab", "1"], searching "Homework" checks
        // "1" and "Lab", stops at "Q2: Quiz", and returns false.
        for(int i = mListDataSource.size() - 1; i >= 0 && !mListDataSource.get(i).containsKey("TermCodeTaskName"); i--) {
            if(mListDataSource.get(i).containsValue(groupNameWithWeight)) {
                return true;
            }
        }
        return false;
    }

    private void updateAssignmentFilterButtons() {
        // For Arabic, the row arrangement is mirrored: the right view takes the label and the left
        // view takes the count, and the layout params are replaced to match.
        if(UserModel.languagePreference.equals("ar")) {
            // A zero width with weight 1.0 lets the right label fill the rest of the row, while
            // the left count view wraps its content.
            TableRow.LayoutParams paramsRight = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
            TableRow.LayoutParams paramsLeft = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,  TableRow.LayoutParams.MATCH_PARENT);
            mAllCountRightTextView.setLayoutParams(paramsRight);
            mAllCountLeftTextView.setLayoutParams(paramsLeft);
            mScoredRightTextView.setLayoutParams(paramsRight);
            mScoredLeftTextView.setLayoutParams(paramsLeft);
            mMissingRightTextView.setLayoutParams(paramsRight);
            mMissingLeftTextView.setLayoutParams(paramsLeft);
            mIncompleteRightTextView.setLayoutParams(paramsRight);
            mIncompleteLeftTextView.setLayoutParams(paramsLeft);

            mAssignmentsTextView.setText(AppUtils.getStringResourceByName("assignments_"+UserModel.languagePreference, this));
            mAllCountRightTextView.setText(AppUtils.getStringResourceByName("all_"+UserModel.languagePreference, this));
            // The "All" count is the list size, which equals mAllCount.
            mAllCountLeftTextView.setText(String.valueOf(mStudentAssignments.size()));

            mScoredRightTextView.setText(AppUtils.getStringResourceByName("scored_"+UserModel.languagePreference, this));
            mScoredLeftTextView.setText(String.valueOf(mScoredCount));

            mMissingRightTextView.setText(AppUtils.getStringResourceByName("missing_"+UserModel.languagePreference, this));
            mMissingLeftTextView.setText(String.valueOf(mMissingCount));

            mIncompleteRightTextView.setText(AppUtils.getStringResourceByName("incomplete_"+UserModel.languagePreference, this));
            mIncompleteLeftTextView.setText(String.valueOf(mIncompleteCount));
        } else {
            // For other languages, the left view holds the label and the right view holds the
            // count, and the layout's own params are kept.
            mAssignmentsTextView.setText(AppUtils.getStringResourceByName("assignments_"+UserModel.languagePreference, this));
            mAllCountLeftTextView.setText((AppUtils.getStringResourceByName("all_"+UserModel.languagePreference, this)));
            mAllCountRightTextView.setText(String.valueOf(mStudentAssignments.size()));

            mScoredLeftTextView.setText(AppUtils.getStringResourceByName("scored_"+UserModel.languagePreference, this));
            mScoredRightTextView.setText(String.valueOf(mScoredCount));

            mMissingLeftTextView.setText(AppUtils.getStringResourceByName("missing_"+UserModel.languagePreference, this));
            mMissingRightTextView.setText(String.valueOf(mMissingCount));

            mIncompleteLeftTextView.setText(AppUtils.getStringResourceByName("incomplete_"+UserModel.languagePreference, this));
            mIncompleteRightTextView.setText(String.valueOf(mIncompleteCount));

            // For Myanmar, the custom font is applied only to the heading and the label views; the
            // count views keep their font.
            if (UserModel.languagePreference.equals("my")) {
                if (AppUtils.getMyanmarFont() != null) {
                    mAssignmentsTextView.setTypeface(AppUtils.getMyanmarFont());
                    mAllCountLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                    mScoredLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                    mMissingLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                    mIncompleteLeftTextView.setTypeface(AppUtils.getMyanmarFont());
                }
            }
        }

        // Both flags are set before the adapter exists, so row taps, filter buttons, the top menu
        // and school info respond once the first list is shown.
        mAssignmentsLoaded = true;
        mFilterButtonsActive = true;
        setupStudentClassAssignmentsListAdapter();
    }

    /**
     * Rebuilds mListDataSource for the filter name using the same heading rules as
     * processStudentAssignments. "Scored", "Missing" and "Incomplete" keep only matching
     * assignments, and any other name, such as "All", keeps all of them. "Index" values stay
     * original positions, so detail lookups still work after filtering.
     */
    private void reloadAssignmentsWithFilter(String filter) {
        // The list is cleared in place because the click listener and the helper scans read this
        // same object; the helpers must see only the entries of the new build.
        mListDataSource.clear();
        for(int i = 0; i < mStudentAssignments.size(); i++) {
            StudentClassAssignmentModel studentAssignment;
            studentAssignment = mStudentAssignments.get(i);

            String termCodeTaskName;
            String groupNameAndWeight;
            String weightTranslation;
            // A Java switch jumps to the matching case label whatever its position, so the default
            // block written first runs only for names with no case, such as "All".
            switch(filter) {
                default:
                    //Get the term code & assignment (task) name as a single string - Term Code: TaskName
                    termCodeTaskName = studentAssignment.getTermCode().concat(": ").concat(studentAssignment.getTaskName());
                    //Get the group name as a single string - GroupName (Weight: 20%)
                    weightTranslation = AppUtils.getStringResourceByName("weight_"+UserModel.languagePreference, this);
                    if(studentAssignment.getGroupWeight().equals("0.00")) {
                        groupNameAndWeight = studentAssignment.getGroupName();
                    } else {
                        groupNameAndWeight = studentAssignment.getGroupName().concat(" (").concat(weightTranslation).concat(" ").concat(studentAssignment.getGroupWeight().concat(")"));
                    }
                    // Variables declared in the default block stay in scope for the whole switch
                    // block, which is why the later cases assign itemIndex and the maps without
                    // redeclaring them.
                    String itemIndex = String.valueOf(i);
                    // HashMaps - Ensuring a new HashMap is created on each iteration.
                    HashMap<String, String> termCodeHashMap = new HashMap<>();
                    HashMap<String, String> groupNameAndWeightHasMap = new HashMap<>();
                    HashMap<String, String> indexHashMap = new HashMap<>();

                    if (mListDataSource.isEmpty()) {
                        //Add the term code and task name to the listDataSource
                        termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                        mListDataSource.add(termCodeHashMap);
                        //Add the group name and weight to the listDataSource
                        groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                        mListDataSource.add(groupNameAndWeightHasMap);
                        //Add the item Index
                        indexHashMap.put("Index", itemIndex);
                        mListDataSource.add(indexHashMap);

                    } else if(containsTermCodeTaskName(termCodeTaskName) && containsGroupUnderLastTerm(groupNameAndWeight)) {
                        //Add ONLY the item index, since term code and group name are already in the listDataSource
                        indexHashMap.put("Index", itemIndex);
                        mListDataSource.add(indexHashMap);

                    } else if(containsTermCodeTaskName(termCodeTaskName) && !containsGroupUnderLastTerm(groupNameAndWeight)) {
                        //Add the group name and the item index to the listDataSource (term code already added)
                        groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                        mListDataSource.add(groupNameAndWeightHasMap);
                        indexHashMap.put("Index", itemIndex);
                        mListDataSource.add(indexHashMap);

                    } else {
                        //Add the term code, task name, group name, weight and index to the listDataSource
                        termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                        mListDataSource.add(termCodeHashMap);
                        groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                        mListDataSource.add(groupNameAndWeightHasMap);
                        indexHashMap.put("Index", itemIndex);
                        mListDataSource.add(indexHashMap);
                    }
                    break;
                case "Scored":
                    // The scored rule matches the counting rule: any score other than "N/A".
                    if (!studentAssignment.getScore().equals("N/A")) {
                        //Get the term code & assignment (task) name as a single string - Term Code: TaskName
                        termCodeTaskName = studentAssignment.getTermCode().concat(": ").concat(studentAssignment.getTaskName());
                        //Get the group name as a single string - GroupName (Weight: 20%)
                        weightTranslation = AppUtils.getStringResourceByName("weight_"+UserModel.languagePreference, this);
                        if(studentAssignment.getGroupWeight().equals("0.00")) {
                            groupNameAndWeight = studentAssignment.getGroupName();
                        } else {
                            groupNameAndWeight = studentAssignment.getGroupName().concat(" (").concat(weightTranslation).concat(" ").concat(studentAssignment.getGroupWeight().concat(")"));
                        }
                        itemIndex = String.valueOf(i);
                        // HashMaps - Ensuring a new HashMap is created on each iteration.
                        termCodeHashMap = new HashMap<>();
                        groupNameAndWeightHasMap = new HashMap<>();
                        indexHashMap = new HashMap<>();

                        if (mListDataSource.isEmpty()) {
                            //Add the term code and task name to the listDataSource
                            termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                            mListDataSource.add(termCodeHashMap);
                            //Add the group name and weight to the listDataSource
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            //Add the item Index
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else if(containsTermCodeTaskName(termCodeTaskName) && containsGroupUnderLastTerm(groupNameAndWeight)) {
                            //Add ONLY the item index, since term code and group name are already in the listDataSource
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else if(containsTermCodeTaskName(termCodeTaskName) && !containsGroupUnderLastTerm(groupNameAndWeight)) {
                            //Add the group name and the item index to the listDataSource (term code already added)
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else {
                            //Add the term code, task name, group name, weight and index to the listDataSource
                            termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                            mListDataSource.add(termCodeHashMap);
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);
                        }
                    }
                    break;
                case "Missing":
                    // Only assignments whose missing value is exactly "Missing" are kept.
                    if(studentAssignment.getMissing().equals("Missing")) {
                        //Get the term code & assignment (task) name as a single string - Term Code: TaskName
                        termCodeTaskName = studentAssignment.getTermCode().concat(": ").concat(studentAssignment.getTaskName());
                        //Get the group name as a single string - GroupName (Weight: 20%)
                        weightTranslation = AppUtils.getStringResourceByName("weight_"+UserModel.languagePreference, this);
                        if(studentAssignment.getGroupWeight().equals("0.00")) {
                            groupNameAndWeight = studentAssignment.getGroupName();
                        } else {
                            groupNameAndWeight = studentAssignment.getGroupName().concat(" (").concat(weightTranslation).concat(" ").concat(studentAssignment.getGroupWeight().concat(")"));
                        }
                        itemIndex = String.valueOf(i);
                        // HashMaps - Ensuring a new HashMap is created on each iteration.
                        termCodeHashMap = new HashMap<>();
                        groupNameAndWeightHasMap = new HashMap<>();
                        indexHashMap = new HashMap<>();

                        if (mListDataSource.isEmpty()) {
                            //Add the term code and task name to the listDataSource
                            termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                            mListDataSource.add(termCodeHashMap);
                            //Add the group name and weight to the listDataSource
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            //Add the item Index
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else if(containsTermCodeTaskName(termCodeTaskName) && containsGroupUnderLastTerm(groupNameAndWeight)) {
                            //Add ONLY the item index, since term code and group name are already in the listDataSource
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else if(containsTermCodeTaskName(termCodeTaskName) && !containsGroupUnderLastTerm(groupNameAndWeight)) {
                            //Add the group name and the item index to the listDataSource (term code already added)
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else {
                            //Add the term code, task name, group name, weight and index to the listDataSource
                            termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                            mListDataSource.add(termCodeHashMap);
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);
                        }
                    }
                    break;
                case "Incomplete":
                    // Only assignments whose incomplete value is exactly "Incomplete" are kept.
                    if(studentAssignment.getIncomplete().equals("Incomplete")) {
                        //Get the term code & assignment (task) name as a single string - Term Code: TaskName
                        termCodeTaskName = studentAssignment.getTermCode().concat(": ").concat(studentAssignment.getTaskName());
                        //Get the group name as a single string - GroupName (Weight: 20%)
                        weightTranslation = AppUtils.getStringResourceByName("weight_"+UserModel.languagePreference, this);
                        if(studentAssignment.getGroupWeight().equals("0.00")) {
                            groupNameAndWeight = studentAssignment.getGroupName();
                        } else {
                            groupNameAndWeight = studentAssignment.getGroupName().concat(" (").concat(weightTranslation).concat(" ").concat(studentAssignment.getGroupWeight().concat(")"));
                        }
                        itemIndex = String.valueOf(i);
                        // HashMaps - Ensuring a new HashMap is created on each iteration.
                        termCodeHashMap = new HashMap<>();
                        groupNameAndWeightHasMap = new HashMap<>();
                        indexHashMap = new HashMap<>();

                        if (mListDataSource.isEmpty()) {
                            //Add the term code and task name to the listDataSource
                            termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                            mListDataSource.add(termCodeHashMap);
                            //Add the group name and weight to the listDataSource
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            //Add the item Index
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else if(containsTermCodeTaskName(termCodeTaskName) && containsGroupUnderLastTerm(groupNameAndWeight)) {
                            //Add ONLY the item index, since term code and group name are already in the listDataSource
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else if(containsTermCodeTaskName(termCodeTaskName) && !containsGroupUnderLastTerm(groupNameAndWeight)) {
                            //Add the group name and the item index to the listDataSource (term code already added)
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);

                        } else {
                            //Add the term code, task name, group name, weight and index to the listDataSource
                            termCodeHashMap.put("TermCodeTaskName", termCodeTaskName);
                            mListDataSource.add(termCodeHashMap);
                            groupNameAndWeightHasMap.put("GroupNameAndWeight", groupNameAndWeight);
                            mListDataSource.add(groupNameAndWeightHasMap);
                            indexHashMap.put("Index", itemIndex);
                            mListDataSource.add(indexHashMap);
                        }
                    }
                    break;
            }
        }
        // Creating the new adapter also dismisses the loading dialog that the filter click handler
        // showed.
        setupStudentClassAssignmentsListAdapter();
    }

    private void setupStudentClassAssignmentsListAdapter() {
        // The adapter receives both the flat entry list and the assignment list, and reads the
        // assignment rows through the "Index" values.
        mStudentClassAssignmentsListAdapter = new StudentClassAssignmentsListAdapter(StudentClassAssignmentsActivity.this, mListDataSource, mStudentAssignments, new StudentClassAssignmentsListAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The position refers to mListDataSource, and its "Index" value leads back to
                // mStudentAssignments. For example, in the filtered list [term, group, "4"],
                // tapping position 2 opens assignment 4. The entry at that position must be an
                // "Index" entry for parseInt to get a number.
                int itemIndex = Integer.parseInt(mListDataSource.get(position).get("Index"));
                showAssignmentDetailFragment(itemIndex);
            }
        });

        mClassAssignmentsRecyclerView.setAdapter(mStudentClassAssignmentsListAdapter);
        mClassAssignmentsRecyclerView.setLayoutManager(new LinearLayoutManager(StudentClassAssignmentsActivity.this));
        // Tells the RecyclerView that adapter content changes do not alter its own size, which
        // lets it skip relayout on data changes.
        mClassAssignmentsRecyclerView.setHasFixedSize(true);

        Paint paint = new Paint();
        // Dark gray paint for the divider lines between rows.
        paint.setColor(Color.DKGRAY);
        // The divider is added on the first load only; later loads keep it
        if (mClassAssignmentsRecyclerView.getItemDecorationCount() == 0) {
            mClassAssignmentsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(StudentClassAssignmentsActivity.this).showLastDivider().paint(paint).build());
        }


        // This is the dismiss half of each show: the one in onCreate for the first build, and the
        // one in the filter click handlers for later builds.
        toggleLoadingView();
    }

    /**
     * Returns the previously active filter button to its white background with primary-coloured
     * text, then records the new filter name.
     */
    private void updatePreviousButton(String buttonClicked) {
        // Change the background of previously clicked button
        switch (mPreviousActiveButton) {
            case "All":
                mAllImageButton.setImageResource(R.drawable.assignment_filter_button_white);
                mAllCountRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mAllCountLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case "Scored":
                mScoredImageButton.setImageResource(R.drawable.assignment_filter_button_white);
                mScoredRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mScoredLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case "Missing":
                mMissingImageButton.setImageResource(R.drawable.assignment_filter_button_white);
                mMissingRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mMissingLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case "Incomplete":
                mIncompleteImageButton.setImageResource(R.drawable.assignment_filter_button_white);
                mIncompleteRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mIncompleteLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
        }

        // Store the buttonClicked as the previously active button. To be used when button is next pressed.
        mPreviousActiveButton = buttonClicked;
        // Sets filter buttons and row taps active again; it runs before the filtered reload
        // starts.
        mFilterButtonsActive = true;
    }

    @OnClick(R.id.class_assignments_all_ImageButton) public void allButtonClick() {
        // "All" has no count check because the full list is the unfiltered state; the only guard
        // is that "All" is not already active.
        if(mFilterButtonsActive && !mPreviousActiveButton.equals("All")) {
            // The loading dialog is shown before the reload, and
            // setupStudentClassAssignmentsListAdapter dismisses it at the end.
            toggleLoadingView();
            // The flag is cleared while the buttons are restyled and is set back in
            // updatePreviousButton.
            mFilterButtonsActive = false;
            // Highlights this button and turns both of its text views white.
            mAllImageButton.setImageResource(R.drawable.assignment_filter_button);
            mAllCountRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            mAllCountLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            // Resets the old button; because of the guard above, it is a different button from
            // this one.
            updatePreviousButton("All");
            reloadAssignmentsWithFilter("All");
        }
    }

    @OnClick(R.id.class_assignments_scored_ImageButton) public void scoredButtonClick() {
        // Unlike "All", a filter cannot be chosen while its count is zero.
        if(mFilterButtonsActive && mScoredCount > 0 && !mPreviousActiveButton.equals("Scored")) {
            toggleLoadingView();
            mFilterButtonsActive = false;
            mScoredImageButton.setImageResource(R.drawable.assignment_filter_button);
            mScoredRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            mScoredLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            updatePreviousButton("Scored");
            reloadAssignmentsWithFilter("Scored");
        }
    }

    @OnClick(R.id.class_assignments_missing_ImageButton) public void missingButtonClick() {
        if(mFilterButtonsActive && mMissingCount > 0 && !mPreviousActiveButton.equals("Missing")) {
            toggleLoadingView();
            mFilterButtonsActive = false;
            mMissingImageButton.setImageResource(R.drawable.assignment_filter_button);
            mMissingRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            mMissingLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            updatePreviousButton("Missing");
            reloadAssignmentsWithFilter("Missing");
        }
    }

    @OnClick(R.id.class_assignments_incomplete_ImageButton) public void incompleteButtonClick() {
        if(mFilterButtonsActive && mIncompleteCount > 0 && !mPreviousActiveButton.equals("Incomplete")){
            toggleLoadingView();
            mFilterButtonsActive = false;
            mIncompleteImageButton.setImageResource(R.drawable.assignment_filter_button);
            mIncompleteRightTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            mIncompleteLeftTextView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            updatePreviousButton("Incomplete");
            reloadAssignmentsWithFilter("Incomplete");
        }
    }

    /**
     * Shows a plain alert dialog under the tag "error_dialog", the same tag that showErrorDialog
     * uses.
     */
    void showAlert(String title, String message) {
        DialogFragment errorAlertFragment = AlertDialogFragment.newInstance(title, message);
        errorAlertFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * All session-timeout messages go through this dialog. Because this activity is an
     * ErrorDialogListener, confirming it reaches onDialogPositiveClick.
     */
    void showErrorDialog(String title, String message) {
        DialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title, message);
        errorDialogFragment.show(getFragmentManager(), "error_dialog");
    }

    /**
     * Ends the session: it clears the session data and the cached Myanmar font, and goes to
     * MainActivity.
     */
    @Override public void onDialogPositiveClick(DialogFragment dialog) {
        // Go to back to the MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task and removes
        // the activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }

    /**
     * Each call flips the dialog's state, so calls must alternate show and dismiss. For example,
     * onCreate shows and the first build dismisses; a filter click shows and its reload dismisses.
     */
    private void toggleLoadingView() {
        if(mShowLoading) {
            mLoadingFragment.dismiss();
            mShowLoading = false;
        } else {
            mShowLoading = true;
            mLoadingFragment.show(mFragmentManager, "dialog");
        }
    }

    @Override public void onBackPressed() {
        // The session is checked before leaving; if it has expired, the timeout dialog replaces
        // the navigation.
        if(AppUtils.checkLoginTime()) {
            // An open drawer is closed first, so back only leaves the screen once the drawer is
            // shut.
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    /**
     * Opens the detail dialog for one assignment. It requires a valid session, a finished first
     * load, and no filter switch in progress; otherwise the tap is ignored or the timeout dialog
     * is shown.
     */
    private void showAssignmentDetailFragment(int itemIndex) {
        if(AppUtils.checkLoginTime()) {
            if(mAssignmentsLoaded && mFilterButtonsActive) {
                FragmentManager fragmentManager = getFragmentManager();
                // itemIndex is a position in mStudentAssignments taken from an "Index" entry.
                final StudentClassAssignmentModel studentClassAssignment = mStudentAssignments.get(itemIndex);
                String assignmentName;
                String assignedDate;
                String dueDate;
                String pointsPossible;
                String score;
                String status = "";
                String multiplier;
                String description;
                String comments;

                // A null entry produces a dialog titled "Error" with every other field set to
                // "N/A".
                if(studentClassAssignment == null) {
                    assignmentName = "Error";
                    assignedDate = "N/A";
                    dueDate = "N/A";
                    pointsPossible = "N/A";
                    score = "N/A";
                    status = "N/A";
                    multiplier = "N/A";
                    description = "N/A";
                    comments = "N/A";
                } else {
                    assignmentName = studentClassAssignment.getAssignmentName();
                    // Both dates are reformatted through AppUtils.getDateStringFromString before
                    // display.
                    assignedDate = AppUtils.getDateStringFromString(studentClassAssignment.getDateAssigned());
                    dueDate = AppUtils.getDateStringFromString(studentClassAssignment.getDateDue());
                    pointsPossible = studentClassAssignment.getTotalPoints();
                    // The score is the points with the percentage in brackets; for example, points
                    // "8" and percentage "80" give "8 (80)".
                    score = studentClassAssignment.getScorePoints().concat(" (").concat(studentClassAssignment.getPercentage().concat(")"));
                    String turnedIn = studentClassAssignment.getTurnedIn();
                    String missing = studentClassAssignment.getMissing();
                    String incomplete = studentClassAssignment.getIncomplete();
                    String dropped = studentClassAssignment.getDropped();
                    String late = studentClassAssignment.getLate();

                    // The status joins localized flag names in a fixed order: turned in, missing,
                    // incomplete, dropped, late. A flag counts when its field is not "N/A". For
                    // example, with only missing and late set, the status is the missing text, ",
                    // " and the late text. status starts empty, so this first test depends only on
                    // turnedIn.
                    if(status.isEmpty() && !turnedIn.equals("N/A")) {
                        status = AppUtils.getStringResourceByName("turned_in_"+ UserModel.languagePreference, this);
                    }
                    if(status.isEmpty() && !missing.equals("N/A"))  {
                        status = AppUtils.getStringResourceByName("missing_"+ UserModel.languagePreference, this);
                    } else if(!status.isEmpty() && !missing.equals("N/A")) {
                        status += ", ".concat(AppUtils.getStringResourceByName("missing_"+ UserModel.languagePreference, this));
                    }
                    if(status.isEmpty() && !incomplete.equals("N/A")) {
                        status = AppUtils.getStringResourceByName("incomplete_"+ UserModel.languagePreference, this);
                    } else if(!status.isEmpty() && !incomplete.equals("N/A")) {
                        status += ", ".concat(AppUtils.getStringResourceByName("incomplete_"+ UserModel.languagePreference, this));
                    }
                    if(status.isEmpty() && !dropped.equals("N/A")) {
                        status = AppUtils.getStringResourceByName("dropped_"+ UserModel.languagePreference, this);
                    } else if(!status.isEmpty() && !dropped.equals("N/A")) {
                        status += ", ".concat(AppUtils.getStringResourceByName("dropped_"+ UserModel.languagePreference, this));
                    }
                    if(status.isEmpty() && !late.equals("N/A")) {
                        status = AppUtils.getStringResourceByName("late_"+ UserModel.languagePreference, this);
                    } else if(!status.isEmpty() && !late.equals("N/A")) {
                        status += ", ".concat(AppUtils.getStringResourceByName("late_"+ UserModel.languagePreference, this));
                    }
                    // When no flag is set, the status is "N/A".
                    if(status.isEmpty()) {
                        status = "N/A";
                    }

                    multiplier = studentClassAssignment.getMultiplier();
                    description = studentClassAssignment.getDescription();
                    comments = studentClassAssignment.getComments();
                }

                // The detail dialog shares the tag "dialog" with the loading and school info
                // dialogs.
                AssignmentDetailFragment assignmentDetailFragment = AssignmentDetailFragment.newInstance(assignmentName, assignedDate, dueDate, pointsPossible, score, status, multiplier, description, comments);
                assignmentDetailFragment.show(fragmentManager,"dialog");
            }
        } else {
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    @OnClick(R.id.class_assignments_top_menu) public void topLeftButtonAction() {
        // Ignored until the first list build has finished.
        if(mAssignmentsLoaded) {
            if(AppUtils.checkLoginTime()) {
                // Delegates to onBackPressed, which checks the session again and closes an open
                // drawer before leaving.
                onBackPressed();
            } else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
            }
        }
    }

    @OnClick(R.id.class_assignments_school_info_ImageButton) public void showSchoolInfoDialog() {
        if(mAssignmentsLoaded) {
            if(AppUtils.checkLoginTime()) {
                String schoolName;
                String schoolAddress;
                String schoolCityStateZip;
                String schoolWebsite;
                String schoolPhone;
                String schoolFullPhone;
                String zipCode;
                String schoolPhoneAreaCode;

                // Each school field falls back to fixed placeholder text when it is null or empty.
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
                // The city and state text is fixed and only the zip varies; a missing zip gives
                // "Denver, CO. -----".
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
                // The area code and number are joined with a hyphen; when both are missing, the
                // result is "--- " + "-" + "--- ----", that is "--- ---- ----".
                schoolFullPhone = schoolPhoneAreaCode.concat("-").concat(schoolPhone);

                SchoolInfoFragment schoolInfoFragment = SchoolInfoFragment.newInstance(schoolName, schoolAddress, schoolCityStateZip, schoolWebsite, schoolFullPhone);
                // The school info dialog is shown through the same manager as the loading dialog,
                // under the tag "dialog".
                schoolInfoFragment.show(mFragmentManager, "dialog");
            } else {
                showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
            }
        }
    }

    /**
     * Only the class of the passed instance is used to build the intent. The flags string selects
     * one of three behaviours, and every branch closes the drawer first.
     */
    private void startNavigationActivity(Activity activity, String flags) {
        Intent intent = new Intent(this, activity.getClass());
        // "Logout flags" clears the session and cached font, returns to an existing target
        // instance in the task, and finishes this activity.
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
            AppUtils.setPreviousView("Class Assignments");
            startActivity(intent);
        }
    }

    /**
     * Builds the drawer items from navList and wires each item to navigationItemSelected by
     * position, then sets the drawer's bottom label.
     */
    private void setupNavigation() {
        /* ------------------- Create appropriate navigation list (As per account type) ---------------- */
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
        // Schedule, tests and logout are appended for every account type, after the type-specific
        // items.
        navList.add(AppUtils.getStringResourceByName("schedule_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("district_state_tests_page_title_" + UserModel.languagePreference, this));
        navList.add(AppUtils.getStringResourceByName("logout_" + UserModel.languagePreference, this));


        /* ------------------- Inflate the navigation list items, update text and set click listener ---------------- */
        LinearLayout navLinearLayout = (LinearLayout)findViewById(R.id.class_assignments_navigation_LinearLayout);
        // One holder is reused: its field points at the current item's TextView only while that
        // item is being configured.
        NavigationViewHolder viewHolder = new NavigationViewHolder();

        for(int i = 0; i < navList.size(); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.navigation_list_item, null);
            viewHolder.mNavigationItemTextView = (TextView) view.findViewById(R.id.navigation_list_item_TextView);
            viewHolder.mNavigationItemTextView.setText(navList.get(i));
            viewHolder.mNavigationItemTextView.setTextSize(16);
            if(UserModel.languagePreference.equals("my")){
                if(AppUtils.getMyanmarFont() != null) viewHolder.mNavigationItemTextView.setTypeface(AppUtils.getMyanmarFont());
            }
            // The tag stores the item's position in navList, so the click listener can pass the
            // right index to navigationItemSelected.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int indexOfView = (int) v.getTag();
                    navigationItemSelected(indexOfView);
                }

            });

            // Items are attached only if the container view exists in the layout.
            if(navLinearLayout != null) {
                navLinearLayout.addView(view);
            }
        }

        // The bottom label is found through mDrawerLayout, so the drawer must be assigned before
        // this method runs.
        TextView nav_bottomText = (TextView)mDrawerLayout.findViewById(R.id.nav_class_assignments_bottomTextView);
        nav_bottomText.setText(AppUtils.getStringResourceByName("slide_out_bottom_label_" + UserModel.languagePreference, this));
        if(UserModel.languagePreference.equals("my")){
            if(AppUtils.getMyanmarFont() != null) nav_bottomText.setTypeface(AppUtils.getMyanmarFont());
        }
    }

    /**
     * Maps a drawer position to an action using the per-account lists built in setupNavigation;
     * for example, position 2 is schedule for "spu" and "par" but tests for "stu". The session is
     * checked first.
     */
    private void navigationItemSelected(int item) {
        if(AppUtils.checkLoginTime()) {
            // With no items, the tap only closes the drawer.
            if(navList.size() > 0) {
                switch (item) {
                    // Schools or students lists log out on the way, while a student goes back to
                    // the summary screen that is already in the task.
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
                    // "spu" and "par" accounts go to the summary; "stu" accounts go to the
                    // schedule, stacked above this screen.
                    case 1:
                        if(UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentSummaryActivity(), "Clear top");
                        } else {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        }
                        break;
                    // For "stu", position 2 is tests; with no assessments loaded, the drawer just
                    // closes.
                    case 2:
                        if(UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            startNavigationActivity(new StudentScheduleActivity(), "");
                        } else {
                            if(AppUtils.getStudentAssessments() == null || AppUtils.getStudentAssessments().size() == 0) {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                            } else {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            }
                        }
                        break;
                    // Position 3 is tests for "spu" and "par" and logout for "stu".
                    case 3:
                        if(UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
                            if(AppUtils.getStudentAssessments() == null || AppUtils.getStudentAssessments().size() == 0) {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                            } else {
                                startNavigationActivity(new DistrictStateTestsActivity(), "");
                            }
                        } else {
                            startNavigationActivity(new MainActivity(), "Logout flags");
                        }
                        break;
                    // A "stu" list has only four items, so for that account type this case only
                    // closes the drawer.
                    case 4:
                        if(UserModel.accountType.equals("spu") || UserModel.accountType.equals("par")) {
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
            showErrorDialog("Session timeout", AppUtils.getStringResourceByName("timeout_message_" + UserModel.languagePreference, this));
        }
    }

    /**
     * When the activity returns to the foreground after the session has expired, it runs the same
     * logout steps as onDialogPositiveClick, without showing a dialog.
     */
    @Override protected void onResume() {
        super.onResume();
        // Check for session timeout.
        if(!AppUtils.checkLoginTime()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppUtils.clearSessionData();
            AppUtils.setMyanmarFont(null);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called whenever the activity is recreated with saved state, for example after rotation. Any
     * such restore ends the session and goes back to MainActivity instead of rebuilding this
     * screen.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        /* ---------------- Intercept the state restoration and clear all the active sessions. ---------------- */
        super.onRestoreInstanceState(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.clearSessionData();
        AppUtils.setMyanmarFont(null);
        startActivity(intent);
        finish();
    }
}
