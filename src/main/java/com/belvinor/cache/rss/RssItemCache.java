/*
 * Contract for storing and reading RssItem lists keyed by url, rid and tab index.
 */
package com.belvinor.cache.rss;

import com.belvinor.API.network.RSS.response.RssItem;

import java.util.List;

public interface RssItemCache {

    List<RssItem> get(String url, String rid, int tabIndex);

    boolean save(List<RssItem> rssItemList, String url, String rid, int tabIndex);

}
