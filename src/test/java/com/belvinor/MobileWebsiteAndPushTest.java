/*
 * Checks the Mobile Website tab and the Notification tab. The site is tested both as a screen in
 * the app's web view and as a drawer entry that hands the site's address to the browser. The
 * Notification tests cover the history list and the push switch. The server from
 * AppDriver.server() is taken offline or given new notification data inside try/finally blocks
 * that restore it, so later tests see its usual state. ContentScreens helpers wait for the screen
 * on top, and reopen it through the drawer so that a newly built screen shows what was saved.
 */
package com.belvinor;

import static com.belvinor.ContentScreens.loadedUrl;
import static com.belvinor.ContentScreens.openFromDrawer;
import static com.belvinor.ContentScreens.tabIndex;
import static com.belvinor.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewMobileWebsiteFragment;
import com.belvinor.improved.ui.fragment.NewNotificationHistoryFragment;
import com.belvinor.service.AzureNotificationService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mobile Website tab (in the app's web view, or in the browser from the drawer) and the
 * Notification tab (history and the push switch).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileWebsiteAndPushTest {

    /**
     * The history's path under the server's data directory. It is used both to read the file from
     * disk and to republish it.
     */
    private static final String NOTIFICATIONS = "1001/notifications.json";

    @Test
    public void mobileWebsiteFromTheDrawerOpensTheBrowser() throws Exception {
        ContainerFragment container = AppDriver.openTab("Mobile Website");
        // A one-element array lets the polling lambda store the intent it finds, since a local
        // variable used in a lambda must be effectively final.
        Intent[] browser = new Intent[1];
        AppDriver.waitUntil("the browser", () -> (browser[0] = shadowOf(container.getActivity()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertTrue(browser[0].getDataString(), browser[0].getDataString().endsWith("/v2/site/1001/mobile.html"));
    }

    @Test
    public void mobileWebsiteFromTheDrawerWhoseAddressCannotBeFetchedSaysSo() throws Exception {
        // The test starts on another tab, so that Mobile Website is selected only once the server
        // is offline.
        ContainerFragment container = AppDriver.openTab("About us");
        AppDriver.server().setOffline(true);
        try {
            AppDriver.selectTab(container, "Mobile Website");
            AppDriver.waitUntil("the alert", () -> AppDriver.shows("Invalid url"));
            // A null next intent means no browser was started.
            assertEquals(null, shadowOf(container.getActivity()).getNextStartedActivity());
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    @Test
    public void mobileWebsiteAsAScreenLoadsTheServersUrl() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        // goToTab opens the site as a screen inside the container, not through the drawer entry
        // that hands it to the browser.
        container.goToTab(tabIndex(container, "Mobile Website"));
        NewMobileWebsiteFragment site = waitFor(container, NewMobileWebsiteFragment.class);
        AppDriver.waitUntil("the site", () -> loadedUrl(site).endsWith("/v2/site/1001/mobile.html"));
    }

    @Test
    public void mobileWebsiteWhoseAddressCannotBeFetchedSaysSo() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        AppDriver.server().setOffline(true);
        try {
            container.goToTab(tabIndex(container, "Mobile Website"));
            waitFor(container, NewMobileWebsiteFragment.class);
            // When shown as a screen, the failure is reported by a toast rather than by the drawer
            // path's alert.
            AppDriver.waitUntil("the error", () -> "The page could not be loaded.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    @Test
    public void notificationHistoryListsWhatWasSent() throws Exception {
        AppDriver.openTab("Notification");
        AppDriver.waitUntil("the history", () -> AppDriver.shows("Friday dinners are back from June!")
                && AppDriver.shows("Our loyalty card now works at Quay Street."));
        // sent to one member only; this device has no one signed in
        assertFalse(AppDriver.shows("your birthday coffee"));
    }

    @Test
    public void notificationHistoryEmptiedOnTheServerDropsTheSavedRows() throws Exception {
        ContainerFragment container = AppDriver.openTab("Notification");
        AppDriver.waitUntil("the history", () -> AppDriver.shows("Friday dinners are back from June!"));
        // The original history is read before it is overwritten, and the finally block publishes
        // it again.
        String history = new String(Files.readAllBytes(Paths.get("stubs/server/data", NOTIFICATIONS)), StandardCharsets.UTF_8);
        try {
            AppDriver.server().publish(NOTIFICATIONS, "{\"Version\": \"4\", \"History\": []}");
            // Reopening builds a new history screen, which fetches the now empty history from the
            // server.
            reopen(container);
            NewNotificationHistoryFragment screen = waitFor(container, NewNotificationHistoryFragment.class);
            // The empty image appears and the old row is gone, so rows saved from the earlier
            // fetch are not kept.
            AppDriver.waitUntil("the empty history", () -> screen.getView().findViewById(R.id.empty_image).isShown());
            assertFalse(AppDriver.shows("Friday dinners are back from June!"));
        } finally {
            AppDriver.server().publish(NOTIFICATIONS, history);
        }
    }

    @Test
    public void pushSwitchTurnsNotificationsOffAndOn() throws Exception {
        ContainerFragment container = AppDriver.openTab("Notification");
        SwitchCompat push = pushSwitch(container);
        assertTrue("push starts on", push.isChecked());

        push.performClick();
        AppDriver.waitUntil("push off", () -> !AzureNotificationService.getInstance().isEnabled());
        // Each check reopens the tab, so it reads a newly built switch rather than the one that
        // was just clicked.
        assertFalse(reopen(container).isChecked());

        reopen(container).performClick();
        AppDriver.waitUntil("push on", () -> AzureNotificationService.getInstance().isEnabled());
        assertTrue(reopen(container).isChecked());
    }

    /**
     * Visiting "About us" first forces the Notification screen to be built again when it is
     * opened.
     */
    private static SwitchCompat reopen(ContainerFragment container) {
        openFromDrawer(container, "About us");
        openFromDrawer(container, "Notification");
        return pushSwitch(container);
    }

    private static SwitchCompat pushSwitch(ContainerFragment container) {
        // The history screen is settled before its views are searched. The first SwitchCompat
        // found in them is taken as the push switch.
        NewNotificationHistoryFragment history = waitFor(container, NewNotificationHistoryFragment.class);
        ContentScreens.settle();
        return ContentScreens.<SwitchCompat>all(history.getView(), SwitchCompat.class).get(0);
    }
}
