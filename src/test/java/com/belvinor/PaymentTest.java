/*
 * The test starts the card-entry activity with the extras a payment screen passes, fills in a card
 * and presses pay. It then checks the declined path: the failure dialog shows and the result is
 * canceled, yet the activity finishes only after the dialog's positive button is pressed. byHint
 * finds the expiry field, which the test reaches through its hint text, with a depth-first search.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvinor.judo.AddCardActivity2;
import com.talrono.android.api.action.JudoPayments;
import com.talrono.android.library.ui.CardEntryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Card payments through Judo's card screen (AddCardActivity2), started with the extras the ticket
 * and order payment screens give it (their makeOneClickJudoPayment; TicketsTest reaches it from the
 * ticket checkout's "Credit card" method). The Judo gateway is not rebuilt: its stand-in declines.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void cardEntryScreenShowsAndThePaymentIsDeclined() throws Exception {
        // The library is set up before the activity starts. Its ID matches the "TalroNo-judoId"
        // extra passed below.
        JudoPayments.init(RuntimeEnvironment.getApplication(), "judo-token", "judo-secret", "100200300", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardActivity2.class)
                .putExtra("TalroNo-amount", "35.00")
                .putExtra("TalroNo-judoId", "100200300")
                .putExtra("TalroNo-Mode", "basic")
                .putExtra("TalroNo-yourPaymentReference", "T-1001-42")
                .putExtra("TalroNo-yourConsumerReference", "device-7");
        Activity card = AppDriver.start(AddCardActivity2.class, intent);

        CardEntryView entry = card.findViewById(R.id.cardEntryView);
        assertTrue(entry.isShown());
        assertTrue(AppDriver.shows("Pay"));
        entry.getCardNoEditText().setText("4976000000003436");
        // The expiry is typed as four digits into the field whose hint is MM/YY.
        byHint(entry, "MM/YY").setText("1230");
        entry.getCV2EditText().setText("452");
        card.findViewById(R.id.payButton).performClick();

        AppDriver.waitUntil("the declined payment", () -> AppDriver.shows("Payment failed!"));
        assertTrue(AppDriver.shows("Card payments are not available."));
        // A declined payment sets RESULT_CANCELED but keeps the activity open while the dialog is
        // up.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
        assertFalse(card.isFinishing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's click handler, which finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
    }

    /**
     * Depth-first, this returns the first TextView whose hint equals the given text, or null if
     * there is none. String.valueOf turns a missing hint into "null" rather than throwing.
     */
    static TextView byHint(android.view.View view, String hint) {
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint()))) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = byHint(((android.view.ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
