/*
 * Supplies ActiveDirectoryNetwork on demand by passing a Retrofit from the given provider to
 * ActiveDirectoryModule.provideNetworkHelper. The constructor stores both inputs, and its assert
 * checks run only when Java assertions are enabled. create is a static shorthand for the
 * constructor.
 */
package com.belvinor.improved.active_directory.di;

import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ActiveDirectoryModule_ProvideNetworkHelperFactory implements Factory<ActiveDirectoryNetwork> {

  private final ActiveDirectoryModule module;

  private final Provider<Retrofit> v3RetrofitProvider;

  public ActiveDirectoryModule_ProvideNetworkHelperFactory(final ActiveDirectoryModule module, final Provider<Retrofit> v3RetrofitProvider) {
    assert module != null;
    this.module = module;
    assert v3RetrofitProvider != null;
    this.v3RetrofitProvider = v3RetrofitProvider;
  }

  @Override
  public ActiveDirectoryNetwork get() {
    // Each get fetches a Retrofit and calls the module again, so nothing is cached here. A null
    // result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
            module.provideNetworkHelper(v3RetrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActiveDirectoryNetwork> create(ActiveDirectoryModule module, Provider<Retrofit> v3RetrofitProvider) {
    return new ActiveDirectoryModule_ProvideNetworkHelperFactory(module, v3RetrofitProvider);
  }
}
