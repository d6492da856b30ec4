/*
 * Copies Dagger-provided values into the two injected fields of BookingListNetwork. injectMembers
 * fills networkService and then businessId on every call, and the static helpers set one field
 * each. These direct assignments depend on the fields being package-private and on this class
 * sharing their package.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.network.BookingNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingListNetwork_MembersInjector
    implements MembersInjector<BookingListNetwork> {
  private final Provider<BookingNetwork> networkServiceProvider;

  private final Provider<String> businessIdProvider;

  public BookingListNetwork_MembersInjector(
      Provider<BookingNetwork> networkServiceProvider, Provider<String> businessIdProvider) {
    // Null providers are caught only when assertions are enabled.
    assert networkServiceProvider != null;
    this.networkServiceProvider = networkServiceProvider;
    assert businessIdProvider != null;
    this.businessIdProvider = businessIdProvider;
  }

  public static MembersInjector<BookingListNetwork> create(
      Provider<BookingNetwork> networkServiceProvider, Provider<String> businessIdProvider) {
    return new BookingListNetwork_MembersInjector(networkServiceProvider, businessIdProvider);
  }

  @Override
  public void injectMembers(BookingListNetwork instance) {
    // A null instance is refused before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are queried again for each instance, so whether objects are shared is up to
    // their bindings.
    instance.networkService = this.networkServiceProvider.get();
    instance.businessId = this.businessIdProvider.get();
  }

  public static void injectNetworkService(
      BookingListNetwork instance, Provider<BookingNetwork> networkServiceProvider) {
    // This sets networkService alone, leaving businessId untouched.
    instance.networkService = networkServiceProvider.get();
  }

  public static void injectBusinessId(
      BookingListNetwork instance, Provider<String> businessIdProvider) {
    instance.businessId = businessIdProvider.get();
  }
}
