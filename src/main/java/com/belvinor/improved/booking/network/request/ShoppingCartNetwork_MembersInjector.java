/*
 * Fills the injectable network field of a ShoppingCartNetwork from a Provider of BookingNetwork.
 * injectMembers rejects a null instance with a NullPointerException, while the static
 * injectNetwork makes the same assignment without that check. Each call asks the provider again,
 * so whether instances share one BookingNetwork depends on how the provider is bound.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.network.BookingNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingCartNetwork_MembersInjector
    implements MembersInjector<ShoppingCartNetwork> {
  private final Provider<BookingNetwork> networkProvider;

  public ShoppingCartNetwork_MembersInjector(Provider<BookingNetwork> networkProvider) {
    assert networkProvider != null;
    this.networkProvider = networkProvider;
  }

  public static MembersInjector<ShoppingCartNetwork> create(
      Provider<BookingNetwork> networkProvider) {
    return new ShoppingCartNetwork_MembersInjector(networkProvider);
  }

  @Override
  public void injectMembers(ShoppingCartNetwork instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.network = networkProvider.get();
  }

  public static void injectNetwork(
      ShoppingCartNetwork instance, Provider<BookingNetwork> networkProvider) {
    instance.network = networkProvider.get();
  }
}
