/*
 * Dagger members injector that fills the two @Inject fields of BookingCreatePresenter from
 * providers. create is a factory wrapping the constructor. injectMembers rejects a null target and
 * then takes one value from each provider on every call. The static per-field methods set a single
 * field and skip the null check.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.network.request.BookingCreateNetwork;
import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingCreatePresenter_MembersInjector implements MembersInjector<BookingCreatePresenter> {
  private final Provider<ShoppingCart> mShoppingCartProvider;

  private final Provider<BookingCreateNetwork> mBookingCreateNetworkProvider;

  public BookingCreatePresenter_MembersInjector(
      Provider<ShoppingCart> mShoppingCartProvider,
      Provider<BookingCreateNetwork> mBookingCreateNetworkProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider fails
    // later, at injection time.
    assert mShoppingCartProvider != null;
    this.mShoppingCartProvider = mShoppingCartProvider;
    assert mBookingCreateNetworkProvider != null;
    this.mBookingCreateNetworkProvider = mBookingCreateNetworkProvider;
  }

  public static MembersInjector<BookingCreatePresenter> create(
      Provider<ShoppingCart> mShoppingCartProvider,
      Provider<BookingCreateNetwork> mBookingCreateNetworkProvider) {
    return new BookingCreatePresenter_MembersInjector(
        mShoppingCartProvider, mBookingCreateNetworkProvider);
  }

  @Override
  public void injectMembers(BookingCreatePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in a fixed order, cart first and then network, with a provider get() call
    // for each on every injection.
    instance.mShoppingCart = mShoppingCartProvider.get();
    instance.mBookingCreateNetwork = mBookingCreateNetworkProvider.get();
  }

  public static void injectMShoppingCart(
      BookingCreatePresenter instance, Provider<ShoppingCart> mShoppingCartProvider) {
    // With a null instance this throws a plain NullPointerException, without the message used in
    // injectMembers.
    instance.mShoppingCart = mShoppingCartProvider.get();
  }

  public static void injectMBookingCreateNetwork(
      BookingCreatePresenter instance,
      Provider<BookingCreateNetwork> mBookingCreateNetworkProvider) {
    instance.mBookingCreateNetwork = mBookingCreateNetworkProvider.get();
  }
}
