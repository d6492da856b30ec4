/*
 * Marker view contract for booking search, adding nothing beyond BaseView.
 */
package com.belvinor.improved.booking.ui.booking.presenter.contract;

import com.belvinor.improved.booking.ui.BaseView;

public interface BookingSearchContract {

    interface View extends BaseView {
    }
}
