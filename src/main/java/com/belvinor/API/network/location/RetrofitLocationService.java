/*
 * Fetches the branch list by building a LocationAPI call and enqueueing it, so the method returns
 * at once and the outcome reaches the caller's Callback later. onSuccess receives the parsed
 * LocationBranchInfo, and onFailure receives the PuttiException.
 */
package com.belvinor.API.network.location;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitLocationService implements LocationService {

    private LocationAPI mLocationAPI;

    public RetrofitLocationService() {
        // Obtained once from RestClientV2 in the constructor; every request reuses this proxy.
        mLocationAPI = RestClientV2.getApiService(LocationAPI.class);
    }

    public void getBranchListrequest(String restID,
                              int index,
                              final Callback<LocationBranchInfo> responseCallback){
        // Built fresh per request, since a Retrofit Call cannot be enqueued twice.
        Call<LocationBranchInfo> call = mLocationAPI.getBranchListrequest(restID, index);
        call.enqueue(new CustomRetrofitCallback<LocationBranchInfo>() {
            @Override
            public void onSuccess(@NonNull LocationBranchInfo locationBranchInfo) {
                responseCallback.onSuccess(locationBranchInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
