/*
 * Stores an order-completion response as one JSON string by round-tripping the whole object
 * through Gson. from parses the stored string back into an OrderComplete, and to serializes an
 * OrderComplete into a new DbOrderComplete. Both methods return null for null input.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.data.model.DbOrderComplete;
import com.google.gson.Gson;

public class OrderCompleteMapper {

    /**
     * The result is whatever Gson parses from the stored string, so it can be null even when the
     * record itself is not, for example when the string is null.
     */
    @Nullable
    public static OrderComplete from(DbOrderComplete dbOrderComplete) {
        OrderComplete orderComplete = null;
        if (dbOrderComplete != null) {
            orderComplete = new OrderComplete();
            final String json = dbOrderComplete.getOrderCompleteJsonString();
            Gson gson = new Gson();
            orderComplete = gson.fromJson(json, OrderComplete.class);
        }
        return orderComplete;
    }

    @Nullable
    public static DbOrderComplete to(OrderComplete orderComplete) {
        DbOrderComplete dbOrderComplete = null;
        if (orderComplete != null) {
            dbOrderComplete = new DbOrderComplete();
            Gson gson = new Gson();
            final String json = gson.toJson(orderComplete);

            dbOrderComplete.setOrderCompleteJsonString(json);
        }
        return dbOrderComplete;
    }
}
