/*
 * Robolectric tests that log in as a student account and walk from the summary through Schedule,
 * Grade Detail and Class Assignments. Each screen is reached by a tap followed by Screens.next,
 * and the helpers run the main looper until the asynchronous responses have filled the views
 * before anything is asserted. Most text checks go through texts, which joins a view's visible,
 * non-empty TextViews with "|" so one assertion covers a whole row. termLabel and
 * assignmentFromStandIn query the API directly through DPSAPIClient, so expected dates come from
 * the same answers the screens received.
 */
package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velrilio.dpsportal.Fragments.AssignmentDetailFragment;
import org.velrilio.dpsportal.Fragments.SchoolInfoFragment;
import org.velrilio.dpsportal.Models.StudentClassAssignmentModel;
import org.velrilio.dpsportal.Models.StudentScheduleModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.UI.StudentClassAssignmentsActivity;
import org.velrilio.dpsportal.UI.StudentGradeDetailActivity;
import org.velrilio.dpsportal.UI.StudentScheduleActivity;
import org.velrilio.dpsportal.UI.StudentSummaryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Student Schedule, Grade Detail and Class Assignments for Ana Lee (alee), on a phone tall enough
 * to show every row of each list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ScheduleGradeDetailAssignmentsTest {

    @Test
    public void aGradeTileOpensTheClassTasksThenItsAssignmentsAndMissingLeavesOnlyTheMissingOne() throws Exception {
        StudentGradeDetailActivity detail = gradeDetailOf("Mathematics 5");
        RecyclerView tasks = detail.findViewById(R.id.student_grade_detail_RecyclerView);
        // Grade Detail rows alternate term headings and grading tasks: indexes 0 and 2 are the T1
        // and T2 headings, and 1 and 3 are their term grade rows.
        assertEquals("T1", texts(tasks.getChildAt(0)));
        assertTask(tasks.getChildAt(1), "Term Grade", "A-", "91.2", R.color.AssessmentGreen);
        assertEquals("T2", texts(tasks.getChildAt(2)));
        // The score colour follows the percent: 91.2 shows green and 75.1 shows yellow.
        assertTask(tasks.getChildAt(3), "Term Grade", "C", "75.1", R.color.AssessmentYellow);
        // The count is the number of assignments in the class, the same figure Class Assignments
        // shows as its total below.
        assertEquals("5", text(detail, R.id.grade_detail_assignments_count_TextView));

        StudentClassAssignmentsActivity assignments = assignmentsOf(detail);
        assertEquals("Mathematics 5", text(assignments, R.id.class_assignments_title));
        // Scored plus missing plus incomplete gives 4 + 1 + 0 = 5, matching the total.
        assertEquals("5", text(assignments, R.id.class_assignments_all_right_TextView));
        assertEquals("4", text(assignments, R.id.class_assignments_scored_right_TextView));
        assertEquals("1", text(assignments, R.id.class_assignments_missing_right_TextView));
        assertEquals("0", text(assignments, R.id.class_assignments_incomplete_right_TextView));
        RecyclerView list = assignments.findViewById(R.id.class_assignments_RecyclerView);
        // firstTexts takes each row's first visible text, so term headings, weighted category rows
        // and assignment names appear together in display order. The class's h2000dp qualifier
        // keeps all ten rows laid out at once.
        assertEquals(Arrays.asList("T1: Term Grade", "Tests (Weight: 70.00)", "Place Value Quiz",
                "T2: Term Grade", "Homework (Weight: 30.00)", "Fractions Worksheet", "Decimals Practice", "Word Problems",
                "Tests (Weight: 70.00)", "Unit 3 Test"), firstTexts(list));

        // The missing filter keeps the term heading and category row above the remaining
        // assignment, so one missing assignment gives three rows. The wait is on the child count
        // because the list is rebuilt only after the looper runs.
        assignments.findViewById(R.id.class_assignments_missing_ImageButton).performClick();
        Screens.waitFor("the missing assignments", () -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("T2: Term Grade", "Homework (Weight: 30.00)", "Decimals Practice"), firstTexts(list));
        // Index 2 is the assignment row itself, below its heading and category.
        assertEquals("Missing", text(list.getChildAt(2), R.id.class_assignment_list_item_statusOther_TextView));
    }

    /** On a phone set to French, whose short date format is day-first; the app itself is in English. */
    @Test
    @Config(qualifiers = "+fr-rFR")
    public void theScheduleListsTheCurrentTermsClassesAndTheSelectorSwitchesTerms() throws Exception {
        // termLabel formats dates with the fixed M/d/yyyy pattern, so under the French locale this
        // passes only if the screen also keeps month-first dates.
        StudentScheduleActivity schedule = schedule();
        ListView rows = schedule.findViewById(R.id.student_schedule_ListView);
        Screens.waitFor("the classes", () -> rows.getChildCount() == 4);

        assertEquals(termLabel("T2"), text(schedule, R.id.student_schedule_term_TextView));
        // Labels such as Room:, Time: and Teacher: are separate TextViews, so each takes its own
        // field between the separators.
        assertEquals("1|Mathematics 5|(A)|Room:|12|Time:|8:00 - 8:55|Teacher:|Ortiz, Elena", texts(rows.getChildAt(0)));
        assertEquals("2|English Language Arts 5|(A)|Room:|12|Time:|9:00 - 9:55|Teacher:|Brooks, Sam", texts(rows.getChildAt(1)));
        assertEquals("3|Science 5|(A)|Room:|14|Time:|10:00 - 10:55|Teacher:|Kim, Hana", texts(rows.getChildAt(2)));
        assertEquals("4|Social Studies 5|(A)|Room:|12|Time:|12:30 - 1:25|Teacher:|Brooks, Sam", texts(rows.getChildAt(3)));

        // A teacher with an e-mail address is a link that starts an e-mail; one without is not
        rows.getChildAt(0).findViewById(R.id.student_schedule_teacher_name_TextView).performClick();
        // The started intent carries the e-mail intent as its EXTRA_INTENT extra, the way a
        // chooser wraps it.
        Intent email = shadowOf(schedule).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("eortiz@velrilio-es.example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The teacher without an address gets no listener at all, so the check uses
        // hasOnClickListeners rather than a click that does nothing.
        assertFalse(rows.getChildAt(1).findViewById(R.id.student_schedule_teacher_name_TextView).hasOnClickListeners());

        // The selector opens with its chevron turned down; Back or the info button close it and turn it back
        View selector = schedule.findViewById(R.id.student_schedule_term_selector_View);
        LinearLayout terms = schedule.findViewById(R.id.student_schedule_term_selector_LinearLayout);
        View chevron = schedule.findViewById(R.id.term_selector_ImageView);
        // Opening makes the term list VISIBLE and turns the chevron to 90 degrees. Both closing
        // paths below must restore INVISIBLE, not GONE, and a rotation of 0.
        selector.performClick();
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(90f, chevron.getRotation(), 0f);
        schedule.onBackPressed();
        assertEquals(View.INVISIBLE, terms.getVisibility());
        assertEquals(0f, chevron.getRotation(), 0f);
        selector.performClick();
        // With the selector open, the info button both shows SchoolInfoFragment under the "dialog"
        // tag and closes the selector.
        schedule.findViewById(R.id.student_schedule_school_info_ImageButton).performClick();
        assertTrue(Screens.dialog(schedule, "dialog") instanceof SchoolInfoFragment);
        assertEquals(View.INVISIBLE, terms.getVisibility());
        assertEquals(0f, chevron.getRotation(), 0f);

        // Picking T1 shows its classes: Art 5 instead of Social Studies 5
        selector.performClick();
        // The selector's first child is T1, labelled in the same form as the header above the
        // list.
        assertEquals(termLabel("T1"), texts(terms.getChildAt(0)));
        terms.getChildAt(0).performClick();
        // The wait reads the fourth row's text because the T1 classes arrive asynchronously after
        // the tap.
        Screens.waitFor("the T1 classes", () -> texts(rows.getChildAt(3)).startsWith("4|Art 5|"));
        assertEquals(termLabel("T1"), text(schedule, R.id.student_schedule_term_TextView));
        assertEquals("4|Art 5|(A)|Room:|20|Time:|12:30 - 1:25|Teacher:|Silva, Nora", texts(rows.getChildAt(3)));
        assertEquals(View.INVISIBLE, terms.getVisibility());
    }

    @Test
    public void aPlaceholderTermStartShowsNoDateAndAnErrorShowsTheServersText() throws Exception {
        // Dev's first class gives the 1/1/1900 placeholder as its term start
        StudentSummaryActivity dev = Screens.logIn("dpatel", "daisy5", StudentSummaryActivity.class);
        // Waits until no fragment is left under the "dialog" tag before the Schedule entry is
        // tapped.
        Screens.waitFor("Dev's summary", () -> dev.getFragmentManager().findFragmentByTag("dialog") == null);
        tapUntilAScreenStarts(dev, childWithText(dev.findViewById(R.id.student_summary_navigation_LinearLayout),
                R.id.navigation_list_item_TextView, "Schedule"));
        StudentScheduleActivity devSchedule = Screens.next(dev, StudentScheduleActivity.class);
        // With the placeholder start date nothing is printed before the dash, so the label begins
        // "Term T2 ( - ".
        Screens.waitFor("Dev's term", () -> text(devSchedule, R.id.student_schedule_term_TextView).startsWith("Term T2 ( - "));

        StudentSummaryActivity summary = summary();
        // Replacing the static token after login makes the schedule request fail, so the error
        // dialog must carry the server's message.
        UserModel.authToken = "expired";
        tapUntilAScreenStarts(summary, childWithText(summary.findViewById(R.id.student_summary_navigation_LinearLayout),
                R.id.navigation_list_item_TextView, "Schedule"));
        StudentScheduleActivity schedule = Screens.next(summary, StudentScheduleActivity.class);

        TextView message = Screens.dialog(schedule, "error_dialog").getDialog().findViewById(R.id.fragment_alert_message_TextView);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Unknown auth token"));
        // After the failure no fragment remains under the "dialog" tag; only the "error_dialog"
        // one is shown.
        assertEquals(null, schedule.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void aScheduleRowOpensGradeDetailForThatClassAndBackLeavesIt() throws Exception {
        StudentScheduleActivity schedule = schedule();
        ListView rows = schedule.findViewById(R.id.student_schedule_ListView);
        Screens.waitFor("the classes", () -> rows.getChildCount() == 4);

        // Position 2 is the third class, the science course.
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        StudentGradeDetailActivity detail = Screens.next(schedule, StudentGradeDetailActivity.class);
        RecyclerView tasks = loaded(detail);

        assertEquals("Science 5", text(detail, R.id.student_grade_detail_title));
        assertEquals("3", text(detail, R.id.grade_detail_assignments_count_TextView));
        assertEquals("T1", texts(tasks.getChildAt(0)));
        assertTask(tasks.getChildAt(1), "Term Grade", "C", "74.5", R.color.AssessmentYellow);
        assertEquals("T2", texts(tasks.getChildAt(2)));
        // 74.5 shows yellow and 67.5 red, so the yellow-to-red boundary lies between those two
        // percents.
        assertTask(tasks.getChildAt(3), "Term Grade", "D+", "67.5", R.color.AssessmentRed);

        detail.findViewById(R.id.student_grade_detail_top_menu).performClick();
        // The top menu finishes Grade Detail instead of starting another screen, so isFinishing is
        // the check.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tappingAnAssignmentShowsAllItsDetailsAndATapClosesThem() throws Exception {
        StudentClassAssignmentsActivity assignments = assignmentsOf(gradeDetailOf("Science 5"));
        RecyclerView list = assignments.findViewById(R.id.class_assignments_RecyclerView);
        // The model row is at index 3 of the display order, which is the child tapped below.
        assertEquals("Water Cycle Model", firstTexts(list).get(3));

        list.getChildAt(3).performClick();
        Screens.waitFor("the assignment detail", () -> fragment(assignments) instanceof AssignmentDetailFragment);
        View dialog = ((AssignmentDetailFragment) fragment(assignments)).getDialog().getWindow().getDecorView();
        // The expected dates are taken from the API's own answer for the section and reformatted
        // with shown, so the assertion depends on no fixed date.
        StudentClassAssignmentModel water = assignmentFromStandIn("51003", "Water Cycle Model");
        // A score of 8 out of 20 points gives 8 / 20 = 40.0%, and the two status flags are joined
        // with a comma.
        assertEquals("Assignment Detail|Water Cycle Model|Assigned Date|" + shown(water.getDateAssigned())
                + "|Due Date|" + shown(water.getDateDue()) + "|Points Possible|20|Score|8 (40.0%)|Status|Turned In, Dropped"
                + "|Multiplier|1.0|Description|Comments|Dropped: absent for the lab day.", texts(dialog));

        // Tapping the background image closes the detail dialog, and the wait checks that the
        // fragment under "dialog" is no longer an AssignmentDetailFragment.
        dialog.findViewById(R.id.assignment_detail_background_ImageView).performClick();
        Screens.waitFor("the detail to close", () -> !(fragment(assignments) instanceof AssignmentDetailFragment));
    }

    // ---- helpers ----

    private static StudentSummaryActivity summary() throws Exception {
        StudentSummaryActivity summary = Screens.logIn("alee", "apple1", StudentSummaryActivity.class);
        LinearLayout tiles = summary.findViewById(R.id.grades_assignments_LinearLayout);
        // At least one grade tile means the summary's data has loaded, so later taps on it can
        // open screens.
        Screens.waitFor("the grade tiles", () -> tiles.getChildCount() > 0);
        return summary;
    }

    private static StudentScheduleActivity schedule() throws Exception {
        StudentSummaryActivity summary = summary();
        // The Schedule entry is found by its text, not by its index in the navigation list.
        tapUntilAScreenStarts(summary, childWithText(summary.findViewById(R.id.student_summary_navigation_LinearLayout),
                R.id.navigation_list_item_TextView, "Schedule"));
        return Screens.next(summary, StudentScheduleActivity.class);
    }

    /** The summary's grade tile of the course opens its Grade Detail. */
    private static StudentGradeDetailActivity gradeDetailOf(String course) throws Exception {
        StudentSummaryActivity summary = summary();
        // The tile is found by its course name, so any course on the summary can be opened.
        tapUntilAScreenStarts(summary, childWithText(summary.findViewById(R.id.grades_assignments_LinearLayout),
                R.id.grades_assignments_course_TextView, course));
        StudentGradeDetailActivity detail = Screens.next(summary, StudentGradeDetailActivity.class);
        loaded(detail);
        // Confirms that the tapped tile opened the requested course, not just some Grade Detail.
        assertEquals(course, text(detail, R.id.student_grade_detail_title));
        return detail;
    }

    /**
     * Grade Detail's two requests answer in either order: the grading tasks fill the list, the
     * class's assignments the count. Waits for both and returns the list.
     */
    private static RecyclerView loaded(StudentGradeDetailActivity detail) {
        RecyclerView tasks = detail.findViewById(R.id.student_grade_detail_RecyclerView);
        // The adapter stays null until the tasks answer arrives, so it is checked first. Equal
        // child and item counts mean every row is laid out, and a non-empty count text means the
        // assignments answer has arrived too.
        Screens.waitFor("the grading tasks and the assignment count", () -> tasks.getAdapter() != null
                && tasks.getChildCount() == tasks.getAdapter().getItemCount()
                && !text(detail, R.id.grade_detail_assignments_count_TextView).isEmpty());
        return tasks;
    }

    /** Grade Detail's assignment count row opens Class Assignments. */
    private static StudentClassAssignmentsActivity assignmentsOf(StudentGradeDetailActivity detail) {
        tapUntilAScreenStarts(detail, detail.findViewById(R.id.grade_detail_assignments_count_LinearLayout));
        StudentClassAssignmentsActivity assignments = Screens.next(detail, StudentClassAssignmentsActivity.class);
        RecyclerView list = assignments.findViewById(R.id.class_assignments_RecyclerView);
        // Waits until every adapter item has a laid-out child, so row indexes can be used
        // directly.
        Screens.waitFor("the assignments", () -> list.getChildCount() == list.getAdapter().getItemCount());
        return assignments;
    }

    /** Taps are ignored until the screen's data has loaded, so tap until the next screen starts. */
    private static void tapUntilAScreenStarts(Activity activity, View view) {
        Screens.waitFor("a tap to start a screen", () -> {
            view.performClick();
            // peekNextStartedActivity looks at the intent without removing it, so Screens.next can
            // still take it afterwards; each pass taps again and runs the looper.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
    }

    private static View childWithText(ViewGroup parent, int textId, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Returns the first child whose TextView with that id holds exactly the text.
            if (text.equals(text(parent.getChildAt(i), textId))) {
                return parent.getChildAt(i);
            }
        }
        // Throwing AssertionError makes a missing entry fail the test as an assertion would.
        throw new AssertionError("no " + text);
    }

    private static void assertTask(View row, String task, String score, String percent, int colour) {
        assertEquals(task, text(row, R.id.grade_detail_grading_task_name_TextView));
        assertEquals(score, text(row, R.id.grade_detail_grading_task_score_TextView));
        assertEquals(percent, text(row, R.id.grade_detail_grading_task_percent_TextView));
        // The colour resource id is resolved through the row's context to a colour value, which is
        // what getCurrentTextColor returns.
        assertEquals(ContextCompat.getColor(row.getContext(), colour),
                ((TextView) row.findViewById(R.id.grade_detail_grading_task_score_TextView)).getCurrentTextColor());
    }

    private static Fragment fragment(Activity activity) {
        // Only the "dialog" tag is looked up, which is the tag the assignment detail uses.
        return activity.getFragmentManager().findFragmentByTag("dialog");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view, in layout order, joined with "|". */
    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden parts
        // never reach the joined string.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, so a blank field leaves no empty slot between separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth first in index order, which gives layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first text of each row: the heading, or the assignment name. */
    private static List<String> firstTexts(RecyclerView list) {
        List<String> firsts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Takes the part before the first "|"; a row with no visible text yields an empty
            // string.
            firsts.add(texts(list.getChildAt(i)).split("\\|")[0]);
        }
        return firsts;
    }

    /** A server date (MM/dd/yyyy) as the English screens show it. */
    private static String shown(String serverDate) throws Exception {
        // Parses the two-digit MM/dd/yyyy form and prints it without leading zeros, so a month
        // written 09 comes out as 9.
        return new SimpleDateFormat("M/d/yyyy").format(new SimpleDateFormat("MM/dd/yyyy").parse(serverDate));
    }

    /** The selector label of a term, with the term's dates as the stand-in gives them. */
    private static String termLabel(String term) throws Exception {
        APIInterface api = DPSAPIClient.getClient().create(APIInterface.class);
        // The request runs synchronously with execute on the test thread, using the token the
        // current login left in UserModel.
        for (StudentScheduleModel row : api.getStudentSchedule("100001", UserModel.authToken).execute().body().getStudentScheduleList()) {
            if (row.getTermCode().equals(term)) {
                // Builds the "Term T2 (start - end)" shape that the screen's header and selector
                // rows show.
                return "Term " + term + " (" + shown(row.getTermStart()) + " - " + shown(row.getTermEnd()) + ")";
            }
        }
        throw new AssertionError("no " + term);
    }

    private static StudentClassAssignmentModel assignmentFromStandIn(String section, String name) throws Exception {
        APIInterface api = DPSAPIClient.getClient().create(APIInterface.class);
        for (StudentClassAssignmentModel assignment
                : api.getStudentClassAssignments("100001", section, UserModel.authToken).execute().body().getStudentClassAssignmentList()) {
            // Matches on the name alone and returns the first assignment in the section that has
            // it.
            if (assignment.getAssignmentName().equals(name)) {
                return assignment;
            }
        }
        throw new AssertionError("no " + name);
    }
}
