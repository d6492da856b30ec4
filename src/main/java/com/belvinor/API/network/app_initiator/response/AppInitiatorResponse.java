package com.belvinor.API.network.app_initiator.response;

import com.google.gson.annotations.SerializedName;

/**
 * Private-mode passcode response read by Gson. Status is read as text, "true" when the passcode
 * was accepted.
 */
public class AppInitiatorResponse {
    @SerializedName("Status")
    private String status;

    @SerializedName("Error")
    private int error;

    public AppInitiatorResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
