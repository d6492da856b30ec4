package com.belvinor.cache.menu;

import android.support.annotation.Nullable;

import com.belvinor.model.SubMenu;

/**
 * Holds the detail of single menu items per rid, tab index and item title.
 */
public interface MenuDetailCache {

    @Nullable
    SubMenu get(String rid, int tabIndex, String title);

    boolean save(SubMenu subMenu, String rid, int tabIndex, String title);
}
