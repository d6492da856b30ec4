// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves.
package com.talrono.android.api.data;

import android.content.Context;

/**
 * Collection of an amount pre-authorised under a receipt.
 */
public class CollectionRequest {

    private final String receiptId;
    private final float amount;
    private final String paymentReference;

    public CollectionRequest(Context context, String receiptId, float amount, String paymentReference) {
        this.receiptId = receiptId;
        this.amount = amount;
        this.paymentReference = paymentReference;
    }

    public String getReceiptId() {
        return receiptId;
    }
}
