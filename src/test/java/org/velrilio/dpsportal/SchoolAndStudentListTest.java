/*
 * Robolectric tests of the screens that come before a student's summary: the school list for a
 * super user, the student list for a guardian, logout from the student list's drawer, and the
 * session timeout. Each test logs in through Screens.logIn and follows each started intent with
 * Screens.next. Filtering is driven through SearchView.setQuery and read back with Screens.rows,
 * which lays the RecyclerView out so every row exists before it is read or tapped.
 */
package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.UI.MainActivity;
import org.velrilio.dpsportal.UI.SchoolListActivity;
import org.velrilio.dpsportal.UI.StudentListActivity;
import org.velrilio.dpsportal.UI.StudentSummaryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school and student lists, logout from the drawer, and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class SchoolAndStudentListTest {

    @Test
    public void aSuperUserFiltersTheSchoolsPicksOneAndOpensAStudent() throws Exception {
        SchoolListActivity schools = Screens.logIn("principal", "pine3", SchoolListActivity.class);
        RecyclerView schoolList = schools.findViewById(R.id.school_list_recyclerView);
        Screens.waitFor("the schools", () -> schoolList.getAdapter() != null);
        assertEquals(Arrays.asList("Velrilio Elementary School", "Velrilio Middle School"),
                Screens.rows(schoolList, R.id.school_name_TextView));

        ((SearchView) schools.findViewById(R.id.search)).setQuery("MIDDLE", false);
        // The filter ignores case, since "MIDDLE" still keeps the middle school.
        assertEquals(Arrays.asList("Velrilio Middle School"), Screens.rows(schoolList, R.id.school_name_TextView));
        // Filtering must not add a new divider each time: exactly one item decoration is expected.
        assertEquals("one divider under the filtered list", 1, schoolList.getItemDecorationCount());
        schoolList.getChildAt(0).performClick();

        StudentListActivity students = Screens.next(schools, StudentListActivity.class);
        RecyclerView studentList = students.findViewById(R.id.student_list_recyclerView);
        Screens.waitFor("the school's students", () -> studentList.getAdapter() != null);
        assertEquals(Arrays.asList("Ruiz, Carla"), Screens.rows(studentList, R.id.student_name_TextView));
        studentList.getChildAt(0).performClick();

        StudentSummaryActivity summary = Screens.next(students, StudentSummaryActivity.class);
        assertEquals("Carla", text(summary, R.id.student_summary_studentFirstName_TextView));
        assertEquals("Ruiz", text(summary, R.id.student_summary_studentLastName_TextView));
        assertEquals("Velrilio Middle School", text(summary, R.id.student_summary_school_name_TextView));

        // Back on the student list, the super user's top button goes back to the schools
        students.findViewById(R.id.student_list_top_menu).performClick();
        // For this account the top button finishes the student list instead of opening a drawer;
        // isFinishing is polled because the click may take effect on a later looper run.
        Screens.waitFor("the student list to close", students::isFinishing);
    }

    @Test
    public void aGuardianFiltersTheirStudentsAndPicksFromTheFilteredList() throws Exception {
        StudentListActivity students = guardianStudentList();
        SearchView search = students.findViewById(R.id.student_list_search);
        RecyclerView list = students.findViewById(R.id.student_list_recyclerView);

        search.setQuery("ben", false);
        assertEquals(Arrays.asList("Lee, Ben"), Screens.rows(list, R.id.student_name_TextView));
        search.setQuery("", false);
        // Clearing the query brings back both students in their original order.
        assertEquals(Arrays.asList("Lee, Ana", "Lee, Ben"), Screens.rows(list, R.id.student_name_TextView));
        // Two searches and a clear still leave a single decoration on the list.
        assertEquals("one divider after two searches", 1, list.getItemDecorationCount());

        search.setQuery("Ben", false);
        // rows is called here for its layout pass, so the filtered row exists at index 0 before it
        // is tapped.
        Screens.rows(list, R.id.student_name_TextView);
        list.getChildAt(0).performClick();
        StudentSummaryActivity summary = Screens.next(students, StudentSummaryActivity.class);
        assertEquals("Ben", text(summary, R.id.student_summary_studentFirstName_TextView));
        // Reached from a guardian's list, the summary's top menu reads "Back" and is shown.
        assertEquals("Back", text(summary, R.id.student_summary_top_menu_TextView));
        assertTrue(summary.findViewById(R.id.student_summary_top_menu_TextView).isShown());
    }

    @Test
    public void logoutFromTheDrawerReturnsToTheLoginScreen() throws Exception {
        StudentListActivity students = guardianStudentList();
        RecyclerView list = students.findViewById(R.id.student_list_recyclerView);
        list.getChildAt(0).performClick();
        Screens.next(students, StudentSummaryActivity.class);

        // For a guardian the same top button opens the drawer, which the test then waits to see
        // fully open.
        students.findViewById(R.id.student_list_top_menu).performClick();
        waitForDrawerToOpen(students.findViewById(R.id.student_list_drawer_layout));
        LinearLayout drawer = students.findViewById(R.id.student_list_navigation_LinearLayout);
        assertEquals(Arrays.asList("Students", "Student Summary (Select a Student)", "Schedule (Select a Student)",
                "District/State Tests (Select a Student)", "Logout"), drawerRows(drawer));

        // Logout is the fifth drawer row, index 4.
        drawer.getChildAt(4).performClick();
        Screens.next(students, MainActivity.class);
        assertTrue(students.isFinishing());
        // Logging out also clears the school info held by AppUtils.
        assertNull("the chosen student is forgotten", AppUtils.getSchoolInfoModel());
    }

    @Test
    public void anExpiredSessionOnTheStudentListShowsTheTimeoutDialogWhoseOkLogsOut() throws Exception {
        StudentListActivity students = guardianStudentList();
        // Setting the login time back by the session length plus one minute puts the session past
        // its limit without waiting.
        UserModel.mLoginTime = System.currentTimeMillis() - AppUtils.SESSION_LENGTH_MS - 60_000;

        ((RecyclerView) students.findViewById(R.id.student_list_recyclerView)).getChildAt(1).performClick();
        DialogFragment timeout = Screens.dialog(students, "error_dialog");
        assertEquals("Session timeout", ((TextView) timeout.getDialog().findViewById(R.id.fragment_alert_title_TextView)).getText().toString());
        assertEquals("Your session has timed out. Please log in again.",
                ((TextView) timeout.getDialog().findViewById(R.id.fragment_alert_message_TextView)).getText().toString());
        // The timeout takes the place of the tap's navigation, so no screen is started.
        assertNull("no student opens", shadowOf(students).getNextStartedActivity());

        // The dialog's OK logs out: MainActivity starts and the student list finishes.
        timeout.getDialog().findViewById(R.id.fragment_alert_Button).performClick();
        Screens.next(students, MainActivity.class);
        assertTrue(students.isFinishing());
    }

    private static StudentListActivity guardianStudentList() throws Exception {
        StudentListActivity students = Screens.logIn("mlee", "maple2", StudentListActivity.class);
        RecyclerView list = students.findViewById(R.id.student_list_recyclerView);
        Screens.waitFor("the guardian's students", () -> list.getAdapter() != null);
        // Both of the guardian's students, in the order the list shows them.
        assertEquals(Arrays.asList("Lee, Ana", "Lee, Ben"), Screens.rows(list, R.id.student_name_TextView));
        return students;
    }

    /** The drawer slides open as the window is drawn, frame by frame. */
    private static void waitForDrawerToOpen(DrawerLayout drawer) {
        View window = drawer.getRootView();
        // A bitmap the size of the window gives draw a real target; drawing each frame is what
        // moves the drawer's slide forward here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        Screens.waitFor("the drawer to open", () -> {
            // Each pass moves the main looper's clock on by 50 ms before drawing, so the
            // animation's time advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    private static List<String> drawerRows(LinearLayout drawer) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Each drawer child is read through its navigation TextView, in row order.
            rows.add(((TextView) drawer.getChildAt(i).findViewById(R.id.navigation_list_item_TextView)).getText().toString());
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
