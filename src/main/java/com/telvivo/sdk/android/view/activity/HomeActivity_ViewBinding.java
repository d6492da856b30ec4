/*
 * The constructor looks up each view under a root view and stores it in the target's field; unbind
 * later nulls those fields and can run only once.
 */
package com.telvivo.sdk.android.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binds HomeActivity's drawer header views (avatar and user label).
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must be
    // set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Throws if the id is not found or the view has another type; the quoted text names the field
    // in that error.
    target.userAvatarView = Utils.findRequiredViewAsType(source, android.R.id.icon1, "field 'userAvatarView'", RoundedImageView.class);
    target.userIdLabel = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'userIdLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first cleared target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatarView = null;
    target.userIdLabel = null;
  }
}
