package com.belvinor.API.network.RSS;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.RssXml;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 *
 * Contains endpoint for rss requests
 *
 */
public interface RssAPI {

    /**
     * Execute request retrieving restaurant's rss items
     * @param restID - identifier of restaurant
     * @param index - id of menu screen
     * @return response with rss info about restaurant
     */
    @GET("/v2/rss.php?")
    Call<RSSInfo> getRssRequest(@Query("rid") String restID, @Query("no") int index);

    /**
     * Execute request retrieving restaurant's rss items
     * @param url - URL for request
     * @return response with rss info about restaurant
     */
    @GET
    Call<RssXml> getFeedRequest(@Url String url);

}
