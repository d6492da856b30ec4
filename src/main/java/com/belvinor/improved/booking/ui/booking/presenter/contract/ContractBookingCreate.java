/*
 * Pairs a booking-creation presenter with its view. The presenter takes requests to load the
 * booked items of a Booking, to load fixed sessions for a booking on a date, and to submit a
 * BookingProposal. The view has a success and a failure callback for each load, one for a created
 * booking, and one for when a presenter has been attached.
 */
package com.belvinor.improved.booking.ui.booking.presenter.contract;

import com.belvinor.improved.booking.model.BookedItem;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingProposal;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface ContractBookingCreate {

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getBookedItems(Booking booking);

        public abstract void getFixedSessions(Booking booking, Date date);

        public abstract void createBooking(BookingProposal bookingProposal);

    }

    interface View extends BaseView {

        void onBookedItemsLoaded(Booking booking, List<BookedItem> response);

        void onBookedItemsFailed();

        void onFixedSessionsLoaded(HashMap<String, String> stringStringHashMap);

        void onFixedSessionsFailed();

        void onBookingCreated();

        void onPresenterAttached();
    }
}
