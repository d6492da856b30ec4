/*
 * Declares two POST endpoints, one for ticket listings and one for a member's transaction history,
 * each sending its values as query parameters plus a User-Agent header.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.TicketHistoryResponse;
import com.belvinor.API.network.ticketing.response.TicketListResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketListingAPI {

    /**
     * The parameter named restaurantId is sent as user_id and index is sent as no, and those query
     * names are what the request carries.
     */
    @POST("/v3/tickets/list")
    Call<TicketListResponse> getTickets(@Query("user_id") String restaurantId,
                                        @Query("no") int index,
                                        @Header("User-Agent") String userAgent);

    @POST("/v3/tickets/history/transactions")
    Call<TicketHistoryResponse> getTicketOrderHistory(@Query("member_id") String memberId,
                                                      @Query("udid") String UDID,
                                                      @Header("User-Agent") String userAgent);
}
