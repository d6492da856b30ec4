/*
 * Supplies the Context from ServiceModule through Dagger's Factory interface. get() asks the
 * module again on each call, so nothing is cached here, and a null result becomes a
 * NullPointerException carrying the shown message.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on each get(), which returns the wrapped Service.
 */
public final class ServiceModule_ContextFactory implements Factory<Context> {
  private final ServiceModule module;

  public ServiceModule_ContextFactory( ServiceModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull( module.context(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  public static Factory<Context> create( ServiceModule module) {
    return new ServiceModule_ContextFactory( module );
  }
}
