/*
 * A discount code reply that Gson parses and that can also travel through an Android Parcel.
 * getDiscount turns its amount into money off a given total, either as a percentage or as a fixed
 * sum.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DiscountCodeResponse extends APIResponse implements Parcelable {

    public enum Type {
        /**
         * Gson maps the JSON value "0" or "1" to these constants, and value mirrors that number.
         * The parcel stores ordinal instead, so reordering the constants changes parceled data.
         */
        @SerializedName("0")
        PERCENTAGE(0),
        @SerializedName("1")
        ABSOLUTE(1);
        public int value;

        Type(int value) {
            this.value = value;
        }


    }

    @SerializedName("code")
    private String code;
    @SerializedName("type")
    private Type type;
    private double amount;
    private double threshold;


    public static final Parcelable.Creator<DiscountCodeResponse> CREATOR = new Parcelable.Creator<DiscountCodeResponse>() {
        @Override
        public DiscountCodeResponse createFromParcel(Parcel source) {
            return new DiscountCodeResponse(source);
        }

        @Override
        public DiscountCodeResponse[] newArray(int size) {
            return new DiscountCodeResponse[size];
        }
    };

    public String getCode() {
        return code;
    }

    public Type getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public double getThreshold() {
        return threshold;
    }

    public double getDiscount(double total) {
        // Returns zero unless amount is positive and total strictly exceeds threshold. A
        // percentage of 15 on a total of 40 gives (1.15 - 1) * 40 = 6, and an absolute amount of 5
        // gives 5.
        return amount > 0 && threshold < total ? type == Type.PERCENTAGE ? (((amount + 100) / 100) - 1) * total : amount : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        // -1 marks a null type. The constructor below reads the fields in this same order, and the
        // inherited status and UserAgent are not written.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeDouble(this.amount);
        dest.writeDouble(this.threshold);
    }

    public DiscountCodeResponse() {
    }

    protected DiscountCodeResponse(Parcel in) {
        this.code = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.amount = in.readDouble();
        this.threshold = in.readDouble();
    }
}
