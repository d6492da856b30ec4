/*
 * Reply carrying a transaction reference from the JSON key "reference", alongside the inherited
 * status and message.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

public class PrePaymentResponse extends APIResponse {

    @SerializedName("reference")
    private String transactionReference;

    public String getTransactionReference() {
        return transactionReference;
    }
}
