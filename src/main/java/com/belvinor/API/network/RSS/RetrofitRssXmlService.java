package com.belvinor.API.network.RSS;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.RssXml;
import com.belvinor.API.network.RestClientV2XML;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

/**
 *
 * Implementation for rss requests that implements XML format
 *
 */
public class RetrofitRssXmlService implements RssService {

    private String appVersion = "3";
    private RssAPI mRssAPI;

    /**
     * Uses the XML client, so feed responses are parsed by Simple XML into RssXml.
     */
    public RetrofitRssXmlService() {
        mRssAPI = RestClientV2XML.getApiService(RssAPI.class);
    }

    @Override
    public void getRssRequest(String restID, int index, Callback<RSSInfo> responseCallback) {
        //no implementation
    }

    /**
     * Retrieves info about rss items for restaurants from XML
     * @param url - url for feed request
     * @param responseCallback - with received rss info
     */
    @Override
    public void getFeedRequest(String url, final Callback<RssXml> responseCallback) {

        // An absolute url replaces the client's base URL. A relative one is resolved against it.
        Call<RssXml> call = mRssAPI.getFeedRequest(url);
        // Asynchronous. The result or PuttiException is relayed unchanged to the caller's
        // callback.
        call.enqueue(new CustomRetrofitCallback<RssXml>(){

            @Override
            public void onSuccess(@NonNull RssXml rssXml) {
                responseCallback.onSuccess(rssXml);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
