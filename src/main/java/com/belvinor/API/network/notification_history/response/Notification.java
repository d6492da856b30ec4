/*
 * Serializable model of one notification-history entry as Gson parses it. It holds the
 * notification text, the sent date in two string forms (SentDate and SentDateTimeStamp) and an
 * IsNew flag. The JSON keys are capitalised in @SerializedName, so a Java field can be renamed
 * freely, but changing a key breaks parsing.
 */
package com.belvinor.API.network.notification_history.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable {

    @SerializedName("Notification")
    private String notification;

    @SerializedName("SentDate")
    private String sentDate;

    /**
     * Kept as a String, not a number, so any caller that needs arithmetic or sorting must parse it
     * first.
     */
    @SerializedName("SentDateTimeStamp")
    private String sentDateTimeStamp;

    @SerializedName("IsNew")
    private boolean isNew;

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getSentDateTimeStamp() {
        return sentDateTimeStamp;
    }

    public void setSentDateTimeStamp(String sentDateTimeStamp) {
        this.sentDateTimeStamp = sentDateTimeStamp;
    }
}
