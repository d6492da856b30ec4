/*
 * Sets ShoppingCart's mShoppingCartService field from a Provider of ShoppingCartNetwork, asking
 * the provider once per call. injectMembers throws NullPointerException for a null instance, while
 * the static injectMShoppingCartService assigns without that check. Until one of them has run, a
 * constructed ShoppingCart has a null service field, and its cart requests would fail on it.
 */
package com.belvinor.improved.booking.service;

import com.belvinor.improved.booking.network.request.ShoppingCartNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingCart_MembersInjector implements MembersInjector<ShoppingCart> {
  private final Provider<ShoppingCartNetwork> mShoppingCartServiceProvider;

  public ShoppingCart_MembersInjector(
      Provider<ShoppingCartNetwork> mShoppingCartServiceProvider) {
    assert mShoppingCartServiceProvider != null;
    this.mShoppingCartServiceProvider = mShoppingCartServiceProvider;
  }

  public static MembersInjector<ShoppingCart> create(
      Provider<ShoppingCartNetwork> mShoppingCartServiceProvider) {
    return new ShoppingCart_MembersInjector(mShoppingCartServiceProvider);
  }

  @Override
  public void injectMembers(ShoppingCart instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShoppingCartService = mShoppingCartServiceProvider.get();
  }

  public static void injectMShoppingCartService(
      ShoppingCart instance, Provider<ShoppingCartNetwork> mShoppingCartServiceProvider) {
    instance.mShoppingCartService = mShoppingCartServiceProvider.get();
  }
}
