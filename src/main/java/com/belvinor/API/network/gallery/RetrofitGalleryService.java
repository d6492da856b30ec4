/*
 * Implements the gallery contract over Retrofit. It builds a call from the GalleryAPI proxy
 * obtained from RestClientV2 and enqueues it. It then relays the CustomRetrofitCallback outcome to
 * the caller: onSuccess goes to onSuccess and onFail goes to onFailure, each with the same object.
 */
package com.belvinor.API.network.gallery;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.gallery.response.GalleryInfoResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitGalleryService implements GalleryService {

    /**
     * The proxy is created once for each service instance, when this field initializes.
     */
    private GalleryAPI galleryAPI = RestClientV2.getApiService(GalleryAPI.class);

    @Override
    public void getGalleryRequest(String restID, String pageNumber, String albumID,int orientation, Callback<GalleryInfoResponse> responseCallback) {
        Call<GalleryInfoResponse> call = galleryAPI.getGalleryRequest(restID, pageNumber, albumID,orientation);
        // enqueue is asynchronous, so getGalleryRequest returns before either callback runs.
        call.enqueue(new CustomRetrofitCallback<GalleryInfoResponse>() {
            @Override
            public void onSuccess(@NonNull GalleryInfoResponse galleryInfoResponse) {
                responseCallback.onSuccess(galleryInfoResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
