/*
 * Adapts the Retrofit coupon endpoints to the CouponService contract. The constructor fetches the
 * CouponAPI proxy from RestClientV2 once. Both methods build a call with it and queue it
 * asynchronously, then relay the result through a CustomRetrofitCallback to the caller's Callback,
 * with onSuccess going to onSuccess and onFail going to onFailure.
 */
package com.belvinor.API.network.coupons;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.coupons.response.CouponRedeemResponse;
import com.belvinor.API.network.coupons.response.Promotions;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitCouponService implements CouponService {
    private CouponAPI mCouponAPI;
    /**
     * Sent as api_ver with the coupon list request only; the redeem request does not carry it.
     */
    private String appVersion = "4";

    public RetrofitCouponService() {
        mCouponAPI = RestClientV2.getApiService(CouponAPI.class);
    }

    @Override
    public void getCouponsRequest(String restID, int couponCount,
                                  final Callback<Promotions> responseCallback) {
        // restID goes out as the rid query parameter and couponCount as no; enqueue returns at
        // once and the callback runs later.
        Call<Promotions> call = mCouponAPI.getCouponsRequest(restID, appVersion, couponCount);
        call.enqueue(new CustomRetrofitCallback<Promotions>() {
            @Override
            public void onSuccess(@NonNull Promotions promotions) {
                responseCallback.onSuccess(promotions);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);

            }
        });

    }

    @Override
    public void getCouponRedeemRequest(String restID, String deviceID, String couponID, final Callback<CouponRedeemResponse> responseCallback) {
        // deviceID becomes the udid query parameter and couponID the pid parameter of the POST, so
        // the argument order differs from the parameter names.
        Call<CouponRedeemResponse> call = mCouponAPI.getCouponRedeemRequest(restID, deviceID, couponID);
        call.enqueue(new CustomRetrofitCallback<CouponRedeemResponse>() {
            @Override
            public void onSuccess(@NonNull CouponRedeemResponse couponRedeemResponse) {
                responseCallback.onSuccess(couponRedeemResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                // Failures reach the caller as the PuttiException that CustomRetrofitCallback
                // produced, passed on unchanged.
                responseCallback.onFailure(exception);

            }
        });


    }

}
