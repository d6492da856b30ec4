/*
 * Dagger members injector for BookingReceiptPresenter that fills its single @Inject field, the
 * checkout network object, from a provider. create wraps the constructor, injectMembers rejects a
 * null presenter, and the static method assigns the field directly for one given instance.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingReceiptPresenter_MembersInjector implements MembersInjector<BookingReceiptPresenter> {
  private final Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider;

  public BookingReceiptPresenter_MembersInjector(
      Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider) {
    // Evaluated only when assertions are enabled at runtime.
    assert mBookingCheckoutNetworkProvider != null;
    this.mBookingCheckoutNetworkProvider = mBookingCheckoutNetworkProvider;
  }

  public static MembersInjector<BookingReceiptPresenter> create(
      Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider) {
    return new BookingReceiptPresenter_MembersInjector(mBookingCheckoutNetworkProvider);
  }

  @Override
  public void injectMembers(BookingReceiptPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection rather than caching the value in this injector.
    instance.mBookingCheckoutNetwork = mBookingCheckoutNetworkProvider.get();
  }

  public static void injectMBookingCheckoutNetwork(
      BookingReceiptPresenter instance,
      Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider) {
    // Does no null check of its own, so a null instance fails on the field assignment.
    instance.mBookingCheckoutNetwork = mBookingCheckoutNetworkProvider.get();
  }
}
