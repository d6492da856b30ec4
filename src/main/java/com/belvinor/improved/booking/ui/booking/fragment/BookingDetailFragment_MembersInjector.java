/*
 * Fills the shopping cart field of a BookingDetailFragment from a Provider, calling get() once per
 * injection, so whether fragments share one cart depends on the provider. injectMembers rejects a
 * null fragment with a NullPointerException. The static injectMShoppingCart does the same
 * assignment without that check. The constructor's assert only takes effect when assertions are
 * enabled.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingDetailFragment_MembersInjector implements MembersInjector<BookingDetailFragment> {
  private final Provider<ShoppingCart> mShoppingCartProvider;

  public BookingDetailFragment_MembersInjector(Provider<ShoppingCart> mShoppingCartProvider) {  
    assert mShoppingCartProvider != null;
    this.mShoppingCartProvider = mShoppingCartProvider;
  }

  public static MembersInjector<BookingDetailFragment> create(Provider<ShoppingCart> mShoppingCartProvider) {  
      return new BookingDetailFragment_MembersInjector(mShoppingCartProvider);
  }

  @Override
  public void injectMembers(BookingDetailFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mShoppingCart = mShoppingCartProvider.get();
  }

  public static void injectMShoppingCart(BookingDetailFragment instance, Provider<ShoppingCart> mShoppingCartProvider) {
    instance.mShoppingCart = mShoppingCartProvider.get();
  }
}
