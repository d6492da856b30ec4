/*
 * One profile field from the member-profile reply, whose untyped value is read through whichever
 * cast matches its JSON shape.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberProfile {
    @SerializedName("label")
    public String label;
    @SerializedName("name")
    public String name;
    @SerializedName("required")
    public boolean required;
    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public Object value;
    @SerializedName("values")
    ArrayList<String> values;

    public String getSingleValue() {
        return (String) this.value;
    }

    public ArrayList<String> getMultValue() {
        // Gson builds a JSON array held in an Object field as an ArrayList, so this cast fits list
        // values, while a string value throws ClassCastException.
        return (ArrayList<String>) this.value;
    }
}
