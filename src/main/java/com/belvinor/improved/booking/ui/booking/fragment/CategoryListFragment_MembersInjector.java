/*
 * Sets CategoryListFragment's shopping cart field from a Provider, calling get() again each time
 * an instance is injected.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoryListFragment_MembersInjector implements MembersInjector<CategoryListFragment> {
  private final Provider<ShoppingCart> mShoppingCartProvider;

  public CategoryListFragment_MembersInjector(Provider<ShoppingCart> mShoppingCartProvider) {  
    // A Java assert, so this check runs only when assertions are enabled.
    assert mShoppingCartProvider != null;
    this.mShoppingCartProvider = mShoppingCartProvider;
  }

  public static MembersInjector<CategoryListFragment> create(Provider<ShoppingCart> mShoppingCartProvider) {  
      return new CategoryListFragment_MembersInjector(mShoppingCartProvider);
  }

  @Override
  public void injectMembers(CategoryListFragment instance) {  
    // A null target fails at once with a clear message rather than later.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShoppingCart = mShoppingCartProvider.get();
  }

  /**
   * Static form that sets only this field, without the null check.
   */
  public static void injectMShoppingCart(CategoryListFragment instance, Provider<ShoppingCart> mShoppingCartProvider) {  
    instance.mShoppingCart = mShoppingCartProvider.get();
  }
}
