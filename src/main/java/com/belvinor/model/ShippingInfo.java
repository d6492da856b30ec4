/*
 * Holds a delivery destination and a fee as two nested Parcelable objects so the pair can move
 * between Android components. writeToParcel writes shipTo and then shippingFee, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShippingInfo implements Parcelable{

    private ShipTo shipTo;
    private ShippingFee shippingFee;

    public ShipTo getShipTo() {
        return shipTo;
    }

    public ShippingFee getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(ShippingFee shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShipTo(ShipTo shipTo) {
        this.shipTo = shipTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either field may be null; writeParcelable records a null marker for it, and
        // readParcelable returns null.
        dest.writeParcelable(this.shipTo, flags);
        dest.writeParcelable(this.shippingFee, flags);
    }

    public static final Creator<ShippingInfo> CREATOR = new Creator<ShippingInfo>() {
        @Override
        public ShippingInfo createFromParcel(Parcel in) {
            return new ShippingInfo(in);
        }

        @Override
        public ShippingInfo[] newArray(int size) {
            return new ShippingInfo[size];
        }
    };

    private ShippingInfo(Parcel in) {
        // Each read uses the nested class's own class loader so its CREATOR can be found. Swapping
        // these two reads would break the match with the write order.
        this.shipTo = in.readParcelable(ShipTo.class.getClassLoader());
        this.shippingFee = in.readParcelable(ShippingFee.class.getClassLoader());
    }

    public ShippingInfo() {

    }
}
