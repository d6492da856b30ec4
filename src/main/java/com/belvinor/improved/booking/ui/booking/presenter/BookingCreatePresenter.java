/*
 * Presenter for the booking-creation screen. It hands a proposal to the injected cart and sends
 * booked-item and fixed-session requests through the injected network object. Before each request
 * it shows the loading indicator, and the matching callback dismisses it. The presenter is itself
 * the callback for cart and booked-item results, while fixed sessions use an anonymous callback.
 * Each callback returns early when no view is attached, so a result that arrives after the view is
 * gone is dropped.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.model.BookedItem;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingProposal;
import com.belvinor.improved.booking.network.request.BookingCreateNetwork;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractBookingCreate;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class BookingCreatePresenter extends ContractBookingCreate.Presenter implements ShoppingCart.Callback, BookingCreateNetwork.Callback {

    @Inject
    ShoppingCart mShoppingCart;
    @Inject
    BookingCreateNetwork mBookingCreateNetwork;

    /**
     * Set in onTakeView and never cleared in this class, so it stays true after the first attach
     * and gates getFixedSessions.
     */
    private boolean isInitialized;

    public BookingCreatePresenter(){
        // Builds a fresh component for each presenter and fills the @Inject fields; every request
        // method depends on those fields being set here first.
        DaggerBookingComponent.builder().build().inject(BookingCreatePresenter.this);
    }

    /**
     * Override here to capture when the view is available to interact with.
     * Fixed session requests are only made once the view has been attached.
     */
    @Override
    protected void onTakeView(ContractBookingCreate.View view) {
        super.onTakeView(view);
        isInitialized = true;
        // Runs after isInitialized is set, so a getFixedSessions call the view makes in response
        // is sent rather than ignored.
        getView().onPresenterAttached();
    }

    @Override
    public void createBooking(BookingProposal proposal){
        getView().showLoadingIndicator();
        // Passes this presenter as the cart callback, so the outcome comes back through
        // onCartSuccess or onCartFailed.
        mShoppingCart.addBooking(proposal, BookingCreatePresenter.this);
    }

    @Override
    public void getBookedItems(Booking booking){
        getView().showLoadingIndicator();
        // Only the booking id is sent; the result reaches onBookedItemsLoaded or
        // onBookedItemsFailed below.
        mBookingCreateNetwork.requestBookedItemsForBooking(booking.getId(), this);
    }

    @Override
    public void getFixedSessions(Booking booking, Date date) {
        // A call made before the first view attach is dropped, not stored for later, and it does
        // not show the indicator.
        if(isInitialized) {
            getView().showLoadingIndicator();
            mBookingCreateNetwork.requestFixedSessionsForBooking(booking.getId(), date, new BookingCreateNetwork.FixedSessionCallback() {
                @Override
                public void onFixedSessionsLoaded(HashMap<String, String> sessions) {
                    // The view can detach while the request is in flight; without this check the
                    // calls below would hit a null view.
                    if (getView() == null) return;
                    getView().dismissLoadingIndicator();
                    getView().onFixedSessionsLoaded(sessions);
                }

                @Override
                public void onFixedSessionsFailed(String errMsg) {
                    if (getView() == null) return;
                    // A failure only hides the indicator; errMsg is not passed to the view, unlike
                    // onCartFailed.
                    getView().dismissLoadingIndicator();
                }
            });
        }
    }

    @Override
    public void onCartSuccess() {
        if (getView() == null) return;
        getView().dismissLoadingIndicator();
        getView().onBookingCreated();
    }

    @Override
    public void onCartFailed(String error) {
        if (getView() == null) return;
        getView().dismissLoadingIndicator();
        // Cart errors, unlike network failures here, are shown to the user as the raw error
        // string.
        getView().showErrorMessage(error);
    }

    @Override
    public void onBookedItemsLoaded(Booking booking, List<BookedItem> bookedItems) {
        if (getView() == null) return;
        getView().dismissLoadingIndicator();
        getView().onBookedItemsLoaded(booking, bookedItems);
    }

    @Override
    public void onBookedItemsFailed(String errMsg) {
        if (getView() == null) return;
        getView().dismissLoadingIndicator();
    }
}
