/*
 * Supplies BookingListNetwork to the Dagger graph. Each get() builds a new instance and fills its
 * fields through the members injector.
 */
package com.belvinor.improved.booking.network.request;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BookingListNetwork_Factory implements Factory<BookingListNetwork> {

  private final MembersInjector<BookingListNetwork> bookingListNetworkMembersInjector;

  public BookingListNetwork_Factory(
      MembersInjector<BookingListNetwork> bookingListNetworkMembersInjector) {
    // The assert only runs when Java assertions are turned on.
    assert bookingListNetworkMembersInjector != null;
    this.bookingListNetworkMembersInjector = bookingListNetworkMembersInjector;
  }

  @Override
  public BookingListNetwork get() {
    // The instance is returned after injection, and no copy is held here.
    return MembersInjectors.injectMembers(
        bookingListNetworkMembersInjector, new BookingListNetwork());
  }

  public static Factory<BookingListNetwork> create(
      MembersInjector<BookingListNetwork> bookingListNetworkMembersInjector) {
    return new BookingListNetwork_Factory(bookingListNetworkMembersInjector);
  }
}
