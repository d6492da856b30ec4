/*
 * Drives the cart screen by turning each view request into an asynchronous call on the injected
 * cart service or on the core network service. Each call shows a loading indicator and hides it in
 * both the success and the failure callback. Successful cart operations push the service's current
 * item list back to the view. Payment settings are requested with the injected business id.
 * Failures only hide the indicator, and their error message or exception is dropped.
 */
package com.belvinor.improved.booking.ui.cart.presenter;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.di.components.DaggerShoppingCartComponent;
import com.belvinor.improved.booking.model.BookingCartItem;
import com.belvinor.improved.booking.service.ShoppingCart;

import javax.inject.Inject;
import javax.inject.Named;

public class ShoppingCartPresenter extends ContractShoppingCart.Presenter {

    @Inject
    ShoppingCart mShoppingCart;

    @Inject
    AlcCoreService mAlcCoreService;

    @Inject
    @Named("rid")
    String mBusinessId;

    /**
     * The presenter builds its own component and injects its fields here, so the three fields are
     * set as soon as the constructor returns.
     */
    public ShoppingCartPresenter() {
        DaggerShoppingCartComponent.builder().build().inject(this);
    }

    @Override
    protected void onTakeView(ContractShoppingCart.View view) {
        // Loading starts as soon as a view is attached, so a new or re-attached view gets the cart
        // contents without asking.
        super.onTakeView(view);
        loadCartItems();
    }

    @Override
    public void loadCartItems() {
        // getView() is used without a null check, so this must be called while a view is attached;
        // only the callbacks guard against a detached view.
        getView().showListLoadingIndicator(true);
        mShoppingCart.getCart(new ShoppingCart.Callback() {
            @Override
            public void onCartSuccess() {
                // The view may have been detached before the result arrives, so each callback
                // returns early rather than touching a null view.
                if (getView() == null) return;
                getView().showListLoadingIndicator(false);
                // The list comes from the cart service after its callback has fired, rather than
                // from a callback argument.
                getView().onCartItemsLoaded(mShoppingCart.getItems());

            }

            @Override
            public void onCartFailed(String errorMessage) {
                if (getView() == null) return;
                getView().showListLoadingIndicator(false);
            }
        });
    }

    @Override
    public void startOver() {
        // This uses the same list indicator as loading because the result also replaces the whole
        // list, which is expected to be empty after a clear.
        getView().showListLoadingIndicator(true);
        mShoppingCart.clear(new ShoppingCart.Callback() {
            @Override
            public void onCartSuccess() {
                if (getView() == null) return;
                getView().showListLoadingIndicator(false);
                getView().onCartItemsLoaded(mShoppingCart.getItems());

            }

            @Override
            public void onCartFailed(String errorMessage) {
                if (getView() == null) return;
                getView().showListLoadingIndicator(false);
            }
        });
    }

    @Override
    public void removeCartItem(BookingCartItem cartItem) {
        // Removing an item uses the general loading indicator instead of the list indicator, and
        // the refreshed list is still sent to the view on success.
        getView().showLoadingIndicator();
        mShoppingCart.removeItem(cartItem, new ShoppingCart.Callback() {
            @Override
            public void onCartSuccess() {
                if (getView() == null) return;
                getView().dismissLoadingIndicator();
                getView().onCartItemsLoaded(mShoppingCart.getItems());
            }

            @Override
            public void onCartFailed(String errorMessage) {
                if (getView() == null) return;
                getView().dismissLoadingIndicator();
            }
        });
    }

    @Override
    public void loadPaymentSettings() {
        getView().showLoadingIndicator();
        // The injected "rid" string is passed as the business id to the payment settings request.
        mAlcCoreService.paymentSettingsRequest(mBusinessId, new Callback<PaymentSettingsResponse>() {
            @Override
            public void onSuccess(PaymentSettingsResponse paymentSettingsResponse) {
                if (getView() == null) return;
                getView().dismissLoadingIndicator();
                // Only the settings object inside the response reaches the view.
                getView().onPaymentSettingsLoaded(paymentSettingsResponse.getPaymentSettings());
            }

            @Override
            public void onFailure(PuttiException error) {
                if (getView() == null) return;
                getView().dismissLoadingIndicator();
            }
        });
    }

    @Override
    public String getCartId() {
        return mShoppingCart.getCartId();
    }
}
