package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the ticket cart: which ticket, its name and unit price, and how many are in the cart.
 */
public class TicketCartItem {
    @SerializedName("ticket_id")
    public int ticketId;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public float price;

    @SerializedName("quantity")
    public int quantity;
}
