/*
 * Maps the JSON reply for one product's options: a server-maintenance block, the item's name and
 * image, the store's order settings and the product's option details. It has no logic of its own;
 * callers read the nested MenuOrderSettings for currency and delivery data and ProductOptions for
 * price, add-ons and note. Unlike MenuOrderSettings, it is not Parcelable, so it cannot be written
 * into a Parcel as a whole.
 */
package com.belvinor.API.network.menu.response;

import com.belvinor.API.network.ecommerce.response.ServerMaintenance;
import com.google.gson.annotations.SerializedName;

public class ProductOptionResponse {
    @SerializedName("server_maintenance")
    private ServerMaintenance serverMaintenance;

    @SerializedName("item_name")
    private String itemName;

    @SerializedName("item_image")
    private String itemImage;

    @SerializedName("orderSettings")
    private MenuOrderSettings menuOrderSettings;

    @SerializedName("productOptions")
    private ProductOptions mProductOptions;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public MenuOrderSettings getMenuOrderSettings() {
        return menuOrderSettings;
    }

    public void setMenuOrderSettings(MenuOrderSettings menuOrderSettings) {
        this.menuOrderSettings = menuOrderSettings;
    }

    public ProductOptions getmProductOptions() {
        return mProductOptions;
    }

    public void setmProductOptions(ProductOptions productOptions) {
        this.mProductOptions = productOptions;
    }

    public ServerMaintenance getServerMaintenance() {
        return serverMaintenance;
    }

    public void setServerMaintenance(ServerMaintenance serverMaintenance) {
        this.serverMaintenance = serverMaintenance;
    }
}
