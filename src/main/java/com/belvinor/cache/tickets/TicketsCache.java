/*
 * Contract for reading and replacing cached ticket lists for a rid and tab index.
 */
package com.belvinor.cache.tickets;

import com.belvinor.API.network.ticketing.response.Ticket;

import java.util.List;

public interface TicketsCache {

    List<Ticket> get(String rid, int tabIndex);

    boolean save(List<Ticket> ticketList, String rid, int tabIndex);
}
