/*
 * Runs the two login requests through a LoginAPI proxy made once in the constructor. Each method
 * builds a new Call, enqueues it and returns at once. The CustomRetrofitCallback subclass then
 * forwards either the parsed body to onSuccess or the PuttiException to onFailure of the caller's
 * Callback.
 */
package com.belvinor.API.network.login;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.login.response.LoginResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitLoginService implements LoginService {

    private LoginAPI mLoginAPI;

    public RetrofitLoginService() {
        mLoginAPI = RestClientV2.getApiService(LoginAPI.class);
    }

    public void loginRequest(String email,
                      String psd,
                      final Callback<LoginResponse> responseCallback) {
        // Arguments pass through unchecked, and Retrofit leaves out a null email or password
        // instead of sending it.
        Call<LoginResponse> call = mLoginAPI.loginRequest(email, psd);
        call.enqueue(new CustomRetrofitCallback<LoginResponse>() {
            @Override
            public void onSuccess(@NonNull LoginResponse loginResponse) {
                responseCallback.onSuccess(loginResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getPreviewAppsRequest(final Callback<String> responseCallback){
        // Takes no arguments; the whole response body is handed to the caller as one String.
        Call<String> call = mLoginAPI.getPreviewAppsRequest();
        call.enqueue(new CustomRetrofitCallback<String>() {
            @Override
            public void onSuccess(@NonNull String string) {
                responseCallback.onSuccess(string);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
