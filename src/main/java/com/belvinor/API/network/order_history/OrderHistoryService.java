/*
 * Callback-based contract for the two order-history requests. Callers supply the complete URL, so
 * any parameters must already be part of it.
 */
package com.belvinor.API.network.order_history;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.API.network.order_history.response.OrderHistory;

public interface OrderHistoryService {

    void getOrderDetailsRequest(String url, Callback<OrderComplete> responseCallback);

    void getOrderHistoryRequest(String url, Callback<OrderHistory> responseCallback);
}
