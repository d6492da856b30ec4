/*
 * The price section of a product's options, read by Gson. Unlike the Price entries it holds, this
 * class is neither Parcelable nor Serializable.
 */
package com.belvinor.API.network.menu.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Price section of the product options: a caption, a type ("single" or "multiple") and the
 * price choices.
 */
public class PriceInfo {
    @SerializedName("caption")
    private String caption;

    /**
     * Kept as the raw string. Nothing here checks that it is one of the expected values.
     */
    @SerializedName("type")
    private String type;

    /**
     * The list starts empty, so addPrice works on an object made with the no-argument constructor.
     * Gson keeps it empty when "prices" is missing.
     */
    @SerializedName("prices")
    private ArrayList<Price> priceList = new ArrayList<>();

    public PriceInfo() {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<Price> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<Price> priceList) {
        this.priceList = priceList;
    }

    public void addPrice(Price price) {
        this.priceList.add(price);
    }
}
