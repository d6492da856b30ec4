/*
 * Declares the two sides of the shopping cart screen. The view receives cart items and payment
 * settings as they arrive. The presenter, bound to that view, loads the cart, clears it, removes
 * one item, fetches payment settings and exposes the cart id.
 */
package com.belvinor.improved.booking.ui.cart.presenter;

import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.improved.booking.model.BookingCartItem;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;

import java.util.List;

public interface ContractShoppingCart {
    interface View extends BaseView {
        void onCartItemsLoaded(List<BookingCartItem> bookingCartItems);
        void onPaymentSettingsLoaded(PaymentSettings paymentSettings);
    }
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadCartItems();
        public abstract void startOver();
        public abstract void removeCartItem(BookingCartItem cartItem);
        public abstract void loadPaymentSettings();
        public abstract String getCartId();
    }
}
