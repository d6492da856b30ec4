/*
 * Contract for reading and writing a ShoppingBag and its MenuOrderSettings, keyed by rid and
 * tabIndex; reads may return null and writes report success as a boolean.
 */
package com.belvinor.cache.cart;

import android.support.annotation.Nullable;

import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.model.ShoppingBag;

public interface ShoppingBagCache {
    @Nullable
    ShoppingBag get(String rid, int tabIndex);

    boolean save(ShoppingBag shoppingBag, String rid, int tabIndex);

    @Nullable
    MenuOrderSettings getMenuOrderSettings(String rid, int tabIndex);

    boolean saveMenuOrderSettings(MenuOrderSettings menuOrderSettings, String rid, int tabIndex);
}
