/*
 * Fills the three injected fields of a PFMenuProvider from Dagger providers. create wraps the
 * providers in an injector. injectMembers takes one value from each provider, in the order
 * options, service, file service, and passes it to the matching static setter, which writes it
 * straight into the package-visible field. The setters can also be called on their own with a
 * ready value, without any provider.
 */
package com.telvivo.sdk.android.data.dateProvider;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFMenuProvider_MembersInjector implements MembersInjector<PFMenuProvider> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public PFMenuProvider_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<PFMenuProvider> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new PFMenuProvider_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(PFMenuProvider instance) {
    // Each call asks every provider again, so a provider that is not scoped can hand each injected
    // instance its own object.
    injectPfOptions(instance, pfOptionsProvider.get());
    injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  public static void injectPfOptions(PFMenuProvider instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }

  public static void injectPfService(PFMenuProvider instance, PFService pfService) {
    instance.pfService = pfService;
  }

  public static void injectPfFileService(PFMenuProvider instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
