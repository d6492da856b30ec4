/*
 * Keeps the app's booking cart: a cart id saved in shared preferences, a local copy of the items
 * and a static item count. Construction restores the saved id, or creates and saves a random one.
 * Each operation goes through ShoppingCartNetwork and changes local state only in its success
 * callback, before or after notifying the caller. Count changes go through updateCartCount, which
 * also posts an UpdateCartEvent on the application bus. The network field is injected after the
 * constructor, so no cart request can run during construction.
 */
package com.belvinor.improved.booking.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.improved.booking.event.UpdateCartEvent;
import com.belvinor.improved.booking.model.BookingCartItem;
import com.belvinor.improved.booking.model.BookingProposal;
import com.belvinor.improved.booking.network.request.ShoppingCartNetwork;
import com.belvinor.improved.booking.network.request.response.BookingCartItemResponse;
import com.belvinor.improved.booking.network.request.response.BookingCartItemsResponse;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class ShoppingCart {
    /**
     * Static, so the count is shared by every ShoppingCart instance and is what getItemCount
     * reports. It is set to the loaded list size on each load and stepped by one on add or remove.
     */
    private static int mCartCount = 0;
    /**
     * Preference key for the cart id; changing it would lose the saved id and start a new cart on
     * the next launch.
     */
    private static final String PREF_CART_ID = "cardId";
    private List<BookingCartItem> mCartItems;
    private String mCartId = "";
    private boolean cartLoaded = false;

    @Inject
    ShoppingCartNetwork mShoppingCartService;

    @Inject public ShoppingCart() {
        mCartItems = new ArrayList<>();
        restoreCart();
    }

    /**
     * A missing saved id reads back as the default "", which triggers createCart, so after
     * construction mCartId always holds an id.
     */
    private void restoreCart() {
        mCartId = ALCUtils.getSharedPreference().getString(PREF_CART_ID, "");

        if (TextUtils.isEmpty(mCartId)) {
            createCart();
        }
    }

    private void createCart() {
        mCartId = UUID.randomUUID().toString();

        SharedPreferences.Editor editor = ALCUtils.getSharedPreference().edit();
        // commit writes synchronously, so the new id is stored before any request uses it.
        editor.putString(PREF_CART_ID, mCartId).commit();
    }

    public void addBooking(BookingProposal bookingProposal, final Callback callback) {
        mShoppingCartService.addBookingToCart(getCartId(), bookingProposal, new ShoppingCartNetwork.AddCallBack() {
            @Override
            public void onAddToCartSuccess(BookingCartItemResponse response) {
                // Only the count is stepped here; mCartItems does not gain the new item until the
                // next getCart.
                updateCartCount(mCartCount + 1);
                callback.onCartSuccess();
            }

            @Override
            public void onAddToCartFailed(String error) {
                callback.onCartFailed(error);
            }
        });
    }

    public void getCart(final Callback callback) {
        mShoppingCartService.requestCart(mCartId, new ShoppingCartNetwork.CartCallBack() {
            @Override
            public void onCartLoaded(BookingCartItemsResponse response) {
                // Set only on success, so loadCartIfNeeded retries after a failed load.
                cartLoaded = true;
                mCartItems.clear();
                mCartItems.addAll(response.getCart().getCartItems());
                callback.onCartSuccess();
                updateCartCount(mCartItems.size());
            }

            @Override
            public void onCartFailed(String error) {
                callback.onCartFailed(error);
            }
        });
    }

    public void removeItem(final BookingCartItem item, final Callback callback) {
        mShoppingCartService.removeItemFromCart(mCartId, item.getId(), new ShoppingCartNetwork.RemoveCallBack() {
            @Override
            public void onRemoveItemSuccess(BookingCartItemResponse response) {
                // List.remove matches by equals, so the item passed in must equal the one held in
                // mCartItems.
                mCartItems.remove(item);
                updateCartCount(mCartCount - 1);
                callback.onCartSuccess();
            }

            @Override
            public void onRemoveItemFailed(String error) {
                callback.onCartFailed(error);
            }
        });
    }

    public void clear(Callback callback) {
        // Clearing sends no remove requests: it switches to a fresh cart id and loads that cart,
        // whose item count then replaces the old one.
        createCart();
        getCart(callback);
    }

    public static void updateCartCount(int count) {
        mCartCount = count;
        ALCCoreApplication.bus.post(new UpdateCartEvent(count));
    }

    public void loadCartIfNeeded() {
        if(!cartLoaded) {
            getCart(new DummyCallback());
        }
    }

    public List<BookingCartItem> getItems() {
        return mCartItems;
    }

    public int getItemCount() {
        return mCartCount;
    }

    /**
     * Sums item.price() over the local list, so adds made since the last load are not counted. For
     * example, items priced 10.0 and 5.5 give 15.5.
     */
    public double getTotalCost() {
        double cost = 0;
        for (BookingCartItem item : mCartItems) {
            cost += item.price();
        }

        return cost;
    }

    public String getCartId() {
        return mCartId;
    }

    public interface Callback {
        void onCartSuccess();
        void onCartFailed(String error);
    }


    public static class DummyCallback implements Callback {
        @Override
        public void onCartSuccess() {}

        @Override
        public void onCartFailed(String error) {}
    }
}
