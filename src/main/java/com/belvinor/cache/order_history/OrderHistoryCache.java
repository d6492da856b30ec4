/*
 * Contract for caching one order history per rid and tab index pair.
 */
package com.belvinor.cache.order_history;

import com.belvinor.API.network.order_history.response.OrderHistory;

public interface OrderHistoryCache {

    public boolean save(OrderHistory orderHistory, String rid, int tabIndex);

    public OrderHistory get(String rid, int tabIndex);
}
