package com.belvinor;

import static com.belvinor.CheckoutSteps.tap;
import static com.belvinor.CheckoutSteps.tapText;
import static com.belvinor.CheckoutSteps.textOf;
import static com.belvinor.CheckoutSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "booking" tab: categories (with search), a category's options, an item, the booking form
 * with its date and time pickers, the booking cart, checkout after the member signs in, receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BookingTest {

    /** The free whole-day item: found by search, booked for a day picked on the calendar, checked out. */
    @Test
    public void freeItemIsBookedAndConfirmed() throws Exception {
        Activity app = openAndSearchForRoom();

        tapText(app, "Private room");
        tap(app, R.id.button_viewoptions);
        waitFor("Community table (free)");
        tapText(app, "Community table (free)");
        tap(app, R.id.button_booknow);
        waitFor("Create Booking");

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String shown = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        tap(app, R.id.text_date);
        CheckoutSteps.pickDay(app, day);
        tap(app, R.id.dismiss_overlay);
        assertEquals(shown, textOf(app, R.id.text_date));
        tap(app, R.id.button_booknow);

        checkOutUpToPayment(app);
        tap(app, R.id.ticketing_checkout_bottom_button);

        waitFor("Thank you for your booking!");
        assertTrue(AppDriver.shows("Jane Doe"));
        View receipt = CheckoutSteps.topText(app, "Thank you for your booking!").getRootView();
        assertTrue(AppDriver.texts(receipt).contains(shown));
    }

    /**
     * The server refuses a booking that overlaps one already in the cart (409); removing the
     * booking from the cart empties it.
     */
    @Test
    public void overlappingBookingIsRefusedAndCartItemRemoved() throws Exception {
        Activity app = openHourlyRoom();

        book(app, 10, 12);
        openCart(app);
        waitFor("10:00 AM - 12:00 PM");
        app.onBackPressed();
        CheckoutSteps.idle();

        book(app, 11, 13);
        AppDriver.waitUntil("the refusal",
                () -> "This time is already in your cart".equals(ShadowToast.getTextOfLatestToast()));
        app.onBackPressed();
        CheckoutSteps.idle();

        openCart(app);
        waitFor("1 item");
        assertFalse(AppDriver.shows("11:00 AM - 01:00 PM"));
        tap(app, R.id.button_remove);
        waitFor("0 items");
        assertFalse(AppDriver.shows("10:00 AM - 12:00 PM"));
    }

    /**
     * A paid booking: the card screen takes the card, then the server refuses the booking's
     * payment (the stand-in reports none paid), and the checkout says so.
     */
    @Test
    public void refusedBookingPaymentIsReported() throws Exception {
        Activity app = openHourlyRoom();
        book(app, 10, 12);

        checkOutUpToPayment(app);
        tapText(app, "Credit card");
        tap(app, R.id.ticketing_checkout_bottom_button);

        AppDriver.waitUntil("the card screen", () -> shadowOf(app).peekNextStartedActivityForResult() != null);
        Intent card = shadowOf(app).getNextStartedActivityForResult().intent;
        String receipt = "{\"yourPaymentReference\":\"" + card.getStringExtra("TalroNo-yourPaymentReference") + "\"}";
        shadowOf(app).receiveResult(card, Activity.RESULT_OK, new Intent().putExtra("payment.response", receipt));
        AppDriver.waitUntil("the refusal", () -> "The payment was declined".equals(CheckoutSteps.dialogMessage()));
        assertFalse(AppDriver.shows("Thank you for your booking!"));
    }

    /** A search stays applied when the screen is paused and resumed, e.g. coming back to the app. */
    @Test
    public void searchIsKeptWhenTheScreenResumes() throws Exception {
        Activity app = openAndSearchForRoom();
        waitFor("Private room");

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(app);
        CheckoutSteps.idle();
        instrumentation.callActivityOnResume(app);
        AppDriver.waitUntil("the list", () -> !CheckoutSteps.onScreen(app, R.id.list_progress_bar));

        assertTrue(AppDriver.shows("Private room"));
        assertFalse(AppDriver.shows("Barista classes"));
    }

    /** Opens the booking tab and searches for "room", which leaves Barista classes out. */
    private static Activity openAndSearchForRoom() throws Exception {
        Activity app = CheckoutSteps.openTab("booking");
        waitFor("Barista classes");

        tap(app, R.id.search_bar);
        EditText search = (EditText) CheckoutSteps.top(app, R.id.field_search);
        search.setText("room");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitUntil("the search result", () -> !AppDriver.shows("Barista classes"));
        return app;
    }

    /** Opens the booking tab and the hourly upstairs room of the private room. */
    private static Activity openHourlyRoom() throws Exception {
        Activity app = CheckoutSteps.openTab("booking");
        waitFor("Private room");
        tapText(app, "Private room");
        tap(app, R.id.button_viewoptions);
        waitFor("Upstairs room (hourly)");
        tapText(app, "Upstairs room (hourly)");
        return app;
    }

    /** Opens the cart of one booking, checks it out signed in and fills the billing details. */
    private static void checkOutUpToPayment(Activity app) {
        openCart(app);
        waitFor("1 item");
        tap(app, R.id.button_checkout);
        CheckoutSteps.signIn(app);
        tap(app, R.id.button_checkout);
        CheckoutSteps.fillBilling(app);
    }

    /** Book Now on the item, today, from and to the given hours, set on the time pickers. */
    private static void book(Activity app, int from, int to) {
        tap(app, R.id.button_booknow);
        waitFor("Create Booking");
        tap(app, R.id.text_timefrom);
        setTime(from);
        tap(app, R.id.text_timeto);
        setTime(to);
        tap(app, R.id.button_booknow);
    }

    /** Sets the hour (minutes :00) on the time picker dialog on top and confirms it. */
    private static void setTime(int hour) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(0);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutSteps.idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return AppDriver.find(view, type, v -> true);
    }

    /** The cart badge on the toolbar on top opens the booking cart. */
    private static void openCart(Activity app) {
        AppDriver.waitUntil("the cart badge", () -> CheckoutSteps.onScreen(app, R.id.cart_badge));
        View badge = CheckoutSteps.top(app, R.id.cart_badge);
        while (!badge.hasOnClickListeners()) {
            badge = (View) badge.getParent();
        }
        badge.performClick();
        AppDriver.waitUntil("the booking cart", () -> CheckoutSteps.onScreen(app, R.id.button_checkout));
    }
}
