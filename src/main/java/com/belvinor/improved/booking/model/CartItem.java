/*
 * Wraps anything Cartable as a line in a cart and formats its price. Price, currency and type
 * queries pass straight to the wrapped Cartable. The static formatPrice helpers let callers format
 * a Cartable without a CartItem. A Parcel stores the wrapped Cartable under its own concrete
 * class, followed by count.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartItem implements Parcelable {

    /**
     * The int values are codes that fromInt maps back by linear search; a code that no constant
     * uses returns null.
     */
    public static enum Type {
        MENU(0),
        TICKET(1),
        BOOKING(2);

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static Type fromInt(int i) {
            for (Type type : Type.values()) {
                if (type.getValue() == i) {
                    return type;
                }
            }
            return null;
        }
    }

    private Cartable cartable;
    /**
     * Parcelled, but no method in this class sets it, so a new CartItem starts at 0.
     */
    private int count;

    public CartItem(Cartable cartable) {
        this.cartable = cartable;
    }

    public Type getType() {
        return cartable.cartType();
    }

    public Cartable getCartable() {
        return cartable;
    }

    public String priceString() {
        return formatPrice(cartable);
    }

    public double price() {
        return cartable.price();
    }

    public String currencySymbol() {
        return cartable.currencySymbol();
    }

    public String currencyCode() {
        return cartable.currencyCode();
    }

    public int currencyDecimals() {
        return cartable.currencyDecimals();
    }

    public static String formatPrice(Cartable cartable) {
        // currencyDecimals 2 and price 3.5 yield the HTML-decoded symbol followed by 3.50, with a
        // dot separator from Locale.US.
        return String.format(Locale.US, Html.fromHtml(cartable.currencySymbol())+"%." + cartable.currencyDecimals() + "f" , cartable.price());
    }

    public static String formatPriceFull(Cartable cartable) {
        // Appends a space and the currency code to the formatPrice output.
        return formatPrice(cartable) + String.format(Locale.US, " %s", cartable.currencyCode());
    }

    /**
     * Formats another amount in this item's currency by wrapping the cartable with the given
     * price.
     */
    public String formatPriceFull(double price) {
        CartableWrapper wrapper = new CartableWrapper(cartable, price);
        return formatPriceFull(wrapper);
    }

    /**
     * Creates one CartItem per element, in input order; the list itself must be non-null.
     */
    public static List<CartItem> toCartItems(List<? extends Cartable> cartables) {
        List<CartItem> items = new ArrayList<>();
        for (Cartable cartable : cartables) {
            items.add(new CartItem(cartable));
        }
        return items;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cartable, flags);
        dest.writeInt(this.count);
    }

    protected CartItem(Parcel in) {
        // readParcelable restores whichever concrete Cartable class writeParcelable recorded.
        this.cartable = in.readParcelable(Cartable.class.getClassLoader());
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
