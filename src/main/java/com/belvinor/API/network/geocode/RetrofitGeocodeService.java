/*
 * Implements the geocode contract over Retrofit. It passes the caller's address unchanged to the
 * GeocodeAPI proxy from RestClientV2 and enqueues the call. The CustomRetrofitCallback outcome is
 * then forwarded to the caller's Callback: onSuccess goes to onSuccess and onFail goes to
 * onFailure.
 */
package com.belvinor.API.network.geocode;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.geocode.response.GeocodeInfo;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitGeocodeService implements GeocodeService {

    private GeocodeAPI mGeocodeApi = RestClientV2.getApiService(GeocodeAPI.class);

    @Override
    public void getGeocodeRequest(String url, Callback<GeocodeInfo> responseCallback) {
        Call<GeocodeInfo> call = mGeocodeApi.getGeocodeRequest(url);
        // The call runs asynchronously, so getGeocodeRequest returns before the result reaches
        // responseCallback.
        call.enqueue(new CustomRetrofitCallback<GeocodeInfo>() {
            @Override
            public void onSuccess(@NonNull GeocodeInfo geocodeInfo) {
                responseCallback.onSuccess(geocodeInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
