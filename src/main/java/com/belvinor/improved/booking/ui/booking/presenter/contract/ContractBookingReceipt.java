/*
 * Contract for a booking receipt screen: the presenter loads a receipt by its id, and the view
 * gets the receipt together with its list of booked orders in a single callback.
 */
package com.belvinor.improved.booking.ui.booking.presenter.contract;

import com.belvinor.improved.booking.model.BookingOrder;
import com.belvinor.improved.booking.model.BookingReceipt;
import com.belvinor.improved.booking.ui.BasePresenter;
import com.belvinor.improved.booking.ui.BaseView;

import java.util.List;

public interface ContractBookingReceipt {

    abstract class Presenter extends BasePresenter<View> {

        public abstract void loadReceipt(String receiptId);

    }

    interface View extends BaseView {
        void onReceiptLoaded(BookingReceipt receipt, List<BookingOrder> bookedOrders);

    }

}
