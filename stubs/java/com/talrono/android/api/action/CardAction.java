// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves.
package com.talrono.android.api.action;

import android.content.Context;

/**
 * Stored-card PIN handling. No PIN is ever kept, so a PIN always counts as expired.
 */
public class CardAction {

    private static CardAction instance;

    public static CardAction getInstance() {
        if (instance == null) {
            instance = new CardAction();
        }
        return instance;
    }

    public boolean isPinExpired(Context context) {
        return true;
    }
}
