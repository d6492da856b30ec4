/*
 * Reply listing ticket transactions from the JSON key "transactions", alongside the inherited
 * status and message.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketHistoryResponse extends APIResponse {
    @SerializedName("transactions")
    public ArrayList<TicketHistoryTransaction> transactions;
}
