package com.belvinor;

import static com.belvinor.CheckoutSteps.dialogMessage;
import static com.belvinor.CheckoutSteps.tap;
import static com.belvinor.CheckoutSteps.tapText;
import static com.belvinor.CheckoutSteps.textOf;
import static com.belvinor.CheckoutSteps.type;
import static com.belvinor.CheckoutSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvinor.API.network.RestClientV3;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.util.ALCSettings;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import retrofit2.Retrofit;

/**
 * The "tickets" tab: ticket list, description, quantity, the server's cart, checkout after the
 * member signs in, receipt and order history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TicketsTest {

    /** The checkout signs a member in: see AppDriver.letFormsRequestsEnd. */
    @After
    public void formsRequestsEnd() {
        AppDriver.letFormsRequestsEnd();
    }

    /**
     * The free ticket: two of them go through the cart and checkout without payment; the receipt
     * and then the order history's ticket tab show the order.
     */
    @Test
    public void freeTicketIsOrderedAndShowsInOrderHistory() throws Exception {
        Activity app = CheckoutSteps.openTab("tickets");
        waitFor("Market day tasting");

        tapText(app, "Market day tasting");
        tap(app, R.id.ticket_description_button_buy);
        waitFor("QTY: 1");

        tap(app, R.id.ticket_cart_item_button_edit);
        waitFor("Update Cart");
        tap(app, R.id.ticket_option_plus);
        assertEquals("2", textOf(app, R.id.ticket_option_ticket_option_count));
        tap(app, R.id.ticket_option_bottom_button);
        waitFor("QTY: 2");

        tap(app, R.id.ticketing_cart_check_out);
        CheckoutSteps.signIn(app);
        CheckoutSteps.fillBilling(app);
        assertEquals("Submit", textOf(app, R.id.ticketing_checkout_bottom_button));
        tap(app, R.id.ticketing_checkout_bottom_button);

        waitFor("Thank you for your order!");
        String reference = textOf(app, R.id.text_order_no);
        assertTrue(reference, reference.startsWith("T"));
        assertTrue(AppDriver.shows("QTY: 2"));

        tap(app, R.id.order_history_button);
        // Robolectric's TabHost draws no tab buttons: select the ticket tab as its tap does.
        ((TabHost) CheckoutSteps.top(app, R.id.list_top_tabs_tab_host)).setCurrentTab(1);
        waitFor(reference);

        // The transaction's detail from the server's ticket history, then its two tickets.
        tapListRow(app, reference);
        AppDriver.waitUntil("the transaction", () -> CheckoutSteps.onScreen(app, R.id.ticket_list)
                && reference.equals(textOf(app, R.id.text_order_no)) && AppDriver.shows("QTY: 2"));
        assertFalse(CheckoutSteps.onScreen(app, R.id.order_history_button));
        tapListRow(app, "Market day tasting");
        AppDriver.waitUntil("the tickets", () -> CheckoutSteps.onScreen(app, R.id.ticket_reference));
        ListView tickets = (ListView) CheckoutSteps.top(app, R.id.ticket_list);
        assertEquals(2, tickets.getAdapter().getCount());
    }

    /**
     * A ticket that costs something: a wrong discount code is refused and WELCOME10 takes 10% off;
     * the web checkout (PayPal) is declined, so no order is placed and the ticket stays in the
     * cart until it is removed, after which the cart cannot be checked out.
     */
    @Test
    public void paidTicketNeedsPaymentAndDiscountCodesAreChecked() throws Exception {
        Activity app = oneLatteArtEveningInTheCart();
        tap(app, R.id.ticketing_cart_check_out);
        CheckoutSteps.signIn(app);
        CheckoutSteps.fillBilling(app);
        waitFor("NZD35.00");

        type(app, R.id.field_coupon, "NOPE");
        tap(app, R.id.button_redeem_coupon);
        AppDriver.waitUntil("the refusal", () -> "This discount code is not valid".equals(dialogMessage()));
        AppDriver.dismissDialogs();
        type(app, R.id.field_coupon, "WELCOME10");
        tap(app, R.id.button_redeem_coupon);
        waitFor("NZD3.04");
        assertEquals("NZD31.50", textOf(app, R.id.ticketing_cart_price_label));

        tapText(app, "PayPal");
        assertEquals("Pay Now", textOf(app, R.id.ticketing_checkout_bottom_button));
        tap(app, R.id.ticketing_checkout_bottom_button);
        AppDriver.waitUntil("the payment page", () -> CheckoutSteps.onScreen(app, R.id.payment_webview));
        CheckoutSteps.followPaymentPage(app);
        AppDriver.waitUntil("the declined payment", () -> "Payment canceled".equals(dialogMessage()));
        assertFalse(AppDriver.shows("Thank you for your order!"));
        AppDriver.dismissDialogs();

        app.onBackPressed();
        CheckoutSteps.idle();
        tap(app, R.id.ticket_cart_item_button_delete);
        AppDriver.waitUntil("the empty cart", () -> CheckoutSteps.onScreen(app, R.id.ticketing_cart_empty));
        assertFalse(CheckoutSteps.top(app, R.id.ticketing_cart_check_out).isEnabled());
    }

    /**
     * The card method (Judo): the card screen opens for the ticket's price with the reference the
     * server gave; the card gateway declines (see PaymentTest), and the checkout reports it.
     */
    @Test
    public void declinedCardPaymentIsReported() throws Exception {
        Activity app = oneLatteArtEveningInTheCart();
        tap(app, R.id.ticketing_cart_check_out);
        CheckoutSteps.signIn(app);
        CheckoutSteps.fillBilling(app);
        waitFor("NZD35.00");

        tapText(app, "Credit card");
        tap(app, R.id.ticketing_checkout_bottom_button);
        AppDriver.waitUntil("the card screen", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult card = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(AddCardActivity2.class.getName(), card.intent.getComponent().getClassName());
        assertEquals("35.00", card.intent.getStringExtra("TalroNo-amount"));
        assertTrue(card.intent.getStringExtra("TalroNo-yourPaymentReference").startsWith("T"));

        shadowOf(app).receiveResult(card.intent, Activity.RESULT_CANCELED, null);
        AppDriver.waitUntil("the declined payment", () -> "Payment canceled".equals(dialogMessage()));
        assertFalse(AppDriver.shows("Thank you for your order!"));
    }

    /**
     * Leaving the checkout while a discount code is being checked: the answer that comes after the
     * screen is gone is dropped, and the app goes on with the cart.
     */
    @Test
    public void discountCodeAnswerAfterLeavingCheckoutIsDropped() throws Exception {
        Activity app = oneLatteArtEveningInTheCart();
        tap(app, R.id.ticketing_cart_check_out);
        CheckoutSteps.signIn(app);
        waitFor("NZD35.00");

        type(app, R.id.field_coupon, "WELCOME10");
        CheckoutSteps.top(app, R.id.button_redeem_coupon).performClick();
        app.onBackPressed();
        cartLoaded();
        assertFalse(CheckoutSteps.onScreen(app, R.id.button_redeem_coupon));
        assertTrue(CheckoutSteps.onScreen(app, R.id.ticketing_cart_check_out));
    }

    /**
     * Leaving the quantity screen while its cart update is being sent: the answer that comes after
     * the screen is gone is dropped, and the app goes on with the cart.
     */
    @Test
    public void cartUpdateAnswerAfterLeavingTheQuantityScreenIsDropped() throws Exception {
        Activity app = oneLatteArtEveningInTheCart();
        tap(app, R.id.ticket_cart_item_button_edit);
        waitFor("Update Cart");
        tap(app, R.id.ticket_option_plus);

        CheckoutSteps.top(app, R.id.ticket_option_bottom_button).performClick();
        app.onBackPressed();
        cartLoaded();
        assertFalse(CheckoutSteps.onScreen(app, R.id.ticket_option_bottom_button));
        assertTrue(CheckoutSteps.onScreen(app, R.id.ticketing_cart_check_out));
    }

    /** Start Over empties the cart that the server keeps, and the cart screen says it is empty. */
    @Test
    public void startOverEmptiesTheServersCart() throws Exception {
        Activity app = oneLatteArtEveningInTheCart();
        cartLoaded();
        String cartId = TicketingCartHelper.getCurrentCartId();
        assertTrue(listCart(cartId).contains("Latte art evening"));

        tap(app, R.id.ticketing_cart_start_over);
        AppDriver.waitUntil("the empty cart", () -> CheckoutSteps.onScreen(app, R.id.ticketing_cart_empty));
        assertFalse(CheckoutSteps.top(app, R.id.ticketing_cart_check_out).isEnabled());
        assertTrue(listCart(cartId).contains("The cart is empty"));
    }

    /** A ticket's name in the list is drawn at the title size, not at a size taken from a colour. */
    @Test
    public void ticketNameIsDrawnAtTheTitleSize() throws Exception {
        Activity app = CheckoutSteps.openTab("tickets");
        TextView name = (TextView) CheckoutSteps.topText(app, "Market day tasting");
        assertEquals(ALCSettings.TITLE_FONT_SIZE * app.getResources().getDisplayMetrics().scaledDensity,
                name.getTextSize(), 0.5f);
    }

    /** Opens the tickets tab and buys one "Latte art evening": the cart screen shows it. */
    private static Activity oneLatteArtEveningInTheCart() throws Exception {
        Activity app = CheckoutSteps.openTab("tickets");
        waitFor("Latte art evening");
        CheckoutSteps.tapInRow(app, "Latte art evening", R.id.ticket_item_button_buy);
        waitFor("QTY: 1");
        return app;
    }

    /**
     * The cart screen loads the cart, and on resume the ticket listing and then the cart again: let
     * those requests end and their answers be shown, as they are before a person taps, so that a
     * late answer does not put back the cart that Start Over emptied.
     */
    private static void cartLoaded() throws Exception {
        Field retrofit = RestClientV3.class.getDeclaredField("RETROFIT");
        retrofit.setAccessible(true);
        Dispatcher requests = ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher();
        AppDriver.waitUntil("the cart's requests to end", () -> requests.runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The server's answer to the app's cart request (/v3/tickets/listcart) for this cart. */
    private static String listCart(String cartId) throws Exception {
        HttpURLConnection request = (HttpURLConnection) new URL(AppDriver.server().baseUrl()
                + "v3/tickets/listcart?cart_id=" + cartId).openConnection();
        request.setRequestMethod("POST");
        try (InputStream in = request.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the list row that holds this text. */
    private static void tapListRow(Activity app, String text) {
        View row = CheckoutSteps.topText(app, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        CheckoutSteps.idle();
    }
}
