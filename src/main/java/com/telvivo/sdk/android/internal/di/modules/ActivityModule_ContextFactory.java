/*
 * Supplies the Context held by ActivityModule through Dagger's Factory interface. get() asks the
 * module again on every call and turns a null result into a NullPointerException with the shown
 * message, while proxyContext calls the module directly with no null check.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_ContextFactory( ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull( module.context(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  public static Factory<Context> create( ActivityModule module) {
    return new ActivityModule_ContextFactory( module );
  }

  /** Proxies {@link ActivityModule#context()}. */
  public static Context proxyContext( ActivityModule instance ) {
    return instance.context();
  }
}
