/*
 * Operations a host fragment offers its card screens: loading view, adding a card, payment data
 * and listener.
 */
package com.belrinix.dpslibrary.ui;

import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;

public interface IDpsFragment {

    void showLoadingView();

    void hideLoadingView();

    void addNewCard();

    DpsPaymentInfo paymentInfo();

    DpsPaymentListener paymentListener();
}
