/*
 * Supplies BookingCheckoutNetwork to the Dagger graph. get() builds an instance with the
 * no-argument constructor, then fills its injected fields through the members injector and returns
 * that same object.
 */
package com.belvinor.improved.booking.network.request;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BookingCheckoutNetwork_Factory implements Factory<BookingCheckoutNetwork> {

  private final MembersInjector<BookingCheckoutNetwork> bookingCheckoutNetworkMembersInjector;

  public BookingCheckoutNetwork_Factory(
      MembersInjector<BookingCheckoutNetwork> bookingCheckoutNetworkMembersInjector) {
    // The check only runs when Java assertions are enabled, and otherwise a null injector is
    // stored as it is.
    assert bookingCheckoutNetworkMembersInjector != null;
    this.bookingCheckoutNetworkMembersInjector = bookingCheckoutNetworkMembersInjector;
  }

  @Override
  public BookingCheckoutNetwork get() {
    // Each call makes a new object, because nothing in this factory caches one.
    return MembersInjectors.injectMembers(
        bookingCheckoutNetworkMembersInjector, new BookingCheckoutNetwork());
  }

  public static Factory<BookingCheckoutNetwork> create(
      MembersInjector<BookingCheckoutNetwork> bookingCheckoutNetworkMembersInjector) {
    return new BookingCheckoutNetwork_Factory(bookingCheckoutNetworkMembersInjector);
  }
}
