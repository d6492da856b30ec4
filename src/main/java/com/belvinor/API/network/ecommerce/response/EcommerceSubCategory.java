package com.belvinor.API.network.ecommerce.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option of a refinement filter; an option may hold further options (sub-categories).
 */
public class EcommerceSubCategory implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("caption")
    private String caption;

    @SerializedName("options")
    private ArrayList<EcommerceSubCategory> options = new ArrayList<>();

    public EcommerceSubCategory() {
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

    public ArrayList<EcommerceSubCategory> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<EcommerceSubCategory> options) {
        this.options = options;
    }

    /**
     * Depth-first search of options: returns this option when a direct option has the Id,
     * otherwise the first non-null nested result, or null.
     */
    public Object getRootCategory(String Id) {
        for (int index = 0; index < getOptions().size(); index++) {
            EcommerceSubCategory optionItem = getOptions().get(index);
            if (optionItem.getId().equals(Id)) return this;
            Object res = optionItem.getRootCategory(Id);
            if (res != null) return res;
        }
        return null;
    }
}
