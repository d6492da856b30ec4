/*
 * Lint-checked set of transaction type strings. Annotating a String parameter or field with it
 * limits that value to these five constants, and the annotation is dropped at compile time.
 */
package com.belrinix.dpslibrary.data.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({DpsTransactionType.TRANSACTION_TYPE_AUTH,
        DpsTransactionType.TRANSACTION_TYPE_PURCHASE,
        DpsTransactionType.TRANSACTION_TYPE_REFUND,
        DpsTransactionType.TRANSACTION_TYPE_VALIDATE,
        DpsTransactionType.TRANSACTION_TYPE_COMPLETE})
@Retention(RetentionPolicy.SOURCE)
public @interface DpsTransactionType {
    // Values as they appear in the TxnType element of requests.
    String TRANSACTION_TYPE_AUTH = "Auth";
    String TRANSACTION_TYPE_PURCHASE = "Purchase";
    String TRANSACTION_TYPE_REFUND = "Refund";
    String TRANSACTION_TYPE_VALIDATE = "Validate";
    String TRANSACTION_TYPE_COMPLETE = "Complete";
}
