/*
 * Hands out one shared, stateless factory whose get() builds a new BusinessModule through its
 * no-argument constructor on every call.
 */
package com.belvinor.improved.booking.di.modules.main;

import dagger.internal.Factory;

public final class BusinessModule_Factory implements Factory<BusinessModule> {
  private static final BusinessModule_Factory INSTANCE = new BusinessModule_Factory();

  @Override
  public BusinessModule get() {
    return new BusinessModule();
  }

  public static Factory<BusinessModule> create() {
    return INSTANCE;
  }
}
