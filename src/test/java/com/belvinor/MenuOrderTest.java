/*
 * Drives the Menu tab's ordering screens end to end under Robolectric. It uses an OrderScreens
 * helper built on the tab's ContainerFragment and kept in the field s, so the @After method can
 * close it. Each test taps through the menu, product options, cart, delivery and payment screens,
 * then checks toasts, dialogs, screen texts or the intents the app starts. The server-side state
 * of an order is read from the order-detail endpoint of AppDriver.server(). The order number for
 * that call comes from the receipt, the payment page's URL or the payment intent. One test edits
 * the device's cached cart directly, to show that the server refuses prices it did not set.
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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.improved.ui.fragment.NewMenuDetailFragment;
import com.belvinor.improved.ui.fragment.NewMenuHostFragment;
import com.belvinor.improved.ui.fragment.NewOrderHistoryHostFragment;
import com.belvinor.improved.ui.fragment.NewOrderPaymentConfirmationFragment;
import com.belvinor.improved.ui.fragment.NewOrderPaymentFragment;
import com.belvinor.improved.ui.fragment.NewPersonalDetailFragment;
import com.belvinor.improved.ui.fragment.NewProductOptionsFragment;
import com.belvinor.improved.ui.fragment.NewShoppingCartFragment;
import com.belvinor.improved.ui.fragment.NewWebPaymentFragment;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.MenuOrderCache;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.talrono.android.library.ui.CardEntryView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "Menu" tab's ordering job: menu categories (multi- and single-tier), item, sharing it, product
 * options, cart, delivery, payment (cash, web checkout, PayPal, Judo), personal details and the order
 * the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuOrderTest {

    /**
     * Each test sets this once its tab is open. It stays null when a test fails before that point,
     * and closeApp checks for that case.
     */
    private OrderScreens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void cashPickupOrderIsPlacedAndListedInOrderHistory() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        s.tap("Coffee");
        s.tap("Flat White");
        s.tap(R.id.btn_add_to_cart);
        s.waitFor(NewProductOptionsFragment.class);
        s.tap("Large");
        s.tap("Extra shot");
        s.tap("+");
        assertTrue(s.texts().toString(), s.shows("$12.60")); // (5.50 + 0.80) x 2
        s.tap("Add to Cart");
        assertEquals("Products added to the cart.", OrderScreens.toast());

        s.tap(R.id.cart_badge);
        s.waitFor(NewShoppingCartFragment.class);
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("2 items", "Total : $12.60", "Flat White", "- Extra shot")));
        // The totals below are read from the screen that checkOutForPickup ends on. 12.60 / 1.15 =
        // 10.957, shown as $10.96, and 12.60 − 10.96 leaves $1.64 of GST.
        s.checkOutForPickup();
        // The price includes 15% GST, which the app takes out of the total.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Subtotal", "$10.96", "GST", "$1.64", "NZD $12.60")));
        s.tap("Pay at the counter");
        s.enterBilling("ann@example.com");
        s.tap("Pay Now");

        // A cash order is placed at Pay Now without leaving the app. The thank-you dialog comes
        // first, and the receipt screen appears only after OK is tapped.
        s.waitForDialog("Thank you for your order!");
        s.tapDialog("OK");
        s.waitFor(NewOrderPaymentConfirmationFragment.class);
        List<String> receipt = s.texts();
        // The order number is the text that follows the "Order no." label in the receipt's reading
        // order.
        String orderNo = receipt.get(receipt.indexOf("Order no.") + 1);
        assertTrue(receipt.toString(), receipt.containsAll(List.of("NZD 12.60", "cash", "Harbour Cafe Quay Street")));

        s.tap("Order History");
        s.waitFor(NewOrderHistoryHostFragment.class);
        // The history loads asynchronously, so the test polls until the order number appears
        // instead of asserting once.
        AppDriver.waitUntil("the order in my orders", () -> s.shows(orderNo));
    }

    @Test
    public void serverRefusesACartPricedLowerThanItsMenu() throws Exception {
        // The container is kept because its presenter supplies the Menu tab's index, which is one
        // of the keys of the cached cart.
        ContainerFragment container = AppDriver.openTab("Menu");
        s = new OrderScreens(container);
        s.addLongBlack();
        // The cart kept on the device is changed to a lower price, as a tampered client would.
        MenuOrderCache cache = new MenuOrderCache(RuntimeEnvironment.getApplication(), "1001",
                container.getPresenter().getThemeInfo().getTabForType("Menu").getIndex());
        // Reads the bag that addLongBlack saved, lowers its first line's subtotal to 1.0 and
        // writes it back. The cart opened next then shows $1.00, while the menu still prices the
        // item higher.
        ShoppingBag bag = cache.getShoppingBagFromCache();
        bag.getItems().get(0).setSubTotalPriceDouble(1.0);
        cache.saveShoppingBagToCache(bag);

        s.tap(R.id.cart_badge);
        s.waitFor(NewShoppingCartFragment.class);
        // The tampered total on screen shows that the cart screen reads the cached bag.
        assertTrue(s.texts().toString(), s.shows("Total : $1.00"));
        s.checkOutForPickup();
        s.tap("Pay at the counter");
        s.enterBilling("ann@example.com");
        s.tap("Pay Now");

        s.waitForDialog("Prices have changed, please check your cart");
        // After the refusal the app stays on the payment screen and does not move on to a
        // confirmation.
        assertTrue(s.top() instanceof NewOrderPaymentFragment);
    }

    @Test
    public void emptyCartCannotBeCheckedOut() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        // The cart is opened from its "Cart" entry without anything added first.
        s.tap("Cart");
        s.waitFor(NewShoppingCartFragment.class);
        assertTrue(s.texts().toString(), s.shows("Your cart is empty."));
        // With no Order Now button, checkout cannot begin from an empty cart.
        assertFalse(s.shows("Order Now"));
    }

    @Test
    public void checkoutAsksForEachMissingChoiceAndDetail() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        s.addLongBlack();
        s.tap(R.id.cart_badge);
        // Nothing is chosen yet, so each press of Continue, Pay Now or Save shows the toast for
        // the next missing input in turn: delivery option, branch, payment method, then billing
        // details.
        s.openDeliveryOptions();
        s.tap("Continue");
        assertEquals("Please choose the delivery options.", OrderScreens.toast());
        s.tap("Pick up");
        s.tap("Continue");
        assertEquals("Please choose a branch.", OrderScreens.toast());
        s.tap("Harbour Cafe Quay Street");
        s.tap("Continue");
        s.waitFor(NewOrderPaymentFragment.class);

        s.tap("Pay Now");
        assertEquals("Please choose a payment method.", OrderScreens.toast());
        s.tap("Pay at the counter");
        s.tap("Pay Now");
        assertEquals("Please enter your billing details.", OrderScreens.toast());

        s.tap("Choose");
        s.waitFor(NewPersonalDetailFragment.class);
        s.type(R.id.fname, "Ann");
        s.type(R.id.phone, "021 555 0101");
        s.type(R.id.email, "ann@example.com");
        s.type(R.id.address, "1 Quay Street");
        s.tap("Save");
        // The last name is still blank at this point, so the form is refused even though the other
        // fields are filled.
        assertEquals("Please fill in all fields.", OrderScreens.toast());
        s.type(R.id.lname, "Lee");
        // With the last name now filled, only the email's format is wrong: it has no "@".
        s.type(R.id.email, "ann.example.com");
        s.tap("Save");
        assertEquals("Please enter a valid email address.", OrderScreens.toast());
        // Because the save was refused, the personal detail screen stays on top.
        assertTrue(s.top() instanceof NewPersonalDetailFragment);
    }

    @Test
    public void declinedWebPaymentDoesNotPlaceTheOrder() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        s.addLongBlack();
        s.tap(R.id.cart_badge);
        s.checkOutForPickup();
        s.tap("Card (online)");
        s.enterBilling("ann@example.com");
        s.tap("Pay Now");
        s.waitFor(NewWebPaymentFragment.class);

        // The payment page answers with a redirect, which the web view hands to the app's client.
        WebView page = s.top().getView().findViewById(R.id.payment_webview);
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        // The order number is everything after "on=" in the payment page's URL, so a URL ending in
        // "on=X" yields X. This holds only while "on" is the URL's last parameter.
        String orderNo = pageUrl.substring(pageUrl.indexOf("on=") + 3);
        // The test fetches the payment page itself with redirects turned off. Reading the Location
        // header sends the request and returns the redirect's target instead of following it.
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        String next = connection.getHeaderField("Location");
        connection.disconnect();
        // Handing that target to the client's shouldOverrideUrlLoading stands for the page's
        // redirect, and settle then lets the app react to it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
        OrderScreens.settle();

        s.waitForDialog("Error Declined");
        assertTrue(s.top() instanceof NewOrderPaymentFragment);
        // Leaving the payment page unpaid also cancels the order.
        String order = get(AppDriver.server().baseUrl() + "v2/menu_order/my_orders_detail.php?rid=1001&on=" + orderNo);
        // The order is checked on the server as well as on screen. It must report both an
        // unsuccessful result and the CANCELED status.
        assertTrue(order, order.contains("\"success\":false") && order.contains("\"status\":\"CANCELED\""));
    }

    @Test
    public void cartLinesAreChangedAndRemovedAndTheBadgeCountsTheItems() throws Exception {
        ContainerFragment container = AppDriver.openTab("Menu");
        s = new OrderScreens(container);
        s.addLongBlack();
        // One Long Black makes the badge show 1.
        assertEquals("1", badge());
        addRegularFlatWhite(container);
        assertEquals("2", badge());

        s.tap(R.id.cart_badge);
        s.waitFor(NewShoppingCartFragment.class);
        // One Long Black at $4.00 plus one Flat White at $4.50 gives 8.50 over 2 items.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("2 items", "Total : $8.50")));
        // Two Long Blacks instead of one.
        s.tap(inRow("Long Black", R.id.btn_edit));
        s.waitFor(NewProductOptionsFragment.class);
        s.tap("+");
        s.tap("Save");
        s.waitFor(NewShoppingCartFragment.class);
        // The Long Black line is now 2 × 4.00 = 8.00. Adding the 4.50 Flat White gives 12.50 over
        // 3 items.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("3 items", "Total : $12.50", "QTY : 2", "$8.00")));
        // No Flat White after all.
        s.tap(inRow("Flat White", R.id.btn_delete));
        s.waitForDialog("Remove this product from the cart?");
        s.tapDialog("Yes");
        // The line is removed asynchronously after Yes, so the test waits for it to disappear.
        AppDriver.waitUntil("the line removed", () -> !s.shows("Flat White"));
        // 12.50 − 4.50 leaves 8.00, and the remaining line holds 2 items.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("2 items", "Total : $8.00")));

        // Going back from the cart returns to the Long Black's detail screen, which has a badge of
        // its own.
        container.onBackPressed();
        OrderScreens.settle();
        s.waitFor(NewMenuDetailFragment.class);
        // The badge counts quantities, not lines: the single line with QTY 2 shows "2".
        assertEquals("2", badge());
    }

    @Test
    public void deleteTappedTwiceAndConfirmedTwiceRemovesOnlyThatLine() throws Exception {
        ContainerFragment container = AppDriver.openTab("Menu");
        s = new OrderScreens(container);
        s.addLongBlack();
        addRegularFlatWhite(container);

        s.tap(R.id.cart_badge);
        s.waitFor(NewShoppingCartFragment.class);
        // Two quick taps on the Long Black's delete button open two dialogs; both are confirmed.
        View delete = inRow("Long Black", R.id.btn_delete);
        s.tap(delete);
        s.tap(delete);
        // getShownDialogs lists every dialog shown during the test. The last two are the ones
        // these two taps opened.
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.size() >= 2);
        // Each Yes is settled before the next is clicked, so the second one acts on the cart as it
        // stands after the first removal.
        for (android.app.Dialog dialog : shown.subList(shown.size() - 2, shown.size())) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            OrderScreens.settle();
        }
        // Only the Flat White is left, at $4.50. This shows the second confirmation did not remove
        // a different line.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("1 item", "Flat White", "Total : $4.50")));
        assertFalse(s.texts().toString(), s.shows("Long Black"));
    }

    /** From the Long Black's detail, back to the menu and a regular Flat White into the cart. */
    private void addRegularFlatWhite(ContainerFragment container) {
        // Going back from the Long Black's detail lands on the menu list, where Flat White can be
        // tapped without opening its category again.
        container.onBackPressed();
        OrderScreens.settle();
        s.tap("Flat White");
        s.tap(R.id.btn_add_to_cart);
        s.waitFor(NewProductOptionsFragment.class);
        s.tap("Regular");
        s.tap("Add to Cart");
        // Add to Cart returns to the item's detail screen. Callers rely on this for their next
        // back press or badge read.
        s.waitFor(NewMenuDetailFragment.class);
    }

    /** The count on the cart button of the screen on top. */
    private String badge() {
        // Right after navigation, the top screen may not have its badge view yet, so the test
        // waits until findViewById finds it.
        AppDriver.waitUntil("the cart badge", () -> s.top().getView().findViewById(R.id.cart_badge) != null);
        return ((TextView) s.top().getView().findViewById(R.id.cart_badge)).getText().toString();
    }

    /** The view with the id in the cart's line that names the product. */
    private View inRow(String product, int id) {
        // Only the ListView's current child views are searched. A line that has not been laid out
        // as a child would not be found.
        ListView lines = s.top().getView().findViewById(android.R.id.list);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View line = lines.getChildAt(i);
            if (AppDriver.texts(line).contains(product)) {
                return line.findViewById(id);
            }
        }
        // The error lists the texts on screen, which shows what the cart held when no line
        // matched.
        throw new AssertionError("no line for " + product + " in " + s.texts());
    }

    @Test
    public void itemIsSharedByEmailWithItsNameAndLink() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        s.tap("Coffee");
        s.tap("Flat White");
        s.waitFor(NewMenuDetailFragment.class);
        s.tap(R.id.btn_footer_share);

        // The share button opens a list dialog, and its first item is the email option.
        ShadowAlertDialog share = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Share via Email", share.getItems()[0].toString());
        share.clickOnItem(0);
        OrderScreens.settle();

        // The chooser wraps the email in EXTRA_INTENT. The send action, subject and body are
        // therefore read from that inner intent.
        Intent chooser = shadowOf(s.top().getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Flat White", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body must carry the item's name, a link to the site's mobile page, the description
        // and the price.
        assertTrue(text, text.contains("Flat White") && text.contains(AppDriver.server().baseUrl() + "v2/site/1001/mobile.html")
                && text.contains("Our house blend") && text.contains("4.50"));
    }

    /** Quay Records' menu is single tier: its items are listed under their categories on the first screen. */
    @Test
    public void singleTierMenuListsItsItemsAndOpensOne() throws Exception {
        // This test does not use openTab. It starts the container activity directly for rid 1002,
        // so the account check, the theme and the tab selection are handled step by step here.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", "1002");
        ContainerFragment container = AppDriver.container((FragmentActivity) AppDriver.start(ContainerInitActivity.class, start));
        // The account-check dialog is waited for until it is showing, so that dismissDialogs has
        // it to dismiss.
        AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.dismissDialogs();
        ThemeInfo theme = container.getPresenter().getThemeInfo();
        // The presenter's theme is applied first. The Menu tab is then selected by its position in
        // the theme's tab list.
        container.resumeWithTheme(theme);
        OrderScreens.settle();
        container.setSelectedDrawerTab(theme.getTabsList().indexOf(theme.getTabForType("Menu")));
        s = new OrderScreens(container);

        s.waitFor(NewMenuHostFragment.class);
        // The first screen lists categories and their items together. The test polls until the
        // last record has loaded.
        AppDriver.waitUntil("the records", () -> s.shows("Low Tide (CD)"));
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("Vinyl", "Harbour Lights (LP)", "CDs", "The Quay Street Band, 1979, first pressing",
                "Low Tide (CD)", "Mara Wells, live at the wharf")));
        s.tap("Low Tide (CD)");
        s.waitFor(NewMenuDetailFragment.class);
        // The detail's content is written to menu_temp.html, which detailPage reads. The test
        // polls until that file holds the record's description.
        AppDriver.waitUntil("the record's page", () -> detailPage().contains("Recorded on the wharf stage in 2019."));
    }

    @Test
    public void cancelledPayPalPaymentLeavesTheOrderUnpaid() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        s.addLongBlack();
        s.tap(R.id.cart_badge);
        s.checkOutForPickup();
        s.tap("PayPal");
        s.enterBilling("ann@example.com");
        s.tap("Pay Now");

        // The app starts PayPal's own payment screen with the order's total, named by its number.
        ShadowActivity app = shadowOf(s.top().getActivity());
        // The payment screen is started for a result once Pay Now has been handled, so the test
        // polls for it.
        AppDriver.waitUntil("PayPal's payment screen", () -> app.peekNextStartedActivityForResult() != null);
        Intent paypal = app.getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        JSONObject payment = ((PayPalPayment) paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject();
        // 4.0 is the price of the single Long Black. The order number travels as the payment's
        // short description.
        assertEquals(4.0, payment.getDouble("amount"), 0.001);
        assertEquals("NZD", payment.getString("currency_code"));
        String orderNo = payment.getString("short_description");

        // The person leaves PayPal without paying: it answers cancelled.
        app.receiveResult(paypal, Activity.RESULT_CANCELED, null);
        OrderScreens.settle();
        // A cancelled payment returns the app to the payment screen, and the server then marks the
        // order CANCELED.
        assertTrue(s.top() instanceof NewOrderPaymentFragment);
        AppDriver.waitUntil("the order cancelled", () -> orderDetail(orderNo).contains("\"status\":\"CANCELED\""));
        assertTrue(orderDetail(orderNo).contains("\"success\":false"));
    }

    @Test
    public void declinedJudoCardPaymentLeavesTheOrderUnpaid() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        s.addLongBlack();
        s.tap(R.id.cart_badge);
        s.checkOutForPickup();
        s.tap("Card (Judo)");
        s.enterBilling("ann@example.com");
        s.tap("Pay Now");

        // The app starts Judo's card screen for the order's total and number.
        ShadowActivity app = shadowOf(s.top().getActivity());
        AppDriver.waitUntil("Judo's card screen", () -> app.peekNextStartedActivityForResult() != null);
        Intent judo = app.getNextStartedActivityForResult().intent;
        assertEquals(AddCardActivity2.class.getName(), judo.getComponent().getClassName());
        // The amount is passed as a string extra and parsed here. It must equal the $4.00 cart
        // total.
        assertEquals(4.0, Double.parseDouble(judo.getStringExtra("TalroNo-amount")), 0.001);
        assertEquals("100200300", judo.getStringExtra("TalroNo-judoId"));
        // The order number reaches the card screen as its payment reference, and the server is
        // queried with it below.
        String orderNo = judo.getStringExtra("TalroNo-yourPaymentReference");

        // Judo's screen opens over the app, which stays open below it.
        Activity card = Robolectric.buildActivity(AddCardActivity2.class, judo).setup().get();
        CardEntryView entry = card.findViewById(R.id.cardEntryView);
        entry.getCardNoEditText().setText("4976000000003436");
        // The expiry field is found by its MM/YY hint.
        PaymentTest.byHint(entry, "MM/YY").setText("1230");
        entry.getCV2EditText().setText("452");
        card.findViewById(R.id.payButton).performClick();
        // A declined card ends in a "Payment failed!" alert. Tapping its positive button finishes
        // the card activity, as the isFinishing check confirms.
        AppDriver.waitUntil("the declined payment", () -> AppDriver.shows("Payment failed!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderScreens.settle();
        assertTrue(card.isFinishing());

        // The card screen's answer goes back to the order payment screen, as the system passes it.
        app.receiveResult(judo, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        OrderScreens.settle();
        assertTrue(s.top() instanceof NewOrderPaymentFragment);
        // As in the cancelled PayPal case, the unpaid order must end as CANCELED and unsuccessful
        // on the server.
        AppDriver.waitUntil("the order cancelled", () -> orderDetail(orderNo).contains("\"status\":\"CANCELED\""));
        assertTrue(orderDetail(orderNo).contains("\"success\":false"));
    }

    /**
     * Wraps any failure of the request in an unchecked exception, so the waitUntil conditions can
     * call this method.
     */
    private static String orderDetail(String orderNo) {
        try {
            return get(AppDriver.server().baseUrl() + "v2/menu_order/my_orders_detail.php?rid=1001&on=" + orderNo);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The HTML page the item's detail writes for its web view. */
    private static String detailPage() {
        // Returns an empty string when the file cannot be read, for example before it is written,
        // so callers that wait on it keep polling.
        try {
            return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath("menu_temp.html").toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8. The try-with-resources block closes the stream
        // on success and on failure.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
