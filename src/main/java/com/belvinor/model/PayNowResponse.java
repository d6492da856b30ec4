/*
 * Models the pay-now reply as flat fields plus two nested objects, PaymentInfo and
 * ServerMaintenance, which are Parcelable themselves and travel inside this object's parcel. Gson
 * fills the fields by their serialized names, and the parcel form writes and reads the seven
 * fields in one fixed order.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to pay-now: whether the order was taken, its number, the payment method to go on with and
 * that method's gateway settings. On failure message says why and goto names where to go.
 */
public class PayNowResponse implements Parcelable {
    /**
     * A missing "success" key leaves the primitive default false, so isSuccess returns false for a
     * reply without it.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * Named gotoTarget because goto is a reserved word in Java. It has no setter, so only Gson or
     * the parcel constructor sets it.
     */
    @SerializedName("goto")
    private String gotoTarget;

    @SerializedName("order_no")
    private String orderNumber;

    @SerializedName("method")
    private String paymentMethod;

    @SerializedName("payment_info")
    private PaymentInfo paymentInfo;

    /**
     * Null when the reply has no "server_maintenance" object. writeParcelable then writes a null
     * marker and readParcelable returns null.
     */
    @SerializedName("server_maintenance")
    private ServerMaintenance server_maintenance;

    public PayNowResponse() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGoto() {
        return gotoTarget;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public ServerMaintenance getServer_maintenance() {
        return server_maintenance;
    }

    public void setServer_maintenance(ServerMaintenance server_maintenance) {
        this.server_maintenance = server_maintenance;
    }

    protected PayNowResponse(Parcel in) {
        // Booleans travel as one byte, 1 for true and 0 for false. Any non-zero byte reads back as
        // true.
        success = in.readByte() != 0;
        message = in.readString();
        gotoTarget = in.readString();
        orderNumber = in.readString();
        paymentMethod = in.readString();
        // Each nested object is read with its own class's loader so Android can find its CREATOR.
        // A null written by writeParcelable reads back as null.
        paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        server_maintenance = in.readParcelable(ServerMaintenance.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeString(gotoTarget);
        dest.writeString(orderNumber);
        dest.writeString(paymentMethod);
        dest.writeParcelable(paymentInfo, flags);
        dest.writeParcelable(server_maintenance, flags);
    }

    public static final Parcelable.Creator<PayNowResponse> CREATOR = new Parcelable.Creator<PayNowResponse>() {
        @Override
        public PayNowResponse createFromParcel(Parcel source) {
            return new PayNowResponse(source);
        }

        @Override
        public PayNowResponse[] newArray(int size) {
            return new PayNowResponse[size];
        }
    };
}
