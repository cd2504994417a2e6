package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.UI.MainActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens as a user would: the stand-in's answers arrive on OkHttp's threads and
 * are posted to the main looper, so each step runs the looper until what it waits for has happened.
 */
public final class Screens {

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start the next screen, checks its class, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("a screen to start from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Starts the login screen with a fresh session, on the stand-in. */
    public static ActivityController<MainActivity> loginScreen() throws Exception {
        StandIn.start();
        // A ButterKnife click turns its buttons off until the main looper runs once more. The host
        // drops that pending run when a test ends, so turn them back on for the next test.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        UserModel.authToken = null;
        UserModel.accountType = null;
        UserModel.mLoginTime = 0;
        AppUtils.clearSessionData();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Types the username and password and taps the login button. */
    public static void typeAndLogIn(MainActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(username);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginImageButton).performClick();
    }

    /** Logs in from a fresh login screen and starts the first screen the account is routed to. */
    public static <T extends Activity> T logIn(String username, String password, Class<T> expected) throws Exception {
        MainActivity login = loginScreen().get();
        typeAndLogIn(login, username, password);
        return next(login, expected);
    }

    /** Waits for the dialog fragment that the activity shows under the tag. */
    public static DialogFragment dialog(Activity activity, String tag) {
        waitFor("dialog " + tag, () -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog.getDialog());
        return dialog;
    }

    /**
     * Lays the list out tall enough for every row and returns the text of each row's TextView with
     * the id, in order; tap a row with list.getChildAt(i).performClick() afterwards.
     */
    public static java.util.List<String> rows(android.support.v7.widget.RecyclerView list, int textViewId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        }
        return texts;
    }
}
