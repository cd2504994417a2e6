/*
 * Robolectric tests of the login screen, each starting from Screens.loginScreen, which resets the
 * session before building MainActivity. The first test checks the form's widgets and the language
 * spinner. The second picks the spinner's second entry, waits on the main looper for the labels to
 * change, then destroys the activity and builds a fresh one to check that the choice and its
 * labels are restored.
 */
package org.velrilio.dpsportal;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.velrilio.dpsportal.UI.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void startsOnTheLoginForm() throws Exception {
        MainActivity login = Screens.loginScreen().get();

        // Each instanceof check fails both when the view is absent, because findViewById then
        // gives null, and when the layout uses another widget type.
        assertTrue(login.findViewById(R.id.usernameEditText) instanceof EditText);
        assertTrue(login.findViewById(R.id.passwordEditText) instanceof EditText);
        assertTrue(login.findViewById(R.id.rememberUsernameSwitch) instanceof Switch);
        assertTrue(login.findViewById(R.id.loginImageButton) instanceof ImageButton);
        Spinner languages = login.findViewById(R.id.langaugeSpinner);
        assertEquals(10, languages.getAdapter().getCount());
        assertEquals("English", languages.getSelectedItem());
    }

    @Test
    public void choosingSpanishRelabelsTheFormAndIsKeptForTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = Screens.loginScreen();
        MainActivity login = controller.get();
        Spinner languages = login.findViewById(R.id.langaugeSpinner);

        // setSelection only queues the selection, so the relabelling is seen after waitFor has run
        // the main looper; asserting straight away would read the old labels.
        languages.setSelection(1);
        Screens.waitFor("the labels in Spanish",
                () -> "Nombre de usuario".equals(((TextView) login.findViewById(R.id.usernameTextView)).getText().toString()));
        assertEquals("Contrase\u00f1a", ((TextView) login.findViewById(R.id.passwordTextView)).getText().toString());
        assertEquals("Recordar usuario", ((Switch) login.findViewById(R.id.rememberUsernameSwitch)).getText().toString());
        assertEquals("Iniciar sesi\u00f3n", ((TextView) login.findViewById(R.id.loginTextView)).getText().toString());

        // Leaving the login screen with Back keeps the choice
        login.onBackPressed();
        // The first activity is fully torn down before the second build, so the new one can get
        // the Spanish choice only from what the first one saved.
        controller.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.langaugeSpinner)).getSelectedItemPosition());
        assertEquals("Nombre de usuario", ((TextView) again.findViewById(R.id.usernameTextView)).getText().toString());
    }
}
