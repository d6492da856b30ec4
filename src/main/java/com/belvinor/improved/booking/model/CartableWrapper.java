/*
 * Presents an existing Cartable with a different price while keeping its currency symbol, code and
 * decimals, so CartItem.formatPriceFull can format any amount in that currency. The wrapper
 * reports itself as BOOKING, whatever the wrapped cartable's type.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartableWrapper implements Cartable {
    private Cartable cartable;
    private double price;

    public CartableWrapper(Cartable cartable, double price) {
        this.cartable = cartable;
        this.price = price;
    }

    @Override
    public double price() {
        // Returns the substituted price, never the wrapped cartable's own.
        return price;
    }

    @Override
    public CartItem.Type cartType() {
        return CartItem.Type.BOOKING;
    }

    @Override
    public String currencySymbol() {
        return cartable.currencySymbol();
    }

    @Override
    public String currencyCode() {
        return cartable.currencyCode();
    }

    @Override
    public int currencyDecimals() {
        return cartable.currencyDecimals();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: cartable first, then price.
        dest.writeParcelable(this.cartable, flags);
        dest.writeDouble(this.price);
    }

    protected CartableWrapper(Parcel in) {
        this.cartable = in.readParcelable(Cartable.class.getClassLoader());
        this.price = in.readDouble();
    }

    public static final Parcelable.Creator<CartableWrapper> CREATOR = new Parcelable.Creator<CartableWrapper>() {
        @Override
        public CartableWrapper createFromParcel(Parcel source) {
            return new CartableWrapper(source);
        }

        @Override
        public CartableWrapper[] newArray(int size) {
            return new CartableWrapper[size];
        }
    };
}
