/*
 * Binds BehaviorReferralsActivity's view fields to views found under the source view, and sends
 * taps on the school info button to showSchoolInfoDialog and taps on the top menu to
 * goBackToPreviousView. Every lookup is required, so the constructor fails if an id is missing or
 * a view has the wrong type, and the error names the field or method. unbind reverses this work:
 * it nulls the activity's fields, detaches both listeners and drops the target, so a second unbind
 * throws.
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

public class BehaviorReferralsActivity_ViewBinding<T extends BehaviorReferralsActivity> implements Unbinder {
  /**
   * The activity whose fields get filled; unbind sets it to null, and the null marks the binding
   * as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View mSchoolInfoImageButtonView;

  private View mTopMenuView;

  @UiThread
  public BehaviorReferralsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mBehaviorReferralsTitle = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_title, "field 'mBehaviorReferralsTitle'", TextView.class);
    View view;
    // The view is fetched once as a plain View so the same instance serves both the typed field
    // and the click listener, and the description names both uses for the missing-view error.
    view = Utils.findRequiredView(source, R.id.behavior_referrals_school_info_ImageButton, "field 'mSchoolInfoImageButton' and method 'showSchoolInfoDialog'");
    target.mSchoolInfoImageButton = Utils.castView(view, R.id.behavior_referrals_school_info_ImageButton, "field 'mSchoolInfoImageButton'", ImageButton.class);
    mSchoolInfoImageButtonView = view;
    // The debouncing listener forwards a tap to the activity's method and filters repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mBehaviorReferralsCountLeftTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_count_left_TextView, "field 'mBehaviorReferralsCountLeftTextView'", TextView.class);
    target.mBehaviorReferralsCountRightTextView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_count_right_TextView, "field 'mBehaviorReferralsCountRightTextView'", TextView.class);
    target.mBehaviorIncidentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_RecyclerView, "field 'mBehaviorIncidentsRecyclerView'", RecyclerView.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.behavior_referrals_no_data_TextView, "field 'mNoDataView'", TextView.class);
    // The top menu has a click handler but no field on the activity, so only mTopMenuView keeps a
    // reference for unbind.
    view = Utils.findRequiredView(source, R.id.behavior_referrals_top_menu, "method 'goBackToPreviousView'");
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
    // A second unbind stops here, before it could reach the listener views that the first unbind
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBehaviorReferralsTitle = null;
    target.mSchoolInfoImageButton = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mBehaviorReferralsCountLeftTextView = null;
    target.mBehaviorReferralsCountRightTextView = null;
    target.mBehaviorIncidentsRecyclerView = null;
    target.mNoDataView = null;

    // The anonymous listeners capture the target activity, so they are removed to stop the views
    // from keeping it reachable.
    mSchoolInfoImageButtonView.setOnClickListener(null);
    mSchoolInfoImageButtonView = null;
    mTopMenuView.setOnClickListener(null);
    mTopMenuView = null;

    this.target = null;
  }
}
