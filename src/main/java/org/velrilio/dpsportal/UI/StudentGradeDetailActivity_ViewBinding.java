/*
 * Connects the grade-detail screen's layout to a StudentGradeDetailActivity through ButterKnife's
 * Unbinder contract. The constructor assigns nine views to fields of the target and wires two
 * debounced click listeners, one to showSchoolInfoDialog and one to goBackToPreviousView. unbind
 * reverses this: it nulls the fields, removes both listeners and then drops the target, so a
 * second call throws IllegalStateException.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class StudentGradeDetailActivity_ViewBinding<T extends StudentGradeDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the school info button for listener removal, since unbind nulls mSchoolInfoImageButton
   * first.
   */
  private View view2131558928;

  /**
   * Holds the back button, which has no field on the target, so this is the only reference unbind
   * has to it.
   */
  private View view2131558927;

  @UiThread
  public StudentGradeDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each typed lookup fails with an exception naming the field if the id is missing from source
    // or the view is not of the expected class.
    target.mGradeDetailTitle = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_title, "field 'mGradeDetailTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.student_grade_detail_school_info_ImageButton, "field 'mSchoolInfoImageButton' and method 'showSchoolInfoDialog'");
    target.mSchoolInfoImageButton = Utils.castView(view, R.id.student_grade_detail_school_info_ImageButton, "field 'mSchoolInfoImageButton'", ImageButton.class);
    view2131558928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mGradingTasksRecyclerView = Utils.findRequiredViewAsType(source, R.id.student_grade_detail_RecyclerView, "field 'mGradingTasksRecyclerView'", RecyclerView.class);
    // Only a handler is bound to this view, so the description names just the method and the view
    // is never cast or assigned to the target.
    view = Utils.findRequiredView(source, R.id.student_grade_detail_top_menu, "method 'goBackToPreviousView'");
    view2131558927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is ignored, because goBackToPreviousView takes no arguments.
        target.goBackToPreviousView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGradeDetailTitle = null;
    target.mSchoolInfoImageButton = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mGradingTasksRecyclerView = null;

    // Both listeners are removed because they capture the target; the two views are handled
    // independently, so the order between them does not matter.
    view2131558928.setOnClickListener(null);
    view2131558928 = null;
    view2131558927.setOnClickListener(null);
    view2131558927 = null;

    // Cleared last, which arms the guard against a repeated unbind.
    this.target = null;
  }
}
