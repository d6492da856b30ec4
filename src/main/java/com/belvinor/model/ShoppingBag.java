/*
 * Collects an order in progress: delivery and payment choices, price strings, nested billing,
 * shipping and pickup objects, a list of product items, a timestamp and a numeric total. Jackson
 * can write it to JSON, and the Parcelable path passes it between Android components. The Parcel
 * constructor and writeToParcel walk the fields in one shared sequence: seven strings, three
 * nested Parcelables, the item list, a long and a double. isDeliveryEnabled combines the delivery
 * type with the nested ShippingInfo and reports true only when shipping is chosen and a fee object
 * exists.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.API.network.menu.response.ProductItem;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson leaves null properties out of the output, so unset strings and nested objects are simply
 * absent. updatedTime and priceTotal are primitives, so they are always written, as 0 when never
 * set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ShoppingBag implements Parcelable {
    private String deliveryType, currencyCode, totalPrice, comment, selectedBranch, selectedPaymentMethod, subTotalPrice;
    private BillingInfo billingInfo;
    private ShippingInfo shippingInfo;
    private PickupInfo pickupInfo;
    /**
     * The list is created with the object, so addProductItem and the Parcel read can append
     * without a null check. getItems returns this same list, so any changes a caller makes to it
     * show up in the bag.
     */
    private List<ProductItem> items = new ArrayList<>();
    private long updatedTime;
    private double priceTotal;

    public ShoppingBag() {

    }

    public ShoppingBag(Parcel in){
        this.deliveryType = in.readString();
        this.currencyCode = in.readString();
        this.totalPrice = in.readString();
        this.comment = in.readString();
        this.selectedBranch = in.readString();
        this.selectedPaymentMethod = in.readString();
        this.subTotalPrice = in.readString();
        this.billingInfo = in.readParcelable(BillingInfo.class.getClassLoader());
        this.shippingInfo = in.readParcelable(ShippingInfo.class.getClassLoader());
        this.pickupInfo = in.readParcelable(PickupInfo.class.getClassLoader());
        // readList appends into the existing list rather than replacing it. This works because the
        // field initializer has already created an empty list before this constructor body runs.
        in.readList(this.items, ProductItem.class.getClassLoader());
        this.updatedTime = in.readLong();
        this.priceTotal = in.readDouble();
    }

    public PickupInfo getPickupInfo() {
        return pickupInfo;
    }

    public void setPickupInfo(PickupInfo pickupInfo) {
        this.pickupInfo = pickupInfo;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSelectedBranch() {
        return selectedBranch;
    }

    public void setSelectedBranch(String selectedBranch) {
        this.selectedBranch = selectedBranch;
    }

    public String getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }

    public void setSelectedPaymentMethod(String selectedPaymentMethod) {
        this.selectedPaymentMethod = selectedPaymentMethod;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public List<ProductItem> getItems() {
        return items;
    }

    /**
     * Appends without looking for an existing entry, so adding the same item twice leaves two
     * entries.
     */
    public void addProductItem(ProductItem productItem) {
        items.add(productItem);
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public ShippingInfo getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(ShippingInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public String getSubTotalPrice() {
        return subTotalPrice;
    }

    public void setSubTotalPrice(String subTotalPrice) {
        this.subTotalPrice = subTotalPrice;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setPriceTotal(double priceTotal){
        this.priceTotal = priceTotal;
    }

    public double getPriceTotal(){
        return priceTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryType);
        dest.writeString(this.currencyCode);
        dest.writeString(this.totalPrice);
        dest.writeString(this.comment);
        dest.writeString(this.selectedBranch);
        dest.writeString(this.selectedPaymentMethod);
        dest.writeString(this.subTotalPrice);
        dest.writeParcelable(this.billingInfo, flags);
        dest.writeParcelable(this.shippingInfo, flags);
        dest.writeParcelable(this.pickupInfo, flags);
        // Written after the three nested objects and before updatedTime, and the constructor reads
        // it back at the same point.
        dest.writeList(this.items);
        dest.writeLong(this.updatedTime);
        dest.writeDouble(this.priceTotal);
    }

    public static final Creator<ShoppingBag> CREATOR = new Creator<ShoppingBag>() {
        @Override
        public ShoppingBag createFromParcel(Parcel in) {
            return new ShoppingBag(in);
        }

        @Override
        public ShoppingBag[] newArray(int size) {
            return new ShoppingBag[size];
        }
    };

    // Checks if delivery is enabled or not
    public boolean isDeliveryEnabled()
    {
        // In each pair the null check comes first, so the call after it never runs on null. For
        // example, type "Shipping" with a ShippingInfo whose fee is null returns false, while
        // "SHIPPING" with a fee present returns true because the match ignores case.
        return getDeliveryType() != null && getDeliveryType().equalsIgnoreCase("shipping") && getShippingInfo() != null && getShippingInfo().getShippingFee() != null;
    }
}
