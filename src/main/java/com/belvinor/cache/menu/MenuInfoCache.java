package com.belvinor.cache.menu;

import android.support.annotation.Nullable;

import com.belvinor.API.network.menu.response.MenuInfo;

/**
 * Holds menu payloads per rid, tab index and api type (1 for a menu tab, 2 for a directory tab).
 * A tab's top-level menu and each of its sub menus, keyed by category id, are kept apart.
 */
public interface MenuInfoCache {

    @Nullable
    MenuInfo get(int apiType, String rid, int tabIndex);

    boolean save(MenuInfo menuInfo, int apiType, String rid, int tabIndex);

    @Nullable
    MenuInfo getForSubMenu(String categoryId, int apiType, String rid, int tabIndex);

    boolean saveForSubMenu(MenuInfo menuInfo, String categoryId, int apiType, String rid, int tabIndex);
}
