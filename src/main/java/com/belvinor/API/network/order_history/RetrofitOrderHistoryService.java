/*
 * Retrofit implementation of both order-history requests. Each method builds a POST on the shared
 * API proxy with the caller's URL and the cached user agent, then enqueues it asynchronously. The
 * parsed body, or the PuttiException, goes to the caller's callback unchanged. The two methods
 * differ only in the response type they expect.
 */
package com.belvinor.API.network.order_history;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.API.network.order_history.response.OrderHistory;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitOrderHistoryService implements OrderHistoryService {

    /**
     * Captured once when the service is created and reused for every request this instance sends.
     */
    private String userAgent = ALCUtils.getUserAgent();
    private OrderHistoryAPI mOrderHistoryAPI = RestClientV2.getApiService(OrderHistoryAPI.class);

    @Override
    public void getOrderDetailsRequest(String url, final Callback<OrderComplete> responseCallback) {
        Call<OrderComplete> call = mOrderHistoryAPI.getOrderDetailsRequest(url, userAgent);
        // enqueue returns at once; onSuccess or onFail fires later, after the HTTP exchange has
        // completed or failed.
        call.enqueue(new CustomRetrofitCallback<OrderComplete>() {
            @Override
            public void onSuccess(@NonNull OrderComplete orderComplete) {
                responseCallback.onSuccess(orderComplete);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getOrderHistoryRequest(String url, final Callback<OrderHistory> responseCallback) {
        // Same flow as the details request, with an OrderHistory body parsed instead of an
        // OrderComplete.
        Call<OrderHistory> call = mOrderHistoryAPI.getOrderHistoryRequest(url, userAgent);
        call.enqueue(new CustomRetrofitCallback<OrderHistory>() {
            @Override
            public void onSuccess(@NonNull OrderHistory orderHistory) {
                responseCallback.onSuccess(orderHistory);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }


}
