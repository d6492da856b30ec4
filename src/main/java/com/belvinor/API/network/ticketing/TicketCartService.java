/*
 * Callback-based contract for cart operations, kept free of Retrofit types. getCart and
 * getCartItem take no cart id, leaving the implementation to decide which cart they read, while
 * the other methods name the cart explicitly.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;

public interface TicketCartService {

    void emptyCar(String cartID, Callback<APIResponse> responseCallback);

    void removeFromCart(int ticketID, String cartID, Callback<APIResponse> responseCallback);

    void addToCart(int ticketID, String cartID, Callback<APIResponse> responseCallback);

    void addToCart(int ticketID, String cartID, int quantity, Callback<APIResponse> responseCallback);

    void getCart(Callback<TicketCartResponse> responseCallback);

    void getCartItem(int ticketID, Callback<TicketCartResponse> responseCallback);
}
