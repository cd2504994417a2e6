/*
 * Binds ClassAbsencesActivity's view fields, including its recycler view, term selector and
 * overlay views, to the layout. It also wires four click handlers: school info, by class, by date
 * and the top menu. Every lookup is required, so a missing id or a view of the wrong type fails
 * during construction with the field or method named in the error. A view that carries both a
 * field and a handler is fetched once and cast, and its View is kept in a private field. unbind
 * nulls each field the constructor set, detaches the four listeners and clears target, so it can
 * run only once.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class ClassAbsencesActivity_ViewBinding<T extends ClassAbsencesActivity> implements Unbinder {
  /**
   * unbind sets this to null, and the null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The four private View fields exist only so unbind can remove the listeners set in the
   * constructor.
   */
  private View mSchoolInfoImageButtonView;

  private View mByClassButtonView;

  private View mByDateButtonView;

  private View mTopMenuView;

  @UiThread
  public ClassAbsencesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mClassAbsencesTitle = Utils.findRequiredViewAsType(source, R.id.class_absences_title, "field 'mClassAbsencesTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.class_absences_school_info_ImageButton, "field 'mSchoolInfoImageButton' and method 'showSchoolInfoDialog'");
    target.mSchoolInfoImageButton = Utils.castView(view, R.id.class_absences_school_info_ImageButton, "field 'mSchoolInfoImageButton'", ImageButton.class);
    mSchoolInfoImageButtonView = view;
    // Taps go to showSchoolInfoDialog, and the debouncing listener filters repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.class_absences_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mClassAbsencesRecyclerView = Utils.findRequiredViewAsType(source, R.id.class_absences_RecyclerView, "field 'mClassAbsencesRecyclerView'", RecyclerView.class);
    target.mByClassViewOptionTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_by_class_TextView, "field 'mByClassViewOptionTextView'", TextView.class);
    target.mByDateViewOptionTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_by_date_TextView, "field 'mByDateViewOptionTextView'", TextView.class);
    target.mMissedClassesCountLeftTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_count_left_TextView, "field 'mMissedClassesCountLeftTextView'", TextView.class);
    target.mMissedClassesCountRightTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_count_right_TextView, "field 'mMissedClassesCountRightTextView'", TextView.class);
    // The by-class and by-date buttons each get a typed field on the activity and their own
    // listener, which calls byClassTapped or byDateTapped.
    view = Utils.findRequiredView(source, R.id.class_absences_by_class_ImageButton, "field 'mByClassButton' and method 'byClassTapped'");
    target.mByClassButton = Utils.castView(view, R.id.class_absences_by_class_ImageButton, "field 'mByClassButton'", ImageButton.class);
    mByClassButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.byClassTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.class_absences_by_date_ImageButton, "field 'mByDateButton' and method 'byDateTapped'");
    target.mByDateButton = Utils.castView(view, R.id.class_absences_by_date_ImageButton, "field 'mByDateButton'", ImageButton.class);
    mByDateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.byDateTapped();
      }
    });
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.class_absences_no_data_TextView, "field 'mNoDataView'", TextView.class);
    target.mAttendanceOffTextView = Utils.findRequiredViewAsType(source, R.id.class_absences_attendance_off_TextView, "field 'mAttendanceOffTextView'", TextView.class);
    target.mTermSelectionLinearLayout = Utils.findRequiredViewAsType(source, R.id.class_absences_term_selector_LinearLayout, "field 'mTermSelectionLinearLayout'", LinearLayout.class);
    // No type is given for these two, so they are bound as plain View.
    target.mTermSelectorView = Utils.findRequiredView(source, R.id.class_absences_term_selector_View, "field 'mTermSelectorView'");
    target.mScheduleOverlayView = Utils.findRequiredView(source, R.id.class_absences_black_overlay_View, "field 'mScheduleOverlayView'");
    // The top menu has no activity field, so only mTopMenuView keeps it, for unbind.
    view = Utils.findRequiredView(source, R.id.class_absences_top_menu, "method 'goBackToPreviousView'");
    mTopMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackToPreviousView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before it reaches the listener views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field the constructor assigned is nulled so the activity stops referring to the views
    // of its old layout.
    target.mClassAbsencesTitle = null;
    target.mSchoolInfoImageButton = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mClassAbsencesRecyclerView = null;
    target.mByClassViewOptionTextView = null;
    target.mByDateViewOptionTextView = null;
    target.mMissedClassesCountLeftTextView = null;
    target.mMissedClassesCountRightTextView = null;
    target.mByClassButton = null;
    target.mByDateButton = null;
    target.mNoDataView = null;
    target.mAttendanceOffTextView = null;
    target.mTermSelectionLinearLayout = null;
    target.mTermSelectorView = null;
    target.mScheduleOverlayView = null;

    // The anonymous listeners capture target, so leaving them attached would keep the activity
    // reachable from its views.
    mSchoolInfoImageButtonView.setOnClickListener(null);
    mSchoolInfoImageButtonView = null;
    mByClassButtonView.setOnClickListener(null);
    mByClassButtonView = null;
    mByDateButtonView.setOnClickListener(null);
    mByDateButtonView = null;
    mTopMenuView.setOnClickListener(null);
    mTopMenuView = null;

    // target is cleared last so that any later unbind call fails at the guard above.
    this.target = null;
  }
}
