/*
 * Fetches the bookable items of one category and hands either the whole BookingListResponse or one
 * failure message to a listener.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.improved.booking.network.request.response.BookingListResponse;

import javax.inject.Inject;
import javax.inject.Named;

public class BookingListNetwork {

    public interface Callback {
        void onBookingsFailed(String message);
        void onBookingsLoaded(BookingListResponse response);
    }

    @Inject BookingNetwork networkService;
    @Inject@Named("rid") String businessId;

    @Inject
    public BookingListNetwork() {}

    public void requestBookingsForCategory(String categoryId, final Callback callback) {

        // The dates and times are null and Retrofit omits null form fields, so the request carries
        // only booking_category_id.
        networkService.bookingItems(categoryId, null, null, null, null).enqueue(new DefaultApiCallback<BookingListResponse>(){

            @Override
            public void onApiSuccess(BookingListResponse response) {
                // The listener receives the response object unchanged.
                callback.onBookingsLoaded(response);
            }

            @Override
            public void onAnyError(String message) {
                callback.onBookingsFailed(message);
            }
        });

    }

}
