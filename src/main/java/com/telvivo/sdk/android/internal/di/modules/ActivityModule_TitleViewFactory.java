/*
 * Adapts ActivityModule's title view to Dagger's Factory interface; get() and proxyTitleView both
 * read it from the module on each call.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.support.annotation.Nullable;
import android.widget.TextView;

import dagger.internal.Factory;

public final class ActivityModule_TitleViewFactory implements Factory<TextView> {
  private final ActivityModule module;

  public ActivityModule_TitleViewFactory( ActivityModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public TextView get() {
    // No null check is made here, which matches the nullable provider in ActivityModule.
    return module.titleView();
  }

  public static Factory<TextView> create( ActivityModule module) {
    return new ActivityModule_TitleViewFactory( module );
  }

  /** Proxies {@link ActivityModule#titleView()}. */
  @Nullable
  public static TextView proxyTitleView( ActivityModule instance ) {
    return instance.titleView();
  }
}
