package com.belvinor.improved.booking.network.request.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the v3 API responses, whose JSON carries {"status": {"code": ..., "message": ...}}.
 * Any 2xx code counts as success.
 */
public class ApiResponse {

    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status != null && status.getCode() / 100 == 2;
    }

    public static class Status {
        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
