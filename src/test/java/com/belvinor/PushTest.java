package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewCouponsFragment;
import com.belvinor.service.AzureNotificationHandler;
import com.belvinor.util.ALCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push messages {"data":{"alert":...,"url":...}} as the notification hub delivers them: a system
 * notification and a dialog whose "More" button follows the message's link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String COUPONS_LINK = "http://www.vendor.example/QRcodes/gotoStore.php?rid=1001&sec=Coupons&item=-1&index=1";

    @Test
    public void pushWithLinkShowsDialogAndMoreOpensTab() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");

        receive("Two coffees for one until noon", COUPONS_LINK);

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Two coffees for one until noon", shadowOf(shown).getContentText().toString());
        assertTrue(dialogShows("Two coffees for one until noon"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("More", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Free muffin with any large coffee"));
        assertTrue(container.getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container)
                instanceof NewCouponsFragment);
    }

    /** A phone link keeps its "+", so the dialer gets the international number. */
    @Test
    public void pushWithPhoneLinkDialsTheNumberWithItsPlus() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");

        receive("Call us to book a table", "tel:+6495550100");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(container.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6495550100", dial.getDataString());
    }

    /** A message without a link only has "Ok". */
    @Test
    public void pushWithoutLinkOnlyDismisses() throws Exception {
        AppDriver.openTab("About us");

        receive("We are closed on Monday", null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogShows("We are closed on Monday"));
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
    }

    /** Tapping the notification of a second push opens the app with that push, not the first. */
    @Test
    public void secondPushNotificationCarriesItsOwnMessage() throws Exception {
        AppDriver.openTab("About us");

        receive("Two coffees for one until noon", COUPONS_LINK);
        receive("We are closed on Monday", null);

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntents()[0];
        assertTrue(tapped.getStringExtra("message").contains("We are closed on Monday"));
    }

    /** A message that arrives while no screen is open is shown when the app next starts, once. */
    @Test
    public void pushReceivedInBackgroundIsShownOnNextStart() throws Exception {
        receive("New menu from Friday", null);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        AppDriver.launch();
        AppDriver.waitUntil("the message", () -> dialogShows("New menu from Friday"));
        // let the start finish (theme, forms) before the next test
        AppDriver.waitUntil("the account check", () -> dialogShows("Account expired"));
        assertEquals(0, ALCUtils.getSharedPreference().getInt("NOTIFICATION_PENDING", -1));
    }

    /** Hands the message to the handler the notification hub's receiver calls. */
    private static void receive(String alert, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("message", "{\"data\":{\"alert\":\"" + alert + "\""
                + (url == null ? "" : ",\"url\":\"" + url + "\"") + "}}");
        new AzureNotificationHandler().onReceive(RuntimeEnvironment.getApplication(), bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether an open dialog (the message may sit under the account check's) shows the text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
