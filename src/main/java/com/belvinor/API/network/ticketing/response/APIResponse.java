/*
 * Shared base for parsed API replies, whose status map carries a numeric code and an optional
 * message that isSuccess and getMessage read.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class APIResponse {
    @SerializedName("status")
    public Map<String, Object> status;
    @SerializedName("UserAgent")
    public String UserAgent;

    public boolean isSuccess() {
        Double statusCode = (Double) this.status.get("code");
        // Any 2xx code passes: 201 gives 201 / 100 = 2, so true, while 404 gives 4, so false.
        return (statusCode.intValue() / 100) == 2;
    }

    public String getMessage() {
        Object obj = this.status.get("message");
        return obj != null ? obj.toString() : "Unknown error";
    }

}
