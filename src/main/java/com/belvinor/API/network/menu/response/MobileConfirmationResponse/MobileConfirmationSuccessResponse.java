/*
 * Extends the confirmation response with a data payload that holds the order id (JSON key oid) and
 * the full order details. The details are parsed as the same OrderComplete type that the
 * order-details request returns.
 */
package com.belvinor.API.network.menu.response.MobileConfirmationResponse;

import com.belvinor.API.network.order_history.response.OrderComplete;
import com.google.gson.annotations.SerializedName;

public class MobileConfirmationSuccessResponse extends MobileConfirmationBaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data is null whenever the response body has no data field, so check getData() before reading
     * from it.
     */
    public static class Data {
        @SerializedName("oid")
        private String orderId;
        @SerializedName("order_details")
        private OrderComplete orderDetails;

        public String getOrderId() {
            return orderId;
        }

        public OrderComplete getOrderDetails() {
            return orderDetails;
        }
    }
}
