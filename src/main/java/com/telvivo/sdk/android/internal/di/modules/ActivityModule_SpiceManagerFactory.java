/*
 * Wraps ActivityModule.spiceManager() as a Dagger Factory; every get() calls the module, which
 * starts the manager if needed before returning it.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_SpiceManagerFactory implements Factory<PFSpiceManager> {
  private final ActivityModule module;

  public ActivityModule_SpiceManagerFactory( ActivityModule module) {
    this.module = module;
  }

  @Override
  public PFSpiceManager get() {
    // Unlike the nullable view factories, a null result here is rejected with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull( module.spiceManager(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  public static Factory<PFSpiceManager> create( ActivityModule module) {
    return new ActivityModule_SpiceManagerFactory( module );
  }

  /** Proxies {@link ActivityModule#spiceManager()}. */
  public static PFSpiceManager proxySpiceManager( ActivityModule instance ) {
    return instance.spiceManager();
  }
}
