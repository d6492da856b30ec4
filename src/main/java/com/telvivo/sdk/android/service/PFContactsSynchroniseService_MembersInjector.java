/*
 * Dagger members injector that sets PFContactsSynchroniseService's single @Inject field,
 * userProvider, from a Provider queried again on every injectMembers call.
 */
package com.telvivo.sdk.android.service;

import com.telvivo.sdk.android.data.dateProvider.PFUserProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFContactsSynchroniseService_MembersInjector implements MembersInjector<PFContactsSynchroniseService> {
  private final Provider<PFUserProvider> userProvider;

  public PFContactsSynchroniseService_MembersInjector(Provider<PFUserProvider> userProvider) {
    this.userProvider = userProvider;
  }

  public static MembersInjector<PFContactsSynchroniseService> create(
      Provider<PFUserProvider> userProvider) {
    return new PFContactsSynchroniseService_MembersInjector(userProvider);
  }

  /**
   * Must run before startSynchronise, which calls userProvider.
   */
  @Override
  public void injectMembers(PFContactsSynchroniseService instance) {
    injectUserProvider(instance, userProvider.get());
  }

  /**
   * Writes the package-private field directly, and can be called without an injector instance.
   */
  public static void injectUserProvider(
      PFContactsSynchroniseService instance, PFUserProvider userProvider) {
    instance.userProvider = userProvider;
  }
}
