/*
 * Exercises the DPS card payment screen from two directions. The first test reaches it through a
 * real checkout and follows the declined result back to the order; the others start DpsActivity
 * directly with a fixed DpsPaymentInfo through startDps. The gateway behind AppDriver.server
 * answers each payment with an error, which the screen shows as a toast, and the tests wait for
 * that toast's text. Order state is read straight from the server's order detail endpoint through
 * order and get, so the tests check what the server holds rather than what the screen says.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.belrinix.dpslibrary.data.model.DpsCard;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.ui.DpsActivity;
import com.belrinix.dpslibrary.util.DpsCardUtils;
import com.belvinor.improved.ui.fragment.NewOrderPaymentFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Currency;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * DPS card payments (DpsActivity, started by the order payment screen with request 297) against
 * the gateway stand-in (localserver.DpsApi), which checks the card and declines every payment.
 */
@RunWith(RobolectricTestRunner.class)
public class DpsTest {

    /**
     * Only the checkout test uses the order screens. The other tests leave this null, so closeApp
     * skips them.
     */
    private OrderScreens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void declinedCardPaymentLeavesTheOrderUnpaid() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Menu"));
        // The host activity is captured before checkout because DPS is started for a result from
        // it, and the host's shadow is what records that start.
        Activity host = s.top().getActivity();
        s.addLongBlack();
        s.tap(R.id.cart_badge);
        s.checkOutForPickup();
        s.tap("Credit card (DPS)");
        s.enterBilling("ann@example.com");
        s.tap("Pay Now");

        ShadowActivity shadowHost = shadowOf(host);
        // The payment screen starts DPS some time after Pay Now, so the test polls for the
        // started-for-result intent instead of reading it at once.
        AppDriver.waitUntil("the DPS screen", () -> shadowHost.peekNextStartedActivityForResult() != null);
        Intent dpsIntent = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(DpsActivity.class.getName(), dpsIntent.getComponent().getClassName());
        // The merchant reference sent to DPS is the order number, which order() later uses to
        // query the server.
        String orderNo = ((DpsPaymentInfo) dpsIntent.getParcelableExtra("com.belrinix.dpslibrary.EXTRA_PAYMENT_INFO")).merchantRef;
        // Robolectric does not launch started activities, so the test builds DpsActivity from the
        // captured intent and runs it through setup to a resumed, visible state.
        Activity dps = Robolectric.buildActivity(DpsActivity.class, dpsIntent).setup().get();

        // No card stored yet: the new card form
        AppDriver.waitUntil("the card form", () -> dps.findViewById(R.id.dps_card_number) != null);
        // This screen shows NZ$4.00, the amount of this order, unlike the 4.50 that the directly
        // started tests pass in.
        assertTrue(AppDriver.texts(dps.getWindow().getDecorView()).toString(), AppDriver.texts(dps.getWindow().getDecorView()).contains("NZ$4.00"));
        payWithNewCard(dps, "Ann Lee", "4111111111111111", "1230", "123");
        AppDriver.waitUntil("the declined payment", () -> "DECLINED".equals(ShadowToast.getTextOfLatestToast()));
        // A decline keeps DPS open for another try, and the order on the server stays PENDING.
        assertFalse(dps.isFinishing());
        assertTrue(order(orderNo).contains("\"status\":\"PENDING\""));

        // Back to the order: the payment screen cancels the unpaid order on the server.
        dps.onBackPressed();
        // Backing out sets RESULT_CANCELED. The result is then handed to the host by hand, because
        // Robolectric does not route results between the two activities.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dps).getResultCode());
        shadowHost.receiveResult(dpsIntent, shadowOf(dps).getResultCode(), shadowOf(dps).getResultIntent());
        // Lets the payment screen process the delivered result before the test checks which screen
        // is on top.
        OrderScreens.settle();
        assertTrue(s.top() instanceof NewOrderPaymentFragment);
        // The cancel reaches the server asynchronously, so the status is polled. The paid flag is
        // then checked to be absent, because cancelling must leave the order unpaid.
        AppDriver.waitUntil("the cancelled order", () -> order(orderNo).contains("\"status\":\"CANCELED\""));
        assertFalse(order(orderNo).contains("\"paid\":true"));
    }

    /** A card a person stored earlier is listed, pays by its billing id (declined) and can be deleted. */
    @Test
    public void storedCardIsListedPaysByItsBillingIdAndCanBeDeleted() throws Exception {
        AppDriver.server();
        // saveDpsCard returns an RxJava Observable. Blocking for its first item makes sure the
        // card is stored before the screen reads the stored cards.
        DpsCardUtils.saveDpsCard(RuntimeEnvironment.getApplication(),
                new DpsCard("Ann Lee", "411111........11", "0000010012345678")).toBlocking().first();
        Activity dps = startDps("HarbourCafe_Post", "dps-post-pass-1");

        // A stored card is listed as its name and masked number joined by a line break, and that
        // is the text find matches on.
        AppDriver.waitUntil("the stored card", () -> find(dps.getWindow().getDecorView(), "Ann Lee\n411111........11") != null);
        dps.findViewById(R.id.dps_button_pay_now).performClick();
        // Pressing Pay Now while cards are listed but none is chosen is refused by the screen
        // itself, before any gateway call.
        assertEquals("Please select your card", ShadowToast.getTextOfLatestToast());
        ((View) find(dps.getWindow().getDecorView(), "Ann Lee\n411111........11").getParent()).performClick();
        // The click on the text's parent row in the previous step selects the card, so this second
        // Pay Now sends the card's billing id.
        dps.findViewById(R.id.dps_button_pay_now).performClick();
        // The gateway refuses the stored billing id with its own message, and the screen again
        // stays open.
        AppDriver.waitUntil("the declined payment", () -> "INVALID DPS BILLING ID".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dps.isFinishing());

        find(dps.getWindow().getDecorView(), "Delete card").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the list and the stored cards must be empty afterwards, and the add-card button
        // then opens the new-card form.
        AppDriver.waitUntil("the empty list", () -> find(dps.getWindow().getDecorView(), "Ann Lee\n411111........11") == null);
        assertTrue(DpsCardUtils.existingCards(dps).toBlocking().first().isEmpty());
        dps.findViewById(R.id.dps_button_add_new_card).performClick();
        AppDriver.waitUntil("the card form", () -> dps.findViewById(R.id.dps_card_number) != null);
    }

    /** The form's own checks (number length per card type, expiry MMYY in the future, CVC) come before the gateway's. */
    @Test
    public void newCardChecksComeBeforeTheGateway() throws Exception {
        Activity dps = startDps("HarbourCafe_Post", "dps-post-pass-1");
        AppDriver.waitUntil("the card form", () -> dps.findViewById(R.id.dps_card_number) != null);

        // Each bad input below differs from a valid set in exactly one field, so each toast names
        // that field's check: a 15-digit number starting with 4, month 13, an expiry that has
        // already passed, and a 2-digit CVC.
        payWithNewCard(dps, "Ann Lee", "411111111111111", "1230", "123");
        assertEquals("Please enter a valid card number", ShadowToast.getTextOfLatestToast());
        payWithNewCard(dps, "Ann Lee", "4111111111111111", "1330", "123");
        assertEquals("Please enter a valid expiry date", ShadowToast.getTextOfLatestToast());
        payWithNewCard(dps, "Ann Lee", "4111111111111111", "0120", "123");
        assertEquals("Please enter a valid expiry date", ShadowToast.getTextOfLatestToast());
        payWithNewCard(dps, "Ann Lee", "4111111111111111", "1230", "12");
        assertEquals("Please enter a valid CVC", ShadowToast.getTextOfLatestToast());

        // A 15-digit Amex number passes the form; the gateway then checks the digits.
        payWithNewCard(dps, "Ann Lee", "378282246310006", "1230", "1234");
        // An Amex number has 15 digits and a 4-digit CVC, so the form accepts it and the refusal
        // comes from the gateway's own check of the digits.
        AppDriver.waitUntil("the gateway's answer", () -> "INVALID CARD NUMBER".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Where the phone writes decimals with a comma, the gateway still gets the amount as 4.50. */
    @Test
    public void newCardPaymentSendsADotDecimalAmountInACommaLocale() throws Exception {
        // The default locale is shared by the whole JVM, so it is restored in finally to keep
        // later tests unaffected.
        Locale before = Locale.getDefault();
        try {
            // The German locale writes 4.50 as 4,50. Getting DECLINED rather than an error about
            // the amount shows that the gateway received a dot decimal.
            Locale.setDefault(Locale.GERMANY);
            Activity dps = startDps("HarbourCafe_Post", "dps-post-pass-1");
            AppDriver.waitUntil("the card form", () -> dps.findViewById(R.id.dps_card_number) != null);
            payWithNewCard(dps, "Ann Lee", "4111111111111111", "1230", "123");
            AppDriver.waitUntil("the gateway's answer", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("DECLINED", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void gatewayRefusesAMerchantWithWrongCredentials() throws Exception {
        // The password does not match the PxPost account the server knows, so the gateway rejects
        // the request before judging the card.
        Activity dps = startDps("HarbourCafe_Post", "wrong-pass");
        AppDriver.waitUntil("the card form", () -> dps.findViewById(R.id.dps_card_number) != null);
        payWithNewCard(dps, "Ann Lee", "5500000000000004", "1230", "123");
        AppDriver.waitUntil("the gateway's answer", () -> "INVALID POST USERNAME OR PASSWORD".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Without a PxPost account the hosted PxPay page takes the card; a declined card returns to UrlFail. */
    @Test
    public void pxPayHostedPageDeclinesAndTheScreenCloses() throws Exception {
        Activity dps = startDps("", "");
        WebView page = dps.findViewById(R.id.web_view);
        AppDriver.waitUntil("the hosted page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        // The hosted page shows the reference and amount passed in by startDps: ON-TEST and NZD
        // 4.50.
        assertTrue(get(pageUrl).contains("ON-TEST: NZD 4.50"));

        // The page's form, sent as the web view would, answers with a redirect to UrlFail.
        HttpURLConnection form = (HttpURLConnection) new URL(pageUrl).openConnection();
        // Redirects are not followed, so the Location header can be read and passed to the web
        // view client the way the web view would pass it.
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        form.getOutputStream().write("CardNumber=4111111111111111&DateExpiry=1230&Cvc2=123".getBytes(StandardCharsets.UTF_8));
        String next = form.getHeaderField("Location");
        assertTrue(next, next.startsWith("https://www.fail.com/?result="));
        // Passing the fail URL to the screen's WebViewClient is what makes DpsActivity finish with
        // RESULT_CANCELED.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);

        assertTrue(dps.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dps).getResultCode());
    }

    /** DpsActivity as the order payment screen starts it, with the merchant's PxPost account. */
    private static Activity startDps(String user, String password) {
        AppDriver.server();
        // Creates a payment of 4.50 NZD with the reference ON-TEST. The PxPay user and key travel
        // with the PxPost pair, so the screen can use the hosted page when the PxPost pair is
        // empty.
        DpsPaymentInfo info = new DpsPaymentInfo(Currency.getInstance("NZD"), "4.50", "ON-TEST", user, password,
                "HarbourCafe_PxPay", "pxpay-key-1001");
        return Robolectric.buildActivity(DpsActivity.class,
                DpsActivity.getCallingIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
    }

    private static void payWithNewCard(Activity dps, String name, String number, String expiry, String cvc) {
        ((EditText) dps.findViewById(R.id.dps_card_name)).setText(name);
        ((EditText) dps.findViewById(R.id.dps_card_number)).setText(number);
        ((EditText) dps.findViewById(R.id.dps_card_expiry)).setText(expiry);
        ((EditText) dps.findViewById(R.id.dps_card_cvc)).setText(cvc);
        dps.findViewById(R.id.dps_button_pay_new_card).performClick();
    }

    /** The view showing the text or content description, or null. */
    private static View find(View view, String text) {
        // Because && binds tighter than ||, this matches a TextView whose text equals the string,
        // or any view at all whose content description equals it.
        return AppDriver.find(view, View.class, v -> v instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) v).getText())
                || text.equals(String.valueOf(v.getContentDescription())));
    }

    private static String order(String orderNo) {
        // Spaces are stripped from the JSON so the tests can match fields such as
        // "status":"PENDING" whatever spacing the server uses.
        return get(AppDriver.server().baseUrl() + "v2/menu_order/my_orders_detail.php?rid=1001&on=" + orderNo).replace(" ", "");
    }

    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wraps checked exceptions so that get can be called inside the lambdas passed to
            // waitUntil.
            throw new IllegalStateException(e);
        }
    }
}
