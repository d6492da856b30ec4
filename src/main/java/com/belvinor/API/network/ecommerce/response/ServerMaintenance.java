package com.belvinor.API.network.ecommerce.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Maintenance flag of a response. status is read as text, so "false" means the server is not in
 * maintenance.
 */
public class ServerMaintenance implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public ServerMaintenance() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
