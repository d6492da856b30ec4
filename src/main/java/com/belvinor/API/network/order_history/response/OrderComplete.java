/*
 * Represents a parsed order-details response: a success flag, a message, optional
 * server-maintenance data, the localised Language strings and the OrderInfo. Gson fills it from
 * JSON, and Parcelable lets it pass between Android components, with each nested object written as
 * its own parcelable. The same type is returned by the order-details request and nested in the
 * mobile-confirmation success data.
 */
package com.belvinor.API.network.order_history.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.model.ServerMaintenance;
import com.google.gson.annotations.SerializedName;

public class OrderComplete implements Parcelable {

    @SerializedName("success")
    private boolean success;
    private String message;
    @SerializedName("server_maintenance")
    private ServerMaintenance serverMaintenance;
    @SerializedName("language")
    private Language language;
    @SerializedName("orderInfo")
    private OrderInfo orderInfo;

    /**
     * No-argument constructor for Gson and for code that builds an instance directly.
     */
    public OrderComplete() {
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

    public ServerMaintenance getServerMaintenance() {
        return serverMaintenance;
    }

    public void setServerMaintenance(ServerMaintenance serverMaintenance) {
        this.serverMaintenance = serverMaintenance;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false, and the constructor turns
        // any nonzero byte back into true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        // writeParcelable records each object's class name before its contents and accepts null,
        // which reads back as null. The fixed flags value 0 is passed instead of the outer flags.
        dest.writeParcelable(this.serverMaintenance, 0);
        dest.writeParcelable(this.language, 0);
        dest.writeParcelable(this.orderInfo, 0);
    }

    /**
     * Reads in the same order as writeToParcel: a byte, a string, then the three parcelables.
     * Changing one side alone misaligns every value after the change.
     */
    protected OrderComplete(Parcel in) {
        this.success = in.readByte() != 0;
        this.message = in.readString();
        // Each readParcelable gets the class loader of the expected type, so Android can load that
        // class from the stored class name.
        this.serverMaintenance = in.readParcelable(ServerMaintenance.class.getClassLoader());
        this.language = in.readParcelable(Language.class.getClassLoader());
        this.orderInfo = in.readParcelable(OrderInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR when it reads an OrderComplete from a parcel, for
     * example when one is passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<OrderComplete> CREATOR = new Parcelable.Creator<OrderComplete>() {
        @Override
        public OrderComplete createFromParcel(Parcel source) {
            return new OrderComplete(source);
        }

        @Override
        public OrderComplete[] newArray(int size) {
            return new OrderComplete[size];
        }
    };
}
