/*
 * Gson model for one page of list results: page counters kept as strings, the refinement
 * categories offered for filtering, and the products. appendProductList and clearProductList let
 * one instance collect several pages in a single list. setRefineSettings replaces the whole
 * refinement list rather than merging into it.
 */
package com.belvinor.API.network.ecommerce.response;

import com.belvinor.model.ShoppingCart;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EcommerceProductListInfo
        implements Serializable {
    /**
     * Both counters stay as the strings that were sent, so callers must parse them before
     * comparing pages.
     */
    @SerializedName("total_page_count")
    private String totalPageCount;

    @SerializedName("current_page")
    private String currentPage;

    @SerializedName("refinements")
    private ArrayList<EcommerceRefineCategory> refineSettings = new ArrayList<EcommerceRefineCategory>();

    /**
     * Starts empty, so add, append and clear work when the JSON has no "products" key.
     */
    @SerializedName("products")
    private ArrayList<EcommerceProductItem> productList = new ArrayList<EcommerceProductItem>();

    /**
     * Has no SerializedName, so Gson fills it only from a "shoppingCart" key.
     */
    private ShoppingCart shoppingCart;

    public ArrayList<EcommerceRefineCategory> getRefineSettings() {
        return this.refineSettings;
    }


    public ArrayList<EcommerceProductItem> getProductList() {
        return this.productList;
    }


    public void addRefineCategoryItem(EcommerceRefineCategory refineSettingsItem) {
        this.refineSettings.add(refineSettingsItem);
    }


    public void addProductItem(EcommerceProductItem productListItem) {
        this.productList.add(productListItem);
    }


    /**
     * Adds the items after the ones already held. For example, 20 held plus 20 appended gives 40
     * in page order.
     */
    public void appendProductList(ArrayList<EcommerceProductItem> items) {
        this.productList.addAll(items);
    }

    public void clearProductList() {
        this.productList.clear();
    }

    public void setRefineSettings(ArrayList<EcommerceRefineCategory> arrayRefineCategory) {
        this.refineSettings = arrayRefineCategory;
    }


    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentPage() {
        return this.currentPage;
    }


    public void setTotalPageCount(String totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public String getTotalPageCount() {
        return this.totalPageCount;
    }

    public ShoppingCart getShoppingCart() {
        return this.shoppingCart;
    }

    public void setShoppingCart(ShoppingCart shoppingCart) {
        this.shoppingCart = shoppingCart;
    }
}
