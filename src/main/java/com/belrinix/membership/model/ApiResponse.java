package com.belrinix.membership.model;

import com.belrinix.membership.network.ErrorCode;
import com.belrinix.membership.network.Status;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the membership responses: the status block every call returns.
 */
public class ApiResponse {

    @SerializedName("status")
    private Status status;

    public Status getStatus() {
        return status;
    }

    /**
     * True only for status code 200.
     */
    public boolean isSuccess() {
        return status != null && status.getCode() == ErrorCode.OK;
    }
}
