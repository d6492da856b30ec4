package com.belrinix.dpslibrary.ui;

import com.belrinix.dpslibrary.data.model.DpsCard;

/**
 * Told when a stored card row is chosen or its deletion is confirmed.
 */
public interface DpsCardListener {

    void deleteCard(DpsCard card);

    void onCardSelected(DpsCard card);
}
