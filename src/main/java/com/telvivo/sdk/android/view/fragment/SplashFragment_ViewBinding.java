/*
 * Takes the views from a root view the caller passes, usually the fragment's inflated layout;
 * there is no constructor that searches a window.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds SplashFragment's background, logo and progress views from the given root view.
 */
public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  @UiThread
  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not the expected type, so the layout
    // must hold all three.
    target.splashContainer = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'splashContainer'", ImageView.class);
    target.splashLogo = Utils.findRequiredViewAsType(source, android.R.id.icon1, "field 'splashLogo'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, android.R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling fields twice.
    this.target = null;

    // Dropping the references lets the old views be freed once the fragment's view is gone.
    target.splashContainer = null;
    target.splashLogo = null;
    target.progressBar = null;
  }
}
