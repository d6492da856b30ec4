/*
 * Status block of a JSON reply: a numeric code and a message, read through plain getters.
 */
package com.belrinix.membership.network;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
