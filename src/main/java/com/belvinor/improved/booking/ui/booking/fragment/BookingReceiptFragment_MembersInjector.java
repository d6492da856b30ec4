/*
 * Fills the shoppingCart field of a BookingReceiptFragment from a Provider, calling get() once per
 * injection. injectMembers throws a NullPointerException when given a null fragment. The static
 * injectShoppingCart performs the same assignment without checking for null. The constructor's
 * assert on the provider only has an effect when assertions are enabled.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingReceiptFragment_MembersInjector implements MembersInjector<BookingReceiptFragment> {
  private final Provider<ShoppingCart> shoppingCartProvider;

  public BookingReceiptFragment_MembersInjector(Provider<ShoppingCart> shoppingCartProvider) {  
    assert shoppingCartProvider != null;
    this.shoppingCartProvider = shoppingCartProvider;
  }

  public static MembersInjector<BookingReceiptFragment> create(Provider<ShoppingCart> shoppingCartProvider) {  
      return new BookingReceiptFragment_MembersInjector(shoppingCartProvider);
  }

  @Override
  public void injectMembers(BookingReceiptFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.shoppingCart = shoppingCartProvider.get();
  }

  public static void injectShoppingCart(BookingReceiptFragment instance, Provider<ShoppingCart> shoppingCartProvider) {
    instance.shoppingCart = shoppingCartProvider.get();
  }
}
