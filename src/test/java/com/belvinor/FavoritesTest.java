/*
 * Robolectric tests that drive the Menu tab through the AppDriver and ContentScreens helpers and
 * check favourites on screen. Each test follows the same path: open an item's detail screen from
 * its category, tap the footer's favourite button, back out to the menu, then open the Favorite
 * screen from the drawer and read its texts. The helpers must run in that order. tapFavourite
 * needs the detail fragment that openItem returns, and backToTheMenu pops the two screens that
 * openItem pushed. The second test taps twice and reads the latest toast to tell a removal from an
 * add.
 */
package com.belvinor;

import static com.belvinor.ContentScreens.find;
import static com.belvinor.ContentScreens.openFromDrawer;
import static com.belvinor.ContentScreens.tap;
import static com.belvinor.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewFavoriteFragment;
import com.belvinor.improved.ui.fragment.NewMenuDetailFragment;
import com.belvinor.improved.ui.fragment.NewSubMenuHostFragment;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites: a menu item marked as favourite on its detail screen is kept on the device and
 * listed by the Favourites tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favouriteMenuItemShowsInTheFavouritesTab() throws Exception {
        ContainerFragment container = AppDriver.openTab("Menu");
        tapFavourite(openItem(container, "Coffee", "Flat White"));
        backToTheMenu(container);

        openFromDrawer(container, "Favorite");
        NewFavoriteFragment favourites = waitFor(container, NewFavoriteFragment.class);
        // Waits for the favourited name to appear. It then checks that an item that was never
        // favourited is absent, so the tab lists favourites only and not the whole menu.
        AppDriver.waitUntil("the favourite", () -> AppDriver.texts(favourites.getView()).contains("Flat White"));
        assertFalse(AppDriver.texts(favourites.getView()).contains("Long Black"));

        // Tapping the listed name must open that item's detail again. A non-empty loaded URL shows
        // its web view was given a page.
        tap(container, "Flat White");
        NewMenuDetailFragment detail = waitFor(container, NewMenuDetailFragment.class);
        AppDriver.waitUntil("the item's page", () -> !ContentScreens.loadedUrl(detail).isEmpty());
    }

    // ------------------------------------------------------------------ rules

    /** A second tap on the detail screen takes the item off the favourites again. */
    @Test
    public void secondTapRemovesTheFavourite() throws Exception {
        ContainerFragment container = AppDriver.openTab("Menu");
        tapFavourite(openItem(container, "Food", "Eggs Benedict"));
        // Only one back press here, which leaves the category open. The second openItem then finds
        // the item already shown and skips tapping the category.
        container.onBackPressed();
        ContentScreens.settle();
        tapFavourite(openItem(container, "Food", "Eggs Benedict"));
        // The toast text is what separates the second tap, a removal, from the first one.
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        backToTheMenu(container);

        openFromDrawer(container, "Favorite");
        NewFavoriteFragment favourites = waitFor(container, NewFavoriteFragment.class);
        // The settle comes before a check for absence. A wait cannot end on a name that never
        // appears, so without it the assertion could run on a list that has not loaded yet.
        ContentScreens.settle();
        assertFalse(AppDriver.texts(favourites.getView()).contains("Eggs Benedict"));
    }

    /**
     * Waits for the category, opens it only when the item is not already listed, then taps the
     * item. It waits until the page file written for the detail names that item, so the returned
     * fragment shows the item asked for and not an earlier one.
     */
    private static NewMenuDetailFragment openItem(ContainerFragment container, String category, String item) {
        AppDriver.waitUntil("the menu", () -> AppDriver.shows(category));
        if (!AppDriver.shows(item)) {
            tap(container, category);
        }
        AppDriver.waitUntil("the items", () -> AppDriver.shows(item));
        tap(container, item);
        NewMenuDetailFragment detail = waitFor(container, NewMenuDetailFragment.class);
        AppDriver.waitUntil("the item's page", () -> detailPage().contains(item));
        return detail;
    }

    /** Back from the item and its category to the menu, as a person does before changing tab. */
    private static void backToTheMenu(ContainerFragment container) {
        container.onBackPressed();
        ContentScreens.settle();
        container.onBackPressed();
        ContentScreens.settle();
        // Done when no NewSubMenuHostFragment is left among the container's children, so the
        // category's host has been popped as well as the item.
        AppDriver.waitUntil("the menu", () -> find(container.getChildFragmentManager(), NewSubMenuHostFragment.class) == null);
    }

    /**
     * The page the detail's web view was sent to: the app writes it to a local file, then only
     * swaps its image by script.
     */
    private static String detailPage() {
        try {
            // Reads menu_temp.html from the app's private files. Any IOException, for example
            // before the file exists, gives an empty string, so openItem's wait keeps polling
            // instead of failing.
            return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("menu_temp.html").toPath()), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static void tapFavourite(NewMenuDetailFragment detail) {
        ContentScreens.settle();
        // Asserting visibility first makes a hidden button fail with a message, rather than a tap
        // that silently does nothing.
        assertTrue("the favourite button shows", detail.getView().findViewById(R.id.btn_footer_favorite).isShown());
        ContentScreens.tapView(detail.getView().findViewById(R.id.btn_footer_favorite));
    }
}
