package com.belvinor.API.network.coupons;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.coupons.response.CouponRedeemResponse;
import com.belvinor.API.network.coupons.response.Promotions;

/**
 * In RetrofitCouponService, results arrive asynchronously through the given Callback. deviceID is
 * sent as udid and couponID as pid.
 */
public interface CouponService {
    /*
    * Sends the coupon details request to the server with the restaurant identifier
    */
    void getCouponsRequest(String restId, int couponCount, Callback<Promotions> callback);

    /*
    * Sends the coupon redeem request to the server with the restaurant identifier and coupon id
    */
    void getCouponRedeemRequest(String restId, String deviceID, String couponID, Callback<CouponRedeemResponse> callback);

}
