/*
 * Wraps ServiceModule.provideOptions() as a Dagger Factory whose get() calls the module each time.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideOptionsFactory implements Factory<PFOptions> {
  private final ServiceModule module;

  public ServiceModule_ProvideOptionsFactory( ServiceModule module) {
    this.module = module;
  }

  @Override
  public PFOptions get() {
    // A null options object fails here with a NullPointerException rather than reaching a
    // dependent.
    return Preconditions.checkNotNull( module.provideOptions(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  public static Factory<PFOptions> create( ServiceModule module) {
    return new ServiceModule_ProvideOptionsFactory( module );
  }
}
