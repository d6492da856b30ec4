/*
 * Reply wrapping the cart object found under the JSON key "cart", plus the inherited status.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

public class TicketCartResponse extends APIResponse {
    @SerializedName("cart")
    public TicketCart cart;
}
