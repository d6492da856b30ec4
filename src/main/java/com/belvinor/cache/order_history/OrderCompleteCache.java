/*
 * Contract for caching one completed order per rid, tab index and order number combination.
 */
package com.belvinor.cache.order_history;

import com.belvinor.API.network.order_history.response.OrderComplete;

public interface OrderCompleteCache {

    public boolean save(OrderComplete orderComplete, String rid, int tabIndex, String orderNumber);

    public OrderComplete get(String rid, int tabIndex, String orderNumber);
}
