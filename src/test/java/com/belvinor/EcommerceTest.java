/*
 * Tests the shop tab through OrderScreens. openShop opens the e_commerce tab and waits until the
 * first product shows, and each test then works the product list, a product's detail and its
 * sub-screens. The list is a RecyclerView whose rows are read by binding a fresh view holder at
 * each position, so names can be read beyond what is laid out. Search, refine and paging all
 * change the list after a server reply, so each step waits for a known product to appear or vanish
 * before it asserts. closeApp closes s after each test.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.NewEcommerceDetailFragment;
import com.belvinor.improved.ui.fragment.NewEcommerceHostFragment;
import com.belvinor.improved.ui.fragment.NewGalleryDetailFragment;
import com.belvinor.improved.ui.fragment.NewShippingInfoFragment;
import com.belvinor.improved.ui.fragment.NewWebViewFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The "e_commerce" tab (the theme's shop module "store"): the product list the server pages,
 * searches and refines, and a product's detail with its images, shipping info and web cart.
 */
@RunWith(RobolectricTestRunner.class)
public class EcommerceTest {

    private OrderScreens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void productListOpensDetailWithImagesShippingAndCart() throws Exception {
        s = openShop();
        // The first page shows each product's name, short description and price, under the screen
        // title Shop.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Shop", "Harbour Mug", "Stoneware, 350 ml", "$18.00")));

        s.tap("Harbour Mug");
        s.waitFor(NewEcommerceDetailFragment.class);
        AppDriver.waitUntil("the product's details", () -> s.shows("Capacity"));
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Harbour Mug", "DETAILS", "Price", "$18.00", "350 ml")));
        // The pager holds one page per product image, and this mug has two.
        ViewPager images = s.top().getView().findViewById(R.id.pager);
        assertEquals(2, images.getAdapter().getCount());
        // Tapping the first image opens it in the gallery, and back returns to the detail.
        s.tap(images.getChildAt(0));
        s.waitFor(NewGalleryDetailFragment.class);
        back();

        // The Shipping row sits below the details, so the list is scrolled to its end before the
        // row is tapped.
        Taps.scrollToEnd(s.top().getView().findViewById(android.R.id.list));
        s.tap("Shipping");
        s.waitFor(NewShippingInfoFragment.class);
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Shipping", "DELIVERY", "Harbourside", "Free")));
        back();

        // Cart is a toolbar action; it opens the web cart for business 1001 in a web view.
        Taps.tapAction(s.top().getView(), "Cart");
        s.waitFor(NewWebViewFragment.class);
        WebView page = (WebView) Taps.find(s.top().getView(), v -> v instanceof WebView);
        assertEquals(AppDriver.server().baseUrl() + "v2/site/1001/cart.html", shadowOf(page).getLastLoadedUrl());
    }

    /** A product's photos open captioned with the product's name. */
    @Test
    public void productPhotosAreCaptionedWithItsName() throws Exception {
        s = openShop();
        s.tap("Harbour Mug");
        s.waitFor(NewEcommerceDetailFragment.class);
        AppDriver.waitUntil("the product's details", () -> s.shows("Capacity"));
        ViewPager images = s.top().getView().findViewById(R.id.pager);
        s.tap(images.getChildAt(0));
        s.waitFor(NewGalleryDetailFragment.class);
        // The gallery's caption comes from the product, not from the image.
        assertEquals("Harbour Mug", ((TextView) s.top().getView().findViewById(R.id.image_caption)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListAndClearingItBringsAllBack() throws Exception {
        s = openShop();
        SearchView search = searchView();
        // Passing true submits the query. The test then waits until a non-matching product is gone
        // and expects exactly the two mugs, in order.
        search.setQuery("mug", true);
        AppDriver.waitUntil("the search result", () -> !s.shows("Glass Tumbler Set"));
        assertEquals(List.of("Harbour Mug", "Enamel Camp Mug"), productNames());

        // Clearing the query without submitting it is enough to bring back the whole first page of
        // five rows.
        search.setQuery("", false);
        AppDriver.waitUntil("the whole list", () -> s.shows("Glass Tumbler Set"));
        assertEquals(5, productNames().size());
    }

    @Test
    public void refineByCategoryAndLowestPriceFiltersTheList() throws Exception {
        s = openShop();
        Taps.tapAction(s.top().getView(), "Refine");
        // The refine drawer only slides in while frames are drawn, so its rows can be tapped only
        // after drawFrames.
        drawFrames();
        s.tap("Category");
        s.tap("Brewing Gear");
        // This Done closes the category page, and the refine page then shows the chosen category.
        s.tap("Done");
        assertTrue(s.texts().toString(), s.shows("Brewing Gear"));
        s.tap("Price");
        // The price page lists the lowest price first, then the highest.
        ListView prices = (ListView) Taps.find(s.top().getView(), v -> v.getId() == android.R.id.list);
        ((EditText) prices.getChildAt(0).findViewById(R.id.price_value)).setText("30");
        // Only the lowest price is set, to 30, and the refine page then shows it as Over 30.
        s.tap("Done");
        assertTrue(s.texts().toString(), s.shows("Over 30"));
        // The last Done applies the filter and closes the drawer, which is drawn out again before
        // the list is checked.
        s.tap("Done");
        drawFrames();

        AppDriver.waitUntil("the refined list", () -> !s.shows("Harbour Mug"));
        // Three Brewing Gear products priced over 30 remain, in the order the server sends them.
        assertEquals(List.of("Pour-over Dripper", "Hand Grinder", "Cold Brew Bottle"), productNames());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        s = openShop();
        RecyclerView list = productList();
        assertEquals(5, list.getAdapter().getItemCount());

        // A fling to the last row: the list asks its host for the server's next page.
        list.smoothScrollToPosition(4);
        AppDriver.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("Milk Frothing Jug", item(list, 9));
    }

    /** Eleven products at five a page: the last page, with a single product, loads too. */
    @Test
    public void scrollingToTheEndLoadsTheLastPage() throws Exception {
        s = openShop();
        RecyclerView list = productList();
        list.smoothScrollToPosition(4);
        AppDriver.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 10);

        // Position 9 is the last row of two full pages; the third page adds its single product,
        // for 11 in all.
        list.smoothScrollToPosition(9);
        AppDriver.waitUntil("the last page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("Cold Brew Bottle", item(list, 10));
    }

    private static OrderScreens openShop() throws Exception {
        OrderScreens screens = new OrderScreens(AppDriver.openTab("e_commerce"));
        screens.waitFor(NewEcommerceHostFragment.class);
        AppDriver.waitUntil("the products", () -> screens.shows("Harbour Mug"));
        return screens;
    }

    /**
     * Draws the window frame by frame for half a second, as the screen would: the refine drawer
     * slides in and out as it is drawn.
     */
    private void drawFrames() {
        View window = s.top().getActivity().getWindow().getDecorView();
        // The bitmap matches the window's size, so each draw covers the whole window.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Thirty steps of 20 ms advance the main looper by 600 ms, with a draw after each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(new Canvas(frame));
        }
    }

    /** The phone's back button. */
    private void back() {
        s.top().getActivity().onBackPressed();
        // settle lets the screen change caused by the back press finish before the next step looks
        // at the top screen.
        OrderScreens.settle();
    }

    private RecyclerView productList() {
        return (RecyclerView) Taps.find(s.top().getView(), v -> v instanceof RecyclerView);
    }

    /** Taps the toolbar's search icon and returns the search field it opens. */
    private SearchView searchView() {
        SearchView search = (SearchView) Taps.find(s.top().getView(), v -> v instanceof SearchView);
        // The SearchView starts collapsed; tapping its search button expands it so that setQuery
        // reaches the field.
        s.tap(search.findViewById(android.support.v7.appcompat.R.id.search_button));
        return search;
    }

    /** The product names the list holds, in order. */
    private List<String> productNames() {
        RecyclerView list = productList();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(item(list, i));
        }
        return names;
    }

    /** The name on the list's row at the position, bound as the list binds it. */
    private static String item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound at the position, so rows the RecyclerView has not laid
        // out can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }
}
