/*
 * Adds the PaymentSettings object under the payment_settings JSON key to the fields ApiResponseV3
 * provides, and makes the whole response Parcelable.
 */
package com.belvinor.API.network.alc_core_app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.API.network.base.ApiResponseV3;
import com.google.gson.annotations.SerializedName;

public class PaymentSettingsResponse extends ApiResponseV3 implements Parcelable {

    public PaymentSettingsResponse() {
    }

    @SerializedName("payment_settings")
    private PaymentSettings paymentSettings;

    public PaymentSettings getPaymentSettings() {
        return paymentSettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields are written first to match the constructor, which calls super(in)
        // before it reads the nested settings. Swapping the order would misread the parcel.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.paymentSettings, flags);
    }

    protected PaymentSettingsResponse(Parcel in) {
        super(in);
        // The PaymentSettings class loader lets the nested Parcelable be recreated. A null
        // settings field is written as null and read back as null.
        this.paymentSettings = in.readParcelable(PaymentSettings.class.getClassLoader());
    }

    public static final Creator<PaymentSettingsResponse> CREATOR = new Creator<PaymentSettingsResponse>() {
        @Override
        public PaymentSettingsResponse createFromParcel(Parcel source) {
            return new PaymentSettingsResponse(source);
        }

        @Override
        public PaymentSettingsResponse[] newArray(int size) {
            return new PaymentSettingsResponse[size];
        }
    };
}
