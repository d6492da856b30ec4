/*
 * Wraps BusinessModule.providesBusinessId as a Factory of String. Each get() reads the restaurant
 * id anew through the module and throws a NullPointerException if it is null, so callers never
 * receive a null id.
 */
package com.belvinor.improved.booking.di.modules.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BusinessModule_ProvidesBusinessIdFactory implements Factory<String> {
  private final BusinessModule module;

  public BusinessModule_ProvidesBusinessIdFactory(BusinessModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.providesBusinessId(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(BusinessModule module) {
    return new BusinessModule_ProvidesBusinessIdFactory(module);
  }
}
