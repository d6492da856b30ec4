package com.belvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.presenter.ContainerPresenter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps the ticket and booking tests share: opening a tab as the app does on a confirmed account,
 * finding the view on top of the stacked screens, typing, signing in and filling in billing.
 */
final class CheckoutSteps {

    static final String EMAIL = "jane@example.com";
    static final String PASSWORD = "password123";

    private CheckoutSteps() {
    }

    /**
     * Goes on behind the account check as AppDriver.openTab does, but first takes the step the
     * presenter takes on a confirmed account: the member type from the theme's members tab (here
     * the app's own membership), which decides whether checkout asks the member to sign in. That
     * step then resumes with the theme; the tab is opened as a tap on its drawer row does.
     */
    static Activity openTab(String type) throws Exception {
        ContainerFragment container = AppDriver.startWithTheme();
        ContainerPresenter presenter = container.getPresenter();
        ThemeInfo theme = presenter.getThemeInfo();
        AppDriver.dismissDialogs();
        Method membership = ContainerPresenter.class.getDeclaredMethod("checkAndProcessForMembership", ThemeInfo.class);
        membership.setAccessible(true);
        membership.invoke(presenter, theme);
        idle();
        List<Tab> tabs = theme.getTabsList();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType().equals(type)) {
                container.setSelectedDrawerTab(i);
                idle();
                return container.getActivity();
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    static void idle() {
        AppDriver.waitUntil("the main looper", () -> true);
    }

    static void waitFor(String text) {
        AppDriver.waitUntil("\"" + text + "\"", () -> AppDriver.shows(text));
    }

    /** The shown view with this id that is drawn last, i.e. the one on the top screen. */
    static View top(Activity activity, int id) {
        AppDriver.waitUntil("view " + activity.getResources().getResourceEntryName(id),
                () -> last(activity.getWindow().getDecorView(), id, null) != null);
        return last(activity.getWindow().getDecorView(), id, null);
    }

    static boolean onScreen(Activity activity, int id) {
        return last(activity.getWindow().getDecorView(), id, null) != null;
    }

    /** The shown text view with exactly this text that is drawn last. */
    static View topText(Activity activity, String text) {
        AppDriver.waitUntil("\"" + text + "\"", () -> last(activity.getWindow().getDecorView(), 0, text) != null);
        return last(activity.getWindow().getDecorView(), 0, text);
    }

    private static View last(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = last(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        boolean match = text == null ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString().trim());
        return match ? view : null;
    }

    static void tap(Activity activity, int id) {
        handler(top(activity, id)).performClick();
        idle();
    }

    /** Taps the row or button that holds this text. */
    static void tapText(Activity activity, String text) {
        View view = topText(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the view with this id in the row (or box) that holds this text. */
    static void tapInRow(Activity activity, String text, int id) {
        View view = topText(activity, text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        handler(view.findViewById(id)).performClick();
        idle();
    }

    /** The view itself, or the view inside it, that handles its taps. */
    private static View handler(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = handler(((ViewGroup) view).getChildAt(i));
            if (inner.hasOnClickListeners()) {
                return inner;
            }
        }
        return view;
    }

    static String textOf(Activity activity, int id) {
        return ((TextView) top(activity, id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) top(activity, id)).setText(text);
    }

    /** The membership sign-in screen: e-mail and password, then its sign-in button. */
    static void signIn(Activity activity) {
        AppDriver.waitUntil("the sign-in screen", () -> onScreen(activity, R.id.email_text_field));
        type(activity, R.id.email_text_field, EMAIL);
        type(activity, R.id.pswd_text_field, PASSWORD);
        tap(activity, R.id.new_btn_next);
        AppDriver.waitUntil("the sign-in", () -> !onScreen(activity, R.id.email_text_field));
    }

    /** The checkout's billing fields (the member's e-mail is filled in by the app). */
    static void fillBilling(Activity activity) {
        AppDriver.waitUntil("the member's e-mail in the billing fields",
                () -> onScreen(activity, R.id.checkout_billing_email)
                        && EMAIL.equals(textOf(activity, R.id.checkout_billing_email)));
        type(activity, R.id.checkout_billing_fName, "Jane");
        type(activity, R.id.checkout_billing_lName, "Doe");
        type(activity, R.id.checkout_billing_address, "1 Quay Street");
        type(activity, R.id.checkout_billing_city, "Auckland");
        type(activity, R.id.checkout_billing_phone, "021 555 0101");
    }

    /** The message of the dialog on top, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Taps a day on the month calendar of the date picker on top, turning to the next month first
     * when the day lies there.
     */
    static void pickDay(Activity activity, Calendar day) throws Exception {
        View picker = top(activity, R.id.datePicker);
        View month = monthView(picker, day);
        if (month == null) {
            View next = picker.findViewById(activity.getResources().getIdentifier("next", "id", "android"));
            next.performClick();
            idle();
            month = monthView(picker, day);
        }
        Rect bounds = new Rect();
        month.getClass().getMethod("getBoundsForDay", int.class, Rect.class)
                .invoke(month, day.get(Calendar.DAY_OF_MONTH), bounds);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, bounds.exactCenterX(), bounds.exactCenterY(), 0);
            month.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The shown page of the calendar for the day's month (android.widget.SimpleMonthView). */
    private static View monthView(View view, Calendar day) throws Exception {
        if (view.getClass().getName().equals("android.widget.SimpleMonthView") && view.isShown()
                && view.getLeft() == ((View) view.getParent()).getScrollX()) {
            java.lang.reflect.Field month = view.getClass().getDeclaredField("mMonth");
            java.lang.reflect.Field year = view.getClass().getDeclaredField("mYear");
            month.setAccessible(true);
            year.setAccessible(true);
            return month.getInt(view) == day.get(Calendar.MONTH) && year.getInt(view) == day.get(Calendar.YEAR) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = monthView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stands in for the web view's engine on the payment page on top: loads the page the app
     * opened and hands the address the server sends it on to to the app's page client, as a web
     * view does with a redirect.
     */
    static void followPaymentPage(Activity activity) throws Exception {
        WebView webView = (WebView) top(activity, R.id.payment_webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        if (location == null) {
            throw new AssertionError("the payment page " + page + " sent the browser nowhere");
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        idle();
    }
}
