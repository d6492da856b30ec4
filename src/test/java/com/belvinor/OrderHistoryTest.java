/*
 * These tests drive the Order History tab under Robolectric against the local server that
 * AppDriver runs. Orders are created straight over HTTP by placeOrder, which posts to pay_now and
 * then order_complete. After that the tab is opened, and an OrderScreens reads and taps whatever
 * fragment is on top. The field s keeps the current test's screens so that closeApp can remove the
 * app after every test. Paging tests share listAfterLoadMore, and the restore tests replace the
 * list fragment with one rebuilt from its saved state.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewOrderHistoryDetailFragment;
import com.belvinor.improved.ui.fragment.NewOrderHistoryFragment;
import com.belvinor.util.ALCUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "Order History" tab: the menu orders the server holds for this device, and an order's
 * detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    /**
     * Stays null when a test fails before it opens the tab, which is why closeApp checks it.
     */
    private OrderScreens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void listsThisDevicesOrderAndOpensItsDetail() throws Exception {
        // A cash order for this device's own ID, so it is paid and belongs here, and the list
        // should show it.
        String orderNo = placeOrder(ALCUtils.getDeviceID(), "cash");

        s = new OrderScreens(AppDriver.openTab("Order History"));
        // tap waits until the order number is on the top screen before touching it.
        s.tap(orderNo);
        s.waitFor(NewOrderHistoryDetailFragment.class);
        // Waits for the status text before reading the screen, so the assertion below is made only
        // once the detail has been filled.
        AppDriver.waitUntil("the order's detail", () -> s.shows("UNSERVED"));
        // The screen's texts are the failure message. The expected values come from placeOrder's
        // bag, where a price of 21.0 is shown as "NZD 21.00".
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of(orderNo, "NZD 21.00", "cash",
                "Harbour Cafe Quay Street", "No hollandaise, please")));
    }

    @Test
    public void listsNeitherOtherDevicesOrdersNorUnpaidOnes() throws Exception {
        String mine = placeOrder(ALCUtils.getDeviceID(), "cash");
        // Each order differs from the first in one thing only: here the device ID, next the "web"
        // method, which order_complete leaves unplaced.
        String otherDevice = placeOrder("another-device", "cash");
        String unpaid = placeOrder(ALCUtils.getDeviceID(), "web");

        s = new OrderScreens(AppDriver.openTab("Order History"));
        // Waiting for this device's own order first proves the list has loaded, so the two
        // absences checked next mean something.
        AppDriver.waitUntil("this device's order", () -> s.shows(mine));
        assertFalse(s.texts().toString(), s.shows(otherDevice));
        assertFalse(s.texts().toString(), s.shows(unpaid));
    }

    @Test
    public void restoredBeforeTheFirstAnswerAsksForTheOrdersAgain() throws Exception {
        String orderNo = placeOrder(ALCUtils.getDeviceID(), "cash");
        // The app is started and its dialogs dismissed, then the container is resumed and the
        // looper idled, so the tabs are ready to select.
        ContainerFragment container = AppDriver.startWithTheme();
        AppDriver.dismissDialogs();
        container.resumeWithTheme(container.getPresenter().getThemeInfo());
        shadowOf(Looper.getMainLooper()).idle();
        // The list is opened while no answer can come, so it saves no order history.
        AppDriver.server().setOffline(true);
        // The finally block brings the server back even if selecting the tab throws, so the
        // restore below and later tests can reach it.
        try {
            AppDriver.selectTab(container, "Order History");
            s = new OrderScreens(container);
        } finally {
            AppDriver.server().setOffline(false);
        }

        // The rebuilt list starts from state saved while no answer had come, so the order can only
        // appear if it asks the server again.
        restoreOrderList();
        AppDriver.waitUntil("this device's order", () -> s.shows(orderNo));
    }

    @Test
    public void restoredAfterLoadMoreKeepsEveryPageShown() throws Exception {
        ListView rows = listAfterLoadMore();
        // The count includes the header and footer rows.
        int shown = rows.getCount();

        Fragment restored = restoreOrderList();
        OrderScreens.settle();
        // The restored fragment has its own ListView, so it is looked up again rather than reusing
        // rows.
        assertEquals(shown, ((ListView) restored.getView().findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void refreshAfterLoadMoreShowsTheFirstPageAgain() throws Exception {
        ListView rows = listAfterLoadMore();
        // getHeaderViewsCount skips the header rows, so this is the order in the first data row.
        String newest = ((OrderHistoryItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).getOrderNumber();

        ContentScreens.tapToolbarButton(s.top(), "Refresh");
        // 20 + 2 is one page of 20 orders plus the header and footer rows, so any count above that
        // means later pages are still shown.
        AppDriver.waitUntil("one page again", () -> rows.getCount() == 20 + 2);
        assertEquals(newest, ((OrderHistoryItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).getOrderNumber());
    }

    @Test
    public void backFromAnEmptyTicketTabShowsTheFirstPageAgain() throws Exception {
        ListView rows = listAfterLoadMore();
        String newest = ((OrderHistoryItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).getOrderNumber();

        // Switching to the empty tickets tab and back should reload the orders from their first
        // page.
        selectHistoryTab(rows, 1); // this device has no tickets
        selectHistoryTab(rows, 0);
        AppDriver.waitUntil("the first page again", () -> rows.getCount() == 20 + 2
                && newest.equals(((OrderHistoryItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).getOrderNumber()));
    }

    @Test
    public void scrollingToTheEndOfTheTicketsEndsLoadingMore() throws Exception {
        // 15 tickets are fewer than one page of 20, so they make a single page and loading more
        // should end.
        for (int i = 0; i < 15; i++) {
            placeFreeTicketOrder();
        }
        ListView rows = listAfterLoadMore();
        selectHistoryTab(rows, 1);
        AppDriver.waitUntil("the tickets", () -> rows.getCount() == 15 + 2);
        // A scroll of ten list heights over 500 ms reaches past the last row.
        rows.smoothScrollBy(rows.getHeight() * 10, 500);
        OrderScreens.settle();
        // A second settle round gives a page request that the fling started time to be answered
        // before the footer is read.
        OrderScreens.settle();
        assertEquals(View.GONE, rows.findViewById(R.id.loading_container).getVisibility());
    }

    /** Selects the history tab at the index (0 orders, 1 tickets) as its tap does (Robolectric draws no tab buttons). */
    private static void selectHistoryTab(ListView rows, int index) {
        // The tab host lives in the list's header row, and findViewById only finds attached rows,
        // so the list is scrolled to the top first.
        rows.setSelection(0);
        OrderScreens.settle();
        ((TabHost) rows.findViewById(R.id.list_top_tabs_tab_host)).setCurrentTab(index);
        OrderScreens.settle();
    }

    /** Places three pages of orders (20 each), opens the list and loads its second page; returns the list. */
    private ListView listAfterLoadMore() throws Exception {
        // 41 orders is two full pages plus one, so after the second page loads at least one order
        // is still left to load.
        for (int i = 0; i < 41; i++) {
            placeOrder(ALCUtils.getDeviceID(), "cash");
        }
        s = new OrderScreens(AppDriver.openTab("Order History"));
        // The list fragment sits in the top fragment's child manager under list_container, not in
        // the container's.
        ListView rows = s.top().getChildFragmentManager().findFragmentById(R.id.list_container).getView().findViewById(android.R.id.list);
        AppDriver.waitUntil("the first page", () -> rows.getCount() == 20 + 2); // the header and the footer are rows too
        rows.smoothScrollBy(rows.getHeight() * 10, 500); // a fling to the end loads more
        OrderScreens.settle();
        // More than 22 rows proves that the second page was appended below the first.
        AppDriver.waitUntil("the next page", () -> rows.getCount() > 20 + 2);
        OrderScreens.settle();
        return rows;
    }

    /**
     * Puts a new order list with the old one's saved state in its place, as after the system ended
     * the app in the background; returns it.
     */
    private Fragment restoreOrderList() {
        // The old list fragment is what supplies the saved state, and the new
        // NewOrderHistoryFragment takes its place.
        return AppDriver.rebuildFromSavedState(s.top().getChildFragmentManager().findFragmentById(R.id.list_container),
                new NewOrderHistoryFragment());
    }

    /**
     * Places an order of one Eggs Benedict with salmon for pick-up, as the app's checkout posts it
     * (pay_now, then order_complete, which a web payment nobody made leaves unplaced); returns its
     * number.
     */
    private static String placeOrder(String udid, String method) throws Exception {
        // The pickup time is one hour ahead in epoch seconds: currentTimeMillis / 1000 + 3600.
        String bag = "{\"items\":[{\"productId\":\"1003\",\"productName\":\"Eggs Benedict\",\"quantity\":\"1\","
                + "\"selectedPrice\":{\"name\":\"Salmon\",\"price\":21.0},\"selectedAddons\":[],\"subTotalPrice\":\"21.00\","
                + "\"subTotalPriceDouble\":21.0}],\"selectedPaymentMethod\":\"" + method + "\",\"deliveryType\":\"pickup\","
                + "\"selectedBranch\":\"71\",\"pickupInfo\":{\"time\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\"},"
                + "\"comment\":\"No hollandaise, please\",\"billingInfo\":{\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                + "\"phone\":\"021 555 0101\",\"email\":\"ann@example.com\",\"address\":\"1 Quay Street\"}}";
        // The amounts add up: subtotal 18.26 plus tax 2.74 gives the 21.0 total.
        String answer = post("v2/menu_order/pay_now.php", "rid=1001&lang=eng&udid=" + encode(udid) + "&JSON=" + encode(bag)
                + "&subTotalPrice=18.26&taxAmount=2.74&totalPrice=21.0");
        // The order number is taken from the answer's JSON with a regex. The whole answer is the
        // failure message if no order_no comes back.
        Matcher number = Pattern.compile("\"order_no\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, number.find());
        // Passes the number under "on" to complete the order, as the checkout does.
        post("v2/menu_order/order_complete.php", "rid=1001&lang=eng&on=" + number.group(1));
        return number.group(1);
    }

    /** Buys one free "Market day tasting" ticket on this device, as the app's ticket checkout does. */
    private static void placeFreeTicketOrder() throws Exception {
        // ANDROID_ID may be null under Robolectric, so it is sent as an empty string below.
        String udid = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same cart_id ties this request to the paymentresponse that follows.
        post("v3/tickets/addcart", "cart_id=history&ticket_id=303");
        post("v3/tickets/paymentresponse", "cart_id=history&member_id=0&udid=" + encode(udid == null ? "" : udid));
    }

    private static String post(String path, String form) throws Exception {
        // HttpURLConnection throws from getInputStream on an error status, so a failing request
        // fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and its stream closed before the answer is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value) throws Exception {
        // Form values are encoded as UTF-8, so for example a space becomes "+".
        return URLEncoder.encode(value, "UTF-8");
    }
}
