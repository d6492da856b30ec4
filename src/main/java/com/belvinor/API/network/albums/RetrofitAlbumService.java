/*
 * Implements AlbumService on top of the Retrofit AlbumAPI. Each request builds a Call, enqueues it
 * asynchronously, and passes the outcome from a CustomRetrofitCallback to the caller's Callback,
 * mapping onSuccess to onSuccess and onFail to onFailure.
 */
package com.belvinor.API.network.albums;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.albums.response.AlbumInfo;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitAlbumService implements AlbumService {

    private AlbumAPI albumAPI;

    public RetrofitAlbumService() {
        albumAPI = RestClientV2.getApiService(AlbumAPI.class);
    }

    @Override
    public void getAlbumsRequest(String restID, int numberOfAlbums, final Callback<AlbumInfo> responseCallback) {
        final Call<AlbumInfo> call = albumAPI.getAlbumsRequest(restID, numberOfAlbums);

        // enqueue returns at once and the result arrives later through the anonymous callback, so
        // the caller's Callback must stay usable until then.
        call.enqueue(new CustomRetrofitCallback<AlbumInfo>() {
            @Override
            public void onSuccess(@NonNull AlbumInfo albumInfo) {
                responseCallback.onSuccess(albumInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
