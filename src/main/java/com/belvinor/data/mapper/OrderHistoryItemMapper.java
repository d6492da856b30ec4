/*
 * Copies an order-history entry field by field between its database form and its network-response
 * form, in both directions. The two methods mirror each other over the same seven fields, so a
 * field added to a model must be added to both methods or a save-and-reload will lose it.
 * OrderHistoryMapper calls these once per entry when it converts a whole history page.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.data.model.DbOrderHistoryItem;

public class OrderHistoryItemMapper {


    /**
     * Private constructor: the class offers only static conversions and is not meant to be
     * instantiated.
     */
    private OrderHistoryItemMapper() {
    }

    /**
     * Returns null only when given null; otherwise it builds a new OrderHistoryItem. Callers can
     * therefore treat a null result as a null source entry.
     */
    @Nullable
    public static OrderHistoryItem from(DbOrderHistoryItem dbOrderHistoryItem) {
        OrderHistoryItem orderHistoryItem = null;
        if (dbOrderHistoryItem != null) {
            orderHistoryItem = new OrderHistoryItem();

            orderHistoryItem.setStatus(dbOrderHistoryItem.getStatus());
            orderHistoryItem.setOrderNumber(dbOrderHistoryItem.getOrderNumber());
            orderHistoryItem.setCaption(dbOrderHistoryItem.getCaption());
            orderHistoryItem.setCurrencyCode(dbOrderHistoryItem.getCurrencyCode());
            orderHistoryItem.setTotalPrice(dbOrderHistoryItem.getTotalPrice());
            // The date accessor is spelled OrderDateTime on the database model and OrderDatetime
            // on the response model, and this line copies one into the other.
            orderHistoryItem.setOrderDatetime(dbOrderHistoryItem.getOrderDateTime());
            orderHistoryItem.setCurrencySymbol(dbOrderHistoryItem.getCurrencySymbol());
        }

        return orderHistoryItem;
    }

    @Nullable
    public static DbOrderHistoryItem to(OrderHistoryItem orderHistoryItem) {
        DbOrderHistoryItem dbOrderHistoryItem = null;
        if (orderHistoryItem != null) {
            dbOrderHistoryItem = new DbOrderHistoryItem();

            dbOrderHistoryItem.setStatus(orderHistoryItem.getStatus());
            dbOrderHistoryItem.setOrderNumber(orderHistoryItem.getOrderNumber());
            dbOrderHistoryItem.setCaption(orderHistoryItem.getCaption());
            dbOrderHistoryItem.setCurrencyCode(orderHistoryItem.getCurrencyCode());
            dbOrderHistoryItem.setTotalPrice(orderHistoryItem.getTotalPrice());
            dbOrderHistoryItem.setOrderDateTime(orderHistoryItem.getOrderDatetime());
            dbOrderHistoryItem.setCurrencySymbol(orderHistoryItem.getCurrencySymbol());
        }
        return dbOrderHistoryItem;
    }

}
