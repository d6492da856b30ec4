package com.belvinor.API.network.ecommerce.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One value picked in a refinement filter: the option id, its caption and the value sent with
 * the search.
 */
public class ECommerceRefineValue implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("caption")
    private String caption;

    @SerializedName("value")
    private String value;

    public ECommerceRefineValue() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
