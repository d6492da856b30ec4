/*
 * Dagger factory that builds a new PFFileService from the provided PFService on every get() call.
 * Singleton reuse comes from the component's scoping, not from this class.
 */
package com.telvivo.sdk.android.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFFileService_Factory implements Factory<PFFileService> {
  private final Provider<PFService> serviceProvider;

  public PFFileService_Factory(Provider<PFService> serviceProvider) {  
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PFFileService get() {  
    return new PFFileService(serviceProvider.get());  
  }

  public static Factory<PFFileService> create(Provider<PFService> serviceProvider) {  
    return new PFFileService_Factory(serviceProvider);  
  }
}
