/*
 * Holds one product detail as a tree. Each node has a label, a type and a value, and its children
 * sit in subItems of the same type, so Gson reads any depth of nesting.
 */
package com.belvinor.API.network.ecommerce.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One labelled detail of a product; a detail may nest further details in subItems.
 */
public class EcommerceProductDetail implements Serializable {
    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    /**
     * Starts empty, so addSubItems can append to a fresh object; addSubItems needs this list to be
     * non-null.
     */
    @SerializedName("subItems")
    private ArrayList<EcommerceProductDetail> subItems = new ArrayList<>();

    public EcommerceProductDetail() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<EcommerceProductDetail> getSubItems() {
        return subItems;
    }

    public void setSubItems(ArrayList<EcommerceProductDetail> subItems) {
        this.subItems = subItems;
    }

    /**
     * Appends one child at the end of subItems without checking for duplicates, so adding the same
     * detail twice lists it twice.
     */
    public void addSubItems(EcommerceProductDetail subItem) {
        this.subItems.add(subItem);
    }
}
