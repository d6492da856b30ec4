/*
 * Fills the three injected fields of a BaseActivity (options, service and file service) with
 * values from Dagger providers. A component builds it through create and calls injectMembers on
 * each activity, which takes one value from each provider for that call and hands it to the
 * matching static setter. The fields are protected, so these plain writes compile because this
 * class sits in BaseActivity's package.
 */
package com.telvivo.sdk.android.view.activity;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PFOptions> pfOptionsProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public BaseActivity_MembersInjector(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.pfOptionsProvider = pfOptionsProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  /**
   * Same as the constructor; the component uses this factory.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<PFOptions> pfOptionsProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new BaseActivity_MembersInjector(
        pfOptionsProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Values are fetched when injection runs, not when the injector is built, so each call gets
    // whatever its provider returns at that moment.
    injectPfOptions(instance, pfOptionsProvider.get());
    injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  /**
   * Each setter writes one field and can be called alone, without the providers.
   */
  public static void injectPfOptions(BaseActivity instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }

  public static void injectPfService(BaseActivity instance, PFService pfService) {
    instance.pfService = pfService;
  }

  public static void injectPfFileService(BaseActivity instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
