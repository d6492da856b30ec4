/*
 * Runs the about-us requests against the RestClientV2 API and turns Retrofit outcomes into calls
 * on the app's Callback. Both methods enqueue asynchronously. The structured request forwards the
 * parsed AboutUsResponse as is, while the HTML request first reads the raw ResponseBody into a
 * String. Failures arrive in onFail as a PuttiException and are passed through unchanged.
 */
package com.belvinor.API.network.about_us;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.about_us.response.AboutUsResponse;
import com.belvinor.error.PuttiException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Interface implementation of AboutUsService with Retrofit.
 */
public class RetrofitAboutUsService implements AboutUsService {

    private static final String TAG = RetrofitAboutUsService.class.getSimpleName();

    private AboutUsAPI mAboutUsAPI;

    public RetrofitAboutUsService() {
        // The API proxy is created once here and is shared by both requests.
        mAboutUsAPI = RestClientV2.getApiService(AboutUsAPI.class);
    }

    @Override
    public void getAboutUsRequest(String restID, int index, final Callback<AboutUsResponse> responseCallback) {
        Call<AboutUsResponse> call = mAboutUsAPI.getAboutUsRequest(restID, index);
        call.enqueue(new CustomRetrofitCallback<AboutUsResponse>(){

            @Override
            public void onSuccess(@NonNull AboutUsResponse aboutUsResponse) {
                responseCallback.onSuccess(aboutUsResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getAboutUsHtmlRequest(String url, final Callback<String> responseCallback) {
        // Because of the Url parameter, a full address passed here replaces the client's base URL.
        Call<ResponseBody> call = mAboutUsAPI.getAboutUsHtmlRequest(url);
        call.enqueue(new CustomRetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(@NonNull ResponseBody responseBody) {
                try {
                    // string() reads the whole body into memory and closes it. It can throw
                    // IOException if the stream fails partway through.
                    String responseString = responseBody.string();
                    responseCallback.onSuccess(responseString);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to get response string: ", e);
                    // The read error is wrapped so the caller gets the same failure type as for
                    // network errors, and onSuccess is not called in that case.
                    PuttiException exception = new PuttiException(e);
                    responseCallback.onFailure(exception);
                }
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }
}
