/*
 * Wires ClassTardiesActivity's view fields and click handlers to the views found under a given
 * root view, using ButterKnife's helper methods. The constructor looks up each view by its
 * resource ID, casts it to the field's type and stores it on the target. It also attaches
 * debounced click listeners that forward to four methods on the target. The views carrying
 * listeners are kept in private fields. That lets unbind, which may be called only once after
 * construction, detach those listeners and null every field it set.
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

/**
 * Generic over T, so the same binding serves ClassTardiesActivity or any subclass of it; callers
 * holding it as an Unbinder release everything through unbind.
 */
public class ClassTardiesActivity_ViewBinding<T extends ClassTardiesActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how unbind recognises a
   * second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the school info button's click listener; the next three fields
   * play the same role for their buttons.
   */
  private View view2131558765;

  private View view2131558782;

  private View view2131558784;

  /**
   * The top menu view has no field on the target, so this is the only reference to it that unbind
   * can use to clear its listener.
   */
  private View view2131558764;

  @UiThread
  public ClassTardiesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is missing under source, and the quoted text names the
    // field in that error; the AsType form also fails when the view is not of the given class.
    target.mClassTardiesTitle = Utils.findRequiredViewAsType(source, R.id.class_tardies_title, "field 'mClassTardiesTitle'", TextView.class);
    // Looked up once as a plain View and reused, because this button is both a target field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.class_tardies_school_info_ImageButton, "field 'mSchoolInfoImageButton' and method 'showSchoolInfoDialog'");
    target.mSchoolInfoImageButton = Utils.castView(view, R.id.class_tardies_school_info_ImageButton, "field 'mSchoolInfoImageButton'", ImageButton.class);
    view2131558765 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current one, so a fast double tap calls showSchoolInfoDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.class_tardies_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mClassTardiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.class_tardies_RecyclerView, "field 'mClassTardiesRecyclerView'", RecyclerView.class);
    target.mByClassViewOptionTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_by_class_TextView, "field 'mByClassViewOptionTextView'", TextView.class);
    target.mByDateViewOptionTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_by_date_TextView, "field 'mByDateViewOptionTextView'", TextView.class);
    target.mTardiesCountLeftTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_count_left_TextView, "field 'mTardiesCountLeftTextView'", TextView.class);
    target.mTardiesCountRightTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_count_right_TextView, "field 'mTardiesCountRightTextView'", TextView.class);
    // Same look-up, cast, store and listen sequence as the school info button, here forwarding to
    // byClassTapped.
    view = Utils.findRequiredView(source, R.id.class_tardies_by_class_ImageButton, "field 'mByClassButton' and method 'byClassTapped'");
    target.mByClassButton = Utils.castView(view, R.id.class_tardies_by_class_ImageButton, "field 'mByClassButton'", ImageButton.class);
    view2131558782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.byClassTapped();
      }
    });
    // Same sequence again, forwarding to byDateTapped.
    view = Utils.findRequiredView(source, R.id.class_tardies_by_date_ImageButton, "field 'mByDateButton' and method 'byDateTapped'");
    target.mByDateButton = Utils.castView(view, R.id.class_tardies_by_date_ImageButton, "field 'mByDateButton'", ImageButton.class);
    view2131558784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.byDateTapped();
      }
    });
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.class_tardies_no_data_TextView, "field 'mNoDataView'", TextView.class);
    target.mAttendanceOffTextView = Utils.findRequiredViewAsType(source, R.id.class_tardies_attendance_off_TextView, "field 'mAttendanceOffTextView'", TextView.class);
    target.mTermSelectionLinearLayout = Utils.findRequiredViewAsType(source, R.id.class_tardies_term_selector_LinearLayout, "field 'mTermSelectionLinearLayout'", LinearLayout.class);
    // These two are bound as plain View with no cast, so any view type at these IDs is accepted.
    target.mTermSelectorView = Utils.findRequiredView(source, R.id.class_tardies_term_selector_View, "field 'mTermSelectorView'");
    target.mScheduleOverlayView = Utils.findRequiredView(source, R.id.class_tardies_black_overlay_View, "field 'mScheduleOverlayView'");
    // Looked up only for its click handler; the description names a method and no field, and
    // nothing on the target receives this view.
    view = Utils.findRequiredView(source, R.id.class_tardies_top_menu, "method 'goBackToPreviousView'");
    view2131558764 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mClassTardiesTitle = null;
    target.mSchoolInfoImageButton = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mClassTardiesRecyclerView = null;
    target.mByClassViewOptionTextView = null;
    target.mByDateViewOptionTextView = null;
    target.mTardiesCountLeftTextView = null;
    target.mTardiesCountRightTextView = null;
    target.mByClassButton = null;
    target.mByDateButton = null;
    target.mNoDataView = null;
    target.mAttendanceOffTextView = null;
    target.mTermSelectionLinearLayout = null;
    target.mTermSelectorView = null;
    target.mScheduleOverlayView = null;

    // Listeners are removed before each reference is dropped; once nulled, these views could no
    // longer be reached to detach them.
    view2131558765.setOnClickListener(null);
    view2131558765 = null;
    view2131558782.setOnClickListener(null);
    view2131558782 = null;
    view2131558784.setOnClickListener(null);
    view2131558784 = null;
    view2131558764.setOnClickListener(null);
    view2131558764 = null;

    // Cleared last so any later unbind hits the exception above.
    this.target = null;
  }
}
