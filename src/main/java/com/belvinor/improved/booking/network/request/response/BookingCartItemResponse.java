/*
 * Gson result type that ShoppingCartNetwork passes back from both cart add and cart remove
 * requests.
 */
package com.belvinor.improved.booking.network.request.response;

public class BookingCartItemResponse extends ApiResponse {
    private String id;
}
