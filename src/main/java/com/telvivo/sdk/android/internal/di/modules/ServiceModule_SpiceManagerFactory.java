/*
 * Wraps ServiceModule.spiceManager() as a Dagger Factory.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_SpiceManagerFactory implements Factory<PFSpiceManager> {
  private final ServiceModule module;

  public ServiceModule_SpiceManagerFactory( ServiceModule module) {
    this.module = module;
  }

  @Override
  public PFSpiceManager get() {
    // Calling the module method directly yields a new PFSpiceManager on each get(), so reuse
    // depends on the singleton scoping applied around this factory. A null result is rejected with
    // a NullPointerException.
    return Preconditions.checkNotNull( module.spiceManager(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  public static Factory<PFSpiceManager> create( ServiceModule module) {
    return new ServiceModule_SpiceManagerFactory( module );
  }
}
