/*
 * Fills the presenter's two @Inject fields, the booking cart and the booking checkout network,
 * from providers. injectMembers rejects a null instance with a NullPointerException. It calls each
 * provider's get once per injection, so whether an instance is new or shared depends on how each
 * provider is bound.
 */
package com.belvinor.ui.presenter;

import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork;
import com.belvinor.improved.booking.service.ShoppingCart;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TicketingCheckoutPresenter_MembersInjector
    implements MembersInjector<TicketingCheckoutPresenter> {
  private final Provider<ShoppingCart> mBookingCartProvider;

  private final Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider;

  public TicketingCheckoutPresenter_MembersInjector(
      Provider<ShoppingCart> mBookingCartProvider,
      Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider fails only
    // when get is first called on it.
    assert mBookingCartProvider != null;
    this.mBookingCartProvider = mBookingCartProvider;
    assert mBookingCheckoutNetworkProvider != null;
    this.mBookingCheckoutNetworkProvider = mBookingCheckoutNetworkProvider;
  }

  public static MembersInjector<TicketingCheckoutPresenter> create(
      Provider<ShoppingCart> mBookingCartProvider,
      Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider) {
    return new TicketingCheckoutPresenter_MembersInjector(
        mBookingCartProvider, mBookingCheckoutNetworkProvider);
  }

  @Override
  public void injectMembers(TicketingCheckoutPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBookingCart = mBookingCartProvider.get();
    instance.mBookingCheckoutNetwork = mBookingCheckoutNetworkProvider.get();
  }

  /**
   * Sets a single field, reading its provider once; unlike injectMembers, it does not check the
   * instance for null.
   */
  public static void injectMBookingCart(
      TicketingCheckoutPresenter instance, Provider<ShoppingCart> mBookingCartProvider) {
    instance.mBookingCart = mBookingCartProvider.get();
  }

  public static void injectMBookingCheckoutNetwork(
      TicketingCheckoutPresenter instance,
      Provider<BookingCheckoutNetwork> mBookingCheckoutNetworkProvider) {
    instance.mBookingCheckoutNetwork = mBookingCheckoutNetworkProvider.get();
  }
}
