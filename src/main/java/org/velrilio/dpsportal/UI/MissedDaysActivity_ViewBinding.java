/*
 * Binds the views of the missed-days screen to fields of a MissedDaysActivity and sends taps on
 * six of those views to its handler methods, using Butterknife's Unbinder contract. The
 * constructor looks up each view by id under the given source view, casts it to the field's type
 * and stores it on the target. For each clickable view it also keeps its own reference and
 * installs a debouncing listener that calls the matching method on the target. unbind may run only
 * once after construction: it nulls the target's view fields, detaches the six listeners and drops
 * the target, so a second call throws.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class MissedDaysActivity_ViewBinding<T extends MissedDaysActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind; a null value marks the bindings as cleared and makes any
   * later unbind call throw.
   */
  protected T target;

  /**
   * Only views that get a click listener are kept here, so unbind can detach each listener. Three
   * of them (next month, previous month, top menu) have no field on the target and are reachable
   * only through these references.
   */
  private View view2131558827;

  private View view2131558844;

  private View view2131558846;

  private View view2131558855;

  private View view2131558853;

  private View view2131558826;

  @UiThread
  public MissedDaysActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMissedDaysTitle = Utils.findRequiredViewAsType(source, R.id.missed_days_title, "field 'mMissedDaysTitle'", TextView.class);
    // The view is fetched once as a plain View and then cast, because the same object is needed
    // both for the typed field and as the click source kept for unbind.
    view = Utils.findRequiredView(source, R.id.missed_days_school_info_ImageButton, "field 'mSchoolInfoImageButton' and method 'showSchoolInfoDialog'");
    target.mSchoolInfoImageButton = Utils.castView(view, R.id.missed_days_school_info_ImageButton, "field 'mSchoolInfoImageButton'", ImageButton.class);
    view2131558827 = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a rapid double tap does not call the handler twice. This anonymous class captures target,
    // which is why unbind must clear the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.missed_days_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_no_data_TextView, "field 'mNoDataTextView'", TextView.class);
    target.mAttendanceOffTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_attendance_off_TextView, "field 'mAttendanceOffTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.missed_days_calendar_ImageButton, "field 'mCalendarButton' and method 'calendarTapped'");
    target.mCalendarButton = Utils.castView(view, R.id.missed_days_calendar_ImageButton, "field 'mCalendarButton'", ImageButton.class);
    view2131558844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calendarTapped();
      }
    });
    target.mCalendarTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_calendar_TextView, "field 'mCalendarTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.missed_days_listView_ImageButton, "field 'mListViewButton' and method 'listViewTapped'");
    target.mListViewButton = Utils.castView(view, R.id.missed_days_listView_ImageButton, "field 'mListViewButton'", ImageButton.class);
    view2131558846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listViewTapped();
      }
    });
    target.mListViewTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_listView_TextView, "field 'mListViewTextView'", TextView.class);
    target.mMissedDaysCountLeftTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_count_left_TextView, "field 'mMissedDaysCountLeftTextView'", TextView.class);
    target.mMissedDaysCountRightTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_count_right_TextView, "field 'mMissedDaysCountRightTextView'", TextView.class);
    target.mCalendarGridView = Utils.findRequiredViewAsType(source, R.id.missed_days_GridView, "field 'mCalendarGridView'", GridView.class);
    target.mCalendarRelativeLayout = Utils.findRequiredViewAsType(source, R.id.missed_days_calendar_RelativeLayout, "field 'mCalendarRelativeLayout'", RelativeLayout.class);
    target.mMissedDaysRecyclerView = Utils.findRequiredViewAsType(source, R.id.missed_days_RecyclerView, "field 'mMissedDaysRecyclerView'", RecyclerView.class);
    target.mListViewRelativeLayout = Utils.findRequiredViewAsType(source, R.id.missed_days_listView_RelativeLayout, "field 'mListViewRelativeLayout'", RelativeLayout.class);
    target.mMonthYearTextView = Utils.findRequiredViewAsType(source, R.id.missed_days_month_year_TextView, "field 'mMonthYearTextView'", TextView.class);
    // The month buttons and the top menu bind only a method, so nothing is written to the target.
    // The view is kept here only so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.missed_days_next_month_ImageButton, "method 'getNextMonth'");
    view2131558855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getNextMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.missed_days_previous_month_ImageButton, "method 'getPreviousMonth'");
    view2131558853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPreviousMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.missed_days_top_menu, "method 'goBackToPreviousView'");
    view2131558826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackToPreviousView();
      }
    });
  }

  /**
   * A repeated call fails fast on the null target instead of touching fields that are already
   * cleared. Because of CallSuper, any subclass that overrides this method must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every target field the constructor set, so the views can be collected even if the
    // activity object outlives its layout.
    target.mMissedDaysTitle = null;
    target.mSchoolInfoImageButton = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mNoDataTextView = null;
    target.mAttendanceOffTextView = null;
    target.mCalendarButton = null;
    target.mCalendarTextView = null;
    target.mListViewButton = null;
    target.mListViewTextView = null;
    target.mMissedDaysCountLeftTextView = null;
    target.mMissedDaysCountRightTextView = null;
    target.mCalendarGridView = null;
    target.mCalendarRelativeLayout = null;
    target.mMissedDaysRecyclerView = null;
    target.mListViewRelativeLayout = null;
    target.mMonthYearTextView = null;

    // Listeners are removed before the references are dropped. Each anonymous listener holds the
    // target, so leaving it attached would keep the activity reachable from the view.
    view2131558827.setOnClickListener(null);
    view2131558827 = null;
    view2131558844.setOnClickListener(null);
    view2131558844 = null;
    view2131558846.setOnClickListener(null);
    view2131558846 = null;
    view2131558855.setOnClickListener(null);
    view2131558855 = null;
    view2131558853.setOnClickListener(null);
    view2131558853 = null;
    view2131558826.setOnClickListener(null);
    view2131558826 = null;

    // Cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
