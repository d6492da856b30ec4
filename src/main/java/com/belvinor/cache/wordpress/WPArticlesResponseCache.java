/*
 * Contract for caching an articles response per category, rid and tab index. get may return null.
 */
package com.belvinor.cache.wordpress;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.WPArticlesResponse;

public interface WPArticlesResponseCache {

    @Nullable
    WPArticlesResponse get(String categoryId, String rid, int tabIndex);

    boolean save(WPArticlesResponse wpArticlesResponse, String rid, int tabIndex);

}
