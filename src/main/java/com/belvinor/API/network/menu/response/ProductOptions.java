/*
 * Holds a product's price details, its add-ons and a free-text note read from JSON. The
 * constructor starts addonList empty so addAddon works on a new instance, and getAddonList returns
 * that same live list.
 */
package com.belvinor.API.network.menu.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductOptions {
    @SerializedName("price")
    private PriceInfo priceInfo;

    @SerializedName("addon")
    private ArrayList<Addon> addonList;

    @SerializedName("note")
    private String note;

    public ProductOptions() {
        addonList = new ArrayList<>();
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<Addon> getAddonList() {
        return addonList;
    }

    public void addAddon(Addon addon) {
        this.addonList.add(addon);
    }



}
