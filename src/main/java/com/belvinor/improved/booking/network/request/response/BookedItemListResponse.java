/*
 * Gson target for a response holding one booking under the JSON key item and its booked entries
 * under booking_items. Either getter returns null when its key is absent from the JSON.
 */
package com.belvinor.improved.booking.network.request.response;

import com.belvinor.improved.booking.model.BookedItem;
import com.belvinor.improved.booking.model.Booking;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookedItemListResponse extends ApiResponse {
    @SerializedName("item")
    private Booking booking;

    @SerializedName("booking_items")
    private List<BookedItem> bookedItems;

    public Booking getBooking() {
        return booking;
    }

    public List<BookedItem> getBookedItems() {
        return bookedItems;
    }
}
