/*
 * Declares the Retrofit GET for banners, sending restaurant id, API version and banner count as
 * query parameters to v2/banners.php.
 */
package com.belvinor.API.network.banner;

import com.belvinor.API.network.banner.response.BannerInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerAPI {
    /**
     * Sends the banner request to server
     */
    @GET("v2/banners.php?")
    Call<BannerInfo> getBannerRequest(@Query("rid") String restId, @Query("api_ver") String appVer, @Query("no") int bannerCount);
}
