/*
 * Contract for a paged booking list: the presenter is asked to load more bookings for a
 * BookingCategory, and the view receives each loaded batch as a list through onBookingsLoaded.
 */
package com.belvinor.improved.booking.ui.booking.presenter.contract;

import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;

import java.util.List;

public interface ContractBookingList {

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadMoreCategoryBookings(BookingCategory category);
    }

    interface View extends BaseView {

        void onBookingsLoaded(List<Booking> response);
    }

}
