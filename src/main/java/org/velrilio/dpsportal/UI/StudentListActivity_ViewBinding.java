/*
 * Connects StudentListActivity's four bound fields to views found under a source view and routes
 * clicks on the top-menu button to topLeftButtonAction; unbind reverses both steps.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class StudentListActivity_ViewBinding<T extends StudentListActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked view so unbind can remove its listener after the target's fields are
   * cleared.
   */
  private View view2131558952;

  @UiThread
  public StudentListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails at bind time.
    target.mStudentListTitle = Utils.findRequiredViewAsType(source, R.id.student_list_title, "field 'mStudentListTitle'", TextView.class);
    target.mStudentListRecyclerView = Utils.findRequiredViewAsType(source, R.id.student_list_recyclerView, "field 'mStudentListRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.student_list_search, "field 'mSearchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.student_list_top_menu, "field 'mStudentListTopMenuImage' and method 'topLeftButtonAction'");
    target.mStudentListTopMenuImage = Utils.castView(view, R.id.student_list_top_menu, "field 'mStudentListTopMenuImage'", ImageButton.class);
    view2131558952 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.topLeftButtonAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled last, so calling unbind a second time throws this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStudentListTitle = null;
    target.mStudentListRecyclerView = null;
    target.mSearchView = null;
    target.mStudentListTopMenuImage = null;

    view2131558952.setOnClickListener(null);
    view2131558952 = null;

    this.target = null;
  }
}
