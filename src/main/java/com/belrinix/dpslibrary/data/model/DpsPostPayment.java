/*
 * Builds the Txn element for a direct card payment, which Simple XML writes from the private
 * fields. One path pays with a stored billing id. The other pays with card number, expiry and CVC,
 * and can ask for the card to be kept for billing. The DpsPaymentInfo constructors copy
 * credentials, currency code and merchant reference from a payment setup, fix the type to Auth and
 * bring the amount to two decimals before delegating to the matching field-level constructor.
 */
package com.belrinix.dpslibrary.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Locale;

@Root(name = "Txn")
public class DpsPostPayment {

    @Element(name = "PostUsername", required = true)
    private String postUserName;
    @Element(name = "PostPassword", required = true)
    private String postPassword;
    @Element(name = "InputCurrency", required = true)
    private String inputCurrency;
    @Element(name = "Amount", required = true)
    private String amount;
    @Element(name = "TxnType", required = true)
    private String txnType;
    @Element(name = "MerchantReference", required = false)
    private String merchantReference;
    @Element(name = "TxnId", required = false)
    private String txnID;
    @Element(name = "DpsBillingId", required = false)
    private String dpsBillingId;
    @Element(name = "CardHolderName", required = false)
    private String cardHolderName;
    @Element(name = "CardNumber", required = false)
    private String cardNumber;
    @Element(name = "DateExpiry", required = false)
    private String dateExpiry;
    @Element(name = "Cvc2", required = false)
    private String cvc;
    /**
     * Written as 1 or 0; on the billing-id path no constructor sets it, so it stays 0.
     */
    @Element(name = "EnableAddBillCard", required = false)
    private int enableAddBillCard;
    @Element(name = "Cvc2Presence", required = false)
    private String cvcPresence;

    /**
     * Billing-id path: card number, expiry, CVC and CVC presence stay null.
     */
    public DpsPostPayment(@NonNull String postUserName,
                          @NonNull String postPassword,
                          @NonNull String currencyIput,
                          @NonNull String amount,
                          @NonNull String txnType,
                          @Nullable String merchantReference,
                          @NonNull String dpsBillingId) {
        this.postUserName = postUserName;
        this.postPassword = postPassword;
        this.inputCurrency = currencyIput;
        this.amount = amount;
        this.txnType = txnType;
        this.merchantReference = merchantReference;
        this.dpsBillingId = dpsBillingId;
    }

    /**
     * Card path: dpsBillingId stays null, and CVC presence is set to "1" because this constructor
     * always takes a CVC.
     */
    public DpsPostPayment(@NonNull String postUserName,
                          @NonNull String postPassword,
                          @NonNull String currencyIput,
                          @NonNull String amount,
                          @NonNull String txnType,
                          @Nullable String merchantReference,
                          @NonNull String cardNumber,
                          @NonNull String cardExpiry,
                          @NonNull String cardCvc,
                          boolean enableAddBillingCard) {
        this.postUserName = postUserName;
        this.postPassword = postPassword;
        this.inputCurrency = currencyIput;
        this.amount = amount;
        this.txnType = txnType;
        this.merchantReference = merchantReference;
        this.cardNumber = cardNumber;
        this.dateExpiry = cardExpiry;
        this.cvc = cardCvc;
        this.enableAddBillCard = enableAddBillingCard ? 1 : 0;
        this.cvcPresence = "1";
    }

    public DpsPostPayment(@NonNull DpsPaymentInfo paymentInfo,
                          @NonNull String cardNumber,
                          @NonNull String cardExpiry,
                          @NonNull String cardCvc,
                          boolean enableAddBillingCard) {
        // For example, an amount of "5" in NZD becomes InputCurrency NZD and Amount "5.00", with
        // PostUsername and PostPassword taken from userName and password.
        this(paymentInfo.userName,
                paymentInfo.password,
                paymentInfo.currency.getCurrencyCode(),
                formatAmount(paymentInfo.amount),
                DpsTransactionType.TRANSACTION_TYPE_AUTH,
                paymentInfo.merchantRef,
                cardNumber,
                cardExpiry,
                cardCvc,
                enableAddBillingCard
        );
    }

    public DpsPostPayment(@NonNull DpsPaymentInfo paymentInfo,
                          @NonNull String dpsBillingId) {
        // Same conversion as the card version, but for a payment against a stored billing id.
        this(paymentInfo.userName,
                paymentInfo.password,
                paymentInfo.currency.getCurrencyCode(),
                formatAmount(paymentInfo.amount),
                DpsTransactionType.TRANSACTION_TYPE_AUTH,
                paymentInfo.merchantRef,
                dpsBillingId
        );
    }

    // The amount is held as text, so it has to be parsed before "%.2f" can format it
    private static String formatAmount(@Nullable String amount) {
        // Formatter prints a null argument as the text "null", so this branch returns that string
        // instead of throwing.
        if (amount == null) {
            return String.format("%.2f", (Object) null);
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale. For example,
        // "12.5" gives "12.50" and "3.456" rounds to "3.46"; non-numeric text throws
        // NumberFormatException.
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }
}
