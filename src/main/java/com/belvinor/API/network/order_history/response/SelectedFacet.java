/*
 * Maps one JSON option entry onto a name and a double price through Gson keys. It is plain data
 * with no parcel support, and a missing price reads as 0.0.
 */
package com.belvinor.API.network.order_history.response;

import com.google.gson.annotations.SerializedName;

/**
 * One chosen add-on option of an ordered item.
 */
public class SelectedFacet {
    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private double price;

    public SelectedFacet() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
