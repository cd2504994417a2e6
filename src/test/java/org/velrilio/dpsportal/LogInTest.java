/*
 * Exercises the login screen under Robolectric. Credentials are typed and submitted through
 * Screens, and each test then checks either the screen the account lands on or the alert shown
 * under the tag "error_dialog". The loading dialog is looked up by the tag "dialog", and
 * loadingShows treats it as up only while its Dialog is showing. The remember switch is checked
 * across freshly built MainActivity instances, and the last test stops the activity before the
 * login answer arrives.
 */
package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.velrilio.dpsportal.UI.MainActivity;
import org.velrilio.dpsportal.UI.SchoolListActivity;
import org.velrilio.dpsportal.UI.StudentListActivity;
import org.velrilio.dpsportal.UI.StudentSummaryActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, and the first screen each kind of account is sent to. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    @Test
    public void aGuardianLogsInAndSeesTheirStudents() throws Exception {
        MainActivity login = Screens.loginScreen().get();
        Screens.typeAndLogIn(login, "mlee", "maple2");
        StudentListActivity students = Screens.next(login, StudentListActivity.class);

        RecyclerView list = students.findViewById(R.id.student_list_recyclerView);
        // The wait treats a set adapter as the students having arrived.
        Screens.waitFor("the guardian's students", () -> list.getAdapter() != null);
        // Names are read from each row's name TextView, in list order.
        assertEquals(Arrays.asList("Lee, Ana", "Lee, Ben"), Screens.rows(list, R.id.student_name_TextView));
        assertEquals("Students", text(students, R.id.student_list_title));
        // By the time the next screen opens, the loader on the login screen must be gone.
        assertFalse("the login screen's loading dialog is gone", loadingShows(login));
    }

    @Test
    public void anEmptyUsernameOrPasswordShowsTheAlertAndStartsNothing() throws Exception {
        // Each case gets a new login screen, so an alert left by the first case cannot satisfy the
        // second.
        for (String[] typed : new String[][] {{"", "maple2"}, {"mlee", ""}}) {
            MainActivity login = Screens.loginScreen().get();
            Screens.typeAndLogIn(login, typed[0], typed[1]);

            assertAlert(login, "Error", "You must enter a username and password.");
            assertFalse(loadingShows(login));
            // A null next started activity means no screen was launched.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void aWrongPasswordShowsTheLoginFailedAlert() throws Exception {
        MainActivity login = Screens.loginScreen().get();
        // A valid guardian username is paired with another account's password.
        Screens.typeAndLogIn(login, "mlee", "apple1");

        assertAlert(login, "Login Failed", "Could not sign you in. Please check your username and password.");
        assertFalse(loadingShows(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aStudentLandsOnTheirSummaryAndASuperUserOnTheSchoolList() throws Exception {
        // The student uses the Enter key instead of the login button
        MainActivity login = Screens.loginScreen().get();
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("cruiz");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("cedar4");
        // Only a key-down Enter is dispatched to the password field, and it must start the login
        // on its own.
        login.findViewById(R.id.passwordEditText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StudentSummaryActivity summary = Screens.next(login, StudentSummaryActivity.class);
        assertEquals("Carla", text(summary, R.id.student_summary_studentFirstName_TextView));
        assertEquals("Ruiz", text(summary, R.id.student_summary_studentLastName_TextView));
        assertEquals("Velrilio Middle School", text(summary, R.id.student_summary_school_name_TextView));

        // Screens.logIn performs the whole login for the super-user account and returns the school
        // list.
        SchoolListActivity schools = Screens.logIn("principal", "pine3", SchoolListActivity.class);
        RecyclerView list = schools.findViewById(R.id.school_list_recyclerView);
        Screens.waitFor("the schools", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Velrilio Elementary School", "Velrilio Middle School"),
                Screens.rows(list, R.id.school_name_TextView));
    }

    @Test
    public void theRememberSwitchKeepsTheUsernameForTheNextStartOrClearsIt() throws Exception {
        MainActivity login = Screens.loginScreen().get();
        ((Switch) login.findViewById(R.id.rememberUsernameSwitch)).setChecked(true);
        Screens.typeAndLogIn(login, "alee", "apple1");
        Screens.next(login, StudentSummaryActivity.class);

        // A freshly built activity must read back the remembered username, while the password
        // field stays empty.
        MainActivity nextStart = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("alee", text(nextStart, R.id.usernameEditText));
        assertEquals("", text(nextStart, R.id.passwordEditText));
        assertTrue(((Switch) nextStart.findViewById(R.id.rememberUsernameSwitch)).isChecked());

        ((Switch) nextStart.findViewById(R.id.rememberUsernameSwitch)).setChecked(false);
        Screens.typeAndLogIn(nextStart, "alee", "apple1");
        Screens.next(nextStart, StudentSummaryActivity.class);

        MainActivity thirdStart = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", text(thirdStart, R.id.usernameEditText));
        assertFalse(((Switch) thirdStart.findViewById(R.id.rememberUsernameSwitch)).isChecked());
    }

    @Test
    public void aLoginAnsweredWhileTheAppIsInTheBackgroundGoesOnWithoutACrash() throws Exception {
        // The controller is kept so the activity can be moved through its lifecycle while the
        // request is out.
        ActivityController<MainActivity> controller = Screens.loginScreen();
        MainActivity login = controller.get();
        Screens.typeAndLogIn(login, "mlee", "maple2");
        // Once state has been saved, a plain fragment commit throws IllegalStateException, so this
        // is where handling the answer could crash.
        controller.pause().saveInstanceState(new Bundle()).stop();
        Screens.next(login, StudentListActivity.class);
        controller.restart().resume();
        // After coming back, no loader is left showing.
        assertFalse(loadingShows(login));

        // This time the failing answer arrives while stopped, and its alert must be present after
        // the resume.
        Screens.typeAndLogIn(login, "mlee", "apple1");
        controller.pause().saveInstanceState(new Bundle()).stop();
        Screens.waitFor("the login to fail", () -> !loadingShows(login));
        controller.restart().resume();
        assertAlert(login, "Login Failed", "Could not sign you in. Please check your username and password.");
        // The alert's OK button closes it, which the wait confirms by the tag disappearing.
        Screens.dialog(login, "error_dialog").getDialog().findViewById(R.id.fragment_alert_Button).performClick();
        Screens.waitFor("OK to close the alert", () -> login.getFragmentManager().findFragmentByTag("error_dialog") == null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean loadingShows(Activity activity) {
        // The null checks cover no fragment at all and a fragment whose Dialog is not yet created.
        DialogFragment loading = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        return loading != null && loading.getDialog() != null && loading.getDialog().isShowing();
    }

    private static void assertAlert(Activity activity, String title, String message) {
        // Screens.dialog fetches the alert by the "error_dialog" tag; title and message must match
        // exactly.
        DialogFragment alert = Screens.dialog(activity, "error_dialog");
        assertEquals(title, ((TextView) alert.getDialog().findViewById(R.id.fragment_alert_title_TextView)).getText().toString());
        assertEquals(message, ((TextView) alert.getDialog().findViewById(R.id.fragment_alert_message_TextView)).getText().toString());
    }
}
