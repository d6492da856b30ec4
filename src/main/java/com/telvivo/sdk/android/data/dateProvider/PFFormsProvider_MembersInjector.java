/*
 * Copies the three dependencies of PFFormsProvider from Dagger providers into its package-visible
 * fields. injectMembers calls get() on each provider once per call, in the order options, service,
 * file service, and writes the result straight into the field. The static inject methods set one
 * field each without a provider, and they can only do so because the fields have no access
 * modifier and this class sits in the same package.
 */
package com.telvivo.sdk.android.data.dateProvider;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFormsProvider_MembersInjector implements MembersInjector<PFFormsProvider> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public PFFormsProvider_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<PFFormsProvider> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new PFFormsProvider_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  /**
   * Until this runs, pfService, pfFileService and pfOptions on the provider are null, so every
   * provider method that reads them depends on injection having happened first.
   */
  @Override
  public void injectMembers(PFFormsProvider instance) {
    injectPfOptions(instance, pfOptionsProvider.get());
    injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  public static void injectPfOptions(PFFormsProvider instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }

  public static void injectPfService(PFFormsProvider instance, PFService pfService) {
    instance.pfService = pfService;
  }

  public static void injectPfFileService(PFFormsProvider instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
