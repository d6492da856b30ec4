/*
 * Holds one add-on group from an order-history response as Gson fills it: a caption, a choice
 * limit and the facets chosen under it, all reached through plain getters and setters.
 */
package com.belvinor.API.network.order_history.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectedAddons {

    @SerializedName("caption")
    private String caption;

    /**
     * Left at 0 when the response omits choiceLimit.
     */
    @SerializedName("choiceLimit")
    private int choiceLimit;

    /**
     * The JSON key is the singular selectedFacet while the field holds a list; the list stays null
     * if the key is absent.
     */
    @SerializedName("selectedFacet")
    private ArrayList<SelectedFacet> selectedFacets;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getChoiceLimit() {
        return choiceLimit;
    }

    public void setChoiceLimit(int choiceLimit) {
        this.choiceLimit = choiceLimit;
    }

    public ArrayList<SelectedFacet> getSelectedFacets() {
        return selectedFacets;
    }

    public void setSelectedFacets(ArrayList<SelectedFacet> selectedFacets) {
        this.selectedFacets = selectedFacets;
    }
}
