/*
 * Gson model of the login reply, binding the API_Version and RestaurantID keys to two string
 * fields; a key missing from the reply leaves its field null.
 */
package com.belvinor.API.network.login.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("RestaurantID")
    private String restaurantID;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getRestaurantID() {
        return restaurantID;
    }

    public void setRestaurantID(String restaurantID) {
        this.restaurantID = restaurantID;
    }
}
