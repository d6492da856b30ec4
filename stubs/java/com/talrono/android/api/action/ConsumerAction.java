// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves. No payment is ever taken, so there are no receipts to look up.
package com.talrono.android.api.action;

import com.talrono.android.api.data.Receipt;

/**
 * Receipt look-up; answers null as no receipt exists.
 */
public class ConsumerAction {

    private static ConsumerAction instance;

    public static ConsumerAction getInstance() {
        if (instance == null) {
            instance = new ConsumerAction();
        }
        return instance;
    }

    public Receipt getReceipt(int receiptId) {
        return null;
    }
}
