/*
 * Fills the shopping cart field of a BookingListFragment from a Provider, calling get() once per
 * injection. injectMembers throws a NullPointerException for a null fragment. The static
 * injectMShoppingCart assigns the field without that null check. The constructor's assert on the
 * provider only runs when assertions are enabled.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingListFragment_MembersInjector implements MembersInjector<BookingListFragment> {
  private final Provider<ShoppingCart> mShoppingCartProvider;

  public BookingListFragment_MembersInjector(Provider<ShoppingCart> mShoppingCartProvider) {  
    assert mShoppingCartProvider != null;
    this.mShoppingCartProvider = mShoppingCartProvider;
  }

  public static MembersInjector<BookingListFragment> create(Provider<ShoppingCart> mShoppingCartProvider) {  
      return new BookingListFragment_MembersInjector(mShoppingCartProvider);
  }

  @Override
  public void injectMembers(BookingListFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShoppingCart = mShoppingCartProvider.get();
  }

  public static void injectMShoppingCart(BookingListFragment instance, Provider<ShoppingCart> mShoppingCartProvider) {
    instance.mShoppingCart = mShoppingCartProvider.get();
  }
}
