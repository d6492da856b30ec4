/*
 * A product add-on, read by Gson and passed between Android components as a Parcel. writeToParcel
 * writes caption, choiceLimit and then the Options list, and the Parcel constructor reads them
 * back in that same order.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A product add-on: its caption, how many choices may be picked (choiceLimit) and its choices.
 * In the product options the choices come under "options"; in a cart item the list holds only
 * the chosen ones.
 */
public class Addon implements Parcelable {
    @SerializedName("caption")
    private String caption;

    /**
     * An int, so a missing key gives 0. Nothing in this class compares the size of the list with
     * this limit.
     */
    @SerializedName("choiceLimit")
    private int choiceLimit;

    /**
     * The list starts empty, so addSelectedFacet can append on an object made with the no-argument
     * constructor. Gson keeps it empty when "options" is absent.
     */
    @SerializedName("options")
    private ArrayList<Options> selectedFacet = new ArrayList<>();

    public Addon() {
    }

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

    public ArrayList<Options> getSelectedFacet() {
        return selectedFacet;
    }

    public void setSelectedFacet(ArrayList<Options> selectedFacet) {
        this.selectedFacet = selectedFacet;
    }

    /**
     * This appends without checking choiceLimit or duplicates. After setSelectedFacet(null), it
     * throws NullPointerException.
     */
    public void addSelectedFacet(Options options) {
        this.selectedFacet.add(options);
    }

    protected Addon(Parcel in) {
        caption = in.readString();
        choiceLimit = in.readInt();
        // Replaces the initial empty list with a new one rebuilt through Options.CREATOR.
        selectedFacet = in.createTypedArrayList(Options.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeInt(choiceLimit);
        dest.writeTypedList(selectedFacet);
    }

    public static final Parcelable.Creator<Addon> CREATOR = new Parcelable.Creator<Addon>() {
        @Override
        public Addon createFromParcel(Parcel source) {
            return new Addon(source);
        }

        @Override
        public Addon[] newArray(int size) {
            return new Addon[size];
        }
    };
}
