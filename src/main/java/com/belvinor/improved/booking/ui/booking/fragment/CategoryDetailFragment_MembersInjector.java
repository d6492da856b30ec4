/*
 * Assigns the ShoppingCart field of a CategoryDetailFragment from a Provider, implementing
 * Dagger's members injection. Each injection calls get() once, so whether two fragments share a
 * cart depends on how that provider is scoped.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryDetailFragment_MembersInjector implements MembersInjector<CategoryDetailFragment> {
  private final Provider<ShoppingCart> mShoppingCartProvider;

  public CategoryDetailFragment_MembersInjector(Provider<ShoppingCart> mShoppingCartProvider) {
    // The assert only runs when assertions are enabled, so otherwise a null provider fails later
    // at get().
    assert mShoppingCartProvider != null;
    this.mShoppingCartProvider = mShoppingCartProvider;
  }

  public static MembersInjector<CategoryDetailFragment> create(Provider<ShoppingCart> mShoppingCartProvider) {
    return new CategoryDetailFragment_MembersInjector(mShoppingCartProvider);
  }

  @Override
  public void injectMembers(CategoryDetailFragment instance) {
    // A null fragment fails fast, before the provider is asked for a cart.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShoppingCart = mShoppingCartProvider.get();
  }

  public static void injectMShoppingCart(CategoryDetailFragment instance, Provider<ShoppingCart> mShoppingCartProvider) {
    instance.mShoppingCart = mShoppingCartProvider.get();
  }
}
