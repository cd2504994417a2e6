/*
 * Drives the attendance screens reached from the student summary under Robolectric and checks the
 * rows, totals, dialogs and calendar they show. Each test logs in through Screens, waits for a
 * summary count so the data has arrived, then taps into a screen. It compares what is shown, read
 * back as text by texts and rows, with values built from today's date by schoolDays and monthDay.
 * Taps are followed by Screens.next or a wait on the fragment tag "dialog", because answers arrive
 * asynchronously and the loader and the detail dialogs share that tag.
 */
package org.velrilio.dpsportal;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velrilio.dpsportal.Fragments.ClassAbsenceTardyFragment;
import org.velrilio.dpsportal.Fragments.MissedDayScheduleFragment;
import org.velrilio.dpsportal.Models.UserModel;
import org.velrilio.dpsportal.UI.ClassAbsencesActivity;
import org.velrilio.dpsportal.UI.ClassTardiesActivity;
import org.velrilio.dpsportal.UI.MainActivity;
import org.velrilio.dpsportal.UI.MissedDaysActivity;
import org.velrilio.dpsportal.UI.StudentSummaryActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Class Absences, Class Tardies and Missed Days, opened from Ana Lee's (alee) Student Summary.
 * The stand-in's dates are relative to today, so the expected dates are worked out the same way
 * (stubs/server/README.md). The screen is tall enough for every row of a list to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AttendanceScreensTest {

    /**
     * Month and day have no leading zeros; DAY_FIRST_DATE puts the day first for the right-to-left
     * term labels.
     */
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
    private static final DateTimeFormatter DAY_FIRST_DATE = DateTimeFormatter.ofPattern("d/M/yyyy");

    @Test
    public void missedClassesCountOpensClassAbsencesByClassAndATapListsThatClassesAbsences() throws Exception {
        StudentSummaryActivity summary = Screens.logIn("alee", "apple1", StudentSummaryActivity.class);
        // Waiting for the missed-classes count of 15 ensures the summary's data has loaded before
        // its row is tapped.
        waitForText(summary, R.id.attendance_behavior_missed_classes_right_TextView, "15");

        summary.findViewById(R.id.attendance_behavior_missed_classes_LinearLayout).performClick();
        ClassAbsencesActivity absences = Screens.next(summary, ClassAbsencesActivity.class);

        // The current term T2 only, one row per class; Social Studies' Exempt absence is not counted
        RecyclerView list = rowsOf(absences, R.id.class_absences_RecyclerView);
        // The per-class counts sum to 3 + 3 + 3 + 2 = 11, the total asserted next.
        assertEquals(Arrays.asList(
                "(LA0500) English Language Arts 5 | 3",
                "(MA0500) Mathematics 5 | 3",
                "(SC0500) Science 5 | 3",
                "(SS0500) Social Studies 5 | 2"), rows(list));
        assertEquals("Total: 11", text(absences, R.id.class_absences_count_right_TextView));

        // Child 2 is the third row, the Science class, since the rows above come in a fixed order.
        list.getChildAt(2).performClick();
        Dialog dialog = shown(absences, ClassAbsenceTardyFragment.class);
        assertEquals("(SC0500) Science 5", text(dialog, R.id.class_absence_tardy_title_TextView));
        List<String> expected = new ArrayList<>();
        // One row per absence day, newest first; only the monthDay(0) absence is excused, the
        // other two are unexcused.
        for (LocalDate day : newestFirst(monthDay(0), monthDay(3), schoolDays(-15))) {
            expected.add("3 | " + usDateAndDay(day) + " | Teacher: Kim, Hana | Section: 51003 | "
                    + (day.equals(monthDay(0)) ? "Absent Excused - ILL: Illness" : "Absent Unexcused"));
        }
        assertEquals(expected, rows((RecyclerView) dialog.findViewById(R.id.class_absence_tardy_RecyclerView)));
    }

    @Test
    public void byDateListsEachDayNewestFirstAndATapListsThatDaysClassesByPeriod() throws Exception {
        ClassAbsencesActivity absences = open("alee", "apple1", ClassAbsencesActivity.class);
        RecyclerView list = rowsOf(absences, R.id.class_absences_RecyclerView);

        absences.findViewById(R.id.class_absences_by_date_ImageButton).performClick();
        LocalDate halfDay = monthDay(6);
        List<String> expected = new ArrayList<>();
        for (LocalDate day : newestFirst(monthDay(0), monthDay(3), halfDay, schoolDays(-9), schoolDays(-15))) {
            // Each date carries its count of absent classes: 2 on the half day, 0 on
            // schoolDays(-9), 1 on schoolDays(-15) and 4 on the other two. That gives 4 + 4 + 2 +
            // 0 + 1 = 11, matching the total.
            int count = day.equals(halfDay) ? 2 : day.equals(schoolDays(-9)) ? 0 : day.equals(schoolDays(-15)) ? 1 : 4;
            expected.add(usDateAndDay(day) + " | " + count);
        }
        // Switching to the by-date view reloads the list, so the rows are polled until they match
        // rather than read once.
        Screens.waitFor("the rows by date", () -> rows(list).equals(expected));
        assertEquals("Total: 11", text(absences, R.id.class_absences_count_right_TextView));

        // The half day's position depends on today, so it is found by its row text in the expected
        // list, which has the same order as the screen.
        list.getChildAt(expected.indexOf(usDateAndDay(halfDay) + " | 2")).performClick();
        Dialog dialog = shown(absences, ClassAbsenceTardyFragment.class);
        assertEquals(usDateAndDay(halfDay), text(dialog, R.id.class_absence_tardy_title_TextView));
        // The day dialog lists that day's absent classes by period number, each with its section
        // and reason.
        assertEquals(Arrays.asList(
                "1 | Mathematics 5 | Teacher: Ortiz, Elena | Section: 51001 | Absent Excused - MED: Medical appointment",
                "2 | English Language Arts 5 | Teacher: Brooks, Sam | Section: 51002 | Absent Excused - MED: Medical appointment"),
                rows((RecyclerView) dialog.findViewById(R.id.class_absence_tardy_RecyclerView)));
    }

    @Test
    public void classTardiesCountEachClassWithoutItsExemptTardy() throws Exception {
        ClassTardiesActivity tardies = open("alee", "apple1", ClassTardiesActivity.class);

        RecyclerView list = rowsOf(tardies, R.id.class_tardies_RecyclerView);
        // Only three classes have a counted tardy, so there are three rows and a total of 3.
        assertEquals(Arrays.asList(
                "(LA0500) English Language Arts 5 | 1",
                "(MA0500) Mathematics 5 | 1",
                "(SC0500) Science 5 | 1"), rows(list));
        assertEquals("Total: 3", text(tardies, R.id.class_tardies_count_right_TextView));

        // Science's Exempt tardy is listed, though not counted
        list.getChildAt(2).performClick();
        Dialog dialog = shown(tardies, ClassAbsenceTardyFragment.class);
        // Both of the class's tardies appear newest first, the exempt one on schoolDays(-17) last.
        assertEquals(Arrays.asList(
                "3 | " + usDateAndDay(monthDay(6)) + " | Teacher: Kim, Hana | Section: 51003 | Tardy Unexcused",
                "3 | " + usDateAndDay(schoolDays(-17)) + " | Teacher: Kim, Hana | Section: 51003 | Tardy Exempt"),
                rows((RecyclerView) dialog.findViewById(R.id.class_absence_tardy_RecyclerView)));
    }

    @Test
    public void missedDaysCalendarMarksThisMonthsDaysATapShowsThatDaysScheduleAndItMovesAMonthBack() throws Exception {
        MissedDaysActivity missedDays = open("alee", "apple1", MissedDaysActivity.class);
        LocalDate today = LocalDate.now();
        GridView calendar = missedDays.findViewById(R.id.missed_days_GridView);
        // The grid is filled only after the data arrives, so the test waits for its first cell.
        Screens.waitFor("the calendar", () -> calendar.getChildCount() > 0);

        // The missed-day total is shown as a decimal, here 3.5.
        assertEquals("3.5", text(missedDays, R.id.missed_days_count_right_TextView));
        assertEquals(monthAndYear(today), text(missedDays, R.id.missed_days_month_year_TextView));
        // Only the three monthDay dates of the current month are in the missed-day colour among
        // the laid-out cells.
        assertEquals(new HashSet<>(Arrays.asList(dayOfMonth(monthDay(0)), dayOfMonth(monthDay(3)), dayOfMonth(monthDay(6)))),
                markedDays(calendar));

        // The half day: absent in periods 1 and 2, tardy in 3, present in 4 (no status line)
        cell(calendar, dayOfMonth(monthDay(6))).performClick();
        Dialog dialog = shown(missedDays, MissedDayScheduleFragment.class);
        assertEquals(usDateAndDay(monthDay(6)), text(dialog, R.id.missed_day_schedule_title_TextView));
        assertEquals(Arrays.asList(
                "1 | (MA0500) Mathematics 5 | Time: 8:00 - 8:55 | Teacher: Ortiz, Elena | Absent Excused - MED: Medical appointment",
                "2 | (LA0500) English Language Arts 5 | Time: 9:00 - 9:55 | Teacher: Brooks, Sam | Absent Excused - MED: Medical appointment",
                "3 | (SC0500) Science 5 | Time: 10:00 - 10:55 | Teacher: Kim, Hana | Tardy Unexcused",
                "4 | (SS0500) Social Studies 5 | Time: 12:30 - 1:25 | Teacher: Brooks, Sam"),
                rows((RecyclerView) dialog.findViewById(R.id.missed_day_schedule_RecyclerView)));
        dialog.findViewById(R.id.missed_day_schedule_background_ImageView).performClick();

        // A missed day's cell that the grid reuses for another day shows that day, unmarked
        int firstDay = calendar.getCount() - LocalDate.now().lengthOfMonth();
        // If day 1 is itself marked, the next position, day 2, is used instead as the unmarked
        // day.
        int unmarked = markedDays(calendar).contains("1") ? firstDay + 1 : firstDay;
        // Passing the half day's marked cell as the convertView makes the adapter reuse it for the
        // other day.
        View reused = calendar.getAdapter().getView(unmarked, cell(calendar, dayOfMonth(monthDay(6))), calendar);
        // The reused cell must show exactly the adapter's item for that position, not the old day
        // number.
        assertEquals(calendar.getAdapter().getItem(unmarked), texts(reused));
        // A null background means the reused cell kept none of the missed-day colour.
        assertNull(reused.getBackground());

        // Moving back a month rebuilds the grid, so both the header and the cells are waited for.
        missedDays.findViewById(R.id.missed_days_previous_month_ImageButton).performClick();
        Screens.waitFor("the previous month",
                () -> monthAndYear(today.minusMonths(1)).equals(text(missedDays, R.id.missed_days_month_year_TextView)));
        GridView previousMonth = missedDays.findViewById(R.id.missed_days_GridView);
        // Day 28 exists in every month, so finding its cell shows the previous month's grid is
        // filled.
        Screens.waitFor("the previous month's days", () -> cell(previousMonth, "28") != null);
        assertEquals(new HashSet<String>(), markedDays(previousMonth));
    }

    @Test
    @Config(qualifiers = "fr-rFR-h1200dp")
    public void termDatesAreTheServersOnADeviceInAnotherLocale() throws Exception {
        StudentSummaryActivity summary = Screens.logIn("alee", "apple1", StudentSummaryActivity.class);
        waitForText(summary, R.id.attendance_behavior_missed_classes_right_TextView, "15");
        // T2 runs from 50 school days before today to 50 after; the label is built in US M/d/yyyy
        // form although the device locale is French.
        String term = "Term T2 (" + schoolDays(-50).format(US_DATE) + " - " + schoolDays(50).format(US_DATE) + ")";

        summary.findViewById(R.id.attendance_behavior_missed_classes_LinearLayout).performClick();
        ClassAbsencesActivity absences = Screens.next(summary, ClassAbsencesActivity.class);
        waitForText(absences, R.id.student_schedule_term_TextView, term);

        summary.findViewById(R.id.attendance_behavior_tardies_LinearLayout).performClick();
        ClassTardiesActivity tardies = Screens.next(summary, ClassTardiesActivity.class);
        waitForText(tardies, R.id.student_schedule_term_TextView, term);
    }

    @Test
    public void pickingAnotherTermInArabicListsItsClassesAndClosesTheSelectorArrowAt180() throws Exception {
        // Entry 3 of the language spinner is picked before login; from here the test reads the rtl
        // view ids and the _ar strings.
        MainActivity login = Screens.loginScreen().get();
        ((Spinner) login.findViewById(R.id.langaugeSpinner)).setSelection(3);
        Screens.typeAndLogIn(login, "alee", "apple1");
        StudentSummaryActivity summary = Screens.next(login, StudentSummaryActivity.class);
        // In the right-to-left summary the missed-classes count sits in the left text view.
        waitForText(summary, R.id.attendance_behavior_rtl_missed_classes_left_TextView, "15");
        // In right-to-left order the label starts with the date range, in day-first form with
        // schoolDays(-51) before schoolDays(-100), followed by T1 and the translated word for
        // term.
        String t1 = "(" + schoolDays(-51).format(DAY_FIRST_DATE) + " - " + schoolDays(-100).format(DAY_FIRST_DATE)
                + ") T1 " + summary.getString(R.string.term_ar);
        String total = summary.getString(R.string.total_ar) + ": ";

        summary.findViewById(R.id.attendance_behavior_rtl_missed_classes_LinearLayout).performClick();
        ClassAbsencesActivity absences = Screens.next(summary, ClassAbsencesActivity.class);
        RecyclerView absenceRows = rowsOf(absences, R.id.class_absences_RecyclerView);
        // Choosing T1 in the selector reloads the list with the earlier term's classes.
        pickTerm(absences, R.id.class_absences_term_selector_View, R.id.class_absences_term_selector_LinearLayout, t1);
        // Here each row puts the count before the class; the four T1 classes have one absence
        // each, giving the total of 4 below.
        Screens.waitFor("T1's absences", () -> rows(absenceRows).equals(Arrays.asList(
                "1 | (AR0500) Art 5", "1 | (LA0500) English Language Arts 5", "1 | (MA0500) Mathematics 5", "1 | (SC0500) Science 5")));
        assertEquals(t1, text(absences, R.id.student_schedule_term_rtl_TextView));
        assertEquals(total + "4", text(absences, R.id.class_absences_count_left_TextView));
        // After the pick, the selector arrow rests at exactly 180 degrees, since the delta is 0.
        assertEquals(180f, absences.findViewById(R.id.term_selector_rtl_ImageView).getRotation(), 0f);

        // The same summary activity is used again to open Class Tardies.
        summary.findViewById(R.id.attendance_behavior_rtl_tardies_LinearLayout).performClick();
        ClassTardiesActivity tardies = Screens.next(summary, ClassTardiesActivity.class);
        RecyclerView tardyRows = rowsOf(tardies, R.id.class_tardies_RecyclerView);
        pickTerm(tardies, R.id.class_tardies_term_selector_View, R.id.class_tardies_term_selector_LinearLayout, t1);
        Screens.waitFor("T1's tardies", () -> rows(tardyRows).equals(Arrays.asList("1 | (AR0500) Art 5")));
        assertEquals(total + "1", text(tardies, R.id.class_tardies_count_left_TextView));
        assertEquals(180f, tardies.findViewById(R.id.term_selector_rtl_ImageView).getRotation(), 0f);
    }

    @Test
    public void tappingTheActiveTermOrAnErrorAnswerLeavesNoLoaderUp() throws Exception {
        // T2 is the term already shown when the screens open.
        String t2 = "Term T2 (" + schoolDays(-50).format(US_DATE) + " - " + schoolDays(50).format(US_DATE) + ")";
        ClassAbsencesActivity absences = open("alee", "apple1", ClassAbsencesActivity.class);
        rowsOf(absences, R.id.class_absences_RecyclerView);
        // Picking the active term must still close the loader and hide the term list.
        pickTerm(absences, R.id.class_absences_term_selector_View, R.id.class_absences_term_selector_LinearLayout, t2);
        // The loader is found under the tag "dialog", so a null lookup means it has closed.
        Screens.waitFor("the loader to close", () -> absences.getFragmentManager().findFragmentByTag("dialog") == null);
        assertEquals(View.INVISIBLE, absences.findViewById(R.id.class_absences_term_selector_LinearLayout).getVisibility());

        ClassTardiesActivity tardies = open("alee", "apple1", ClassTardiesActivity.class);
        rowsOf(tardies, R.id.class_tardies_RecyclerView);
        pickTerm(tardies, R.id.class_tardies_term_selector_View, R.id.class_tardies_term_selector_LinearLayout, t2);
        Screens.waitFor("the loader to close", () -> tardies.getFragmentManager().findFragmentByTag("dialog") == null);

        // The session has ended on the server: Class Tardies shows the status and no data
        StudentSummaryActivity summary = Screens.logIn("alee", "apple1", StudentSummaryActivity.class);
        waitForText(summary, R.id.attendance_behavior_tardies_right_TextView, "4");
        // Replacing the static token makes the next attendance request be refused; the alert then
        // reports code 401.
        UserModel.authToken = "expired";
        summary.findViewById(R.id.attendance_behavior_tardies_LinearLayout).performClick();
        ClassTardiesActivity failed = Screens.next(summary, ClassTardiesActivity.class);
        // The error alert uses the tag "error_dialog", separate from the loader's tag.
        Dialog alert = Screens.dialog(failed, "error_dialog").getDialog();
        assertEquals("Error code: 401\nError processing attendance data.", text(alert, R.id.fragment_alert_message_TextView));
        // After the failure, no loader is left and the no-data text is visible.
        assertNull(failed.getFragmentManager().findFragmentByTag("dialog"));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.class_tardies_no_data_TextView).getVisibility());
    }

    /** Logs in, waits for the summary's attendance counts and taps the row that opens the screen. */
    private static <T extends Activity> T open(String username, String password, Class<T> screen) throws Exception {
        StudentSummaryActivity summary = Screens.logIn(username, password, StudentSummaryActivity.class);
        waitForText(summary, R.id.attendance_behavior_missed_classes_right_TextView, "15");
        // Any screen class other than the two list screens falls through to the missed-days row.
        int row = screen == ClassAbsencesActivity.class ? R.id.attendance_behavior_missed_classes_LinearLayout
                : screen == ClassTardiesActivity.class ? R.id.attendance_behavior_tardies_LinearLayout
                : R.id.attendance_behavior_missed_days_LinearLayout;
        summary.findViewById(row).performClick();
        return Screens.next(summary, screen);
    }

    /** Opens the term selector and taps the term whose label is given. */
    private static void pickTerm(Activity screen, int selectorId, int termsId, String label) {
        screen.findViewById(selectorId).performClick();
        ViewGroup terms = screen.findViewById(termsId);
        // The term list must be visible right after the selector tap; otherwise the pick fails
        // here.
        assertEquals(View.VISIBLE, terms.getVisibility());
        for (int i = 0; i < terms.getChildCount(); i++) {
            // A term matches only when the whole joined text of its row equals the label.
            if (texts(terms.getChildAt(i)).equals(label)) {
                terms.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no row matched, naming the missing label.
        throw new AssertionError("No term " + label);
    }

    private static RecyclerView rowsOf(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // Returns once at least one row is laid out; callers read the rows later and live, so they
        // also see any reload.
        Screens.waitFor("the list's rows", () -> list.getChildCount() > 0);
        return list;
    }

    /** Waits for the dialog of that class, shown under the tag "dialog" (which the loader also uses). */
    private static Dialog shown(Activity screen, Class<? extends DialogFragment> type) {
        // Because the loader shares the tag, the wait also checks the fragment's class and that
        // its dialog is showing.
        Screens.waitFor(type.getSimpleName(), () -> {
            Object shown = screen.getFragmentManager().findFragmentByTag("dialog");
            return type.isInstance(shown) && ((DialogFragment) shown).getDialog() != null
                    && ((DialogFragment) shown).getDialog().isShowing();
        });
        Dialog dialog = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        Screens.waitFor("the dialog's rows", () -> {
            View list = dialog.findViewById(R.id.class_absence_tardy_RecyclerView);
            // The dialog holds one of the two list ids; if neither is present, the cast of null
            // throws on getChildCount.
            list = list != null ? list : dialog.findViewById(R.id.missed_day_schedule_RecyclerView);
            return ((RecyclerView) list).getChildCount() > 0;
        });
        return dialog;
    }

    private static void waitForText(Activity screen, int id, String expected) {
        // The expected text doubles as the wait's description.
        Screens.waitFor(expected, () -> expected.equals(text(screen, id)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Each row of the list as the texts it shows, joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Rows are read in on-screen order starting at child 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Joins visible texts depth first and drops empty ones, so separators never double. For
     * example, a row with TextViews "3", an invisible one and "Absent" gives "3 | Absent".
     */
    private static String texts(View view) {
        // INVISIBLE and GONE both make a view and all its children count as empty.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // A visible view that is neither a TextView nor a ViewGroup yields an empty string.
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return String.join(" | ", texts);
    }

    /** The day numbers of the calendar cells shown in the missed-day colour. */
    private static HashSet<String> markedDays(GridView calendar) {
        // The colour comes from the app's resources; a cell counts only when its background is a
        // ColorDrawable of exactly that colour.
        int missed = ContextCompat.getColor(calendar.getContext(), R.color.CalendarMissedDay);
        HashSet<String> days = new HashSet<>();
        for (int i = 0; i < calendar.getChildCount(); i++) {
            View cell = calendar.getChildAt(i);
            if (cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() == missed) {
                // The set holds each marked cell's text, the day number as a string.
                days.add(texts(cell));
            }
        }
        return days;
    }

    /**
     * Returns the first laid-out cell showing that text, or null, which the previous-month wait
     * relies on.
     */
    private static View cell(GridView calendar, String day) {
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (texts(calendar.getChildAt(i)).equals(day)) {
                return calendar.getChildAt(i);
            }
        }
        return null;
    }

    private static String usDateAndDay(LocalDate day) {
        // Day names are always English, whatever the device locale, giving M/d/yyyy followed by a
        // name such as Monday.
        return day.format(US_DATE) + " " + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
    }

    private static String monthAndYear(LocalDate day) {
        // The full English month name, " - " and the year.
        return day.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " - " + day.getYear();
    }

    private static String dayOfMonth(LocalDate day) {
        return String.valueOf(day.getDayOfMonth());
    }

    private static List<LocalDate> newestFirst(LocalDate... days) {
        List<LocalDate> sorted = new ArrayList<>(Arrays.asList(days));
        // Sorts a copy into descending order; duplicate dates are kept.
        sorted.sort(java.util.Comparator.reverseOrder());
        return sorted;
    }

    /** The stand-in's "-n" or "n": n school days (Mon-Fri) before or after today. */
    private static LocalDate schoolDays(int n) {
        LocalDate day = LocalDate.now();
        // Each step moves one day in n's direction and keeps going past Saturday and Sunday, so
        // from a Friday schoolDays(2) is the following Tuesday. schoolDays(0) returns today even
        // on a weekend.
        for (int i = 0; i < Math.abs(n); i++) {
            do {
                day = day.plusDays(Integer.signum(n));
            } while (isWeekend(day));
        }
        return day;
    }

    /** The stand-in's "mK": the K-th school day of this month counting back from today, then forward. */
    private static LocalDate monthDay(int k) {
        LocalDate today = LocalDate.now();
        List<LocalDate> days = new ArrayList<>();
        // Collects today and the earlier school days of this month, newest first, then the later
        // ones in order. On a Wednesday the 10th, index 0 is the 10th and 1 is the 9th, and after
        // the earlier days run out the next index is the 11th.
        for (LocalDate day = today; day.getMonth() == today.getMonth(); day = day.minusDays(1)) {
            if (!isWeekend(day)) {
                days.add(day);
            }
        }
        for (LocalDate day = today.plusDays(1); day.getMonth() == today.getMonth(); day = day.plusDays(1)) {
            if (!isWeekend(day)) {
                days.add(day);
            }
        }
        // A k beyond the month's school days throws IndexOutOfBoundsException.
        return days.get(k);
    }

    private static boolean isWeekend(LocalDate day) {
        // Only Saturday and Sunday are skipped; every other day counts as a school day.
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }
}
