/*
 * Holds the account settings and card types for one payment method, filled by Gson from the
 * method_details JSON object and copied through a Parcel. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order, with a presence byte before the card
 * list.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodDetails implements Parcelable {

    @SerializedName("username")
    public String username;
    @SerializedName("account")
    public
    @Nullable
    String paypal_account;
    @SerializedName("password")
    public String password;
    @SerializedName("pxpay_username")
    public
    @Nullable
    String pxPayUsername;
    @SerializedName("pxpay_key")
    public
    @Nullable
    String pxPayKey;
    @SerializedName("signature")
    public
    @Nullable
    String signature;
    @SerializedName("clientid")
    public
    @Nullable
    String paypal_client_id;
    /**
     * Package-private so that PaymentMethod.getCardsToUse can read it. It stays null when the JSON
     * has no cardtypes key.
     */
    @SerializedName("cardtypes")
    List<String> cardTypes;
    @SerializedName("id")
    public
    @Nullable
    String judo_id;
    @SerializedName("token")
    public
    @Nullable
    String judo_token;
    @SerializedName("secret")
    public
    @Nullable
    String judo_secret;

    protected PaymentMethodDetails(Parcel in) {
        username = in.readString();
        password = in.readString();
        pxPayUsername = in.readString();
        pxPayKey = in.readString();
        signature = in.readString();
        // A 1 byte means a list follows. An empty list round-trips as empty, while null stays null
        // instead of becoming an empty list.
        if (in.readByte() == 1) {
            cardTypes = new ArrayList<String>();
            in.readList(cardTypes, String.class.getClassLoader());
        } else {
            cardTypes = null;
        }
        // These three are read after the card list because writeToParcel writes them last.
        judo_id = in.readString();
        judo_token = in.readString();
        judo_secret = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(pxPayUsername);
        dest.writeString(pxPayKey);
        dest.writeString(signature);
        if (cardTypes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList tags each element with its type, so the reader needs only the class loader
            // it passes.
            dest.writeList(cardTypes);
        }
        dest.writeString(judo_id);
        dest.writeString(judo_token);
        dest.writeString(judo_secret);
    }

    public static final Creator<PaymentMethodDetails> CREATOR = new Creator<PaymentMethodDetails>() {
        @Override
        public PaymentMethodDetails createFromParcel(Parcel in) {
            return new PaymentMethodDetails(in);
        }

        @Override
        public PaymentMethodDetails[] newArray(int size) {
            return new PaymentMethodDetails[size];
        }
    };
}
