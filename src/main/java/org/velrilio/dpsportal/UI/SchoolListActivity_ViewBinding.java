/*
 * Connects SchoolListActivity's title, RecyclerView and SearchView fields to views found under the
 * source view, and sends clicks on the top-menu view to topLeftButtonAction. ButterKnife.bind
 * builds this object, and unbind undoes every assignment.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class SchoolListActivity_ViewBinding<T extends SchoolListActivity> implements Unbinder {
  protected T target;

  private View view2131558884;

  @UiThread
  public SchoolListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, naming the
    // field in the message.
    target.mSchoolListTitle = Utils.findRequiredViewAsType(source, R.id.school_list_title, "field 'mSchoolListTitle'", TextView.class);
    target.mSchoolListRecyclerView = Utils.findRequiredViewAsType(source, R.id.school_list_recyclerView, "field 'mSchoolListRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchView'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.top_menu, "method 'topLeftButtonAction'");
    view2131558884 = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap opens the drawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topLeftButtonAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolListTitle = null;
    target.mSchoolListRecyclerView = null;
    target.mSearchView = null;

    // Removes the listener so the view no longer holds a reference to the activity.
    view2131558884.setOnClickListener(null);
    view2131558884 = null;

    this.target = null;
  }
}
