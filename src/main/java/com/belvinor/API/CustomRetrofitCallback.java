package com.belvinor.API;

import android.support.annotation.NonNull;

import com.belvinor.error.PuttiException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A retrofit2 Callback that hands a successful body to onSuccess and everything else (HTTP
 * error, empty body, network failure) to onFail.
 */
public abstract class CustomRetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(@NonNull T result);

    public abstract void onFail(@NonNull PuttiException exception);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onSuccess(body);
        } else {
            onFail(new PuttiException(response.code(), response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(new PuttiException(t));
    }
}
