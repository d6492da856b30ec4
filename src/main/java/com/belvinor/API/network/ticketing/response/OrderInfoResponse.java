/*
 * Reply wrapping the order details found under the JSON key "order_info", with the inherited
 * status fields.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

public class OrderInfoResponse extends APIResponse {
    @SerializedName("order_info")
    private OrderInfo orderInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
