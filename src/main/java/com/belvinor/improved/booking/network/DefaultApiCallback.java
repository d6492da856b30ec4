/*
 * Adapts Retrofit's callback into three overridable hooks. A reply counts as a success only when
 * its body is an ApiResponse whose isSuccess() is true, and every other outcome, including
 * transport failures, ends in exactly one onAnyError call.
 */
package com.belvinor.improved.booking.network;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.improved.booking.network.request.response.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class DefaultApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        boolean success = false;
        String messsage = null;
        // An HTTP error status leaves body() null, so such a reply fails this test and is handled
        // like an unsuccessful ApiResponse.
        if(response.body() instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            success = apiResponse.isSuccess();
            if(apiResponse.getStatus() != null) {
                messsage = apiResponse.getStatus().getMessage();
            }
        }

        if(success) {
            onApiSuccess(response.body());
        } else {
            if(messsage != null) {
                onAnyError(messsage);
            } else {
                // This fallback is used when no status message came back, for example an HTTP 500
                // with no parsed body.
                onAnyError(ALCCoreApplication.getAppContext().getString(R.string.error_generic));
            }

            // This runs after onAnyError, so a subclass gets the message first and the raw
            // response second.
            onApiFailure(response);
        }
    }

    public void onApiSuccess(T response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network and parsing failures land here, and onApiFailure is not called on this path.
        // Throwable.getMessage() may return null.
        onAnyError(t.getMessage());
    }

    public void onApiFailure(Response<T> response) {}

    public void onAnyError(String error) {}
}
