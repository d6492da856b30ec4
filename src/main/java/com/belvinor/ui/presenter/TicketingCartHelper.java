/*
 * Keeps the ticketing cart's id and item count in shared preferences and notifies registered
 * listeners whenever the count is written. The cart id is created lazily as a random UUID the
 * first time it is requested and reused until cleared, while hasCartId checks for one without
 * creating it. Count changes go through setCartCount, which both persists the value and pushes it
 * to CartManager's listeners, keeping badges in step with the stored number.
 */
package com.belvinor.ui.presenter;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvinor.API.network.ticketing.response.TicketCart;
import com.belvinor.API.network.ticketing.response.TicketCartItem;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TicketingCartHelper {
    private static final String CART_ID_PREFS_KEY = "cart_id";
    public static final String CART_BADGE_STORE_KEY = "CART_TICKETING_BADGE";
    public static final int CART_BADGE_DONT_UPDATE = -1000;
    public static final int CART_BADGE_HIDE = -1001;

    public static boolean hasCartId() {
        String currentCartId = ALCUtils.getSharedPreference().getString(CART_ID_PREFS_KEY, "");
        return !TextUtils.isEmpty(currentCartId);
    }

    public static String getCurrentCartId() {
        // Returns the stored id, or on first use generates and stores a new UUID, so repeated
        // calls return the same id until clearCartId runs.
        String currentCartId = ALCUtils.getSharedPreference().getString(CART_ID_PREFS_KEY, "");
        if (TextUtils.isEmpty(currentCartId)) {
            currentCartId = UUID.randomUUID().toString();
            setCurrentCartId(currentCartId);
        }
        return currentCartId;
    }

    public static void clearCartId() {
        // Removes the id and resets the count to 0, which also notifies listeners so badges
        // update.
        setCurrentCartId(null);
        setCartCount(0);
    }

    public static int getCartCount() {
        SharedPreferences sharedPreferences = ALCUtils.getSharedPreference();
        return sharedPreferences.getInt(CART_BADGE_STORE_KEY, 0);
    }

    public static int calculateCartCount(TicketCart ticketCart) {
        // Sums item quantities, not item rows: items with quantities 2 and 3 give 5. A null cart
        // or a null item list gives 0.
        int totalCount = 0;
        if (ticketCart != null && ticketCart.cartItems != null) {
            for (TicketCartItem cartItem : ticketCart.cartItems) {
                totalCount += cartItem.quantity;
            }
        }
        return totalCount;
    }

    public static void setCartCount(int count) {

        SharedPreferences sharedPreferences = ALCUtils.getSharedPreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(CART_BADGE_STORE_KEY, count);
        // apply writes asynchronously, while listeners are notified at once with the new count on
        // the calling thread.
        editor.apply();
        CartManager.getInstance().notifyListeners(count);
    }

    /****************************************************************
     * PRIVATE
     ****************************************************************/
    private static void setCurrentCartId(@Nullable String currentCartId) {

        SharedPreferences preferences = ALCUtils.getSharedPreference();
        SharedPreferences.Editor editor = preferences.edit();
        // Null removes the key, so later reads fall back to the empty default and hasCartId
        // returns false.
        if (currentCartId == null) {
            editor.remove(CART_ID_PREFS_KEY);
        } else {
            editor.putString(CART_ID_PREFS_KEY, currentCartId);
        }
        editor.apply();
    }

    public static class CartManager {
        private static CartManager sInstance;
        /**
         * A plain list: registering the same listener twice makes it notified twice, and
         * unregister removes only one occurrence.
         */
        private List<Listener> mListener = new ArrayList<>();

        public static CartManager getInstance() {
            if (sInstance == null) {
                sInstance = new CartManager();
            }
            return sInstance;
        }

        private void notifyListeners(int count) {
            for (Listener listener : mListener) {
                listener.updateCartBadge(count);
            }
        }

        public void registerCartListener(Listener listener) {
            mListener.add(listener);
        }

        public void unregisterCartListener(Listener listener) {
            mListener.remove(listener);
        }

        public interface Listener {
            public void updateCartBadge(int cartItemQuantity);
        }
    }
}
