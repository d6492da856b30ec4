/*
 * Gson target for a list of booking categories read from the JSON key booking_categories;
 * getCategories returns null if that key is absent.
 */
package com.belvinor.improved.booking.network.request.response;

import com.belvinor.improved.booking.model.BookingCategory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingCategoryResponse extends ApiResponse {
    @SerializedName("booking_categories")
    private List<BookingCategory> categories;

    public List<BookingCategory> getCategories() {
        return categories;
    }
}
