// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves. The gateway is not rebuilt; declined() builds the answer every payment gets.
package com.talrono.android.api.data;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The answer to a payment call: its receipt and the raw JSON it was read from.
 */
public class PaymentResponse {

    private final Receipt receipt;
    private final String rawReceipt;

    private PaymentResponse(Receipt receipt, String rawReceipt) {
        this.receipt = receipt;
        this.rawReceipt = rawReceipt;
    }

    /**
     * Reads a response from the JSON kept by getRawReceipt.
     */
    public static PaymentResponse create(String json) {
        return new PaymentResponse(new Gson().fromJson(json, Receipt.class), json);
    }

    /**
     * A declined payment of the amount: no gateway stands behind this API.
     */
    public static PaymentResponse declined(String amount, String paymentReference) {
        Receipt receipt = new Receipt();
        receipt.result = "Declined";
        receipt.message = "Card payments are not available.";
        Float value = BaseData.makeFloat(amount);
        receipt.amount = value == null ? 0f : value;
        receipt.paymentReference = paymentReference;
        receipt.createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        return new PaymentResponse(receipt, new Gson().toJson(receipt));
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public String getReceiptId() {
        return receipt.receiptId;
    }

    public String getResult() {
        return receipt.result;
    }

    public String getMessage() {
        return receipt.message;
    }

    public String getRawReceipt() {
        return rawReceipt;
    }

    @Override
    public String toString() {
        return rawReceipt;
    }
}
