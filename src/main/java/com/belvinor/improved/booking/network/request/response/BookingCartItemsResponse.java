/*
 * Gson shape of a cart listing: the items sit inside a nested object under cart and then
 * cart_items, so ShoppingCart reads them through getCart().getCartItems().
 */
package com.belvinor.improved.booking.network.request.response;

import com.belvinor.improved.booking.model.BookingCartItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingCartItemsResponse extends ApiResponse {
    private Cart cart;

    public Cart getCart() {
        return cart;
    }

    public static class Cart {
        @SerializedName("cart_items")
        private List<BookingCartItem> cartItems;

        public List<BookingCartItem> getCartItems() {
            return cartItems;
        }
    }
}
