/*
 * Gson target for one category and its bookings. The category maps by field name, the bookings by
 * the key booking_items, and either stays null when absent.
 */
package com.belvinor.improved.booking.network.request.response;

import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingCategory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingListResponse extends ApiResponse {
    private BookingCategory category;

    @SerializedName("booking_items")
    private List<Booking> bookings;

    public BookingCategory getCategory() {
        return category;
    }

    public List<Booking> getBookings() {
        return bookings;
    }
}
