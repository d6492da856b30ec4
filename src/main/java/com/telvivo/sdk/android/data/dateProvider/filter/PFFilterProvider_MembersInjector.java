/*
 * Fills the injected fields of a PFFilterProvider. The three providers given to the constructor or
 * to create are kept, and injectMembers reads one value from each and assigns it through the
 * matching static setter. Each static setter can also be called alone to set just its one field.
 */
package com.telvivo.sdk.android.data.dateProvider.filter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFilterProvider_MembersInjector implements MembersInjector<PFFilterProvider> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public PFFilterProvider_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<PFFilterProvider> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new PFFilterProvider_MembersInjector(pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(PFFilterProvider instance) {
    // Fields are set in the order options, service, file service; each provider is asked once per
    // injection, so the instance keeps whatever the providers return at that moment.
    injectPfOptions(instance, pfOptionsProvider.get());
    injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  public static void injectPfOptions(PFFilterProvider instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }

  public static void injectPfService(PFFilterProvider instance, PFService pfService) {
    instance.pfService = pfService;
  }

  public static void injectPfFileService(PFFilterProvider instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
