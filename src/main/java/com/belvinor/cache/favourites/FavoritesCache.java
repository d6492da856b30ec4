/*
 * Declares storage of a favourites list of SubMenu items per rid, with a count lookup.
 */
package com.belvinor.cache.favourites;

import android.support.annotation.Nullable;

import com.belvinor.model.SubMenu;

import java.util.List;

public interface FavoritesCache {

    boolean save(List<SubMenu> subMenus, String rid);

    @Nullable
    List<SubMenu> get(String rid);

    int getCount(String rid);
}
