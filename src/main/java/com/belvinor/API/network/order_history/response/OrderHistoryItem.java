/*
 * Maps one JSON order entry of the history list through its @SerializedName keys and makes it a
 * Parcelable, so OrderHistory can write and rebuild its item list. Price and currency stay as the
 * server's text; only the order time is numeric. The Parcel constructor reads the seven fields
 * back in the same order writeToParcel writes them.
 */
package com.belvinor.API.network.order_history.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One order of the order history list. orderDatetime is in seconds since the epoch.
 */
public class OrderHistoryItem implements Parcelable {
    @SerializedName("orderNumber")
    private String orderNumber;

    @SerializedName("status")
    private String status;

    @SerializedName("caption")
    private String caption;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("currencySymbol")
    private String currencySymbol;

    /**
     * Kept as the server's text; nothing here parses or rounds it.
     */
    @SerializedName("totalPrice")
    private String totalPrice;

    /**
     * A primitive, so it stays 0 when the key is missing, and 0 then reads as the start of the
     * epoch rather than as an absent time.
     */
    @SerializedName("orderDatetime")
    private long orderDatetime;

    public OrderHistoryItem() {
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(long orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    /**
     * Reads six strings and then one long, matching writeToParcel. A long read at a string's slot
     * would corrupt every field after it.
     */
    protected OrderHistoryItem(Parcel in) {
        orderNumber = in.readString();
        status = in.readString();
        caption = in.readString();
        currencyCode = in.readString();
        currencySymbol = in.readString();
        totalPrice = in.readString();
        // Read last because writeLong is the last call in writeToParcel.
        orderDatetime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeString(status);
        dest.writeString(caption);
        dest.writeString(currencyCode);
        dest.writeString(currencySymbol);
        dest.writeString(totalPrice);
        dest.writeLong(orderDatetime);
    }

    /**
     * OrderHistory uses this through createTypedArrayList to rebuild each element of its items
     * list.
     */
    public static final Parcelable.Creator<OrderHistoryItem> CREATOR = new Parcelable.Creator<OrderHistoryItem>() {
        @Override
        public OrderHistoryItem createFromParcel(Parcel source) {
            return new OrderHistoryItem(source);
        }

        @Override
        public OrderHistoryItem[] newArray(int size) {
            return new OrderHistoryItem[size];
        }
    };
}
