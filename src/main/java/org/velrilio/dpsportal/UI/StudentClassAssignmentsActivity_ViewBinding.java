/*
 * Connects the class-assignments screen's layout to a StudentClassAssignmentsActivity through
 * ButterKnife's Unbinder contract. The constructor looks up each view in the given source view by
 * resource id and assigns it to the matching field of the target. It also attaches debounced click
 * listeners to five buttons, each of which calls a handler on the target. The clickable views are
 * also kept in private fields, so unbind can detach their listeners after it has cleared the
 * target's fields. unbind works once; after that the target is null and any further call throws
 * IllegalStateException.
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
 * Typed on T so that the same binding serves the activity or any of its subclasses; every field
 * and handler it touches must be reachable on T.
 */
public class StudentClassAssignmentsActivity_ViewBinding<T extends StudentClassAssignmentsActivity> implements Unbinder {
  /**
   * Set for the whole life of the binding; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Each private View field holds one clickable view independently of the target's fields, because
   * unbind nulls those fields before it removes the listeners.
   */
  private View view2131558890;

  private View view2131558891;

  private View view2131558908;

  private View view2131558911;

  private View view2131558915;

  private View view2131558918;

  @UiThread
  public StudentClassAssignmentsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference, reused for each view that is both a field and a click source: it is
    // looked up untyped, cast into the field, and kept for unbind.
    View view;
    // findRequiredViewAsType fails with an exception carrying this description when the id is
    // absent from source, so a layout lacking the view breaks at bind time rather than on a later
    // null field.
    target.mClassAssignmentTitle = Utils.findRequiredViewAsType(source, R.id.class_assignments_title, "field 'mClassAssignmentTitle'", TextView.class);
    // The description names both the field and the handler because this one view supplies both.
    view = Utils.findRequiredView(source, R.id.class_assignments_top_menu, "field 'mClassAssignmentsTopMenuImage' and method 'topLeftButtonAction'");
    target.mClassAssignmentsTopMenuImage = Utils.castView(view, R.id.class_assignments_top_menu, "field 'mClassAssignmentsTopMenuImage'", ImageButton.class);
    view2131558890 = view;
    // ButterKnife's debouncing listener ignores further clicks until its re-enable runs, so a
    // quick double tap calls topLeftButtonAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view p0 is not passed on.
        target.topLeftButtonAction();
      }
    });
    // Same lookup, cast, keep and listen sequence as the top menu button, routed to
    // showSchoolInfoDialog.
    view = Utils.findRequiredView(source, R.id.class_assignments_school_info_ImageButton, "field 'mSchoolInfoImageButton' and method 'showSchoolInfoDialog'");
    target.mSchoolInfoImageButton = Utils.castView(view, R.id.class_assignments_school_info_ImageButton, "field 'mSchoolInfoImageButton'", ImageButton.class);
    view2131558891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSchoolInfoDialog();
      }
    });
    // Display-only views get a typed lookup and no listener, so unbind needs no extra handle for
    // them.
    target.mStudentFirstNameTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_studentFirstName_TextView, "field 'mStudentFirstNameTextView'", TextView.class);
    target.mStudentLastNameTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_studentLastName_TextView, "field 'mStudentLastNameTextView'", TextView.class);
    target.mNoPhotoTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_noPhoto_TextView, "field 'mNoPhotoTextView'", TextView.class);
    target.mStudentPhotoImageView = Utils.findRequiredViewAsType(source, R.id.class_assignments_student_photo_ImageView, "field 'mStudentPhotoImageView'", ImageView.class);
    target.mStudentSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_school_name_TextView, "field 'mStudentSchoolNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_grade_TextView, "field 'mGradeTextView'", TextView.class);
    target.mStudentGradeTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_student_grade_TextView, "field 'mStudentGradeTextView'", TextView.class);
    target.mClassAssignmentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.class_assignments_RecyclerView, "field 'mClassAssignmentsRecyclerView'", RecyclerView.class);
    target.mAssignmentsTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_assignemnts_TextView, "field 'mAssignmentsTextView'", TextView.class);
    // The all, scored, missing and incomplete filter buttons each follow the same sequence, and
    // each has a pair of left and right text views bound right after it.
    view = Utils.findRequiredView(source, R.id.class_assignments_all_ImageButton, "field 'mAllImageButton' and method 'allButtonClick'");
    target.mAllImageButton = Utils.castView(view, R.id.class_assignments_all_ImageButton, "field 'mAllImageButton'", ImageButton.class);
    view2131558908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allButtonClick();
      }
    });
    target.mAllCountLeftTextView = Utils.findRequiredViewAsType(source, R.id.class_assignemnts_all_left_TextView, "field 'mAllCountLeftTextView'", TextView.class);
    target.mAllCountRightTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_all_right_TextView, "field 'mAllCountRightTextView'", TextView.class);
    // Kept in its own private field so unbind can still reach this view after mScoredImageButton
    // is set to null.
    view = Utils.findRequiredView(source, R.id.class_assignments_scored_ImageButton, "field 'mScoredImageButton' and method 'scoredButtonClick'");
    target.mScoredImageButton = Utils.castView(view, R.id.class_assignments_scored_ImageButton, "field 'mScoredImageButton'", ImageButton.class);
    view2131558911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scoredButtonClick();
      }
    });
    target.mScoredLeftTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_scored_left_TextView, "field 'mScoredLeftTextView'", TextView.class);
    target.mScoredRightTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_scored_right_TextView, "field 'mScoredRightTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.class_assignments_missing_ImageButton, "field 'mMissingImageButton' and method 'missingButtonClick'");
    target.mMissingImageButton = Utils.castView(view, R.id.class_assignments_missing_ImageButton, "field 'mMissingImageButton'", ImageButton.class);
    view2131558915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.missingButtonClick();
      }
    });
    target.mMissingLeftTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_missing_left_TextView, "field 'mMissingLeftTextView'", TextView.class);
    target.mMissingRightTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_missing_right_TextView, "field 'mMissingRightTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.class_assignments_incomplete_ImageButton, "field 'mIncompleteImageButton' and method 'incompleteButtonClick'");
    target.mIncompleteImageButton = Utils.castView(view, R.id.class_assignments_incomplete_ImageButton, "field 'mIncompleteImageButton'", ImageButton.class);
    // Last clickable view; by the end of the constructor all six private view fields are non-null,
    // which unbind relies on when it calls setOnClickListener on each.
    view2131558918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.incompleteButtonClick();
      }
    });
    target.mIncompleteLeftTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_incomplete_left_TextView, "field 'mIncompleteLeftTextView'", TextView.class);
    target.mIncompleteRightTextView = Utils.findRequiredViewAsType(source, R.id.class_assignments_incomplete_right_TextView, "field 'mIncompleteRightTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard against a second unbind, when the target has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field means the activity no longer refers to any view from this layout
    // once unbinding is done.
    target.mClassAssignmentTitle = null;
    target.mClassAssignmentsTopMenuImage = null;
    target.mSchoolInfoImageButton = null;
    target.mStudentFirstNameTextView = null;
    target.mStudentLastNameTextView = null;
    target.mNoPhotoTextView = null;
    target.mStudentPhotoImageView = null;
    target.mStudentSchoolNameTextView = null;
    target.mGradeTextView = null;
    target.mStudentGradeTextView = null;
    target.mClassAssignmentsRecyclerView = null;
    target.mAssignmentsTextView = null;
    target.mAllImageButton = null;
    target.mAllCountLeftTextView = null;
    target.mAllCountRightTextView = null;
    target.mScoredImageButton = null;
    target.mScoredLeftTextView = null;
    target.mScoredRightTextView = null;
    target.mMissingImageButton = null;
    target.mMissingLeftTextView = null;
    target.mMissingRightTextView = null;
    target.mIncompleteImageButton = null;
    target.mIncompleteLeftTextView = null;
    target.mIncompleteRightTextView = null;

    // Removing each listener matters because the anonymous listeners capture the target, so a view
    // that is still attached would otherwise keep the activity reachable.
    view2131558890.setOnClickListener(null);
    view2131558890 = null;
    view2131558891.setOnClickListener(null);
    view2131558891 = null;
    view2131558908.setOnClickListener(null);
    view2131558908 = null;
    view2131558911.setOnClickListener(null);
    view2131558911 = null;
    view2131558915.setOnClickListener(null);
    view2131558915 = null;
    view2131558918.setOnClickListener(null);
    view2131558918 = null;

    // Cleared last; this null is what the guard at the top of unbind tests.
    this.target = null;
  }
}
