/*
 * Sets ModalActivity's injected dependencies for Dagger. Each injectMembers call takes one value
 * from each of the three providers and passes it to BaseActivity's static inject methods, so the
 * options, service and file-service fields it fills are the ones declared in BaseActivity. create
 * is a static factory equivalent to the constructor.
 */
package com.telvivo.sdk.android.view.activity;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModalActivity_MembersInjector implements MembersInjector<ModalActivity> {
  private final Provider<PFOptions> pfOptionsProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;

  public ModalActivity_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  public static MembersInjector<ModalActivity> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new ModalActivity_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(ModalActivity instance) {
    // Each get call may return a fresh or shared instance, depending on how that provider is
    // bound.
    BaseActivity_MembersInjector.injectPfOptions(instance, pfOptionsProvider.get());
    BaseActivity_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    BaseActivity_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
  }
}
