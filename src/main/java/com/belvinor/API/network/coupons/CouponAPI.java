package com.belvinor.API.network.coupons;

import com.belvinor.API.network.coupons.response.CouponRedeemResponse;
import com.belvinor.API.network.coupons.response.Promotions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both paths start with a slash, so Retrofit resolves them from the host root and drops any path
 * in the base URL. The redeem POST carries no body, only query parameters.
 */
public interface CouponAPI {
    /*
     * Sends the JSON request to the server with the restaurant identifier and api version.
     */
    @GET("/v2/coupons.php?")
    Call<Promotions> getCouponsRequest(@Query("rid") String restId, @Query("api_ver") String apiVersion, @Query("no") int couponCount);

    /*
    * Sends the coupon redeem JSON request to the server with the restaurant identifier
    *
    * @param pid : Promotion id
    */
    @POST("/v2/coupon_redeem.php?")
    Call<CouponRedeemResponse> getCouponRedeemRequest(@Query("rid") String restId, @Query("udid") String udid, @Query("pid") String pid);

}
