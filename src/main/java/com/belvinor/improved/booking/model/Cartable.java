/*
 * Price, currency formatting data and cart type that CartItem needs to show an item.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcelable;

public interface Cartable extends Parcelable {
    String currencySymbol();
    String currencyCode();
    int currencyDecimals();

    double price();

    CartItem.Type cartType();
}
