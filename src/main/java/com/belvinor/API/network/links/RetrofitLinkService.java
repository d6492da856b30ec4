/*
 * Implements the link list contract by turning each request into a LinkAPI call, sending it
 * asynchronously and relaying the outcome to the caller's Callback. Success hands on the parsed
 * LinkListResponse, and failure hands on the PuttiException.
 */
package com.belvinor.API.network.links;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.links.response.LinkListResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitLinkService implements LinkService {

    private LinkAPI mLinkApi;

    public RetrofitLinkService() {
        // The API proxy comes from RestClientV2 once per service instance and is reused for every
        // request.
        mLinkApi = RestClientV2.getApiService(LinkAPI.class);
    }

    public void getLinkListRequest(String restID,
                            int index,
                            final Callback<LinkListResponse> responseCallback){
        // A fresh Call is built per request because a Retrofit Call can be enqueued only once.
        Call<LinkListResponse> call = mLinkApi.getLinkListRequest(restID, index);
        call.enqueue(new CustomRetrofitCallback<LinkListResponse>() {
            @Override
            public void onSuccess(@NonNull LinkListResponse linkListResponse) {
                responseCallback.onSuccess(linkListResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
