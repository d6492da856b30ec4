// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves. The Judo gateway is not rebuilt, so every payment comes back declined.
package com.talrono.android.api.action;

import android.content.Context;

import com.talrono.android.api.data.CollectionRequest;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.data.PaymentResponse;

/**
 * Card payments, pre-authorisations and collections. There is no gateway here: payments and
 * pre-authorisations answer declined, collections fail.
 */
public class PaymentAction {

    private static PaymentAction instance;

    public static PaymentAction getInstance() {
        if (instance == null) {
            instance = new PaymentAction();
        }
        return instance;
    }

    public void pay(Context context, PaymentCardRequest request, Callback<PaymentResponse> callback) {
        callback.succeed(PaymentResponse.declined(request.getAmount(), request.getPaymentReference()));
    }

    public void preAuth(Context context, PaymentCardRequest request, Callback<PaymentResponse> callback) {
        callback.succeed(PaymentResponse.declined(request.getAmount(), request.getPaymentReference()));
    }

    /**
     * No pre-authorisation ever succeeds, so there is nothing to collect.
     */
    public void collection(Context context, CollectionRequest request, Callback<PaymentResponse> callback) {
        callback.error(new Exception("No pre-authorisation found for receipt " + request.getReceiptId()));
    }
}
