/*
 * Checks how links reach the app: a link in the store's gotoStore.php format opens the tab named
 * in its sec parameter, and any other link starts an outside intent. Links enter either through
 * ContainerFragment.onScanned, as a scanned code does, or through the page WebView's client, as a
 * tapped link does. Each check then reads the bottom screen of the container's child fragments or
 * the activity's queue of started intents, and assertions drain that queue one intent at a time.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewCouponsFragment;
import com.belvinor.improved.ui.fragment.NewLinksFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Links to the store's own screens (".../QRcodes/gotoStore.php?rid=...&sec=...&item=...&index=...")
 * open the matching tab, whether scanned or tapped in a page; other links leave the app through
 * the matching intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    /**
     * The %s is filled with the tab name, so String.format(STORE_LINK, "Coupons") gives
     * "...&sec=Coupons&item=-1&index=1"; the refusal test edits rid and index in that result to
     * make links that do not match.
     */
    private static final String STORE_LINK = "http://www.vendor.example/QRcodes/gotoStore.php?rid=1001&sec=%s&item=-1&index=1";

    /** A code scanned on the Scan tab opens the tab it names. */
    @Test
    public void scannedStoreLinkOpensTab() throws Exception {
        ContainerFragment container = AppDriver.openTab("QR Scanner");

        container.onScanned(String.format(STORE_LINK, "Coupons"));
        AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Free muffin with any large coffee"));
        assertTrue(bottom(container) instanceof NewCouponsFragment);
    }

    /** A store link tapped in a page (About Us) opens the tab it names. */
    @Test
    public void storeLinkInPageOpensTab() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");

        tapLinkInPage(container, String.format(STORE_LINK, "Links"));
        AppDriver.waitUntil("the links", () -> AppDriver.shows("Our website"));
        assertTrue(bottom(container) instanceof NewLinksFragment);
    }

    /** A link to another store's screens, or to a tab the store doesn't have, is refused. */
    @Test
    public void storeLinkThatDoesNotMatchIsRefused() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        Fragment page = bottom(container);

        // Only the rid changes here, from 1001 to 2002, so the link names another store.
        container.onScanned(String.format(STORE_LINK, "Coupons").replace("rid=1001", "rid=2002"));
        assertTrue(AppDriver.shows("Invalid format"));
        // The first "Invalid format" dialog is dismissed so that the next check must be satisfied
        // by a new dialog, not by this one.
        AppDriver.dismissDialogs();

        container.onScanned(String.format(STORE_LINK, "Coupons").replace("index=1", "index=2"));
        assertTrue(AppDriver.shows("Invalid format"));
        // Identity comparison: the same fragment instance is still at the bottom, so neither
        // refused link replaced the page.
        assertTrue(bottom(container) == page);
    }

    /** Other links go to the app that handles them. */
    @Test
    public void otherLinksStartMatchingIntents() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        ShadowActivity activity = shadowOf(container.getActivity());

        container.onScanned("mailto:hello@harbourcafe.example");
        // The started intent carries the e-mail intent in its EXTRA_INTENT extra, which is
        // unwrapped here before its action and address are checked.
        Intent email = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("hello@harbourcafe.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        container.onScanned("tel:+64 9 555-0100");
        // A phone link first asks in a dialog; nothing is dialled until its positive button is
        // pressed.
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the button press, so the dial intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number arrives without spaces or hyphens: "+64 9 555-0100" becomes "+6495550100".
        assertEquals("tel:+6495550100", dial.getDataString());

        container.onScanned("https://www.youtube.com/watch?v=dQw4w9WgXcQ");
        assertEquals("vnd.youtube:dQw4w9WgXcQ", activity.getNextStartedActivity().getDataString());

        container.onScanned("http://localhost/media/welcome.mp3");
        assertEquals("audio/*", activity.getNextStartedActivity().getType());

        // The _openIn=external parameter makes the link open outside the app, and it is removed
        // from the URL the intent carries.
        container.onScanned("http://localhost/menu.pdf?_openIn=external");
        Intent external = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://localhost/menu.pdf", external.getDataString());

        tapLinkInPage(container, "https://www.harbourcafe.example/");
        Intent web = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.harbourcafe.example/", web.getDataString());
        // Each getNextStartedActivity call takes one intent from the queue, so a null here shows
        // the page link started no more than one.
        assertNull(activity.getNextStartedActivity());
    }

    /** A tap on a link in the web page the bottom screen shows. */
    private static void tapLinkInPage(ContainerFragment container, String url) {
        // The tap is simulated by passing the URL straight to the WebView's client, as the WebView
        // does when a link in the page is followed.
        WebView web = find(bottom(container).getView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // Idles the main looper so any work the client posted, such as a fragment change or a
        // started activity, has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen held in the container's bottom_fragment_container, which changes when a store
     * link opens another tab.
     */
    private static Fragment bottom(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }

    /**
     * Any view of the given type under the view, with no further condition; AppDriver.find does
     * the search.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return AppDriver.find(view, type, v -> true);
    }
}
