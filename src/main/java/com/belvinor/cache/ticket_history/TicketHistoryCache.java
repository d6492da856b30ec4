/*
 * Stores and reads a list of ticket history transactions per rid and tab index, with save
 * replacing what is stored for that pair.
 */
package com.belvinor.cache.ticket_history;

import android.support.annotation.Nullable;

import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;

import java.util.List;

public interface TicketHistoryCache {

    @Nullable List<TicketHistoryTransaction> get(String rid, int tabIndex);

    boolean save(List<TicketHistoryTransaction> ticketHistoryTransactionList, String rid, int tabIndex);
}
