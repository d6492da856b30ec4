/*
 * Holds one product of a product list as Gson reads it and as Java serialization keeps it. Every
 * field is text, price included, so the price arrives as the server formats it and is never parsed
 * here.
 */
package com.belvinor.API.network.ecommerce.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product of a product list page.
 */
public class EcommerceProductItem implements Serializable {
    @SerializedName("productId")
    private String productId;

    @SerializedName("productName")
    private String productName;

    @SerializedName("productImageUrl")
    private String productImageUrl;

    /**
     * Link to the product's own page, kept apart from the image link above.
     */
    @SerializedName("productDetailUrl")
    private String productDetailUrl;

    /**
     * Kept as a string: a value such as one with a currency sign passes through unchanged, and no
     * number arithmetic is done on it here.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("additionalInfo")
    private String additionalInfo;

    public EcommerceProductItem() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        this.productImageUrl = productImageUrl;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
