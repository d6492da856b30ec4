/*
 * Runs the mobile-website request through Retrofit. The GET to the caller's URL is enqueued
 * asynchronously, and on success the returned URL is passed through the member singleton before
 * the response reaches the caller's callback. A failure arrives as a PuttiException and is handed
 * to onFailure unchanged.
 */
package com.belvinor.API.network.mobile_website;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.error.PuttiException;
import com.belrinix.membership.PuttiMember;

import retrofit2.Call;

public class RetrofitMobileWebsiteService implements MobileWebsiteService {

    private MobileWebsiteAPI mMobileWebsiteApi = RestClientV2.getApiService(MobileWebsiteAPI.class);

    @Override
    public void getMobileWebsiteRequest(String requestUrl, final Callback<MobileWebsiteResponse> callbackListener) {
        Call<MobileWebsiteResponse> call = mMobileWebsiteApi.getMobileWebsiteRequest(requestUrl);
        call.enqueue(new CustomRetrofitCallback<MobileWebsiteResponse>() {
            @Override
            public void onSuccess(@NonNull MobileWebsiteResponse mobileWebsiteResponse) {
                // The URL is overwritten on the response object before the listener runs, so the
                // listener only ever sees the value returned by attachMemberInfoIntoURLIfNeed.
                mobileWebsiteResponse.setUrl(PuttiMember.getInstance().attachMemberInfoIntoURLIfNeed(mobileWebsiteResponse.getUrl()));
                callbackListener.onSuccess(mobileWebsiteResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                callbackListener.onFailure(exception);
            }
        });

    }
}
