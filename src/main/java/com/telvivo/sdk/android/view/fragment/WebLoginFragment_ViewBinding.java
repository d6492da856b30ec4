/*
 * ButterKnife binding that fills WebLoginFragment's progress and settings-button fields from the
 * inflated layout and routes debounced taps on the button to onSettingsClick. unbind clears both
 * fields and detaches the click listener, and it may be called only once.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebLoginFragment_ViewBinding implements Unbinder {
  private WebLoginFragment target;

  /**
   * Keeps the settings button view so unbind can detach its listener after the fragment field is
   * cleared.
   */
  private View view16908315;

  @UiThread
  public WebLoginFragment_ViewBinding(final WebLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the ID, naming the field in the message.
    target.progress = Utils.findRequiredView(source, android.R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, android.R.id.button3, "field 'settingsButton' and method 'onSettingsClick'");
    target.settingsButton = Utils.castView(view, android.R.id.button3, "field 'settingsButton'", ImageButton.class);
    view16908315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebLoginFragment target = this.target;
    // A second unbind throws because target was already nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.settingsButton = null;

    view16908315.setOnClickListener(null);
    view16908315 = null;
  }
}
