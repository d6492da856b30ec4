/*
 * Describes one payment option from the server: a caption, a type string and optional details,
 * parsed by Gson and passed between Android components as a Parcelable. getType turns the type
 * string into a MethodType, and getCardsToUse reads the card list from the details. setInvalid
 * overwrites caption and type to stand for a missing payment method.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod implements Parcelable {

    public enum MethodType {
        METHOD_TYPE_DPS,
        METHOD_TYPE_PAYPAL_EXPRESS,
        METHOD_TYPE_TALRONO,
        METHOD_TYPE_PAYPAL,
        METHOD_TYPE_UKNOWN
    }

    @SerializedName("caption")
    private String caption;
    @SerializedName("type")
    private String type;

    @SerializedName("method_details")
    public PaymentMethodDetails paymentMethods;

    public String getCaption() {
        return this.caption;
    }

    /**
     * Copies the details' card list without repeats, keeping first-seen order, so A, B, A gives A,
     * B. Missing details or a missing list give an empty array.
     */
    public String[] getCardsToUse() {
        List<String> cards = new ArrayList<String>();
        if (this.paymentMethods != null && this.paymentMethods.cardTypes != null) {
            for (String cardTypes : this.paymentMethods.cardTypes) {
                if (!cards.contains(cardTypes)) {
                    cards.add(cardTypes);
                }
            }
        }
        return cards.toArray(new String[cards.size()]);
    }

    public String getTypeString() {
        return this.type;
    }

    public MethodType getType() {
        // Matches four type strings exactly and case-sensitively. Any other value, including the
        // INVALID value that setInvalid stores, yields METHOD_TYPE_UKNOWN.
        return this.type.equals("dps") ? MethodType.METHOD_TYPE_DPS : this.type.equals("paypal_express") ? MethodType.METHOD_TYPE_PAYPAL_EXPRESS : this.type.equals("judo") ? MethodType.METHOD_TYPE_TALRONO : this.type.equals("paypal") ? MethodType.METHOD_TYPE_PAYPAL : MethodType.METHOD_TYPE_UKNOWN;
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    protected PaymentMethod(Parcel in) {
        caption = in.readString();
        type = in.readString();
        // presence flag written by writeToParcel
        if (in.readByte() == 1) {
            // The class loader lets the parcel rebuild the details object whose class
            // writeParcelable recorded.
            paymentMethods = in.readParcelable(PaymentMethodDetails.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(type);
        // The field order and the presence byte must match the Parcel constructor above.
        if (paymentMethods == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(paymentMethods, flags);
        }
    }

    public void setInvalid() {
        this.type = "INVALID";
        this.caption = "No payment method has been set up";
    }

}
