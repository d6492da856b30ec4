/*
 * Declares which booking objects receive field injection under the fragment scope with
 * BookingModule. The targets are five category and booking fragments, the cart fragment, four
 * booking presenters, the ticketing checkout presenter and ShoppingCart itself. Callers build an
 * implementation such as DaggerBookingComponent. They then call inject on an object that already
 * exists, and its fields are filled in place.
 */
package com.belvinor.improved.booking.di.components;

import com.belvinor.improved.booking.di.PerFragment;
import com.belvinor.improved.booking.di.modules.BookingModule;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.booking.fragment.BookingDetailFragment;
import com.belvinor.improved.booking.ui.booking.fragment.BookingListFragment;
import com.belvinor.improved.booking.ui.booking.fragment.BookingReceiptFragment;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryDetailFragment;
import com.belvinor.improved.booking.ui.booking.fragment.CategoryListFragment;
import com.belvinor.improved.booking.ui.booking.presenter.BookingCreatePresenter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingListPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.BookingReceiptPresenter;
import com.belvinor.improved.booking.ui.booking.presenter.CategoryListPresenter;
import com.belvinor.improved.booking.ui.cart.fragment.ShoppingCartFragment;
import com.belvinor.ui.presenter.TicketingCheckoutPresenter;

import dagger.Component;

@PerFragment
@Component(modules = BookingModule.class)
public interface BookingComponent {

    void inject(CategoryListFragment categoryListFragment);
    void inject(CategoryDetailFragment categoryDetailFragment);
    /**
     * DaggerBookingComponent routes this fragment to a no-op injector, so nothing is set on it.
     */
    void inject(ShoppingCartFragment shoppingCartFragment);
    void inject(BookingListFragment bookingListFragment);
    void inject(BookingDetailFragment bookingDetailFragment);
    void inject(BookingReceiptFragment bookingReceiptFragment);
    void inject(CategoryListPresenter categoryListPresenter);
    void inject(BookingListPresenter bookingListPresenter);
    void inject(BookingCreatePresenter bookingCreatePresenter);
    void inject(BookingReceiptPresenter bookingReceiptPresenter);
    void inject(TicketingCheckoutPresenter ticketingCheckoutPresenter);
    /**
     * Lets a ShoppingCart created outside the component receive its ShoppingCartNetwork provider.
     */
    void inject(ShoppingCart shoppingCartApi);

}
