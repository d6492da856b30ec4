/*
 * Presenter for the booking receipt. loadReceipt records the reference and requests the
 * confirmation only once a view has been attached. onTakeView then replays a stored reference, so
 * a request made before attach is still sent. Its callbacks pass the receipt and orders to the
 * view and hide the loading indicator.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork;
import com.belvinor.improved.booking.network.request.response.BookingConfirmationResponse;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractBookingReceipt;

import javax.inject.Inject;

public class BookingReceiptPresenter extends ContractBookingReceipt.Presenter implements BookingCheckoutNetwork.ConfirmationCallback {

    @Inject
    BookingCheckoutNetwork mBookingCheckoutNetwork;

    /**
     * The last reference passed to loadReceipt, kept so that onTakeView can resend the request.
     */
    private String mTref;
    private boolean isInitialized;

    public BookingReceiptPresenter(){
        DaggerBookingComponent.builder().build().inject(BookingReceiptPresenter.this);
    }

    @Override
    protected void onTakeView(ContractBookingReceipt.View view) {
        super.onTakeView(view);
        isInitialized = true;
        // Example: loadReceipt("A") before any view stores "A" and sends nothing; the first attach
        // then calls loadReceipt("A") and sends it. A stored reference is sent again on each later
        // attach.
        if(mTref != null){
            loadReceipt(mTref);
        }
    }

    @Override
    public void loadReceipt(String tref){
        // Stored before the isInitialized check, so a call made before attach is queued rather
        // than lost.
        mTref = tref;
        if(isInitialized) {
            getView().showLoadingIndicator();
            mBookingCheckoutNetwork.requestConfirmation(tref, this);
        }
    }

    @Override
    public void onConfirmationResponseSuccess(BookingConfirmationResponse response) {
        if(getView() != null) {
            getView().dismissLoadingIndicator();
            getView().onReceiptLoaded(response.getReceipt(), response.getOrders());
        }
    }

    @Override
    public void onConfirmationResponseFailed(String message) {
        if(getView() != null) {
            // On failure only the indicator is hidden; the message is not shown.
            getView().dismissLoadingIndicator();
        }
    }
}
