/*
 * Gson target for a booking confirmation: a list of orders under order_info and one receipt under
 * booking_info. Each is exposed by a getter and stays null when its key is missing.
 */
package com.belvinor.improved.booking.network.request.response;

import com.belvinor.improved.booking.model.BookingOrder;
import com.belvinor.improved.booking.model.BookingReceipt;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingConfirmationResponse extends ApiResponse {
    @SerializedName("order_info")
    private List<BookingOrder> orders;

    @SerializedName("booking_info")
    private BookingReceipt receipt;

    public BookingReceipt getReceipt() {
        return receipt;
    }

    public List<BookingOrder> getOrders() {
        return orders;
    }
}
