/*
 * Implements AlcCoreService over two Retrofit interfaces: the app-count call goes through the v2
 * client and the payment-settings call goes through the v3 client. Each method builds a Call,
 * enqueues it, and forwards success or failure from a CustomRetrofitCallback to the caller's
 * Callback.
 */
package com.belvinor.API.network.alc_core_app;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import javax.inject.Inject;

import retrofit2.Call;

public class RetrofitAlcCoreService implements AlcCoreService {

    private AlcCoreAPI mAlcCoreAPI;
    private AlcCoreAPIV3 mAlcCoreAPIV3;

    @Inject
    public RetrofitAlcCoreService() {
        mAlcCoreAPI = RestClientV2.getApiService(AlcCoreAPI.class);
        mAlcCoreAPIV3 = RestClientV3.getApiService(AlcCoreAPIV3.class);
    }

    @Override
    public void appCountRequest(String rid, String udid, String os, final Callback<String> responseCallback) {
        final Call<String> appCountCall =
                mAlcCoreAPI.appCountRequest(rid, udid, os);

        appCountCall.enqueue(new CustomRetrofitCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                responseCallback.onSuccess(s);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void paymentSettingsRequest(String restID, final Callback<PaymentSettingsResponse> responseCallBack) {
        // The restID is sent as the form field id. The User-Agent header is read from ALCUtils on
        // each call instead of being passed by the caller.
        Call<PaymentSettingsResponse> paymentSettingsCall = mAlcCoreAPIV3.paymentSettingsRequest(restID, ALCUtils.getTicketingUserAgent());

        paymentSettingsCall.enqueue(new CustomRetrofitCallback<PaymentSettingsResponse>() {
            @Override
            public void onSuccess(@NonNull PaymentSettingsResponse paymentSettingsResponse) {
                responseCallBack.onSuccess(paymentSettingsResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallBack.onFailure(exception);
            }
        });
    }
}
