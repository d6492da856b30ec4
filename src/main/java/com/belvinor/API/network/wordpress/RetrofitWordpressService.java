/*
 * Implements WordpressService by enqueuing WordpressAPI's GET and forwarding the parsed WPAPI, or
 * the PuttiException, to the caller's Callback. The call runs asynchronously, so the method
 * returns before any result arrives.
 */
package com.belvinor.API.network.wordpress;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.error.PuttiException;
import com.belvinor.model.WPAPI;

import retrofit2.Call;

public class RetrofitWordpressService implements WordpressService {

    /**
     * Comes from RestClientV2, a different client from the RestClientV2XML used by the article
     * service.
     */
    private WordpressAPI mWordPressAPI = RestClientV2.getApiService(WordpressAPI.class);

    @Override
    public void getWordpressRequest(String resID, int siteNo, final Callback<WPAPI> responseCallback) {
        // resID becomes the rid query parameter and siteNo becomes no.
        Call<WPAPI> call = mWordPressAPI.getWordpressRequest(resID, siteNo);
        call.enqueue(new CustomRetrofitCallback<WPAPI>() {
            @Override
            public void onSuccess(@NonNull WPAPI wpApi) {
                responseCallback.onSuccess(wpApi);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
