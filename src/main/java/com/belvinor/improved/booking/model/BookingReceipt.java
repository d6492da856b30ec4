/*
 * Holds a payment receipt for a booking as Gson deserialises it. Most amount and currency fields
 * are only carried through the Parcel. The getters expose the reference code, payment method and
 * QR code. stringDate formats the receipt date, and getBillingInfo decodes the nested billing JSON
 * on each call.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.improved.booking.utils.DateUtils;
import com.belvinor.model.BillingInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BookingReceipt implements Parcelable {
    /**
     * Integer timestamp that DateUtils.calendarFromTimestamp turns into a Calendar for stringDate.
     */
    private int date;
    @SerializedName("billing_info")
    private String billingInfo; // JSON of a BillingInfo
    private float total;
    @SerializedName("sales_tax")
    private float salesTax;
    private String currency;
    @SerializedName("currency_format")
    private String currencyFormat;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    @SerializedName("payment_method")
    private String paymentMethod;
    private String message;
    @SerializedName("qr_code")
    private String qrCode;

    /**
     * Filled from the API key "invoice".
     */
    @SerializedName("invoice")
    private String referenceCode;

    public String getReferenceCode() {
        return referenceCode;
    }

    public String stringDate() {
        Calendar cal = DateUtils.calendarFromTimestamp(date);
        // Fixed day-month-year pattern; the abbreviated month name comes from the device's default
        // locale.
        DateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        return dateFormatter.format(cal.getTime());
    }

    public BillingInfo getBillingInfo() {
        // Parses billingInfo with a new Gson on every call, so each call returns a separate
        // BillingInfo object.
        return new Gson().fromJson(billingInfo, BillingInfo.class);
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getQrCode() {
        return qrCode;
    }



    public BookingReceipt() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeInt(this.date);
        dest.writeString(this.billingInfo);
        dest.writeFloat(this.total);
        dest.writeFloat(this.salesTax);
        dest.writeString(this.currency);
        dest.writeString(this.currencyFormat);
        dest.writeString(this.currencySymbol);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.message);
        dest.writeString(this.qrCode);
        dest.writeString(this.referenceCode);
    }

    protected BookingReceipt(Parcel in) {
        this.date = in.readInt();
        this.billingInfo = in.readString();
        this.total = in.readFloat();
        this.salesTax = in.readFloat();
        this.currency = in.readString();
        this.currencyFormat = in.readString();
        this.currencySymbol = in.readString();
        this.paymentMethod = in.readString();
        this.message = in.readString();
        this.qrCode = in.readString();
        this.referenceCode = in.readString();
    }

    public static final Parcelable.Creator<BookingReceipt> CREATOR = new Parcelable.Creator<BookingReceipt>() {
        @Override
        public BookingReceipt createFromParcel(Parcel source) {
            return new BookingReceipt(source);
        }

        @Override
        public BookingReceipt[] newArray(int size) {
            return new BookingReceipt[size];
        }
    };
}
