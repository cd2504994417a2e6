/*
 * Binds CMASReportWebActivity's mReportTitle to its TextView and sends taps on the top image
 * button to closeWebView. unbind clears both the field and the listener and throws if it is called
 * twice.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

public class CMASReportWebActivity_ViewBinding<T extends CMASReportWebActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the listener, because the button has no field on the activity.
   */
  private View mTopImageButtonView;

  @UiThread
  public CMASReportWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mReportTitle = Utils.findRequiredViewAsType(source, R.id.cmas_report_title, "field 'mReportTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cmas_report_top_ImageButton, "method 'closeWebView'");
    mTopImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeWebView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReportTitle = null;

    mTopImageButtonView.setOnClickListener(null);
    mTopImageButtonView = null;

    this.target = null;
  }
}
