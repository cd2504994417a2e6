/*
 * Looks up MainActivity's required views inside the source view, stores them in the activity's
 * fields, and makes a tap on the login button call login(). The constructor does the binding once
 * and unbind undoes it once. unbind clears the stored views, removes the click listener and drops
 * the activity reference, so calling it a second time throws.
 */
package org.velrilio.dpsportal.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.velrilio.dpsportal.R;

/**
 * This binder fills the annotated view fields of MainActivity and wires the login button click.
 * The language spinner is not bound here; MainActivity looks it up itself.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The login button is kept so that unbind can remove the click listener it set.
   */
  private View mLoginImageButtonView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLoginTextView = Utils.findRequiredViewAsType(source, R.id.loginTextView, "field 'mLoginTextView'", TextView.class);
    target.mUsernameEditText = Utils.findRequiredViewAsType(source, R.id.usernameEditText, "field 'mUsernameEditText'", EditText.class);
    target.mUsernameTextView = Utils.findRequiredViewAsType(source, R.id.usernameTextView, "field 'mUsernameTextView'", TextView.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'mPasswordEditText'", EditText.class);
    target.mPasswordTextView = Utils.findRequiredViewAsType(source, R.id.passwordTextView, "field 'mPasswordTextView'", TextView.class);
    // One lookup serves both the field and the click listener, so its description names both in
    // case the view is missing.
    view = Utils.findRequiredView(source, R.id.loginImageButton, "field 'mloginImageButton' and method 'login'");
    target.mloginImageButton = Utils.castView(view, R.id.loginImageButton, "field 'mloginImageButton'", ImageButton.class);
    mLoginImageButtonView = view;
    // The debouncing listener ignores further taps until the main looper runs again, so one tap
    // calls login() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.login();
      }
    });
    target.mRememberUsernameSwitch = Utils.findRequiredViewAsType(source, R.id.rememberUsernameSwitch, "field 'mRememberUsernameSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check must come before any field is cleared, so a second call fails without changing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoginTextView = null;
    target.mUsernameEditText = null;
    target.mUsernameTextView = null;
    target.mPasswordEditText = null;
    target.mPasswordTextView = null;
    target.mloginImageButton = null;
    target.mRememberUsernameSwitch = null;

    // Removing the listener drops the anonymous class's hold on target, so it must run before the
    // view reference is cleared.
    mLoginImageButtonView.setOnClickListener(null);
    mLoginImageButtonView = null;

    this.target = null;
  }
}
