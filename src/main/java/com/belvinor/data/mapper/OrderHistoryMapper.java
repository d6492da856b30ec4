/*
 * Converts a paged order history between its database and network-response forms. It copies the
 * three paging counters directly and hands each entry to OrderHistoryItemMapper. Both directions
 * build a new list for the entries, so the produced object gets an empty list rather than null
 * when the source has none. Null entries are skipped, so the output can be shorter than the input.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.order_history.response.OrderHistory;
import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.data.model.DbOrderHistory;
import com.belvinor.data.model.DbOrderHistoryItem;

import java.util.ArrayList;
import java.util.Collection;

public class OrderHistoryMapper {

    /**
     * Returns null only for null input. Example: a stored history whose collection holds three
     * entries, one of them null, yields an OrderHistory with two items in the original order.
     */
    @Nullable
    public static OrderHistory from(DbOrderHistory dbOrderHistory) {
        OrderHistory orderHistory = null;
        if (dbOrderHistory != null) {
            orderHistory = new OrderHistory();

            orderHistory.setCurrentPage(dbOrderHistory.getCurrentPage());
            orderHistory.setTotalCount(dbOrderHistory.getTotalCount());
            orderHistory.setTotalPageNumber(dbOrderHistory.getTotalPageNumber());

            // Created before the null check below so that a missing stored collection becomes an
            // empty list rather than null.
            ArrayList<OrderHistoryItem> orderHistoryItems = new ArrayList<>();

            Collection<DbOrderHistoryItem> dbOrderHistoryItems = dbOrderHistory.getOrderHistoryItems();
            if (dbOrderHistoryItems != null) {
                for (DbOrderHistoryItem dbOrderHistoryItem : dbOrderHistoryItems) {
                    OrderHistoryItem orderHistoryItem = OrderHistoryItemMapper.from(dbOrderHistoryItem);
                    if (orderHistoryItem != null) {
                        orderHistoryItems.add(orderHistoryItem);
                    }
                }
            }
            orderHistory.setItems(orderHistoryItems);
        }

        return orderHistory;
    }

    /**
     * Mirrors from. The counters are copied unchanged, not recomputed from the entries that were
     * kept.
     */
    @Nullable
    public static DbOrderHistory to(OrderHistory orderHistory) {
        DbOrderHistory dbOrderHistory = null;
        if (orderHistory != null) {
            dbOrderHistory = new DbOrderHistory();

            dbOrderHistory.setCurrentPage(orderHistory.getCurrentPage());
            dbOrderHistory.setTotalCount(orderHistory.getTotalCount());
            dbOrderHistory.setTotalPageNumber(orderHistory.getTotalPageNumber());

            ArrayList<OrderHistoryItem> orderHistoryItems = orderHistory.getItems();
            Collection<DbOrderHistoryItem> dbOrderHistoryItems = new ArrayList<>();
            if (orderHistoryItems != null) {
                for (OrderHistoryItem orderHistoryItem : orderHistoryItems) {
                    DbOrderHistoryItem dbOrderHistoryItem = OrderHistoryItemMapper.to(orderHistoryItem);
                    if (dbOrderHistoryItem != null) {
                        dbOrderHistoryItems.add(dbOrderHistoryItem);
                    }
                }
            }
            dbOrderHistory.setOrderHistoryItems(dbOrderHistoryItems);
        }
        return dbOrderHistory;
    }

}
