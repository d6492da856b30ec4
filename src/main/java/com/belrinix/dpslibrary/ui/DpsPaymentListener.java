package com.belrinix.dpslibrary.ui;

import com.belrinix.dpslibrary.data.model.DpsCard;
import com.belrinix.dpslibrary.data.model.DpsResponse;

/**
 * Receives the outcome of the DPS payment screens.
 */
public interface DpsPaymentListener {

    /**
     * Pay with a card stored earlier.
     */
    void onSelectExistedCard(DpsCard card);

    void onPaymentSuccessful(DpsResponse response);
}
