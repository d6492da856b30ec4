/*
 * Presenter for a category's booking list. loadMoreCategoryBookings sends the category id to the
 * injected network object, with this presenter as callback, and the two callbacks hide the list
 * loading indicator. Bookings from the response are forwarded to the view only on success.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.network.request.BookingListNetwork;
import com.belvinor.improved.booking.network.request.response.BookingListResponse;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractBookingList;

import javax.inject.Inject;

public class BookingListPresenter extends ContractBookingList.Presenter implements BookingListNetwork.Callback {

    @Inject
    BookingListNetwork mBookingListNetwork;

    public BookingListPresenter(){
        DaggerBookingComponent.builder().build().inject(BookingListPresenter.this);
    }

    @Override
    public void loadMoreCategoryBookings(BookingCategory category){
        // The indicator is shown only when a view is attached, but the request below is sent
        // either way.
        if(getView() != null) {
            getView().showListLoadingIndicator(true);
        }
        mBookingListNetwork.requestBookingsForCategory(category.getId(), this);
    }

    @Override
    public void onBookingsLoaded(BookingListResponse response) {
        // A response that arrives after the view detached is discarded.
        if(getView() == null) {
            return;
        }
        getView().showListLoadingIndicator(false);
        getView().onBookingsLoaded(response.getBookings());
    }

    @Override
    public void onBookingsFailed(String message) {
        if(getView() == null) {
            return;
        }
        // A failure only stops the indicator; the message is not shown and the existing list is
        // left as it was.
        getView().showListLoadingIndicator(false);
    }
}
