/*
 * Injects networkService and businessId into CategoryListNetwork from two Dagger providers.
 * injectMembers sets both fields from new provider calls each time, while the two static helpers
 * set one field apiece. Direct field writes are possible only because CategoryListNetwork keeps
 * these fields package-private in this same package.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.network.BookingNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryListNetwork_MembersInjector
    implements MembersInjector<CategoryListNetwork> {
  private final Provider<BookingNetwork> networkServiceProvider;

  private final Provider<String> businessIdProvider;

  public CategoryListNetwork_MembersInjector(
      Provider<BookingNetwork> networkServiceProvider, Provider<String> businessIdProvider) {
    // Without assertions enabled, a null provider is stored unchecked.
    assert networkServiceProvider != null;
    this.networkServiceProvider = networkServiceProvider;
    assert businessIdProvider != null;
    this.businessIdProvider = businessIdProvider;
  }

  public static MembersInjector<CategoryListNetwork> create(
      Provider<BookingNetwork> networkServiceProvider, Provider<String> businessIdProvider) {
    return new CategoryListNetwork_MembersInjector(networkServiceProvider, businessIdProvider);
  }

  @Override
  public void injectMembers(CategoryListNetwork instance) {
    // Passing null throws at once, and neither provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each instance gets whatever the providers return at that moment, so any sharing comes from
    // their bindings.
    instance.networkService = this.networkServiceProvider.get();
    instance.businessId = this.businessIdProvider.get();
  }

  public static void injectNetworkService(
      CategoryListNetwork instance, Provider<BookingNetwork> networkServiceProvider) {
    instance.networkService = networkServiceProvider.get();
  }

  public static void injectBusinessId(
      CategoryListNetwork instance, Provider<String> businessIdProvider) {
    // Only businessId is set here.
    instance.businessId = businessIdProvider.get();
  }
}
