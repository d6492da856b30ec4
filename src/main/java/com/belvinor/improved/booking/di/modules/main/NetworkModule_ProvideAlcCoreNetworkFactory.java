/*
 * Obtains the AlcCoreAPIV3 binding by passing the Retrofit instance from its provider to
 * NetworkModule.provideAlcCoreNetwork on every get() call, with no caching here. create() returns
 * a new factory around the given module and provider.
 */
package com.belvinor.improved.booking.di.modules.main;

import com.belvinor.API.network.alc_core_app.AlcCoreAPIV3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAlcCoreNetworkFactory
    implements Factory<AlcCoreAPIV3> {
  private final NetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAlcCoreNetworkFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AlcCoreAPIV3 get() {
    // A null return from the module becomes a NullPointerException carrying the message below
    // instead of being injected.
    return Preconditions.checkNotNull(
        module.provideAlcCoreNetwork(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlcCoreAPIV3> create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAlcCoreNetworkFactory(module, retrofitProvider);
  }
}
