/*
 * Retrofit declarations for two POST calls whose full URL comes per call through @Url. One returns
 * an OrderComplete and the other an OrderHistory. Both send the User-Agent header and no body.
 */
package com.belvinor.API.network.order_history;

import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.API.network.order_history.response.OrderHistory;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrderHistoryAPI {


    @POST()
    Call<OrderComplete> getOrderDetailsRequest(@Url String url, @Header("User-Agent") String userAgent);

    @POST()
    Call<OrderHistory> getOrderHistoryRequest(@Url String url, @Header("User-Agent") String userAgent);
}
