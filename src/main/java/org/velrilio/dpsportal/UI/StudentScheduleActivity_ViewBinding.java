/*
 * Connects a StudentScheduleActivity to views inside a source view. The constructor finds twelve
 * views by resource id and stores them in the activity's fields. It then gives two more views
 * click listeners that call topLeftButtonAction and showSchoolInfoDialog. Those two views are kept
 * in private fields so unbind can detach their listeners. unbind nulls each bound field and the
 * target, and a second call throws.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class StudentScheduleActivity_ViewBinding<T extends StudentScheduleActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Top menu view, held only so unbind can remove its listener.
   */
  private View view2131558958;

  /**
   * School info button, held only so unbind can remove its listener.
   */
  private View view2131558959;

  /**
   * target is final so the anonymous listeners can capture it.
   */
  @UiThread
  public StudentScheduleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each description names the field, and the library puts it in the exception raised when the
    // id is missing from source or the view has another type.
    target.mStudentScheduleTitle = Utils.findRequiredViewAsType(source, R.id.student_schedule_title, "field 'mStudentScheduleTitle'", TextView.class);
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.student_schedule_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.student_schedule_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.student_schedule_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.student_schedule_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.student_schedule_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.student_schedule_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.student_schedule_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mStudentScheduleListView = Utils.findRequiredViewAsType(source, R.id.student_schedule_ListView, "field 'mStudentScheduleListView'", ListView.class);
    // Bound as a plain View, so no type check is made here.
    target.mTermSelectorView = Utils.findRequiredView(source, R.id.student_schedule_term_selector_View, "field 'mTermSelectorView'");
    target.mTermSelectionLinearLayout = Utils.findRequiredViewAsType(source, R.id.student_schedule_term_selector_LinearLayout, "field 'mTermSelectionLinearLayout'", LinearLayout.class);
    target.mScheduleOverlayView = Utils.findRequiredView(source, R.id.student_schedule_black_overlay_View, "field 'mScheduleOverlayView'");
    // The top menu is looked up only for its click handler; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.student_schedule_top_menu, "method 'topLeftButtonAction'");
    view2131558958 = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topLeftButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.student_schedule_school_info_ImageButton, "method 'showSchoolInfoDialog'");
    view2131558959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the views be released while the activity lives on.
    target.mStudentScheduleTitle = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mStudentScheduleListView = null;
    target.mTermSelectorView = null;
    target.mTermSelectionLinearLayout = null;
    target.mScheduleOverlayView = null;

    // Removing the listeners drops each view's reference to the target captured by its listener.
    view2131558958.setOnClickListener(null);
    view2131558958 = null;
    view2131558959.setOnClickListener(null);
    view2131558959 = null;

    // Nulled last, which marks the binding as cleared for the check above.
    this.target = null;
  }
}
