/*
 * Adapts Retrofit's asynchronous RSS request to the app's own Callback. The constructor gets an
 * RssAPI proxy from RestClientV2, and getRssRequest enqueues the call and forwards either the
 * parsed RSSInfo or the PuttiException that CustomRetrofitCallback hands to onFail.
 */
package com.belvinor.API.network.RSS;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.RssXml;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

/**
 *
 * Implementation for rss requests
 *
 */
public class RetrofitRssService implements RssService {

    private String appVersion = "3";
    private RssAPI mRssAPI;

    public RetrofitRssService() {
        // The proxy is built once per instance and reused for every request made through it.
        mRssAPI = RestClientV2.getApiService(RssAPI.class);
    }

    /**
     * Retrieves info about rss items for restaurants
     * @param restID - unique restaurant identifier
     * @param index - identifier of menu's screen
     * @param responseCallback - with received rss info
     */
    @Override
    public void getRssRequest(String restID, int index, final Callback<RSSInfo> responseCallback) {

        // A new Call is created for each request, since a Retrofit Call can be executed only once.
        Call<RSSInfo> call = mRssAPI.getRssRequest(restID, index);
        // enqueue returns at once, so the result reaches responseCallback only through the two
        // overrides below.
        call.enqueue(new CustomRetrofitCallback<RSSInfo>(){

            @Override
            public void onSuccess(@NonNull RSSInfo rssInfo) {
                responseCallback.onSuccess(rssInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getFeedRequest(String url, Callback<RssXml> responseCallback) {

    }
}
