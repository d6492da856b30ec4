/*
 * Gson fills this from the notification history reply: a version string and the entries under
 * "History".
 */
package com.belvinor.API.network.notification_history.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Notification history response read by Gson.
 */
public class NotificationInfo implements Serializable {
    @SerializedName("Version")
    private String version;

    /**
     * The list has no initial value, so it is null when "History" is absent. Check it before
     * iterating.
     */
    @SerializedName("History")
    private ArrayList<Notification> notificationList;

    public NotificationInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<Notification> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(ArrayList<Notification> notificationList) {
        this.notificationList = notificationList;
    }
}
