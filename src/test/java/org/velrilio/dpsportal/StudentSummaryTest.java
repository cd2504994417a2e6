/*
 * Robolectric tests of the student summary screen and the screens and dialogs it opens, run
 * against the district API after logging in through Screens. Each test passes a freshly logged-in
 * summary through loaded, which polls until the title has text and the loading fragment is gone,
 * and then reads views by id through small helpers such as gradeTiles, texts and text. A click is
 * checked either through the intent Robolectric records for the next started activity or through
 * the dialog fragment found under a tag. The Spanish tests choose a language on the login screen,
 * and one of them redirects the translate URL setting so that course-name translation fails.
 */
package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velrilio.dpsportal.Fragments.ReportCardLegendFragment;
import org.velrilio.dpsportal.Models.StudentGradesModel;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.Services.APIInterface;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.UI.BehaviorReferralsActivity;
import org.velrilio.dpsportal.UI.ClassAbsencesActivity;
import org.velrilio.dpsportal.UI.ClassTardiesActivity;
import org.velrilio.dpsportal.UI.DistrictStateTestsActivity;
import org.velrilio.dpsportal.UI.MainActivity;
import org.velrilio.dpsportal.UI.MissedDaysActivity;
import org.velrilio.dpsportal.UI.StudentGradeDetailActivity;
import org.velrilio.dpsportal.UI.StudentSummaryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentSummaryTest {

    @Test
    public void studentSeesHeaderCurrentGradesTestsAndCountsAndOpensAClass() throws Exception {
        // Header, grades, test tiles and attendance counts are all read from one loaded summary;
        // the photo gets its own wait because loaded does not cover it.
        StudentSummaryActivity summary = loaded(Screens.logIn("alee", "apple1", StudentSummaryActivity.class));

        assertEquals("Ana", text(summary, R.id.student_summary_studentFirstName_TextView));
        assertEquals("Lee", text(summary, R.id.student_summary_studentLastName_TextView));
        assertEquals("Velrilio Elementary School", text(summary, R.id.student_summary_school_name_TextView));
        assertEquals("05", text(summary, R.id.student_summary_student_grade_TextView));
        assertEquals("Menu", text(summary, R.id.student_summary_top_menu_TextView));
        assertTrue(summary.findViewById(R.id.student_summary_top_menu_TextView).isShown());
        ImageView photo = summary.findViewById(R.id.student_summary_student_photo_ImageView);
        Screens.waitFor("the student's photo", () -> photo.getDrawable() != null);

        // T2 is the current term; its grades come from the scored assignments
        assertEquals(Arrays.asList("Mathematics 5 C", "English Language Arts 5 B", "Science 5 D+", "Social Studies 5 F"),
                gradeTiles(summary));
        LinearLayout grades = summary.findViewById(R.id.grades_assignments_LinearLayout);
        assertEquals(color(summary, R.color.AssessmentYellow), scoreColor(grades.getChildAt(0)));
        assertEquals(color(summary, R.color.AssessmentGreen), scoreColor(grades.getChildAt(1)));
        assertEquals(color(summary, R.color.AssessmentRed), scoreColor(grades.getChildAt(3)));

        // One tile per subject, newest first, in the colour of its newest result
        LinearLayout tests = summary.findViewById(R.id.assessments_summary_LinearLayout);
        // The tiles are ordered by each subject's newest test rather than alphabetically, and each
        // tile's colour is asserted against the result noted beside it.
        assertEquals(Arrays.asList("Literacy", "Math", "Social Studies", "Science"),
                texts(tests, R.id.assessments_subject_TextView));
        assertEquals(color(summary, R.color.AssessmentOrange), tileColor(tests.getChildAt(0))); // DIBELS 2 of 3
        assertEquals(color(summary, R.color.AssessmentGreen), tileColor(tests.getChildAt(1)));  // MAP 3 of 4
        assertEquals(color(summary, R.color.AssessmentBlue), tileColor(tests.getChildAt(2)));   // CMAS 5 of 5
        assertEquals(color(summary, R.color.AssessmentRed), tileColor(tests.getChildAt(3)));    // CMAS 2 of 5

        TextView missedDays = summary.findViewById(R.id.attendance_behavior_missed_days_right_TextView);
        TextView missedClasses = summary.findViewById(R.id.attendance_behavior_missed_classes_right_TextView);
        TextView tardies = summary.findViewById(R.id.attendance_behavior_tardies_right_TextView);
        TextView referrals = summary.findViewById(R.id.attendance_behavior_referrals_right_TextView);
        // Missed days is shown with a decimal part, 3.5, while the other three are whole counts;
        // each right-hand text's colour is asserted together with its value.
        assertEquals("3.5", missedDays.getText().toString());
        assertEquals(color(summary, R.color.AssessmentOrange), missedDays.getCurrentTextColor());
        assertEquals("15", missedClasses.getText().toString());
        assertEquals(color(summary, R.color.AssessmentRed), missedClasses.getCurrentTextColor());
        assertEquals("4", tardies.getText().toString());
        assertEquals(color(summary, R.color.AssessmentOrange), tardies.getCurrentTextColor());
        assertEquals("2", referrals.getText().toString());
        assertEquals(color(summary, R.color.AssessmentGreen), referrals.getCurrentTextColor());

        // Tile 1 is English Language Arts 5, so the detail screen is expected to carry that course
        // text as its title.
        grades.getChildAt(1).performClick();
        StudentGradeDetailActivity detail = Screens.next(summary, StudentGradeDetailActivity.class);
        assertEquals("English Language Arts 5", text(detail, R.id.student_grade_detail_title));
    }

    @Test
    public void standardsStudentSeesReportCardRowsThatOpenGradeDetailWithTheLegend() throws Exception {
        // This login shows a No Photo text and a report card list whose rows carry the course name
        // and, in brackets, the section number.
        StudentSummaryActivity summary = loaded(Screens.logIn("dpatel", "daisy5", StudentSummaryActivity.class));

        assertEquals("Dev", text(summary, R.id.student_summary_studentFirstName_TextView));
        assertEquals("03", text(summary, R.id.student_summary_student_grade_TextView));
        assertEquals("No Photo", text(summary, R.id.student_summary_noPhoto_TextView));
        LinearLayout reportCard = summary.findViewById(R.id.standards_reportCard_LinearLayout);
        assertEquals(Arrays.asList("Grade 3 Literacy", "Grade 3 Math", "Grade 3 Science"),
                texts(reportCard, R.id.standards_grades_courseName_TextView));
        assertEquals(Arrays.asList("(33001)", "(33002)", "(33003)"),
                texts(reportCard, R.id.standards_grades_courseSection_TextView));

        // Row 1 is Grade 3 Math. The detail's grading tasks come from a separate call, so the wait
        // needs a non-empty adapter and the loader gone before the legend button is used.
        reportCard.getChildAt(1).performClick();
        StudentGradeDetailActivity detail = Screens.next(summary, StudentGradeDetailActivity.class);
        assertEquals("Grade 3 Math", text(detail, R.id.student_grade_detail_title));
        RecyclerView tasks = detail.findViewById(R.id.student_grade_detail_RecyclerView);
        Screens.waitFor("the class's grading tasks", () -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > 0
                && detail.getFragmentManager().findFragmentByTag("dialog") == null);

        // The legend is expected to be a ReportCardLegendFragment under the tag dialog, with its
        // image created from the English legend drawable.
        detail.findViewById(R.id.student_grade_detail_school_info_ImageButton).performClick();
        DialogFragment legend = Screens.dialog(detail, "dialog");
        assertTrue(legend instanceof ReportCardLegendFragment);
        ImageView image = legend.getDialog().findViewById(R.id.report_card_legend_ImageView);
        assertEquals(R.drawable.report_card_legend_english, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void testTilesAndNonZeroCountsOpenTheirScreens() throws Exception {
        StudentSummaryActivity summary = loaded(Screens.logIn("alee", "apple1", StudentSummaryActivity.class));

        ((LinearLayout) summary.findViewById(R.id.assessments_summary_LinearLayout)).getChildAt(1).performClick();
        // Child 1 of the tiles is Math, which is passed on as the ASSESSMENT_SUBJECT extra.
        // getNextStartedActivity removes the intent it returns, so each started call checks the
        // intent from the click just before it.
        Intent tests = started(summary, DistrictStateTestsActivity.class);
        assertEquals("Math", tests.getStringExtra(StudentSummaryActivity.ASSESSMENT_SUBJECT));
        summary.findViewById(R.id.attendance_behavior_missed_days_LinearLayout).performClick();
        // The missed-days screen receives the shown count, 3.5, as a string extra.
        assertEquals("3.5", started(summary, MissedDaysActivity.class).getStringExtra(StudentSummaryActivity.MISSED_DAYS));
        summary.findViewById(R.id.attendance_behavior_missed_classes_LinearLayout).performClick();
        started(summary, ClassAbsencesActivity.class);
        summary.findViewById(R.id.attendance_behavior_tardies_LinearLayout).performClick();
        started(summary, ClassTardiesActivity.class);
        summary.findViewById(R.id.attendance_behavior_behavior_referrals_LinearLayout).performClick();
        started(summary, BehaviorReferralsActivity.class);

        // Nothing to show: "0.0" missed days and "0" for the others
        StudentSummaryActivity none = loaded(Screens.logIn("dpatel", "daisy5", StudentSummaryActivity.class));
        // With zero counts no row starts an activity, so after all four clicks there is no started
        // intent left to read.
        assertEquals("0.0", text(none, R.id.attendance_behavior_missed_days_right_TextView));
        for (int row : new int[]{R.id.attendance_behavior_missed_days_LinearLayout, R.id.attendance_behavior_missed_classes_LinearLayout,
                R.id.attendance_behavior_tardies_LinearLayout, R.id.attendance_behavior_behavior_referrals_LinearLayout}) {
            none.findViewById(row).performClick();
        }
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void pickingATermShowsItsGradesUnderItsName() throws Exception {
        // A phone set to Spanish (Spain), whose short date is d/M/yy; the app's language stays English
        StudentSummaryActivity summary = loaded(Screens.logIn("alee", "apple1", StudentSummaryActivity.class));
        // T2 is the term selected when the summary loads.
        TextView label = summary.findViewById(R.id.grades_assignments_term_selector_term_TextView);
        assertEquals("T2", label.getText().toString());

        // Tapping the selector shows the term list; choosing a row hides the list again as
        // INVISIBLE, not GONE, and puts that term's code on the label.
        summary.findViewById(R.id.grades_assignments_term_selector_LinearLayout).performClick();
        LinearLayout terms = summary.findViewById(R.id.grades_assignments_terms_list_LinearLayout);
        assertEquals(View.VISIBLE, terms.getVisibility());
        // termRow builds the expected labels in the US pattern, so this checks that the Spanish
        // device locale does not change how term dates are written.
        assertEquals(Arrays.asList(termRow("T1"), termRow("T2")), texts(terms, R.id.term_list_item_TextView));

        terms.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, terms.getVisibility());
        assertEquals("T1", label.getText().toString());
        // T1 has its own set of courses: Art appears and Social Studies does not.
        assertEquals(Arrays.asList("Mathematics 5 A-", "English Language Arts 5 B+", "Science 5 C", "Art 5 A"),
                gradeTiles(summary));
    }

    @Test
    public void schoolInfoDialogLinksWebsiteAndPhoneAndGreysPlaceholders() throws Exception {
        StudentSummaryActivity summary = loaded(Screens.logIn("alee", "apple1", StudentSummaryActivity.class));

        // All five fields describe the logged-in student's school; clicking the website text
        // starts an ACTION_VIEW intent for the site.
        Dialog info = schoolInfo(summary);
        assertEquals("Velrilio Elementary School", text(info, R.id.school_info_schoolName_TextView));
        assertEquals("1450 Aspen St", text(info, R.id.school_info_schoolAddress_TextView));
        assertEquals("Denver, CO. 80203", text(info, R.id.school_info_cityStateZip_TextView));
        assertEquals("Visit School Website", text(info, R.id.school_info_website_TextView));
        assertEquals("303-555-0101", text(info, R.id.school_info_phoneNumber_TextView));
        info.findViewById(R.id.school_info_website_TextView).performClick();
        Intent website = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://velrilio-es.example.org", website.getDataString());

        // schoolInfo is called again to get a dialog for the phone click, which starts an intent
        // whose data is a tel: URI of the number as shown.
        schoolInfo(summary).findViewById(R.id.school_info_phoneNumber_TextView).performClick();
        assertEquals("tel:303-555-0101", shadowOf(summary).getNextStartedActivity().getDataString());

        // Lakeside K-8 has no address and no website, and its phone is the 000 placeholder
        StudentSummaryActivity other = loaded(Screens.logIn("dpatel", "daisy5", StudentSummaryActivity.class));
        // The second school's placeholders are drawn in opaque grey, 0xFF848484, with alpha FF and
        // equal red, green and blue. They have no click listener, so tapping them starts nothing.
        Dialog placeholders = schoolInfo(other);
        assertEquals("Address not found", text(placeholders, R.id.school_info_schoolAddress_TextView));
        TextView website2 = placeholders.findViewById(R.id.school_info_website_TextView);
        TextView phone2 = placeholders.findViewById(R.id.school_info_phoneNumber_TextView);
        assertEquals("School Website Unavailable", website2.getText().toString());
        assertEquals("000-000-0000", phone2.getText().toString());
        for (TextView placeholder : new TextView[]{website2, phone2}) {
            assertEquals(0xFF848484, placeholder.getCurrentTextColor());
            assertFalse(placeholder.hasOnClickListeners());
        }
    }

    @Test
    public void spanishCourseNamesComeFromTheTranslateServiceOrStayEnglishWhenItFails() throws Exception {
        // The first login gets course names through the translate URL; the grade level and the
        // score after each name stay unchanged.
        StudentSummaryActivity summary = loaded(logInInSpanish("alee", "apple1", false));
        assertEquals(Arrays.asList("Matemáticas 5 C", "Artes del lenguaje en inglés 5 B", "Ciencias 5 D+", "Estudios sociales 5 F"),
                gradeTiles(summary));

        // The second login points the translate setting at a path that answers with an error.
        // Course names then fall back to English, while the screen's own strings, such as the
        // title, are still in Spanish.
        StudentSummaryActivity fallback = loaded(logInInSpanish("alee", "apple1", true));
        assertEquals(Arrays.asList("Mathematics 5 C", "English Language Arts 5 B", "Science 5 D+", "Social Studies 5 F"),
                gradeTiles(fallback));
        assertEquals("Resumen del estudiante", text(fallback, R.id.student_summary_title));
    }

    @Test
    public void aStudentBetweenTermsSeesTheLastTermsGradesOnceAndOneSelectorRowPerTerm() throws Exception {
        // No grade of Carla's is current, and her T2 classes ended on two different days
        StudentSummaryActivity summary = loaded(logInInSpanish("cruiz", "cedar4", false));
        // The four tiles are still shown although none of the student's grades is current.
        assertEquals(4, gradeTiles(summary).size());

        summary.findViewById(R.id.grades_assignments_term_selector_LinearLayout).performClick();
        LinearLayout terms = summary.findViewById(R.id.grades_assignments_terms_list_LinearLayout);
        // There is one row per term code even though the T2 classes have two end dates. Picking
        // the second row selects T2 and again shows four tiles.
        assertEquals(2, terms.getChildCount());
        terms.getChildAt(1).performClick();
        assertEquals("T2", text(summary, R.id.grades_assignments_term_selector_term_TextView));
        assertEquals(4, gradeTiles(summary).size());
    }

    private static StudentSummaryActivity logInInSpanish(String username, String password, boolean translateFails) throws Exception {
        // Selecting spinner position 1 on the login screen picks the Spanish entry before the
        // credentials are typed.
        MainActivity login = Screens.loginScreen().get();
        ((Spinner) login.findViewById(R.id.langaugeSpinner)).setSelection(1);
        if (translateFails) {
            // A translate URL the stand-in answers with 404
            System.setProperty(DPSAPIClient.TRANSLATE_URL_SETTING, DPSAPIClient.getTranslateUrl() + "/unavailable");
        }
        // typeAndLogIn enters the credentials and logs in; Screens.next then returns the summary
        // screen that the login starts.
        Screens.typeAndLogIn(login, username, password);
        return Screens.next(login, StudentSummaryActivity.class);
    }

    /** Waits until all three sections have reported and the loading dialog is gone. */
    private static StudentSummaryActivity loaded(StudentSummaryActivity summary) {
        TextView title = summary.findViewById(R.id.student_summary_title);
        Screens.waitFor("Student Summary to load", () -> title.getText().length() > 0
                && summary.getFragmentManager().findFragmentByTag("dialog") == null);
        return summary;
    }

    /** The label of a term's row: its code and dates, read from the stand-in's grades as the app gets them. */
    private static String termRow(String termCode) throws Exception {
        // This is a synchronous Retrofit call for student 100001 that uses the token from the
        // earlier login. The method returns the first grade found in the term, so it relies on
        // that term's grades sharing start and end dates; a null body from a failed call would
        // throw NullPointerException.
        List<StudentGradesModel> grades = DPSAPIClient.getClient().create(APIInterface.class)
                .getTraditionalGrades("100001", UserModel.authToken).execute().body().getStudentGradesList();
        // Server dates in MM/dd/yyyy are rewritten as M/d/yyyy, which drops leading zeros; both
        // formats use Locale.US so the device locale does not change the expected text.
        SimpleDateFormat server = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        SimpleDateFormat shown = new SimpleDateFormat("M/d/yyyy", Locale.US);
        for (StudentGradesModel grade : grades) {
            if (grade.getTermCode().equals(termCode)) {
                return termCode + " (" + shown.format(server.parse(grade.getTermStartDate())) + " - "
                        + shown.format(server.parse(grade.getTermEndDate())) + ")";
            }
        }
        throw new AssertionError("No grades in " + termCode);
    }

    private static Dialog schoolInfo(StudentSummaryActivity summary) {
        // Each call taps the info button and returns the dialog held by the fragment tagged
        // dialog.
        summary.findViewById(R.id.school_info_ImageButton).performClick();
        return Screens.dialog(summary, "dialog").getDialog();
    }

    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // Throws NullPointerException when no activity was started, and fails the assertion when a
        // different class was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> gradeTiles(Activity summary) {
        LinearLayout grades = summary.findViewById(R.id.grades_assignments_LinearLayout);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grades.getChildCount(); i++) {
            View tile = grades.getChildAt(i);
            // Course and score texts are joined with one space, giving entries such as Mathematics
            // 5 C.
            tiles.add(((TextView) tile.findViewById(R.id.grades_assignments_course_TextView)).getText() + " "
                    + ((TextView) tile.findViewById(R.id.grades_assignments_grade_score_TextView)).getText());
        }
        return tiles;
    }

    private static List<String> texts(LinearLayout rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is read for one TextView by id, so every row must contain that id.
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static int scoreColor(View gradeTile) {
        return ((TextView) gradeTile.findViewById(R.id.grades_assignments_grade_score_TextView)).getCurrentTextColor();
    }

    private static int tileColor(View testTile) {
        // The tile's background must be a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) testTile.findViewById(R.id.assessments_background_View).getBackground()).getColor();
    }

    private static int color(Activity activity, int colorId) {
        // ContextCompat resolves the colour resource to the ARGB int that text colours and
        // backgrounds report, so the two compare directly.
        return ContextCompat.getColor(activity, colorId);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
