/*
 * Implements EventService by building calls from an EventAPI proxy and enqueuing them, so each
 * method returns at once and answers later on the Callback. Every method wraps the call in a
 * CustomRetrofitCallback that forwards onSuccess unchanged and turns onFail into the Callback's
 * onFailure with the same PuttiException. The proxy is created once per instance in the
 * constructor and shared by all three requests.
 */
package com.belvinor.API.network.event;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.event.response.EventListResponse;
import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitEventService implements EventService {

    /**
     * Sent as the api_ver query parameter on list requests only; detail and image requests do not
     * include it.
     */
    private String apiVer = "3";
    
    private EventAPI mEventApi;
    
    public RetrofitEventService() {
        // Obtained once here and reused by every request method of this instance.
        mEventApi = RestClientV2.getApiService(EventAPI.class);
    }

    @Override
    public void getEventListRequest(String mRestID, int lastId, final Callback<EventListResponse> responseCallback) {
        Call<EventListResponse> call = mEventApi.getEventListRequest(mRestID, apiVer, lastId);

        call.enqueue(new CustomRetrofitCallback<EventListResponse>() {
            @Override
            public void onSuccess(@NonNull EventListResponse eventListResponse) {
                responseCallback.onSuccess(eventListResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getEventDetailsRequest(String mRestID, String eventId, final Callback<EventResponse> responseCallback) {
        Call<EventResponse> call = mEventApi.getEventDetailsRequest(mRestID, eventId);

        call.enqueue(new CustomRetrofitCallback<EventResponse>() {
            @Override
            public void onSuccess(@NonNull EventResponse eventResponse) {
                responseCallback.onSuccess(eventResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getImagePathRequest(String url, final Callback<String> responseCallback) {
        // The url is used as the whole request address through @Url rather than being joined to a
        // fixed path.
        Call<String> call = mEventApi.getImagePathRequest(url);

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
