/*
 * Copies the three dependencies of PFMaintenanceProvider from Dagger providers into its
 * package-visible fields. injectMembers calls get() on each provider once per call, in the order
 * options, service, file service. The static inject methods set one field each without a provider,
 * which works only because the fields have no access modifier and share this package.
 */
package com.telvivo.sdk.android.data.dateProvider;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFMaintenanceProvider_MembersInjector
    implements MembersInjector<PFMaintenanceProvider> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public PFMaintenanceProvider_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<PFMaintenanceProvider> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new PFMaintenanceProvider_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  /**
   * Until this runs, pfService, pfFileService and pfOptions on the provider are null, so
   * requestMaintenance and getCachedMaintenance depend on injection having happened first.
   */
  @Override
  public void injectMembers(PFMaintenanceProvider instance) {
    injectPfOptions(instance, pfOptionsProvider.get());
    injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  /**
   * Writes the field directly, replacing whatever value it held before.
   */
  public static void injectPfOptions(PFMaintenanceProvider instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }

  public static void injectPfService(PFMaintenanceProvider instance, PFService pfService) {
    instance.pfService = pfService;
  }

  public static void injectPfFileService(
      PFMaintenanceProvider instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
