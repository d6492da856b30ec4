/*
 * Binds SiteIdFragment's seven view fields from a root view and attaches click listeners that
 * forward to onSetIdClick, onCancel and onVersionNumberClick. It keeps the three clickable views
 * so that unbind can detach their listeners. unbind clears the fields and the saved views, and it
 * fails if called a second time.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvivo.sdk.android.view.widget.JCClearableEditText;

public class SiteIdFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private SiteIdFragment target;

  /**
   * The OK, Cancel and version buttons are kept here only so unbind can remove their listeners.
   */
  private View view16908313;

  private View view16908314;

  private View view16908327;

  @UiThread
  public SiteIdFragment_ViewBinding(final SiteIdFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when a required view is missing
    // or has the wrong type.
    target.title = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'title'", TextView.class);
    target.progress = Utils.findRequiredView(source, android.R.id.progress, "field 'progress'");
    target.siteIdField = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'siteIdField'", JCClearableEditText.class);
    target.hostUrlField = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'hostUrlField'", JCClearableEditText.class);
    // One lookup serves both the Button field and the click handler; castView checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, android.R.id.button1, "field 'okButton' and method 'onSetIdClick'");
    target.okButton = Utils.castView(view, android.R.id.button1, "field 'okButton'", Button.class);
    view16908313 = view;
    // The debouncing listener ignores clicks that arrive before its reset, so a fast double tap
    // forwards a single onSetIdClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetIdClick(p0);
      }
    });
    view = Utils.findRequiredView(source, android.R.id.button2, "field 'cancelButton' and method 'onCancel'");
    target.cancelButton = Utils.castView(view, android.R.id.button2, "field 'cancelButton'", Button.class);
    view16908314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, android.R.id.closeButton, "field 'versionButton' and method 'onVersionNumberClick'");
    target.versionButton = Utils.castView(view, android.R.id.closeButton, "field 'versionButton'", Button.class);
    view16908327 = view;
    // Taps forwarded here drive the version-tap counter, so debounced taps are not counted.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionNumberClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteIdFragment target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.progress = null;
    target.siteIdField = null;
    target.hostUrlField = null;
    target.okButton = null;
    target.cancelButton = null;
    target.versionButton = null;

    // Listeners are removed so the views no longer hold references back to the fragment.
    view16908313.setOnClickListener(null);
    view16908313 = null;
    view16908314.setOnClickListener(null);
    view16908314 = null;
    view16908327.setOnClickListener(null);
    view16908327 = null;
  }
}
