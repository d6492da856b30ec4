/*
 * Adapts the Retrofit banner endpoint to the BannerService contract. The constructor gets the API
 * proxy from RestClientV2, and each request is queued asynchronously with its outcome passed to
 * the caller's Callback.
 */
package com.belvinor.API.network.banner;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.banner.response.BannerInfo;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitBannerService implements BannerService {
    private BannerAPI mBannerApi;
    /**
     * Sent as the api_ver query parameter on every banner request; fixed at 4.
     */
    private String apiVer = "4";
    public RetrofitBannerService() {
        mBannerApi = RestClientV2.getApiService(BannerAPI.class);
    }

    @Override
    public void getBannerRequest(String restID, int bannerCount, final Callback<BannerInfo> callback) {
        Call<BannerInfo> call = mBannerApi.getBannerRequest(restID, apiVer, bannerCount);
        // enqueue returns at once, and the caller's callback runs later when the response or the
        // failure arrives.
        call.enqueue(new CustomRetrofitCallback<BannerInfo>() {
            @Override
            public void onSuccess(@NonNull BannerInfo bannerInfo) {
                callback.onSuccess(bannerInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                callback.onFailure(exception);
            }
        });

    }
}
