/*
 * Gives the dependency graph its OkHttpClient by calling NetworkModule.provideClient, as a Factory
 * that can serve as the OkHttpClient Provider other factories take.
 */
package com.belvinor.improved.booking.di.modules.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Asks the module for a new OkHttpClient on every get(); nothing is cached.
 */
public final class NetworkModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideClientFactory(NetworkModule module) {
    // This assert runs only when the JVM has assertions enabled; otherwise a null module shows up
    // later as a NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // A null from provideClient throws NullPointerException with this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.provideClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new NetworkModule_ProvideClientFactory(module);
  }
}
