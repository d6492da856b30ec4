/*
 * Declares the Retrofit endpoints for the ticket cart. Each is a POST that carries its data only
 * as URL query parameters and the caller-supplied User-Agent header. The addcart and listcart
 * paths each have two methods, and the shorter form omits the extra parameter (quantity or
 * ticket_id) entirely.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketCartAPI {

    @POST("/v3/tickets/emptycart")
    Call<APIResponse> emptyCart(@Query("cart_id") String cartID,
                                @Header("User-Agent") String userAgent);

    @POST("/v3/tickets/removecart")
    Call<APIResponse> removeFromCart(@Query("ticket_id") int ticketID,
                                     @Query("cart_id") String cartID,
                                     @Header("User-Agent") String userAgent);

    @POST("/v3/tickets/addcart")
    Call<APIResponse> addToCart(@Query("ticket_id") int ticketID,
                                @Query("cart_id") String cartID,
                                @Header("User-Agent") String userAgent);

    /**
     * Uses the same path as the three-argument addToCart, and Java overloading picks this one when
     * a quantity is given.
     */
    @POST("/v3/tickets/addcart")
    Call<APIResponse> addToCart(@Query("ticket_id") int ticketID,
                                @Query("cart_id") String cartID,
                                @Query("quantity") int quantity,
                                @Header("User-Agent") String userAgent);

    @POST("/v3/tickets/listcart")
    Call<TicketCartResponse> getCart(@Query("cart_id") String cartID,
                                     @Header("User-Agent") String userAgent);

    /**
     * Adds ticket_id to the listcart request. The int is always sent, unlike a null cart_id, which
     * Retrofit omits.
     */
    @POST("/v3/tickets/listcart")
    Call<TicketCartResponse> getCartItem(@Query("cart_id") String cartID,
                                         @Query("ticket_id") int ticketID,
                                         @Header("User-Agent") String userAgent);
}
