/*
 * Connects a StudentSummaryActivity to its views. The constructor finds nine views by resource id
 * and stores them in the activity's fields. It also wires two views to topLeftButtonAction and
 * showSchoolInfoDialog through debouncing click listeners. The top menu view serves as both an
 * ImageButton field and a click source. The clickable views are kept so unbind can detach their
 * listeners. unbind then nulls the fields and target, and a second call throws.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class StudentSummaryActivity_ViewBinding<T extends StudentSummaryActivity> implements Unbinder {
  protected T target;

  private View view2131558983;

  private View view2131558984;

  @UiThread
  public StudentSummaryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStudentSummaryTitle = Utils.findRequiredViewAsType(source, R.id.student_summary_title, "field 'mStudentSummaryTitle'", TextView.class);
    // Looked up once as a plain View so the same instance can be cast into the field and given the
    // listener. castView fails, naming the field, if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.student_summary_top_menu, "field 'mStudentSummaryTopMenuImage' and method 'topLeftButtonAction'");
    target.mStudentSummaryTopMenuImage = Utils.castView(view, R.id.student_summary_top_menu, "field 'mStudentSummaryTopMenuImage'", ImageButton.class);
    view2131558983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topLeftButtonAction();
      }
    });
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.student_summary_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.student_summary_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.student_summary_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.student_summary_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.student_summary_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.student_summary_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.student_summary_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    // Unlike the other ids, this one lacks the student_summary_ prefix, and the view is stored in
    // no activity field.
    view = Utils.findRequiredView(source, R.id.school_info_ImageButton, "method 'showSchoolInfoDialog'");
    view2131558984 = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStudentSummaryTitle = null;
    target.mStudentSummaryTopMenuImage = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;

    // Detaching the listeners removes each view's hold on the activity captured by the anonymous
    // listener.
    view2131558983.setOnClickListener(null);
    view2131558983 = null;
    view2131558984.setOnClickListener(null);
    view2131558984 = null;

    // Clearing target marks this binding as spent for the check above.
    this.target = null;
  }
}
