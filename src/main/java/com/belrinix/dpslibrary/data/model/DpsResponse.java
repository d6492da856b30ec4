/*
 * Result of a payment request, read by Simple XML from a Response element and passed between
 * Android components as a Parcel. Every element is optional and unknown elements are skipped, so a
 * sparse reply still parses, leaving missing strings null and Success at 0. isSuccess gives the
 * outcome. The other fields carry transaction, card, billing and settlement details as text.
 */
package com.belrinix.dpslibrary.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Response", strict = false)
public class DpsResponse implements Parcelable {

    /**
     * Rebuilds a response through the Parcel constructor; newArray only allocates.
     */
    public static final Creator<DpsResponse> CREATOR = new Creator<DpsResponse>() {
        @Override
        public DpsResponse createFromParcel(Parcel in) {
            return new DpsResponse(in);
        }

        @Override
        public DpsResponse[] newArray(int size) {
            return new DpsResponse[size];
        }
    };
    /**
     * Read as an integer; when absent it stays 0, which isSuccess treats as failure.
     */
    @Element(name = "Success", required = false)
    public int success;
    @Element(name = "TxnType", required = false)
    public String txnType;
    @Element(name = "CurrencyInput", required = false)
    public String currencyInput;
    @Element(name = "MerchantReference", required = false)
    public String merchantReference;
    @Element(name = "TxnData1", required = false)
    public String txnData1;
    @Element(name = "TxnData2", required = false)
    public String txnData2;
    @Element(name = "TxnData3", required = false)
    public String txnData3;
    @Element(name = "AuthCode", required = false)
    public String authCode;
    @Element(name = "CardName", required = false)
    public String cardName;
    @Element(name = "CardHolderName", required = false)
    public String cardHolderName;
    @Element(name = "CardNumber", required = false)
    public String cardNumber;
    @Element(name = "DateExpiry", required = false)
    public String dateExpiry;
    @Element(name = "ClientInfo", required = false)
    public String clientInfo;
    @Element(name = "TxnId", required = false)
    public String txnId;
    @Element(name = "EmailAddress", required = false)
    public String emailAddress;
    /**
     * Starts empty rather than null, so a reply without this element still leaves a non-null
     * value.
     */
    @Element(name = "DpsTxnRef", required = false)
    public String dpsTxnRef = "";
    @Element(name = "BillingId", required = false)
    public String billingId;
    @Element(name = "DpsBillingId", required = false)
    public String dpsBillingId;
    @Element(name = "AmountSettlement", required = false)
    public String amountSettlement;
    @Element(name = "CurrencySettlement", required = false)
    public String currencySettlement;
    @Element(name = "DateSettlement", required = false)
    public String dateSettlement;
    /**
     * Same empty default as dpsTxnRef.
     */
    @Element(name = "TxnMac", required = false)
    public String txnMac = "";
    @Element(name = "ResponseText", required = false)
    public String responseText;
    @Element(name = "CardNumber2", required = false)
    public String cardNumber2;
    @Element(name = "Cvc2ResultCode", required = false)
    public String cvc2ResultCode;

    /**
     * Gives the XML reader an empty object to fill element by element.
     */
    public DpsResponse() {
    }

    protected DpsResponse(Parcel in) {
        // Reads the int first, then 24 strings in exactly writeToParcel's order. A new field must
        // go at the same position in both methods, or later values shift into the wrong fields.
        success = in.readInt();
        txnType = in.readString();
        currencyInput = in.readString();
        merchantReference = in.readString();
        txnData1 = in.readString();
        txnData2 = in.readString();
        txnData3 = in.readString();
        authCode = in.readString();
        cardName = in.readString();
        cardHolderName = in.readString();
        cardNumber = in.readString();
        dateExpiry = in.readString();
        clientInfo = in.readString();
        txnId = in.readString();
        emailAddress = in.readString();
        dpsTxnRef = in.readString();
        billingId = in.readString();
        dpsBillingId = in.readString();
        amountSettlement = in.readString();
        currencySettlement = in.readString();
        dateSettlement = in.readString();
        txnMac = in.readString();
        responseText = in.readString();
        cardNumber2 = in.readString();
        cvc2ResultCode = in.readString();
    }

    public boolean isSuccess() {
        // Only exactly 1 counts as success; 0 or any other number is a failure.
        return success == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(success);
        dest.writeString(txnType);
        dest.writeString(currencyInput);
        dest.writeString(merchantReference);
        dest.writeString(txnData1);
        dest.writeString(txnData2);
        dest.writeString(txnData3);
        dest.writeString(authCode);
        dest.writeString(cardName);
        dest.writeString(cardHolderName);
        dest.writeString(cardNumber);
        dest.writeString(dateExpiry);
        dest.writeString(clientInfo);
        dest.writeString(txnId);
        dest.writeString(emailAddress);
        dest.writeString(dpsTxnRef);
        dest.writeString(billingId);
        dest.writeString(dpsBillingId);
        dest.writeString(amountSettlement);
        dest.writeString(currencySettlement);
        dest.writeString(dateSettlement);
        dest.writeString(txnMac);
        dest.writeString(responseText);
        dest.writeString(cardNumber2);
        dest.writeString(cvc2ResultCode);
    }
}
