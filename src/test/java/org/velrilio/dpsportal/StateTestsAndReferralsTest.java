/*
 * Robolectric tests that log in against the local district API and go from the student summary
 * into the state tests screen, the CMAS report list and report view, and the behaviour referrals
 * list. Each test logs in through Screens and then polls with Screens.waitFor until the
 * asynchronously loaded views reach the expected state, and only then asserts, because API answers
 * arrive after the click. The private helpers read views by id: tile and subject find clickable
 * items by their label, cards and card read the test carousel, and schoolDaysAgo rebuilds,
 * relative to today, the dates the server data is expected to hold. Two tests point DPSAPIClient's
 * base URL setting at a dead or stalling socket to exercise failure handling.
 */
package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.Services.DPSAPIClient;
import org.velrilio.dpsportal.UI.BehaviorReferralsActivity;
import org.velrilio.dpsportal.UI.CMASReportWebActivity;
import org.velrilio.dpsportal.UI.DistrictStateTestsActivity;
import org.velrilio.dpsportal.UI.MyCMASReportsListActivity;
import org.velrilio.dpsportal.UI.StudentSummaryActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ana Lee (alee) has seven tests in four subjects, two CMAS reports and two behaviour referrals in
 * the stand-in's data. Her summary shows the subjects newest test first: Literacy, Math, Social
 * Studies, Science.
 */
@RunWith(RobolectricTestRunner.class)
public class StateTestsAndReferralsTest {

    /** On a phone-sized window, where the cards and the CMAS bar must get room below the subjects. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void assessmentTileOpensItsSubjectsTestsAndACmasReportOpensTheReportView() throws Exception {
        // The xxhdpi qualifier means 3 pixels per dp, so the window is 1080 by 1920 pixels;
        // assertInsideTheWindow below checks the first card and the CMAS button against those
        // bounds.
        StudentSummaryActivity summary = loadedSummary();

        // The tile click starts the tests screen; loadedTests obtains it through Screens.next and
        // waits until its CMAS report count reads 2 and no fragment tagged dialog remains.
        tile(summary, "Math").performClick();
        DistrictStateTestsActivity tests = loadedTests(summary);

        // centredSubject returns null until an item's centre lines up exactly with the carousel's
        // centre, so this wait covers the scroll that brings Math to the middle. The cards are
        // listed newest first: the MAP test 30 school days back comes before the CMAS test 160
        // back.
        Screens.waitFor("Math in the middle of the subjects", () -> "Math".equals(centredSubject(tests)));
        assertEquals(Arrays.asList("Mathematics MAP " + schoolDaysAgo(30), "Mathematics CMAS " + schoolDaysAgo(160)),
                cards(tests));
        // Only the first card's check icon is asserted visible, and the report count of 2 has to
        // match the two rows that the report list shows further down.
        assertEquals(View.VISIBLE, card(tests, 0).findViewById(R.id.test_four_graph_ico_check_ImageView).getVisibility());
        assertEquals("2", text(tests, R.id.myCmas_reports_count_TextView));
        assertInsideTheWindow(card(tests, 0));
        assertInsideTheWindow(tests.findViewById(R.id.myCMAS_ImageButton));

        // The CMAS button opens the report list, whose ListView fills only after its own API call,
        // so the wait counts the child rows before the file names are read.
        tests.findViewById(R.id.myCMAS_ImageButton).performClick();
        MyCMASReportsListActivity reports = Screens.next(tests, MyCMASReportsListActivity.class);
        ListView list = reports.findViewById(R.id.myCmas_reports_ListView);
        Screens.waitFor("the report rows", () -> list.getChildCount() == 2);
        assertEquals("CMAS Math Report.pdf", text(list.getChildAt(0), R.id.myCmas_reports_fileName_TextView));
        assertEquals("CMAS ELA Report.pdf", text(list.getChildAt(1), R.id.myCmas_reports_fileName_TextView));

        // performItemClick(1) picks the second row, the ELA report, so the report view is expected
        // to be titled with the file name minus its .pdf ending.
        shadowOf(list).performItemClick(1);
        CMASReportWebActivity report = Screens.next(reports, CMASReportWebActivity.class);
        assertEquals("CMAS ELA Report", text(report, R.id.cmas_report_title));
        // The expected URL joins the report path, spaces kept, with the session token. Uri.encode
        // then escapes all of it as the viewer's url parameter, so spaces become %20 and the
        // scheme's colon and slashes become %3A and %2F.
        String reportUrl = "https://portal-services.example/api/assessments/reports/100001/"
                + "100001_2026_CMAS ELA Report/" + UserModel.authToken;
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(reportUrl),
                shadowOf((WebView) report.findViewById(R.id.cmas_report_WebView)).getLastLoadedUrl());

        // isFinishing is true as soon as finish() has been called, even before the activity is
        // destroyed, so the assertion can follow the click directly.
        report.findViewById(R.id.cmas_report_top_ImageButton).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void anotherSubjectsCardsTheLegendAndTheBehaviourReferralDates() throws Exception {
        StudentSummaryActivity summary = loadedSummary();
        tile(summary, "Math").performClick();
        DistrictStateTestsActivity tests = loadedTests(summary);

        // Choosing Social Studies in the carousel shows its one test, at the top band
        subject(tests, "Social Studies").performClick();
        // Both conditions are polled together, so nothing is asserted until Social Studies is
        // centred and its single card, 157 school days back, is shown.
        Screens.waitFor("the Social Studies cards", () -> "Social Studies".equals(centredSubject(tests))
                && cards(tests).equals(Arrays.asList("Social Studies CMAS " + schoolDaysAgo(157))));
        assertEquals(View.VISIBLE, card(tests, 0).findViewById(R.id.test_five_graph_ico_star_ImageView).getVisibility());

        // The legend is a dialog fragment under the tag dialog; its five labels are read from the
        // dialog's own views, and the dialog is dismissed before the screen is left.
        tests.findViewById(R.id.district_state_tests_key_ImageButton).performClick();
        Dialog legend = Screens.dialog(tests, "dialog").getDialog();
        assertEquals("Exceeds Goal", text(legend.findViewById(R.id.district_state_tests_exceeds_TextView)));
        assertEquals("Meets Goal", text(legend.findViewById(R.id.district_state_tests_meets_TextView)));
        assertEquals("We're Concerned", text(legend.findViewById(R.id.district_state_tests_concerned_TextView)));
        assertEquals("Seriously Concerned", text(legend.findViewById(R.id.district_state_tests_seriously_TextView)));
        assertEquals("No Score", text(legend.findViewById(R.id.district_state_tests_noScore_TextView)));
        legend.dismiss();

        // Finishing the tests screen does not destroy the summary activity object, so the test
        // goes on clicking the summary directly.
        tests.findViewById(R.id.district_state_tests_top_menu).performClick();
        assertTrue(tests.isFinishing());

        // The referrals screen fills its RecyclerView from its own call; the two incident dates
        // are expected newest first, 13 and 64 school days back, alongside a header count of 2.
        summary.findViewById(R.id.attendance_behavior_behavior_referrals_LinearLayout).performClick();
        BehaviorReferralsActivity referrals = Screens.next(summary, BehaviorReferralsActivity.class);
        RecyclerView dates = referrals.findViewById(R.id.behavior_referrals_RecyclerView);
        Screens.waitFor("the incident dates", () -> dates.getChildCount() == 2);
        assertEquals("2", text(referrals, R.id.behavior_referrals_count_right_TextView));
        assertEquals(schoolDaysAgo(13), text(dates.getChildAt(0), R.id.behavior_referrals_list_item_TextView));
        assertEquals(schoolDaysAgo(64), text(dates.getChildAt(1), R.id.behavior_referrals_list_item_TextView));
    }

    @Test
    public void aTwoBandTestHasNoGraphOfAnotherTestAndAFailedReportsCallClosesTheLoader() throws Exception {
        // The wait here is only until the loader is gone. The base URL is changed after that, so
        // the summary's own calls have already used the working server.
        StudentSummaryActivity summary = Screens.logIn("cruiz", "cedar4", StudentSummaryActivity.class);
        Screens.waitFor("the summary", () -> summary.getFragmentManager().findFragmentByTag("dialog") == null);
        // The reports call reaches no server
        System.setProperty(DPSAPIClient.BASE_URL_SETTING, "http://127.0.0.1:1/api/");
        tile(summary, "Math").performClick();
        DistrictStateTestsActivity tests = Screens.next(summary, DistrictStateTestsActivity.class);

        // Once the reports call has failed, the screen is expected to show the fragment tagged
        // error_dialog and to have removed the loading fragment tagged dialog.
        Screens.dialog(tests, "error_dialog");
        assertNull(tests.getFragmentManager().findFragmentByTag("dialog"));
        // The cards still hold the Math CMAS test, so they don't depend on the failed call. The
        // second entry is empty, which is what String.join gives for a card with no TextView, or
        // with one TextView holding empty text.
        assertEquals(Arrays.asList("Mathematics CMAS " + schoolDaysAgo(160), ""), cards(tests));
    }

    @Test
    public void leavingBehaviourReferralsBeforeAFailedAnswerArrivesIsQuiet() throws Exception {
        StudentSummaryActivity summary = loadedSummary();
        // A server that takes the request and fails it only after the screen is gone
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty(DPSAPIClient.BASE_URL_SETTING, "http://127.0.0.1:" + server.getLocalPort() + "/api/");
            summary.findViewById(R.id.attendance_behavior_behavior_referrals_LinearLayout).performClick();
            ActivityController<BehaviorReferralsActivity> referrals =
                    Robolectric.buildActivity(BehaviorReferralsActivity.class, shadowOf(summary).getNextStartedActivity()).setup();
            // accept has no timeout and blocks until the referrals screen has sent its request, so
            // the call is in flight when the screen is finished and taken through pause, stop and
            // destroy. The socket is closed only after that, so the failure reaches a destroyed
            // screen.
            Socket request = server.accept();
            referrals.get().finish();
            referrals.pause().stop().destroy();
            request.close();
        }
        // The condition depends only on the clock; polling for 500 ms gives the failed answer time
        // to be delivered, and its handling is expected to complete without error.
        long until = System.currentTimeMillis() + 500;
        Screens.waitFor("the failed answer", () -> System.currentTimeMillis() > until);
    }

    /** Logs Ana in and waits until her summary has loaded its tests and attendance counts. */
    private static StudentSummaryActivity loadedSummary() throws Exception {
        // Ready means four assessment tiles, a referrals count of 2 and no fragment tagged dialog.
        StudentSummaryActivity summary = Screens.logIn("alee", "apple1", StudentSummaryActivity.class);
        LinearLayout tiles = summary.findViewById(R.id.assessments_summary_LinearLayout);
        Screens.waitFor("the summary", () -> tiles.getChildCount() == 4
                && "2".equals(text(summary, R.id.attendance_behavior_referrals_right_TextView))
                && summary.getFragmentManager().findFragmentByTag("dialog") == null);
        return summary;
    }

    private static DistrictStateTestsActivity loadedTests(StudentSummaryActivity summary) {
        DistrictStateTestsActivity tests = Screens.next(summary, DistrictStateTestsActivity.class);
        Screens.waitFor("the report count", () -> "2".equals(text(tests, R.id.myCmas_reports_count_TextView))
                && tests.getFragmentManager().findFragmentByTag("dialog") == null);
        return tests;
    }

    /**
     * tile and subject match on label text and throw AssertionError when no child has it. subject
     * sees only carousel items that are currently laid out, because a RecyclerView's children are
     * just its attached views.
     */
    private static View tile(StudentSummaryActivity summary, String subject) {
        LinearLayout tiles = summary.findViewById(R.id.assessments_summary_LinearLayout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (subject.equals(text(tiles.getChildAt(i), R.id.assessments_subject_TextView))) {
                return tiles.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + subject);
    }

    private static View subject(DistrictStateTestsActivity tests, String subject) {
        RecyclerView subjects = tests.findViewById(R.id.district_state_tests_subject_RecyclerView);
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (subject.equals(text(subjects.getChildAt(i), R.id.district_state_tests_subject_TextView))) {
                return subjects.getChildAt(i);
            }
        }
        throw new AssertionError("no subject " + subject + " on screen");
    }

    /** The subject whose item sits in the middle of the carousel. */
    private static String centredSubject(DistrictStateTestsActivity tests) {
        RecyclerView subjects = tests.findViewById(R.id.district_state_tests_subject_RecyclerView);
        // The centres are compared with exact integer equality. With a 1080-pixel carousel, middle
        // is 540, and an item at left 400 with width 280 matches, since 400 + 280 / 2 = 540. While
        // the carousel is still moving no item matches, and null is returned.
        int middle = subjects.getWidth() / 2;
        for (int i = 0; i < subjects.getChildCount(); i++) {
            View item = subjects.getChildAt(i);
            if (item.getLeft() + item.getWidth() / 2 == middle) {
                return text(item, R.id.district_state_tests_subject_TextView);
            }
        }
        return null;
    }

    /** Each test card as "subject name date", in the carousel's order. */
    private static List<String> cards(DistrictStateTestsActivity tests) {
        RecyclerView carousel = tests.findViewById(R.id.district_state_tests_tests_RecyclerView);
        List<String> cards = new ArrayList<>();
        // Adapter positions 0 and itemCount - 1 are skipped, and card(position - 1) maps back to
        // the same position. So with 4 adapter items the list holds cards 0 and 1, taken from
        // positions 1 and 2, each card's texts joined with spaces in view-tree order.
        for (int position = 1; position < carousel.getAdapter().getItemCount() - 1; position++) {
            cards.add(String.join(" ", texts(card(tests, position - 1), new ArrayList<>())));
        }
        return cards;
    }

    /** The view, as laid out, has height and lies wholly inside its window. */
    private static void assertInsideTheWindow(View view) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates, and the far
        // edges are compared with the root view's size; the failure message prints all these
        // numbers.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue("height " + view.getHeight() + " at " + at[0] + "," + at[1] + " in " + window.getWidth() + "x" + window.getHeight(),
                view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    private static View card(DistrictStateTestsActivity tests, int index) {
        RecyclerView carousel = tests.findViewById(R.id.district_state_tests_tests_RecyclerView);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // reading itemView then throws NullPointerException, so only cards on screen can be read.
        return carousel.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static List<String> texts(View view, List<String> into) {
        // Texts are collected depth first in child order; TextView subclasses such as Button count
        // too, and any other kind of view adds nothing.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The stand-in's date n school days (Mon-Fri) before today, as the app shows it in English. */
    private static String schoolDaysAgo(int n) {
        // Every step goes back at least one day and then past any Saturday or Sunday, so n = 1
        // from a Monday passes Sunday and Saturday and lands on the Friday. Today is the start
        // whatever its weekday, and the pattern writes month and day without leading zeros.
        LocalDate date = LocalDate.now();
        for (int i = 0; i < n; i++) {
            do {
                date = date.minusDays(1);
            } while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY);
        }
        return date.format(DateTimeFormatter.ofPattern("M/d/yyyy"));
    }
}
