// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves.
package com.talrono.android.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * A payment receipt as the payment API writes it in JSON.
 */
public class Receipt {

    @SerializedName("receiptId")
    String receiptId;

    @SerializedName("result")
    String result;

    @SerializedName("message")
    String message;

    @SerializedName("amount")
    float amount;

    @SerializedName("merchantName")
    String merchantName;

    @SerializedName("createdAt")
    String createdAt;

    @SerializedName("yourPaymentReference")
    String paymentReference;

    @SerializedName("cardDetails")
    CardDetails cardDetails = new CardDetails();

    public String getReceiptId() {
        return receiptId;
    }

    public float getAmount() {
        return amount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public static class CardDetails {

        @SerializedName("cardLastfour")
        String cardLastFour;

        public String getCardLastFour() {
            return cardLastFour;
        }
    }
}
