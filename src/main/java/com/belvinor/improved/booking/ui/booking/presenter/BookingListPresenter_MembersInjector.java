/*
 * Dagger members injector for BookingListPresenter that sets its one @Inject field, the
 * booking-list network object, from a provider. injectMembers rejects a null target. The static
 * method sets the same field directly.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.network.request.BookingListNetwork;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookingListPresenter_MembersInjector implements MembersInjector<BookingListPresenter> {
  private final Provider<BookingListNetwork> mBookingListNetworkProvider;

  public BookingListPresenter_MembersInjector(
      Provider<BookingListNetwork> mBookingListNetworkProvider) {
    // Checked only with assertions enabled; a null provider otherwise surfaces as a
    // NullPointerException in injectMembers.
    assert mBookingListNetworkProvider != null;
    this.mBookingListNetworkProvider = mBookingListNetworkProvider;
  }

  public static MembersInjector<BookingListPresenter> create(
      Provider<BookingListNetwork> mBookingListNetworkProvider) {
    return new BookingListPresenter_MembersInjector(mBookingListNetworkProvider);
  }

  @Override
  public void injectMembers(BookingListPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes a value from the provider on every injection, so each presenter gets whatever the
    // binding supplies at that moment.
    instance.mBookingListNetwork = mBookingListNetworkProvider.get();
  }

  public static void injectMBookingListNetwork(
      BookingListPresenter instance,
      Provider<BookingListNetwork> mBookingListNetworkProvider) {
    // No null check on instance here, unlike injectMembers.
    instance.mBookingListNetwork = mBookingListNetworkProvider.get();
  }
}
