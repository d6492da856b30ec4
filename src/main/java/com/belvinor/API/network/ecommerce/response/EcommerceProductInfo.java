/*
 * Gson model for the product detail response. It holds a name, a detail URL, an image array and a
 * list of detail entries, plus a server maintenance object read under its field name. It is
 * Serializable, so a whole instance can be passed on in serialized form.
 */
package com.belvinor.API.network.ecommerce.response;

import com.belvinor.model.ServerMaintenance;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EcommerceProductInfo
        implements Serializable {

    @SerializedName("productName")
    private String productName;

    @SerializedName("detailURL")
    private String detailURL;

    @SerializedName("images")
    private String[] images;

    /**
     * Starts as an empty list, so addDetailsItem works even when the JSON has no "details" key.
     * getDetails returns this same list, so changes made by callers change it too.
     */
    @SerializedName("details")
    private ArrayList<EcommerceProductDetail> details = new ArrayList<EcommerceProductDetail>();

    /**
     * Has no SerializedName, so Gson maps it from the JSON key "server_maintenance".
     */
    private ServerMaintenance server_maintenance;

    public ServerMaintenance getServer_maintenance() {
        return this.server_maintenance;
    }

    public void setServer_maintenance(ServerMaintenance server_maintenance) {
        this.server_maintenance = server_maintenance;
    }


    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return this.productName;
    }


    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public String getDetailURL() {
        return this.detailURL;
    }


    public void setImages(String[] images) {
        this.images = images;
    }

    /**
     * Returns the stored array itself, so writes into it change this object.
     */
    public String[] getImages() {
        return this.images;
    }


    public ArrayList<EcommerceProductDetail> getDetails() {
        return this.details;
    }

    public void addDetailsItem(EcommerceProductDetail detailsItem) {
        this.details.add(detailsItem);
    }
}
