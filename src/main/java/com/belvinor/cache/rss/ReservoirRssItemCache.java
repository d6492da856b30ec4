/*
 * Stores RssItem lists through the ReservoirCache base class's get and put, with a key built from
 * the list type, url, rid and tab index. Unlike the ORMLite cache, get here may return null.
 */
package com.belvinor.cache.rss;

import android.support.annotation.Nullable;

import com.belvinor.API.network.RSS.response.RssItem;
import com.belvinor.cache.ReservoirCache;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ReservoirRssItemCache extends ReservoirCache implements RssItemCache {

    /**
     * TypeToken captures the generic List<RssItem> type at runtime, which Gson needs to rebuild
     * the list's elements.
     */
    private Type mRssItemListType = new TypeToken<List<RssItem>>(){}.getType();

    @Override
    @Nullable
    public List<RssItem> get(String url, String rid, int tabIndex) {
        // tabIndex is passed as its decimal string, so tab 2 contributes "2" to the key.
        String key = getKey(mRssItemListType, url, rid, String.valueOf(tabIndex));
        return (List<RssItem>) get(key, mRssItemListType);
    }

    @Override
    public boolean save(List<RssItem> rssItems, String url, String rid, int tabIndex) {
        String key = getKey(mRssItemListType, url, rid, String.valueOf(tabIndex));
        return put(key, rssItems);
    }

}
