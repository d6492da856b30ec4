/*
 * Robolectric tests that open each content tab through AppDriver, wait with the ContentScreens
 * helpers until the tab's fragment and its list or web view content appear, then act as a person
 * would and check the fragment, intent, toast or map position that results. Each test depends on
 * the data the server behind AppDriver.server() returns, such as titles, coordinates and page
 * sizes. Two tests change shared state: the server's offline flag, which is always reset in a
 * finally block, and the device's active network.
 */
package com.belvinor;

import static com.belvinor.ContentScreens.find;
import static com.belvinor.ContentScreens.html;
import static com.belvinor.ContentScreens.loadedUrl;
import static com.belvinor.ContentScreens.openFromDrawer;
import static com.belvinor.ContentScreens.recycler;
import static com.belvinor.ContentScreens.settle;
import static com.belvinor.ContentScreens.tap;
import static com.belvinor.ContentScreens.tapDialogButton;
import static com.belvinor.ContentScreens.tapLink;
import static com.belvinor.ContentScreens.tapRow;
import static com.belvinor.ContentScreens.tapToolbarButton;
import static com.belvinor.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewBannerHostFragment;
import com.belvinor.improved.ui.fragment.NewBannerPageFragment;
import com.belvinor.improved.ui.fragment.NewEventDetailFragment;
import com.belvinor.improved.ui.fragment.NewEventHostFragment;
import com.belvinor.improved.ui.fragment.NewGalleryDetailFragment;
import com.belvinor.improved.ui.fragment.NewGalleryFragment;
import com.belvinor.improved.ui.fragment.NewLinksFragment;
import com.belvinor.improved.ui.fragment.NewLocationDetailFragment;
import com.belvinor.improved.ui.fragment.NewMapFragment;
import com.belvinor.improved.ui.fragment.NewRSSListFragment;
import com.belvinor.improved.ui.fragment.NewWebViewFragment;
import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.cache.location.OrmliteLocationBranchInfoCache;
import com.belvinor.model.Tab;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The content tabs (about us, events, links, gallery, locations, banners, RSS) as a person uses
 * them, with the server replacement answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {

    @Test
    public void aboutUsShowsTheServersPage() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        NewAboutUsFragment about = waitFor(container, NewAboutUsFragment.class);
        // html returns "" until the web view has been given HTML through loadDataWithBaseURL, so
        // this wait ends only once the page carrying the server's text has been loaded.
        AppDriver.waitUntil("the about-us page", () -> html(about).contains("A small cafe on the waterfront"));
        // The theme's body font (OpenSans) is the app's own font file in res/raw.
        assertTrue(html(about), html(about).contains("src: url(\"file:///android_res/raw/opensans_regular.ttf\")"));
        assertTrue(html(about).contains("color: #333333"));
    }

    @Test
    public void eventOpensItsDetailAndTheMap() throws Exception {
        ContainerFragment container = AppDriver.openTab("Event");
        AppDriver.waitUntil("the events", () -> AppDriver.shows("Harbour food market"));
        // The wait above makes sure the events list is showing; otherwise tap would fail because
        // no view shows this text.
        tap(container, "Latte art evening");
        NewEventDetailFragment detail = waitFor(container, NewEventDetailFragment.class);
        AppDriver.waitUntil("the event page", () -> html(detail).contains("Two hours of hands-on latte art"));
        // until idles the main looper for 50 ms on each poll, so work the fragment posts with a
        // delay can run during the wait; AppDriver.waitUntil alone would not advance that clock.
        ContentScreens.until("the event's picture", () -> loadedUrl(detail).contains("event51_preview_2024-05-01.png"));

        // The URL goes straight to the web view client's shouldOverrideUrlLoading, as if the
        // page's link had been followed; the test expects this to open a NewMapFragment.
        tapLink(detail, "inapp://openMapEvent");
        NewMapFragment map = waitFor(container, NewMapFragment.class);
        // Takes the first MapView under the map fragment's view; get(0) throws if there is none.
        MapView mapView = ContentScreens.<MapView>all(map.getView(), MapView.class).get(0);
        // LatLng.equals compares the coordinates exactly, so the camera must end on exactly these
        // values, not just near them.
        ContentScreens.until("the map on the event", () ->
                new LatLng(-36.8435, 174.7670).equals(mapView.getMap().getCameraPosition().target));
    }

    @Test
    public void linksOpenTheWebViewAndTheMap() throws Exception {
        ContainerFragment container = AppDriver.openTab("Links");
        AppDriver.waitUntil("the links", () -> AppDriver.shows("Our website"));
        tap(container, "Our website");
        NewWebViewFragment web = waitFor(container, NewWebViewFragment.class);
        // endsWith checks only the path, so the test does not depend on the server's host or port.
        AppDriver.waitUntil("the web page", () -> loadedUrl(web).endsWith("/v2/site/1001/mobile.html"));

        // Going back must leave the links list showing again, or the next tap finds no
        // "Directions" text.
        container.onBackPressed();
        settle();
        tap(container, "Directions");
        NewMapFragment map = waitFor(container, NewMapFragment.class);
        // The Directions link hands its coordinates to the map as the "address" argument, as one
        // "lat,lng" string.
        assertEquals("-36.8435,174.7670", map.getArguments().getString("address"));
    }

    @Test
    public void galleryOpensAnAlbumItsPagesAndAPhoto() throws Exception {
        ContainerFragment container = AppDriver.openTab("Gallery");
        AppDriver.waitUntil("the albums", () -> AppDriver.shows("The Cafe") && AppDriver.shows("Food"));
        tap(container, "Harbour Days");
        NewGalleryFragment photos = waitFor(container, NewGalleryFragment.class);
        // The server's first page of this album holds 24 photos.
        AppDriver.waitUntil("the album's first page", () -> recycler(photos.getView()).getAdapter().getItemCount() == 24);

        // Scrolling to the end loads the server's second page of the album.
        recycler(photos.getView()).smoothScrollToPosition(23);
        // 30 = the first page's 24 photos plus 6 from the second page.
        AppDriver.waitUntil("the album's second page", () -> recycler(photos.getView()).getAdapter().getItemCount() == 30);
        // Row 29 must be laid out before tapping, because tapRow looks it up with
        // findViewByPosition and fails with "no row 29" when it is off screen.
        recycler(photos.getView()).scrollToPosition(29);
        tapRow(recycler(photos.getView()), 29);
        NewGalleryDetailFragment photo = waitFor(container, NewGalleryDetailFragment.class);
        TextView caption = photo.getView().findViewById(R.id.image_caption);
        // Adapter position 29 is the 30th photo, so its caption ends in 30.
        assertEquals("Harbour day 30", caption.getText().toString());
    }

    @Test
    public void locationOpensABranchWithCallAndDirections() throws Exception {
        ContainerFragment container = AppDriver.openTab("Location");
        AppDriver.waitUntil("the branches", () -> AppDriver.shows("Harbour Cafe Ferry Terminal"));
        tap(container, "Harbour Cafe Ferry Terminal");
        NewLocationDetailFragment branch = waitFor(container, NewLocationDetailFragment.class);
        assertTrue(AppDriver.texts(branch.getView()).contains("Ferry Building, Pier 1"));

        // The phone button opens a confirmation dialog; the dial intent starts only when its
        // "Call" button is tapped.
        branch.getView().findViewById(R.id.btn_phone).performClick();
        settle();
        tapDialogButton("Call");
        // getNextStartedActivity removes the intent it returns, so the call at 427 gets the
        // directions intent and not this dial one again.
        Intent dial = shadowOf(container.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09 555 0102", dial.getData().toString());

        branch.getView().findViewById(R.id.btn_direction).performClick();
        settle();
        Intent directions = shadowOf(container.getActivity()).getNextStartedActivity();
        assertNotNull("no directions opened", directions);
        assertTrue(directions.getDataString(), directions.getDataString().contains("daddr=-36.8441,174.7688"));
    }

    /** On a tablet, branches the server sends after an empty cached list take the "no branches" text's place. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletShowsBranchesThatReplaceAnEmptyCachedList() throws Exception {
        // Opening another tab first means the empty list is saved to the cache before the Location
        // tab is ever selected.
        ContainerFragment container = AppDriver.openTab("About us");
        LocationBranchInfo empty = new LocationBranchInfo();
        empty.setBranchList(new ArrayList<>());
        for (Tab tab : container.getPresenter().getThemeInfo().getTabsList()) {
            if (tab.getType().contains("Location")) {
                // Saves the empty list under the restaurant ID and tab index of each Location tab,
                // so the tab starts from an empty cached list.
                new OrmliteLocationBranchInfoCache(container.getContext()).save(empty, container.getPresenter().getRID(), tab.getIndex());
            }
        }
        AppDriver.selectTab(container, "Location");
        AppDriver.waitUntil("the branches", () -> AppDriver.shows("Harbour Cafe Ferry Terminal"));
    }

    @Test
    public void bannerNamingATabOpensThatTab() throws Exception {
        ContainerFragment container = AppDriver.openTab("Banners");
        NewBannerHostFragment banners = waitFor(container, NewBannerHostFragment.class);
        Object[] page = new Object[1];
        // The one-element array lets the lambda hand back the page it finds; bannerPage is retried
        // until a page for banner "33" exists with its view.
        AppDriver.waitUntil("the events banner", () -> (page[0] = bannerPage(banners, "33")) != null);
        ((NewBannerPageFragment) page[0]).getView().findViewById(R.id.banner_image).performClick();

        waitFor(container, NewEventHostFragment.class);
        AppDriver.waitUntil("the events", () -> AppDriver.shows("Latte art evening"));
        // find searches the whole fragment tree under the container, so this proves the banner
        // host was removed, not just hidden.
        assertNull("the banners are gone", find(container.getChildFragmentManager(), NewBannerHostFragment.class));
    }

    @Test
    public void rssShowsTheChosenFeedAndOpensAnItem() throws Exception {
        ContainerFragment container = AppDriver.openTab("RSS");
        AppDriver.waitUntil("the first feed", () -> AppDriver.shows("Friday dinners are back"));
        NewRSSListFragment list = waitFor(container, NewRSSListFragment.class);
        // tapToolbarButton searches only under the given fragment's view, so it is given the
        // list's grandparent, whose view holds the Categories toolbar.
        tapToolbarButton(list.getParentFragment().getParentFragment(), "Categories");
        tap(container, "Events feed");
        // The second condition makes sure the first feed was replaced, not just added to by the
        // new one.
        AppDriver.waitUntil("the second feed", () -> AppDriver.shows("Latte art evening in July")
                && !AppDriver.shows("Friday dinners are back"));

        tap(container, "Latte art evening in July");
        NewWebViewFragment web = waitFor(container, NewWebViewFragment.class);
        AppDriver.waitUntil("the item's page", () -> loadedUrl(web).endsWith("/v2/site/1001/aboutus.html"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Links and branches come from the ORMLite cache when the server cannot be reached. */
    @Test
    public void offlineTabsShowWhatWasCached() throws Exception {
        ContainerFragment container = AppDriver.openTab("Links");
        AppDriver.waitUntil("the links", () -> AppDriver.shows("Call us"));
        openFromDrawer(container, "Location");
        AppDriver.waitUntil("the branches", () -> AppDriver.shows("Harbour Cafe Ferry Terminal"));

        // The offline flag belongs to the server shared by all tests; the finally block turns it
        // back off so later tests can reach the server.
        AppDriver.server().setOffline(true);
        try {
            // Clears earlier toasts, so the wait below ends only on a toast raised after the
            // server went offline.
            ShadowToast.reset();
            openFromDrawer(container, "Links");
            waitFor(container, NewLinksFragment.class);
            AppDriver.waitUntil("the cached links", () -> AppDriver.shows("Call us") && AppDriver.shows("Directions"));

            openFromDrawer(container, "Location");
            // With the server offline, the Location tab must raise an error toast and still show
            // the branch it had cached.
            AppDriver.waitUntil("the server error", () -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(AppDriver.shows("Harbour Cafe Ferry Terminal"));
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    /** An RSS item opens only while the device has a connection. */
    @Test
    public void rssItemWithoutNetworkShowsNoNetwork() throws Exception {
        ContainerFragment container = AppDriver.openTab("RSS");
        AppDriver.waitUntil("the feed", () -> AppDriver.shows("Friday dinners are back"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection when the app checks.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        tap(container, "Friday dinners are back");
        // tap has already run the looper through frames and settle, so the toast is present
        // without a wait.
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        assertNull(find(container.getChildFragmentManager(), NewWebViewFragment.class));
    }

    /**
     * Returns the banner page among the host's direct child fragments whose "banner" argument has
     * the given ID, or null, so the caller keeps waiting. Pages with no view yet are skipped
     * because the caller clicks inside that view.
     */
    private static NewBannerPageFragment bannerPage(Fragment host, String bannerId) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof NewBannerPageFragment && f.getView() != null) {
                Banner banner = f.getArguments().getParcelable("banner");
                if (banner != null && bannerId.equals(banner.getId())) return (NewBannerPageFragment) f;
            }
        }
        return null;
    }
}
