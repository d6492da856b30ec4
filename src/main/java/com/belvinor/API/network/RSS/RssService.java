/*
 * Declares two asynchronous RSS lookups whose results reach the caller through the given Callback
 * rather than a return value.
 */
package com.belvinor.API.network.RSS;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.RssXml;

/**
 *
 * Interface for rss specific requests
 *
 */
public interface RssService {

    void getRssRequest(String restID, int index, Callback<RSSInfo> responseCallback);
    void getFeedRequest(String url, Callback<RssXml> responseCallback);
}
