/*
 * Contract for storing and reading one article detail response keyed by url, rid and tab index.
 * get may return null.
 */
package com.belvinor.cache.wordpress;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;

public interface WPArticleDetailResponseCache {

    @Nullable
    WPArticleDetailResponse get(String url, String rid, int tabIndex);

    boolean save(WPArticleDetailResponse wpArticleDetailResponse, String url, String rid, int tabIndex);
}
