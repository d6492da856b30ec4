/*
 * Response carrying a "tickets" array that Gson maps into a public list of Ticket, alongside
 * whatever APIResponse holds.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketListResponse extends APIResponse {

    /**
     * Public with no accessor; it stays null when the JSON has no tickets key.
     */
    @SerializedName("tickets")
    public ArrayList<Ticket> tickets;
}
