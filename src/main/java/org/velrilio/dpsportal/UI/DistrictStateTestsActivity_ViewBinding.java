/*
 * Wires DistrictStateTestsActivity's view fields and click handlers to views under a root view,
 * using ButterKnife's helper methods. The constructor finds each view by resource ID, casts it to
 * the field's type and assigns it on the target. It also attaches three debounced click listeners
 * that forward to target methods. The three clickable views are kept in private fields so that
 * unbind, callable once, can remove those listeners and null the target's fields.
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

/**
 * Generic over T so a subclass of DistrictStateTestsActivity can reuse this binding; it is
 * released through the Unbinder method unbind.
 */
public class DistrictStateTestsActivity_ViewBinding<T extends DistrictStateTestsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to reject a second call.
   */
  protected T target;

  /**
   * This and the next two fields hold the clickable views only so unbind can reach them to detach
   * their listeners.
   */
  private View view2131558801;

  private View view2131558802;

  private View view2131558820;

  @UiThread
  public DistrictStateTestsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the ID is absent under source, quoting the field description in
    // the error; a view of the wrong class also fails.
    target.mDistrictStateTestsTitle = Utils.findRequiredViewAsType(source, R.id.district_state_tests_title, "field 'mDistrictStateTestsTitle'", TextView.class);
    // The top menu is both an ImageButton field and a click source, so it is found once, cast for
    // the field, then given a listener.
    view = Utils.findRequiredView(source, R.id.district_state_tests_top_menu, "field 'mDistrictStateTestsTopMenuImage' and method 'topLeftButtonAction'");
    target.mDistrictStateTestsTopMenuImage = Utils.castView(view, R.id.district_state_tests_top_menu, "field 'mDistrictStateTestsTopMenuImage'", ImageButton.class);
    view2131558801 = view;
    // Debounced: extra clicks arriving before the main thread re-enables the listener are dropped,
    // so topLeftButtonAction runs once per quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topLeftButtonAction();
      }
    });
    // Same pattern for the legend button, whose clicks call showLegend.
    view = Utils.findRequiredView(source, R.id.district_state_tests_key_ImageButton, "field 'mReportCardLegendImageButton' and method 'showLegend'");
    target.mReportCardLegendImageButton = Utils.castView(view, R.id.district_state_tests_key_ImageButton, "field 'mReportCardLegendImageButton'", ImageButton.class);
    view2131558802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLegend();
      }
    });
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mTestSubjectsRecyclerView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_subject_RecyclerView, "field 'mTestSubjectsRecyclerView'", RecyclerView.class);
    target.mTestsRecyclerView = Utils.findRequiredViewAsType(source, R.id.district_state_tests_tests_RecyclerView, "field 'mTestsRecyclerView'", RecyclerView.class);
    target.mMyCmasReportsTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_TextView, "field 'mMyCmasReportsTextView'", TextView.class);
    target.mMyCmasReportsCountTextView = Utils.findRequiredViewAsType(source, R.id.myCmas_reports_count_TextView, "field 'mMyCmasReportsCountTextView'", TextView.class);
    // Bound only for its click; the target has no field for this button, so view2131558820 is the
    // sole reference unbind can use.
    view = Utils.findRequiredView(source, R.id.myCMAS_ImageButton, "method 'goToMyCmasReportsList'");
    view2131558820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToMyCmasReportsList();
      }
    });
  }

  /**
   * Nulls the fourteen target fields, then detaches the three listeners, which hold target, and
   * finally clears target. Calling it again throws IllegalStateException. Subclasses overriding it
   * must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mDistrictStateTestsTitle = null;
    target.mDistrictStateTestsTopMenuImage = null;
    target.mReportCardLegendImageButton = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mTestSubjectsRecyclerView = null;
    target.mTestsRecyclerView = null;
    target.mMyCmasReportsTextView = null;
    target.mMyCmasReportsCountTextView = null;

    // Listeners go before the references, since after nulling these views can no longer be
    // reached.
    view2131558801.setOnClickListener(null);
    view2131558801 = null;
    view2131558802.setOnClickListener(null);
    view2131558802 = null;
    view2131558820.setOnClickListener(null);
    view2131558820 = null;

    this.target = null;
  }
}
