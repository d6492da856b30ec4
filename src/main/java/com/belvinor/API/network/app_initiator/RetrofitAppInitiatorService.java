/*
 * Implements AppInitiatorService over the v2 Retrofit AppInitiatorAPI. privateModeRequest builds a
 * Call with the restID and passcode, enqueues it asynchronously, and passes the
 * CustomRetrofitCallback outcome to the caller's Callback, mapping onSuccess to onSuccess and
 * onFail to onFailure.
 */
package com.belvinor.API.network.app_initiator;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitAppInitiatorService implements AppInitiatorService {

    private AppInitiatorAPI mAppInitiatorApi;

    public RetrofitAppInitiatorService() {
        mAppInitiatorApi = RestClientV2.getApiService(AppInitiatorAPI.class);
    }

    @Override
    public void privateModeRequest(final String restID, final String passcode, final Callback<AppInitiatorResponse> responseCallback) {
        Call<AppInitiatorResponse> appInitiatorResponseCall =
                mAppInitiatorApi.privateModeRequest(restID, passcode);

        // The method returns before the response arrives, so the caller learns the outcome only
        // through its Callback.
        appInitiatorResponseCall.enqueue(new CustomRetrofitCallback<AppInitiatorResponse>() {
            @Override
            public void onSuccess(@NonNull AppInitiatorResponse appInitiatorResponse) {
                responseCallback.onSuccess(appInitiatorResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
