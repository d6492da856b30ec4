/*
 * Read-only view of one address: Gson fills the six strings from JSON, and the class offers
 * getters but no setters.
 */
package com.belvinor.API.network.bing.response;

import com.google.gson.annotations.SerializedName;

/**
 * Address of a point, as answered by the reverse geocoding service (get-location). The names follow
 * the Bing Maps address fields.
 */
public class AddressResponse {
    @SerializedName("addressLine")
    private String addressLine;

    @SerializedName("adminDistrict")
    private String adminDistrict;

    @SerializedName("countryRegion")
    private String countryRegion;

    /**
     * The whole address as one line of text, kept next to its separate parts.
     */
    @SerializedName("formattedAddress")
    private String formattedAddress;

    /**
     * The JSON key is spelled neighborhood while the field and getter use neighbourhood; the key
     * here must stay as the JSON spells it.
     */
    @SerializedName("neighborhood")
    private String neighbourhood;

    @SerializedName("postalCode")
    private String postalCode;

    public String getAddressLine() {
        return addressLine;
    }

    public String getAdminDistrict() {
        return adminDistrict;
    }

    public String getCountryRegion() {
        return countryRegion;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getNeighbourhood() {
        return neighbourhood;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
