package com.belvinor;

import android.support.v4.app.Fragment;

import com.belvinor.improved.ui.fragment.ContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each screen keeps what the server sent in its ORMLite cache and shows it when it is opened again
 * while the server cannot be reached. (Links, locations, WordPress articles, the freestyle home
 * and the theme have their own offline tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /** Tab type, and a text its screen shows from the sample data. */
    private static final String[][] SCREENS = {
            {"Menu", "Coffee"},
            {"Coupons", "Free muffin with any large coffee"},
            {"Event", "Harbour food market"},
            {"Gallery", "The Cafe"},
            {"RSS", "Friday dinners are back"},
            {"Guest Book", "Lovely spot to watch the ferries."},
            {"tickets", "Coffee pass (10 cups)"},
            {"Notification", "Our loyalty card now works at Quay Street."},
            {"Stamps", "Your 8th coffee is on us"},
            {"e_commerce", "Glass Tumbler Set"},
    };

    @Test
    public void screensShowWhatTheyCachedWhenTheServerIsDown() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        for (String[] screen : SCREENS) {
            open(container, screen[0], screen[1]);
        }

        AppDriver.server().setOffline(true);
        try {
            for (String[] screen : SCREENS) {
                open(container, screen[0], screen[1]);
            }
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    /** Opens the tab from the drawer as a new screen and waits for it to show the text. */
    private static void open(ContainerFragment container, String type, String text) {
        Fragment before = bottom(container);
        AppDriver.selectTab(container, type);
        AppDriver.waitUntil(type + " showing " + text, () -> bottom(container) != before && AppDriver.shows(text));
    }

    private static Fragment bottom(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }
}
