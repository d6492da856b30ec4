/*
 * Serves as the top-level Gson target for the contact reply, holding a version, a distance unit
 * string and the list of Restaurant branches. It is Serializable, and Restaurant is too, so the
 * whole tree can be serialized together.
 */
package com.belvinor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contact response: version, distance unit and branches.
 */
public class RestaurantDetail implements Serializable {
    @SerializedName("Version")
    private String version;

    @SerializedName("DistanceUnit")
    private String distanceUnit;

    /**
     * Has no initializer, so it stays null, not empty, when the reply has no "Branches" key.
     */
    @SerializedName("Branches")
    private ArrayList<Restaurant> restaurantList;

    public RestaurantDetail() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public ArrayList<Restaurant> getRestaurantList() {
        return restaurantList;
    }

    public void setRestaurantList(ArrayList<Restaurant> restaurantList) {
        this.restaurantList = restaurantList;
    }
}
