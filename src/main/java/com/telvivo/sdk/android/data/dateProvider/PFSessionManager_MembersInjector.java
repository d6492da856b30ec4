/*
 * Fills the injected fields of a PFSessionManager from Dagger providers. create builds the
 * injector from three providers. injectMembers takes one value from each provider, in the order
 * options, service, file service, and hands it to a static setter that writes the matching
 * package-visible field. PFSessionManager's private constructor reaches this code through
 * appComponent.inject, and the fields must be filled before any session request reads pfService or
 * pfFileService.
 */
package com.telvivo.sdk.android.data.dateProvider;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFSessionManager_MembersInjector implements MembersInjector<PFSessionManager> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public PFSessionManager_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<PFSessionManager> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new PFSessionManager_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(PFSessionManager instance) {
    // Every call fetches fresh values from the providers; since PFSessionManager injects itself
    // only once per instance, this normally runs once.
    injectPfOptions(instance, pfOptionsProvider.get());
    injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  public static void injectPfOptions(
      PFSessionManager instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }

  public static void injectPfService(
      PFSessionManager instance, PFService pfService) {
    instance.pfService = pfService;
  }

  public static void injectPfFileService(
      PFSessionManager instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
