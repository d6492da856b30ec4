/*
 * Contract for storing and reading one RSSInfo per rid and tab index; get may return null.
 */
package com.belvinor.cache.rss;

import android.support.annotation.Nullable;

import com.belvinor.API.network.RSS.response.RSSInfo;

public interface RSSInfoCache {

    @Nullable
    RSSInfo get(String rid, int tabIndex);

    boolean save(RSSInfo rssInfo, String rid, int tabIndex);

}
