/*
 * Adapts ActivityModule's footer view to Dagger's Factory interface; get() and the static proxy
 * both call footerView() on the module each time, and either may return null.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.support.annotation.Nullable;
import android.view.View;

import dagger.internal.Factory;

public final class ActivityModule_FooterViewFactory implements Factory<View> {
  private final ActivityModule module;

  public ActivityModule_FooterViewFactory( ActivityModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public View get() {
    return module.footerView();
  }

  /**
   * Each call builds a new factory bound to the given module.
   */
  public static Factory<View> create( ActivityModule module) {
    return new ActivityModule_FooterViewFactory( module );
  }

  /** Proxies {@link ActivityModule#footerView()}. */
  @Nullable
  public static View proxyFooterView( ActivityModule instance ) {
    return instance.footerView();
  }
}
