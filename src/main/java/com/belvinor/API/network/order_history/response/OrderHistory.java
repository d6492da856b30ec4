/*
 * Holds one Gson-mapped page of past orders, with a maintenance notice, and lets the page move
 * between Android components as a Parcelable. Gson fills the fields from their @SerializedName
 * keys. writeToParcel and the Parcel constructor then write and rebuild the same five fields in
 * one fixed order, and the item list is handed to OrderHistoryItem.CREATOR. Any new field must go
 * into both methods at the same position.
 */
package com.belvinor.API.network.order_history.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.model.ServerMaintenance;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the order history. Page numbers come as text.
 */
public class OrderHistory implements Parcelable {
    /**
     * Null when the response has no server_maintenance key.
     */
    @SerializedName("server_maintenance")
    private ServerMaintenance serverMaintenance;

    @SerializedName("currentPage")
    private String currentPage;

    @SerializedName("totalPageNumber")
    private String totalPageNumber;

    @SerializedName("totalCount")
    private String totalCount;

    /**
     * Starts empty, so a response without an items key still yields a list rather than null; an
     * explicit JSON null would still replace it.
     */
    @SerializedName("items")
    private ArrayList<OrderHistoryItem> items = new ArrayList<>();

    public OrderHistory() {
    }

    public ServerMaintenance getServerMaintenance() {
        return serverMaintenance;
    }

    public void setServerMaintenance(ServerMaintenance serverMaintenance) {
        this.serverMaintenance = serverMaintenance;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getTotalPageNumber() {
        return totalPageNumber;
    }

    public void setTotalPageNumber(String totalPageNumber) {
        this.totalPageNumber = totalPageNumber;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<OrderHistoryItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderHistoryItem> items) {
        this.items = items;
    }

    /**
     * Reads in exactly the order writeToParcel writes: maintenance, the three page strings, then
     * the items. Swapping two reads would put values into the wrong fields.
     */
    protected OrderHistory(Parcel in) {
        serverMaintenance = in.readParcelable(ServerMaintenance.class.getClassLoader());
        currentPage = in.readString();
        totalPageNumber = in.readString();
        totalCount = in.readString();
        // A null list written by writeTypedList comes back here as null, not as an empty list.
        items = in.createTypedArrayList(OrderHistoryItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(serverMaintenance, flags);
        dest.writeString(currentPage);
        dest.writeString(totalPageNumber);
        dest.writeString(totalCount);
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<OrderHistory> CREATOR = new Parcelable.Creator<OrderHistory>() {
        @Override
        public OrderHistory createFromParcel(Parcel source) {
            return new OrderHistory(source);
        }

        @Override
        public OrderHistory[] newArray(int size) {
            return new OrderHistory[size];
        }
    };
}
