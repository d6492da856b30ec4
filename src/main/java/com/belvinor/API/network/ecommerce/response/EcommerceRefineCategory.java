/*
 * One refinement (filter) group from the list response. It holds a type, caption, key and options,
 * plus the values selected so far and nested subcategories. setRefineValues records a selection:
 * for "single" and "category" types it replaces earlier selections, and for other types it adds to
 * them. getRootCategory searches the option tree for an id. shortSelectedRefineValueDescription
 * turns the selections into a short summary, recursing into subItems for the "extension" type.
 */
package com.belvinor.API.network.ecommerce.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import belrinix.utils.MCLog;

public class EcommerceRefineCategory
        implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("caption")
    private String caption;

    @SerializedName("key")
    private String key;

    /**
     * Neither list has a SerializedName; both are filled through setRefineValues and
     * addRefineOption, or from JSON keys matching the field names.
     */
    private ArrayList<ECommerceRefineValue> refineValues = new ArrayList<ECommerceRefineValue>();
    private ArrayList<EcommerceRefineCategory> subItems = new ArrayList<EcommerceRefineCategory>();

    @SerializedName("options")
    private ArrayList<EcommerceSubCategory> options = new ArrayList<EcommerceSubCategory>();

    public String getType() {
        return this.type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getCaption() {
        return this.caption;
    }


    public void setCaption(String caption) {
        this.caption = caption;
    }


    public String getKey() {
        return this.key;
    }


    public void setKey(String key) {
        this.key = key;
    }


    public ArrayList<EcommerceRefineCategory> getSubItems() {
        return this.subItems;
    }


    public ArrayList<EcommerceSubCategory> getOptions() {
        return this.options;
    }


    public void addOption(EcommerceSubCategory optionsItem) {
        this.options.add(optionsItem);
    }


    public void addRefineOption(EcommerceRefineCategory subItemsItem) {
        this.subItems.add(subItemsItem);
    }


    public ArrayList<ECommerceRefineValue> getRefineValues() {
        return this.refineValues;
    }


    /**
     * type must be set before this call, because a null type throws NullPointerException at the
     * equals check. For "single" or "category" the list is emptied first, so only the newest value
     * stays. Other types keep every value added, duplicates included.
     */
    public void setRefineValues(ECommerceRefineValue refineValue) {
        MCLog.d("type", this.type);
        if ((this.type.equals("single")) || (this.type.equals("category"))) {
            this.refineValues.removeAll(getRefineValues());
            MCLog.d("position", this.type);
        }
        this.refineValues.add(refineValue);
    }


    /**
     * Depth-first search. If a direct option's id equals Id, it returns this category. Otherwise
     * it returns the first non-null result from an option's own getRootCategory, or null if
     * nothing matches. Every option must have a non-null id.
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


    /**
     * type must be non-null. Returns "" when nothing is selected or when the selection produces no
     * text.
     */
    public String shortSelectedRefineValueDescription() {
        String res = "";
        ArrayList<ECommerceRefineValue> selectedRefineOptionList = getRefineValues();
        int refineOptionListSize = selectedRefineOptionList.size();

        if (!this.type.equals("extension")) {
            if (refineOptionListSize > 0) {
                // A value whose id is "MinPrice", in any case, is the minimum; every other value
                // is treated as the maximum, and the last one wins. For example, min "10" and max
                // "50" give "10 - 50", only min "10" gives "Over 10", and only max "50" gives
                // "Under 50".
                if (this.type.equals("price")) {
                    ECommerceRefineValue minPriceItem = null;
                    ECommerceRefineValue maxPriceItem = null;
                    for (int refineIndex = 0; refineIndex < selectedRefineOptionList.size(); refineIndex++) {
                        ECommerceRefineValue refineValue = selectedRefineOptionList.get(refineIndex);
                        if (refineValue.getId().equalsIgnoreCase("MinPrice")) {
                            minPriceItem = refineValue;
                            continue;
                        }
                        maxPriceItem = refineValue;
                    }

                    // An item with an empty value counts as absent.
                    boolean minPriceExits = (minPriceItem != null) && (!minPriceItem.getValue().isEmpty());
                    boolean maxPriceExits = (maxPriceItem != null) && (!maxPriceItem.getValue().isEmpty());

                    if ((minPriceExits) && (maxPriceExits)) {
                        res = res.concat(String.format("%s - %s", new Object[]{minPriceItem.getValue(), maxPriceItem.getValue()}));
                    } else if (minPriceExits) {
                        res = res.concat(String.format("Over %s", new Object[]{minPriceItem.getValue()}));
                    } else if (maxPriceExits) {
                        res = res.concat(String.format("Under %s", new Object[]{maxPriceItem.getValue()}));
                    }

                } else if (this.type.equals("boolean")) {
                    // Only the first selected value is read. It adds its caption when its value is
                    // the string "true" and adds nothing otherwise.
                    ECommerceRefineValue refineValue = selectedRefineOptionList.get(0);
                    String status = refineValue.getValue();
                    if (status.equals("true")) {
                        res = res.concat(refineValue.getCaption());
                    }
                } else {
                    // Captions are joined with commas and no spaces, so "Red" and "Blue" give
                    // "Red,Blue". The list is non-empty here, so the first pass sets valueStr.
                    String valueStr = null;
                    for (int refineIndex = 0; refineIndex < selectedRefineOptionList.size(); refineIndex++) {
                        ECommerceRefineValue eCommerceRefineValue = selectedRefineOptionList.get(refineIndex);
                        if (valueStr == null) {
                            valueStr = eCommerceRefineValue.getCaption();
                        } else {
                            valueStr = valueStr.concat(String.format(",%s", new Object[]{eCommerceRefineValue.getCaption()}));
                        }
                    }

                    if (valueStr.length() > 0) {
                        res = res.concat(valueStr);
                    }
                }
            }

        } else {
            // For "extension", this category's own refineValues are ignored. Each subcategory's
            // non-empty summary is joined with commas, so "Red" and "Under 50" give "Red,Under
            // 50".
            for (int subItemIndex = 0; subItemIndex < getSubItems().size(); subItemIndex++) {
                EcommerceRefineCategory refineCategory = getSubItems().get(subItemIndex);
                String shortRefineValueStr = refineCategory.shortSelectedRefineValueDescription();
                if (!shortRefineValueStr.equals("")) {
                    if (!res.equals("")) {
                        res = res.concat(String.format(",%s", new Object[]{shortRefineValueStr}));
                    } else {
                        res = shortRefineValueStr;
                    }
                }
            }
        }

        return res;
    }
}
