/*
 * Ties NetworkModule.provideV3Retrofit to whatever OkHttpClient provider it is handed, so the
 * Retrofit it returns uses that provider's client and interceptors.
 */
package com.belvinor.improved.booking.di.modules.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds the v3 Retrofit from the client provider each time get() is called.
 */
public final class NetworkModule_ProvideV3RetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideV3RetrofitFactory(
      NetworkModule module, Provider<OkHttpClient> clientProvider) {
    // As in the client factory, these asserts are skipped unless assertions are enabled.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // clientProvider.get() runs on every call, so each Retrofit is built around whatever client
    // the provider returns at that moment; a null Retrofit throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideV3Retrofit(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module, Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideV3RetrofitFactory(module, clientProvider);
  }
}
