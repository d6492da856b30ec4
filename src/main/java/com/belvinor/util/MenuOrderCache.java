/*
 * Wraps a ShoppingBagCache so that one shopping bag and its menu-order settings are read and
 * written under the RID and index fixed at construction. The two getters never return null,
 * because a missing entry is replaced by a fresh ShoppingBag or MenuOrderSettings. Saving a bag
 * stamps its updated time, and clearShoppingBagIfOneDayOld compares that time with the clock to
 * replace stale bags. clearAndUpdateShoppingBag resets a bag for a new order while keeping the
 * delivery and billing details the user's preferences ask to remember.
 */
package com.belvinor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.cache.cart.OrmliteShoppingBagCache;
import com.belvinor.cache.cart.ShoppingBagCache;
import com.belvinor.model.ShoppingBag;

import belrinix.utils.MCLog;

public class MenuOrderCache {
    private final String TAG = MenuOrderCache.class.getSimpleName();
    /**
     * Together with mIndex this forms the key used by every read and write, so instances with
     * different values touch separate bags.
     */
    private String mRID;
    private int mIndex;

    private ShoppingBagCache mShoppingBagCache;

    public MenuOrderCache(Context context, String rid, int index) {
        this.mRID = rid;
        this.mIndex = index;
        this.mShoppingBagCache = new OrmliteShoppingBagCache(context);
    }

    @NonNull
    public ShoppingBag getShoppingBagFromCache() {
        MCLog.d(TAG, "getShoppingBagFromCache()");
        ShoppingBag shoppingBag = new ShoppingBag();
        // A null result means nothing is stored for this key, and the empty bag created above is
        // returned instead.
        ShoppingBag cachedShoppingBag = mShoppingBagCache.get(mRID, mIndex);
        if(cachedShoppingBag != null){
            shoppingBag = cachedShoppingBag;
        }
        return shoppingBag;
    }

    public void saveShoppingBagToCache(ShoppingBag shoppingBag) {
        MCLog.d(TAG, "saveShoppingBagToCache()");
        long currentTimeInMillis = System.currentTimeMillis();
        // This timestamp is what the one-day expiry check measures against.
        shoppingBag.setUpdatedTime(currentTimeInMillis);
        mShoppingBagCache.save(shoppingBag, mRID, mIndex);
    }

    public int getItemCount() {
        int cartCount = 0;

        ShoppingBag shoppingBag = getShoppingBagFromCache();
        if (shoppingBag.getItems() != null) {
            for (ProductItem productItem : shoppingBag.getItems()) {
                // Sums quantities rather than counting lines, so two items with quantities 2 and 3
                // give 5.
                cartCount += Integer.valueOf(productItem.getQuantity());
            }
        }
        return cartCount;
    }

    public MenuOrderSettings getMenuOrderSettingsFromCache() {
        MCLog.d(TAG, "getMenuOrderSettingsFromCache()");
        MenuOrderSettings menuOrderSettings = new MenuOrderSettings();
        MenuOrderSettings cachedOrderSettings = mShoppingBagCache.getMenuOrderSettings(mRID, mIndex);
        if(cachedOrderSettings != null){
            menuOrderSettings = cachedOrderSettings;
        }
        return menuOrderSettings;
    }

    public void saveMenuOrderSettingsToCache(MenuOrderSettings menuOrderSettings) {
        MCLog.d(TAG, "saveMenuOrderSettingsToCache()");
        mShoppingBagCache.saveMenuOrderSettings(menuOrderSettings ,mRID, mIndex);
    }

    public long getShoppingBagLastUpdatedDateTime() {
        ShoppingBag shoppingBag = getShoppingBagFromCache();
        return shoppingBag.getUpdatedTime();
    }

    /**
     * A bag last updated 25 hours ago gives a difference of 90000000, which is at least 86400000,
     * so it is replaced. A stored time of 0 or less skips the check.
     */
    public void clearShoppingBagIfOneDayOld(){
        MCLog.d(TAG, "clearShoppingBagIfOneDayOld()");
        final long ONE_DAY_MILLIS = 86400000;// 86400000

        if(getShoppingBagLastUpdatedDateTime() > 0L){
            long difference =  System.currentTimeMillis() - getShoppingBagLastUpdatedDateTime();
            if(difference >= ONE_DAY_MILLIS){
                MCLog.d(TAG, "Shopping cart items are ONE DAY OLD, Cleared");
                // Saves directly instead of through saveShoppingBagToCache, so the replacement
                // empty bag gets no new updated time.
                mShoppingBagCache.save(new ShoppingBag(), mRID, mIndex);
            }
        }
    }

    /**
     * Mutates the given bag in place and saves it without refreshing its timestamp. getItems()
     * must be non-null.
     */
    public void clearAndUpdateShoppingBag(ShoppingBag shoppingBag) {
        shoppingBag.setDeliveryType(null);
        shoppingBag.getItems().clear();
        shoppingBag.setCurrencyCode(null);
        shoppingBag.setTotalPrice("0");
        SharedPreferences preferences = ALCUtils.getSharedPreference();
        if(shoppingBag.getShippingInfo() != null){
            shoppingBag.getShippingInfo().setShippingFee(null);
            // The preference defaults to true, so the ship-to details are cleared only when it is
            // explicitly stored as false.
            if(!preferences.getBoolean("RememberDeliveryDetail", true)){
                shoppingBag.getShippingInfo().setShipTo(null);
            }
        }

        // The same default applies here: billing details are dropped only when the preference is
        // explicitly false.
        if(!preferences.getBoolean("RememberBillingDetail", true)){
            shoppingBag.setBillingInfo(null);
        }
        shoppingBag.setComment("");
        shoppingBag.setPickupInfo(null);
        shoppingBag.setSelectedBranch(null);
        shoppingBag.setSelectedPaymentMethod(null);
        mShoppingBagCache.save(shoppingBag, mRID, mIndex);
    }
}
