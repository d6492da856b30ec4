/*
 * Builds PFUserProvider instances for Dagger. The four providers given to create or to the
 * constructor are kept, and each get call takes a current value from every one of them and passes
 * the four values to a new PFUserProvider, so nothing is cached here.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFUserProvider_Factory implements Factory<PFUserProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFUserProvider_Factory(
      Provider<Context> contextProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.contextProvider = contextProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFUserProvider get() {
    // A new PFUserProvider is built on every call; any reuse depends on what the four providers
    // return.
    return new PFUserProvider(
        contextProvider.get(), pfServiceProvider.get(), pfFileServiceProvider.get(), spiceManagerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<PFUserProvider> create(
      Provider<Context> contextProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFUserProvider_Factory(contextProvider, pfServiceProvider, pfFileServiceProvider, spiceManagerProvider);
  }
}
