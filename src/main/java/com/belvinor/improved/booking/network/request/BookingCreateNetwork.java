/*
 * Fetches two things from the booking API: the booked items of a booking, and the fixed sessions
 * for an item on a given date. Each request prepares its arguments, enqueues a BookingNetwork
 * call, and lets DefaultApiCallback turn the reply into one success call or one failure call on
 * its listener. Both date requests share one formatter built from DateUtils.API_DATE_FORMAT.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.model.BookedItem;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.improved.booking.network.request.response.BookedItemListResponse;
import com.belvinor.improved.booking.network.request.response.BookingFixedSessionsResponse;
import com.belvinor.improved.booking.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class BookingCreateNetwork {

    public static String API_SESSION_DATE = "hh:mm";

    public interface Callback {
        void onBookedItemsFailed(String message);
        void onBookedItemsLoaded(Booking booking, List<BookedItem> bookedItems);
    }

    public interface FixedSessionCallback {
        void onFixedSessionsFailed(String message);
        void onFixedSessionsLoaded(HashMap<String, String> sessions);
    }

    @Inject BookingNetwork networkService;
    @Inject@Named("rid") String businessId;

    /**
     * Every call on this object shares this formatter, and it uses the same pattern as
     * CategoryListNetwork so that date strings match.
     */
    private final DateFormat mDateFormatter = new SimpleDateFormat(DateUtils.API_DATE_FORMAT);

    @Inject
    public BookingCreateNetwork() {}

    /**
     * bookingId is sent as booking_item_id. On success the booking and its list of items are split
     * out of one response and handed over as two arguments.
     */
    public void requestBookedItemsForBooking(final String bookingId, final Callback callback) {
        networkService.bookedItems(bookingId).enqueue(new DefaultApiCallback<BookedItemListResponse>(){

            @Override
            public void onApiSuccess(BookedItemListResponse response) {
                callback.onBookedItemsLoaded(response.getBooking(), response.getBookedItems());
            }

            @Override
            public void onAnyError(String message) {
                callback.onBookedItemsFailed(message);
            }
        });

    }

    public void requestFixedSessionsForBooking(String bookingId, Date date, final FixedSessionCallback callback) {

        // The date is formatted on the calling thread before the call is queued, so it must not be
        // null.
        String strDate = mDateFormatter.format(date);

        networkService.bookedFixedSessions(bookingId, strDate).enqueue(new DefaultApiCallback<BookingFixedSessionsResponse>(){

            @Override
            public void onApiSuccess(BookingFixedSessionsResponse response) {
                // The sessions map is passed on exactly as the response holds it.
                callback.onFixedSessionsLoaded(response.getSessions());
            }

            @Override
            public void onAnyError(String message) {
                callback.onFixedSessionsFailed(message);
            }
        });

    }

}
