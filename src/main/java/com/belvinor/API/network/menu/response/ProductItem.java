/*
 * A bag line built on the device from a product's chosen price and add-ons. No field carries a
 * Gson annotation, and Jackson takes key names from the getters, so renaming a getter renames a
 * key in the bag JSON. As a Parcelable, it writes seven values in a fixed order that the Parcel
 * constructor reads back in the same order.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One product in the shopping bag: the chosen price and add-ons, the quantity, and the sub-total
 * for that quantity (as formatted text and as a number). Built on the device; Jackson writes it
 * into the bag JSON that is sent with the order.
 */
public class ProductItem implements Parcelable {
    private String productId;

    private String productName;

    /**
     * Quantity is a String, not a number. Nothing here parses it or ties it to the sub-total.
     */
    private String quantity;

    private Price selectedPrice;

    private ArrayList<Addon> selectedAddons = new ArrayList<>();

    /**
     * The sub-total is stored twice, as text and as a double, and each setter updates only its own
     * field. A caller that changes one must also change the other to keep them in step.
     */
    private String subTotalPrice;

    private double subTotalPriceDouble;

    public ProductItem() {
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Price getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(Price selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public ArrayList<Addon> getSelectedAddons() {
        return selectedAddons;
    }

    public void setSelectedAddons(ArrayList<Addon> selectedAddons) {
        this.selectedAddons = selectedAddons;
    }

    public String getSubTotalPrice() {
        return subTotalPrice;
    }

    public void setSubTotalPrice(String subTotalPrice) {
        this.subTotalPrice = subTotalPrice;
    }

    public double getSubTotalPriceDouble() {
        return subTotalPriceDouble;
    }

    public void setSubTotalPriceDouble(double subTotalPriceDouble) {
        this.subTotalPriceDouble = subTotalPriceDouble;
    }

    /**
     * Appends to the list, which starts empty, without checking for duplicates. After
     * setSelectedAddons(null), it throws NullPointerException.
     */
    public void addSelectedAddon(Addon addon) {
        this.selectedAddons.add(addon);
    }

    protected ProductItem(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        quantity = in.readString();
        // readParcelable needs a class loader to find Price. writeParcelable stores the class name
        // first, and a null selectedPrice comes back as null.
        selectedPrice = in.readParcelable(Price.class.getClassLoader());
        // The Addon list is rebuilt through Addon.CREATOR, and each Addon in turn rebuilds its own
        // Options list.
        selectedAddons = in.createTypedArrayList(Addon.CREATOR);
        subTotalPrice = in.readString();
        subTotalPriceDouble = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(quantity);
        // The write order must match the Parcel constructor field for field. The price is written
        // with its class name and the add-ons as a typed list, so the two must not be swapped.
        dest.writeParcelable(selectedPrice, flags);
        dest.writeTypedList(selectedAddons);
        dest.writeString(subTotalPrice);
        dest.writeDouble(subTotalPriceDouble);
    }

    public static final Parcelable.Creator<ProductItem> CREATOR = new Parcelable.Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel source) {
            return new ProductItem(source);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
}
