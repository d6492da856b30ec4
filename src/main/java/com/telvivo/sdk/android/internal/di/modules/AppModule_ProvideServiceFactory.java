package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.data.PFService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on each get(), which hands the options to the PFService instance each time.
 */
public final class AppModule_ProvideServiceFactory implements Factory<PFService> {
  private final AppModule module;

  public AppModule_ProvideServiceFactory( AppModule module) {
    this.module = module;
  }

  @Override
  public PFService get() {
    return Preconditions.checkNotNull( module.provideService(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  public static Factory<PFService> create( AppModule module) {
    return new AppModule_ProvideServiceFactory( module );
  }
}
