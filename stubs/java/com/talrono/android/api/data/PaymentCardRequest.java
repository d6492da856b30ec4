// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves.
package com.talrono.android.api.data;

import android.content.Context;
import android.os.Bundle;

/**
 * A card payment to be sent: who pays, how much, and the card.
 */
public class PaymentCardRequest {

    private String consumerReference;
    private String judoId;
    private String amount;
    private String mobileNumber;
    private String cardNumber;
    private String expiryDate;
    private String cv2;
    private String emailAddress;
    private String paymentReference;
    private Bundle paymentMetaData;

    public PaymentCardRequest(Context context) {
    }

    public void setConsumerReference(String consumerReference) {
        this.consumerReference = consumerReference;
    }

    public void setJudoId(String judoId) {
        this.judoId = judoId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCv2(String cv2) {
        this.cv2 = cv2;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public void setPaymentMetaData(Bundle paymentMetaData) {
        this.paymentMetaData = paymentMetaData;
    }
}
