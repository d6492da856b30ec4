/*
 * Cart contents and totals parsed by Gson: the item list, the cart total, the currency symbol and
 * code, and a decimal format value.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketCart {
    @SerializedName("cart_items")
    public List<TicketCartItem> cartItems;
    @SerializedName("cart_total")
    public float cartTotal;
    @SerializedName("currency_symbol_native")
    public String currencySymbol;
    @SerializedName("decimal_format")
    public int decimalFormat;
    @SerializedName("price_currency")
    public String priceCurrency;
}
