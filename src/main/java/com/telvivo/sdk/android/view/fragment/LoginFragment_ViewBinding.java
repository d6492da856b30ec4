/*
 * Binds LoginFragment's view fields to views found by id in an inflated layout and wires four of
 * them to the fragment's click handlers. The constructor looks up every view before returning;
 * each lookup names its field in any error for a missing or mistyped view. The four clickable
 * views are kept in fields of this object so that unbind can later detach their listeners. unbind
 * clears the stored target first, then nulls every bound field and listener, so the fragment no
 * longer holds its old views. After that the binding cannot be used again.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.sdk.android.view.widget.JCClearableEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Clickable views are kept only so that unbind can remove the listeners set on them.
   */
  private View view16908313;

  private View view16908314;

  private View view16908315;

  private View view16908327;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from source, and the quoted text names the field in
    // that error.
    target.loginTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'loginTitle'", TextView.class);
    target.progress = Utils.findRequiredView(source, android.R.id.progress, "field 'progress'");
    target.emailField = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'emailField'", JCClearableEditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'passwordField'", JCClearableEditText.class);
    view = Utils.findRequiredView(source, android.R.id.button1, "field 'loginButton' and method 'onLoginClick'");
    // castView checks that the found view has the field's type and fails with the same description
    // otherwise.
    target.loginButton = Utils.castView(view, android.R.id.button1, "field 'loginButton'", Button.class);
    view16908313 = view;
    // The debouncing listener ignores further clicks until the main thread runs the re-enable it
    // posts, so a quick double tap calls onLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button2, "field 'forgotPasswordButton' and method 'onForgotPassword'");
    target.forgotPasswordButton = Utils.castView(view, android.R.id.button2, "field 'forgotPasswordButton'", Button.class);
    view16908314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPassword(p0);
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button3, "field 'changeSiteIdButton' and method 'onSettingClick'");
    target.changeSiteIdButton = Utils.castView(view, android.R.id.button3, "field 'changeSiteIdButton'", ImageButton.class);
    view16908315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
    target.iv_logo = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'iv_logo'", ImageView.class);
    view = Utils.findRequiredView(source, android.R.id.closeButton, "field 'versionButton' and method 'onVersionNumberClick'");
    target.versionButton = Utils.castView(view, android.R.id.closeButton, "field 'versionButton'", Button.class);
    view16908327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionNumberClick(p0);
      }
    });
    target.rememberMeCheck = Utils.findRequiredViewAsType(source, android.R.id.checkbox, "field 'rememberMeCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // The target is cleared first, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listeners drops the references between the fragment and
    // its old views in both directions.
    target.loginTitle = null;
    target.progress = null;
    target.emailField = null;
    target.passwordField = null;
    target.loginButton = null;
    target.forgotPasswordButton = null;
    target.changeSiteIdButton = null;
    target.iv_logo = null;
    target.versionButton = null;
    target.rememberMeCheck = null;

    view16908313.setOnClickListener(null);
    view16908313 = null;
    view16908314.setOnClickListener(null);
    view16908314 = null;
    view16908315.setOnClickListener(null);
    view16908315 = null;
    view16908327.setOnClickListener(null);
    view16908327 = null;
  }
}
