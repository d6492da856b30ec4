/*
 * Builds the BookingNetwork API by handing the Retrofit instance from its provider to
 * BookingModule.provideNetworkHelper, which calls retrofit.create on the BookingNetwork interface.
 * create() is the static way to obtain this factory.
 */
package com.belvinor.improved.booking.di.modules;

import com.belvinor.improved.booking.network.BookingNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BookingModule_ProvideNetworkHelperFactory
    implements Factory<BookingNetwork> {
  private final BookingModule module;
  private final Provider<Retrofit> retrofitProvider;

  public BookingModule_ProvideNetworkHelperFactory(
      BookingModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument first
    // fails inside get().
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BookingNetwork get() {
    return Preconditions.checkNotNull(
        module.provideNetworkHelper(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BookingNetwork> create(
      BookingModule module, Provider<Retrofit> retrofitProvider) {
    return new BookingModule_ProvideNetworkHelperFactory(module, retrofitProvider);
  }
}
