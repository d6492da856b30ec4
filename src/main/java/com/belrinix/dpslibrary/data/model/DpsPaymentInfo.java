/*
 * Payment setup that Simple XML writes as a GenerateRequest element and that can also travel as a
 * Parcel. The transaction type, return URLs and EnableAddBillCard flag are preset values.
 * Currency, amount, merchant reference, user id and key come from the constructor. The user name
 * and password have no XML mapping; DpsPostPayment reads them, together with currency, amount and
 * reference, to build a direct post. getPrettyAmount turns the text amount into a display string.
 */
package com.belrinix.dpslibrary.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.text.NumberFormat;
import java.util.Currency;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GenerateRequest", strict = false)
public class DpsPaymentInfo implements Parcelable {

    public static final Creator<DpsPaymentInfo> CREATOR = new Creator<DpsPaymentInfo>() {
        @Override
        public DpsPaymentInfo createFromParcel(Parcel in) {
            return new DpsPaymentInfo(in);
        }

        @Override
        public DpsPaymentInfo[] newArray(int size) {
            return new DpsPaymentInfo[size];
        }
    };
    /**
     * Always Auth, since this final field is set here and no constructor touches it.
     */
    @Element(name = "TxnType")
    @NonNull
    public final String txnType = DpsTransactionType.TRANSACTION_TYPE_AUTH;
    @Element(name = "CurrencyInput")
    @NonNull
    public final Currency currency;
    /**
     * 1 - for optional BillingId
     */
    @Element(name = "EnableAddBillCard")
    @NonNull
    public int enableAddBillCard = 1;
    /**
     * Fixed return URLs written into every request.
     */
    @Element(name = "UrlSuccess")
    @NonNull
    public final String urlSuccess = "https://www.success.com/";
    @Element(name = "UrlFail")
    @NonNull
    public final String urlFail = "https://www.fail.com/";
    /**
     * Neither constructor sets this, so it starts null; required=false lets the XML be written
     * without it.
     */
    @Element(name = "DpsBillingId", required = false)
    @NonNull
    public String billingId;
    @Element(name = "MerchantReference")
    @NonNull
    public final String merchantRef;
    @Element(name = "PxPayUserId")
    @NonNull
    public final String userID;
    @Element(name = "PxPayKey")
    @NonNull
    public final String pxPyKey;
    /**
     * With no XML annotation these credentials stay out of the request; they travel in the Parcel
     * and feed DpsPostPayment.
     */
    @NonNull
    public final String userName;
    @NonNull
    public final String password;
    /**
     * Held as text such as "12.5"; unlike the other constructor arguments it may be null.
     */
    @Element(name = "AmountInput")
    public String amount;

    protected DpsPaymentInfo(Parcel in) {
        // The currency comes back from its ISO code via Currency.getInstance, and reads follow
        // writeToParcel's order. billingId and enableAddBillCard are not in the parcel, so a copy
        // has billingId null and enableAddBillCard at 1.
        currency = Currency.getInstance(in.readString());
        amount = in.readString();
        merchantRef = in.readString();
        userID = in.readString();
        pxPyKey = in.readString();
        userName = in.readString();
        password = in.readString();
    }

    public DpsPaymentInfo(@NonNull Currency currency,
                          String amount,
                          @NonNull String merchantRef,
                          @NonNull String userName,
                          @NonNull String password,
                          @NonNull String userID,
                          @NonNull String pxPyKey) {
        this.currency = currency;
        this.amount = amount;
        this.merchantRef = merchantRef;
        this.userID = userID;
        this.pxPyKey = pxPyKey;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency.getCurrencyCode());
        dest.writeString(amount);
        dest.writeString(merchantRef);
        dest.writeString(userID);
        dest.writeString(pxPyKey);
        dest.writeString(userName);
        dest.writeString(password);
    }

    public String getPrettyAmount() {
        // Formats with the device's default locale and this object's currency; parseDouble throws
        // on a null or non-numeric amount.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setCurrency(currency);
        return nf.format(Double.parseDouble(amount));
    }
}
