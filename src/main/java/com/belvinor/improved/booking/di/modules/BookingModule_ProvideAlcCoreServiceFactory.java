/*
 * Wraps BookingModule.provideAlcCoreService as a Factory. Each get() asks the module for a new
 * service and rejects a null result. create() is the static way to build this factory around a
 * module.
 */
package com.belvinor.improved.booking.di.modules;

import com.belvinor.API.network.alc_core_app.AlcCoreService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookingModule_ProvideAlcCoreServiceFactory
    implements Factory<AlcCoreService> {
  private final BookingModule module;

  public BookingModule_ProvideAlcCoreServiceFactory(BookingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AlcCoreService get() {
    return Preconditions.checkNotNull(
        module.provideAlcCoreService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlcCoreService> create(BookingModule module) {
    return new BookingModule_ProvideAlcCoreServiceFactory(module);
  }
}
