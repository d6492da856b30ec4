/*
 * Maps the order detail JSON onto fifteen fields through @SerializedName keys and carries them
 * between Android components as a Parcelable. Gson fills the object from the server response.
 * writeToParcel flattens it, and the Parcel constructor rebuilds it by reading the same fields in
 * the same order. Only the order time and the pickup time are longs; the rest stay as server text,
 * including the item count and the total price.
 */
package com.belvinor.API.network.order_history.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Details of one menu order. The JSON names equal the property names because the detail screen
 * rereads the Gson output of OrderComplete with Jackson. Times are in seconds since the epoch.
 */
public class OrderInfo implements Parcelable {
    @SerializedName("orderNumber")
    private String orderNumber;

    @SerializedName("status")
    private String status;

    /**
     * A primitive long, so a missing key leaves 0 rather than null.
     */
    @SerializedName("orderDatetime")
    private long orderDatetime;

    /**
     * Kept as text exactly as sent; nothing here converts it to a number.
     */
    @SerializedName("itemCount")
    private String itemCount;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("totalPrice")
    private String totalPrice;

    @SerializedName("paymentMethod")
    private String paymentMethod;

    @SerializedName("comment")
    private String comment;

    @SerializedName("deliveryType")
    private String deliveryType;

    /**
     * Also 0 when the key is absent, so callers cannot tell a missing pickup time from the value
     * 0.
     */
    @SerializedName("pickupDateTime")
    private long pickupDateTime;

    @SerializedName("billingAddress1")
    private String billingAddress1;

    @SerializedName("shippingAddress")
    private String shippingAddress;

    @SerializedName("branchName")
    private String branchName;

    @SerializedName("branchAddress")
    private String branchAddress;

    /**
     * The JSON key is all lower case while the field and its accessors use QRCode; only the key
     * decides what Gson reads.
     */
    @SerializedName("qrcode")
    private String QRCode;

    public OrderInfo() {
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(long orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public long getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(long pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public String getBillingAddress1() {
        return billingAddress1;
    }

    public void setBillingAddress1(String billingAddress1) {
        this.billingAddress1 = billingAddress1;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    /**
     * Reads back in writeToParcel's order. The two readLong calls sit at the third and tenth
     * positions, and moving either would shift every later field.
     */
    protected OrderInfo(Parcel in) {
        orderNumber = in.readString();
        status = in.readString();
        orderDatetime = in.readLong();
        itemCount = in.readString();
        currencyCode = in.readString();
        totalPrice = in.readString();
        paymentMethod = in.readString();
        comment = in.readString();
        deliveryType = in.readString();
        pickupDateTime = in.readLong();
        billingAddress1 = in.readString();
        shippingAddress = in.readString();
        branchName = in.readString();
        branchAddress = in.readString();
        QRCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout that the protected constructor
        // depends on, so a new field must be added at the same place in both.
        dest.writeString(orderNumber);
        dest.writeString(status);
        dest.writeLong(orderDatetime);
        dest.writeString(itemCount);
        dest.writeString(currencyCode);
        dest.writeString(totalPrice);
        dest.writeString(paymentMethod);
        dest.writeString(comment);
        dest.writeString(deliveryType);
        dest.writeLong(pickupDateTime);
        dest.writeString(billingAddress1);
        dest.writeString(shippingAddress);
        dest.writeString(branchName);
        dest.writeString(branchAddress);
        dest.writeString(QRCode);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild an OrderInfo from a
     * Parcel; newArray returns a typed array of the given size.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
