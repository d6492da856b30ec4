/*
 * Carries a maintenance flag and a message filled by Gson. It implements both Serializable and
 * Parcelable, so it can sit inside Serializable models and inside PayNowResponse's parcel, where
 * it writes the flag as one byte and then the message.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Maintenance flag of a menu order response: status is true while the server is in maintenance,
 * and message says why.
 */
public class ServerMaintenance implements Serializable, Parcelable {
    /**
     * A missing "status" key leaves false, so an object without that key reads as not in
     * maintenance.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public ServerMaintenance() {
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads the flag before the message, the order writeToParcel uses. Any non-zero byte counts as
     * true.
     */
    protected ServerMaintenance(Parcel in) {
        status = in.readByte() != 0;
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
    }

    public static final Parcelable.Creator<ServerMaintenance> CREATOR = new Parcelable.Creator<ServerMaintenance>() {
        @Override
        public ServerMaintenance createFromParcel(Parcel source) {
            return new ServerMaintenance(source);
        }

        @Override
        public ServerMaintenance[] newArray(int size) {
            return new ServerMaintenance[size];
        }
    };
}
