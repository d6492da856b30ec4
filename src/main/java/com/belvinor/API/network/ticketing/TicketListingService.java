/*
 * Callback-based contract for fetching a ticket list for an id and index, and a member's order
 * history for a member id and UDID, without exposing Retrofit to callers.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.TicketHistoryResponse;
import com.belvinor.API.network.ticketing.response.TicketListResponse;

public interface TicketListingService {

    void getTickets(String restaurantId, int index, Callback<TicketListResponse> responseCallback);

    void getTicketOrderHistory(String memberId, String UDID, Callback<TicketHistoryResponse> responseCallback);
}
