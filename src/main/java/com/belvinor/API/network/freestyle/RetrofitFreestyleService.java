/*
 * Implements FreestyleService with a FreeStyleAPI proxy created once in the constructor. Each call
 * is enqueued, so its result reaches the caller's Callback later. Both methods add the member id
 * from MemberUtils.memberIdOrNull() at request time, and the version request also sends the fixed
 * version field. Success results pass through unchanged, and failures reach onFailure as the
 * PuttiException given by CustomRetrofitCallback.
 */
package com.belvinor.API.network.freestyle;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.utils.MemberUtils;

import retrofit2.Call;

public class RetrofitFreestyleService implements FreestyleService {

    /**
     * Fixed value sent as the ver query parameter, on version requests only.
     */
    private String version = "T";

    private FreeStyleAPI mFreestyleApi;

    public RetrofitFreestyleService() {
        mFreestyleApi = RestClientV2.getApiService(FreeStyleAPI.class);
    }


    @Override
    public void getFreestyleLayoutRequest(String restId, String deviceType,
                                          final Callback<FreestyleInfo> responseCallback) {

        // The member id is read afresh for each request rather than stored. When it is null,
        // Retrofit leaves member_id out of the query.
        Call<FreestyleInfo> call = mFreestyleApi.getFreestyleLayoutRequest(restId, deviceType,
                MemberUtils.memberIdOrNull());

        call.enqueue(new CustomRetrofitCallback<FreestyleInfo>() {
            @Override
            public void onSuccess(@NonNull FreestyleInfo freestyleInfo) {
                responseCallback.onSuccess(freestyleInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getFreestyleVersionRequest(String restId, String deviceType,
                                           final Callback<FreestyleVersionResponse> responseCallback) {
        Call<FreestyleVersionResponse> call = mFreestyleApi.getFreestyleVersionRequest(restId,
                deviceType, version, MemberUtils.memberIdOrNull());

        call.enqueue(new CustomRetrofitCallback<FreestyleVersionResponse>() {
            @Override
            public void onSuccess(@NonNull FreestyleVersionResponse freestyleVersionResponse) {
                responseCallback.onSuccess(freestyleVersionResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
