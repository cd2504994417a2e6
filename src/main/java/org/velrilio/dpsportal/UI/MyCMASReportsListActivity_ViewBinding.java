/*
 * Connects MyCMASReportsListActivity's fields and click handlers to the views under a given root.
 * The constructor looks up each required view by id, casts it to the expected type, stores it in
 * the target's field, and attaches debounced click listeners that call topLeftButtonAction and
 * showSchoolInfoDialog. unbind reverses this by nulling the fields, detaching both listeners and
 * dropping the target, and it can succeed only once.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class MyCMASReportsListActivity_ViewBinding<T extends MyCMASReportsListActivity> implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Views kept only so that unbind can remove the click listeners set on them.
   */
  private View topMenuView;
  private View schoolInfoView;

  @UiThread
  public MyCMASReportsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type. The
    // description string names the field in that error.
    target.mMyCmasReportsTitle = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_title, "field 'mMyCmasReportsTitle'", TextView.class);
    // This view backs both a field and a click method, so it is found once and then cast, and the
    // description names both.
    view = Utils.findRequiredView(source, R.id.myCmas_reports_top_menu, "field 'mMyCmasReportsTopMenuImage' and method 'topLeftButtonAction'");
    target.mMyCmasReportsTopMenuImage = Utils.castView(view, R.id.myCmas_reports_top_menu, "field 'mMyCmasReportsTopMenuImage'", ImageButton.class);
    topMenuView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a double tap does not
    // run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topLeftButtonAction();
      }
    });
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mMyCmasReportsListView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_ListView, "field 'mMyCmasReportsListView'", ListView.class);
    // The school info button has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.myCmas_reports_school_info_ImageButton, "method 'showSchoolInfoDialog'");
    schoolInfoView = view;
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
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMyCmasReportsTitle = null;
    target.mMyCmasReportsTopMenuImage = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mMyCmasReportsListView = null;

    topMenuView.setOnClickListener(null);
    topMenuView = null;
    schoolInfoView.setOnClickListener(null);
    schoolInfoView = null;

    this.target = null;
  }
}
