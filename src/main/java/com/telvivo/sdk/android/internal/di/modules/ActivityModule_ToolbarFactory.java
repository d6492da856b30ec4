/*
 * Exposes ActivityModule's toolbar through Dagger's Factory interface, reading it from the module
 * on each get() or proxyToolbar call.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import dagger.internal.Factory;

public final class ActivityModule_ToolbarFactory implements Factory<Toolbar> {
  private final ActivityModule module;

  public ActivityModule_ToolbarFactory( ActivityModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public Toolbar get() {
    // A null toolbar passes through unchecked because the provider is marked nullable.
    return module.toolbar();
  }

  public static Factory<Toolbar> create( ActivityModule module) {
    return new ActivityModule_ToolbarFactory( module );
  }

  /** Proxies {@link ActivityModule#toolbar()}. */
  @Nullable
  public static Toolbar proxyToolbar( ActivityModule instance ) {
    return instance.toolbar();
  }
}
