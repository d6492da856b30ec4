/*
 * Stores and reads one OrderInfo per rid, tab index and transaction code, with save reporting
 * whether it was written.
 */
package com.belvinor.cache.ticket_history;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.OrderInfo;

public interface TicketHistoryDetailCache {

    @Nullable OrderInfo get(String rid, int tabIndex, String transactionCode);

    boolean save(OrderInfo orderInfo, String rid, int tabIndex, String transactionCode);
}
