/*
 * Supplies BookingCreateNetwork to the Dagger graph. get() constructs an instance, injects its
 * fields through the stored members injector, and returns it.
 */
package com.belvinor.improved.booking.network.request;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BookingCreateNetwork_Factory implements Factory<BookingCreateNetwork> {

  private final MembersInjector<BookingCreateNetwork> bookingCreateNetworkMembersInjector;

  public BookingCreateNetwork_Factory(
      MembersInjector<BookingCreateNetwork> bookingCreateNetworkMembersInjector) {
    // The assert is checked only when the JVM runs with assertions enabled.
    assert bookingCreateNetworkMembersInjector != null;
    this.bookingCreateNetworkMembersInjector = bookingCreateNetworkMembersInjector;
  }

  @Override
  public BookingCreateNetwork get() {
    // No instance is kept, so every lookup through this factory yields a separate
    // BookingCreateNetwork.
    return MembersInjectors.injectMembers(
        bookingCreateNetworkMembersInjector, new BookingCreateNetwork());
  }

  public static Factory<BookingCreateNetwork> create(
      MembersInjector<BookingCreateNetwork> bookingCreateNetworkMembersInjector) {
    return new BookingCreateNetwork_Factory(bookingCreateNetworkMembersInjector);
  }
}
