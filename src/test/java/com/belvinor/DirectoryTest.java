/*
 * Drives the Directory tab through OrderScreens and AppDriver. Each test opens the tab, waits for
 * the category list, taps into the Shops category and then into one entry's detail screen. The
 * detail's text is checked through detailPage, which reads the HTML file the detail writes for its
 * web view, and the detail's footer is checked by the visibility of its frames. The shared field s
 * holds the open screens, so closeApp can close the app after every test, including one that
 * failed midway.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvinor.improved.ui.fragment.NewMapFragment;
import com.belvinor.improved.ui.fragment.NewMenuDetailFragment;
import com.belvinor.improved.ui.fragment.NewMenuHostFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "Directory" tab: the menu screens list the business's directory (menus.php with the
 * directory type) by category, and an entry's detail offers its place on the map and a call.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /**
     * Each test sets this as its first step. It stays null if opening the tab throws, which is why
     * closeApp checks it.
     */
    private OrderScreens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void directoryListsEntriesAndOpensAnEntrysDetail() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Directory"));
        s.waitFor(NewMenuHostFragment.class);
        // The categories arrive asynchronously, so the test waits for one known name before
        // asserting on the full list; asserting earlier could see an empty list.
        AppDriver.waitUntil("the directory's categories", () -> s.shows("Shops"));
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Neighbours", "Shops", "Services")));

        s.tap("Shops");
        AppDriver.waitUntil("the shops", () -> s.shows("Quay Books"));
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Quay Books", "New and second-hand books", "09 555 0144", "Harbour Florist")));

        s.tap("Quay Books");
        s.waitFor(NewMenuDetailFragment.class);
        String page = detailPage();
        // The name, address and phone are read from the written HTML rather than from views,
        // because the detail renders them inside a web view.
        assertTrue(page, page.contains("Quay Books") && page.contains("14 Quay Street, Harbourside") && page.contains("09 555 0144"));
        // A directory entry has no ordering: its footer offers the map and a call.
        assertEquals(View.GONE, s.top().getView().findViewById(R.id.footer_add_to_cart_frame).getVisibility());
        // Reaching NewMapFragment is the check that the location button leads to the entry's place
        // on the map.
        s.tap(s.top().getView().findViewById(R.id.btn_footer_location));
        s.waitFor(NewMapFragment.class);
    }

    @Test
    public void entryWithoutAPlaceOffersOnlyACall() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Directory"));
        AppDriver.waitUntil("the directory's categories", () -> s.shows("Shops"));
        s.tap("Shops");
        s.tap("Harbour Florist");
        s.waitFor(NewMenuDetailFragment.class);
        View detail = s.top().getView();
        // Harbour Florist has no place, so both the location frame and the map frame must be
        // hidden, and its page must not mention the Harbourside address.
        assertEquals(View.GONE, detail.findViewById(R.id.footer_location_frame).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.footer_map_frame).getVisibility());
        assertFalse(detailPage().contains("Harbourside"));

        s.tap("Call");
        // The first tap is on the footer's Call button; the second confirms the dialog that
        // appears before dialling.
        s.tapDialog("Call");
        Intent dial = shadowOf(s.top().getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected URI keeps the spaces of the phone number as it is shown.
        assertEquals("tel:09 555 0177", dial.getDataString());
    }

    /** The HTML page the detail writes for its web view (the file its web view loads). */
    private static String detailPage() throws Exception {
        File page = RuntimeEnvironment.getApplication().getFileStreamPath("menu_temp.html");
        // The detail writes the file after it opens, so the test waits for the file to exist
        // rather than reading one that is not there yet.
        AppDriver.waitUntil("the detail page", page::exists);
        return new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
    }
}
