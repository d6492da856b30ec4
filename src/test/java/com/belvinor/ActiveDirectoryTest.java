package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.active_directory.service.TokenService;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.presenter.ContainerPresenter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationService;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Azure Active Directory sign-in (sample businesses 1006, whose theme names an AD tenant and app
 * and has an "Azure Active Directory" tab and bookings, and 1005, which also forces login) against the server replacement's Microsoft sign-in
 * stand-in. The WebView loads no pages under Robolectric: the test does what a person's browser
 * does with the page the app opened (fills in the form, follows the link) and hands the redirect
 * the sign-in service answers to the WebViewClient the app set.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveDirectoryTest {

    private static final String ALEX_ID = "3b9e6f0a-51c2-4d7e-8a41-0c6d2e9f7b13";

    /**
     * Each test is a fresh start of the app: the sign-in holders of the last test's process are
     * dropped (they restore from this start's own, empty, preferences).
     */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> holder : new Class<?>[]{ActiveDirectoryService.class, TokenService.class}) {
            Field instance = holder.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GlobalVariables.getInstance().memberType = MemberType.UNSPECIFIED;
    }

    @Test
    public void signInFromTheTabRegistersTheDeviceAndOpensTheApp() throws Exception {
        ContainerFragment container = openTab("1006", "Azure Active Directory");
        WebView web = webView(container);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(AppDriver.server().baseUrl() + "harbourcafe.example/oauth2/v2.0/authorize?"));

        assertTrue(redirect(web, signIn(page, "alex@harbourcafe.example", "ad-pass-1")));

        AppDriver.waitUntil("the first tab", () -> bottomFragment(container) instanceof NewAboutUsFragment);
        assertTrue(ActiveDirectoryService.getInstance().isLoggedIn());
        assertEquals("Alex Morgan", ActiveDirectoryService.getInstance().getProfile().getDisplayName());
        assertNotNull(TokenService.getToken().getAccessToken());
        String device = "\"1006|" + AzureNotificationService.deviceId() + "\":{\"user\":\"" + ALEX_ID + "\",\"os\":\"android\"";
        AppDriver.waitUntil("the device on the server", () -> AppDriver.server().stored("ad_devices").contains(device));
    }

    /**
     * A theme that forces login and whose membership is Active Directory opens the AD sign-in
     * before any tab; signing in then opens the first tab. The account check before it never
     * passes with the server replacement, so the test goes on with the presenter's own next step.
     */
    @Test
    public void forcedLoginOpensTheAdSignInFirstThenTheApp() throws Exception {
        ContainerFragment container = start("1005");
        membershipCheck(container, container.getPresenter().getThemeInfo());

        WebView web = webView(container);
        assertFalse(bottomFragment(container) instanceof NewAboutUsFragment);
        assertTrue(redirect(web, signIn(shadowOf(web).getLastLoadedUrl(), "alex@harbourcafe.example", "ad-pass-1")));

        AppDriver.waitUntil("the first tab", () -> AppDriver.shows("About Us")
                && bottomFragment(container) instanceof NewAboutUsFragment && adFragment(container) == null);
        assertTrue(ActiveDirectoryService.getInstance().isLoggedIn());
    }

    /** Checking out the booking cart asks a signed-out member to sign in with AD, then books for them. */
    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void bookingCheckoutAsksForTheAdSignInThenBooksForTheMember() throws Exception {
        ContainerFragment container = openTab("1006", "booking");
        Activity app = container.getActivity();
        CheckoutSteps.waitFor("Staff rooms");
        CheckoutSteps.tapText(app, "Staff rooms");
        CheckoutSteps.tap(app, R.id.button_viewoptions);
        CheckoutSteps.waitFor("Training room (free)");
        CheckoutSteps.tapText(app, "Training room (free)");
        CheckoutSteps.tap(app, R.id.button_booknow);
        CheckoutSteps.waitFor("Create Booking");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        CheckoutSteps.tap(app, R.id.text_date);
        CheckoutSteps.pickDay(app, day);
        CheckoutSteps.tap(app, R.id.dismiss_overlay);
        CheckoutSteps.tap(app, R.id.button_booknow);
        AppDriver.waitUntil("the cart badge", () -> CheckoutSteps.onScreen(app, R.id.cart_badge));
        View badge = CheckoutSteps.top(app, R.id.cart_badge);
        while (!badge.hasOnClickListeners()) {
            badge = (View) badge.getParent();
        }
        badge.performClick();
        CheckoutSteps.waitFor("1 item");
        CheckoutSteps.tap(app, R.id.button_checkout);

        AppDriver.waitUntil("the AD sign-in", () -> adFragment(container) != null);
        WebView web = webView(container);
        assertTrue(redirect(web, signIn(shadowOf(web).getLastLoadedUrl(), "alex@harbourcafe.example", "ad-pass-1")));
        AppDriver.waitUntil("the cart again", () -> adFragment(container) == null);
        CheckoutSteps.tap(app, R.id.button_checkout);
        AppDriver.waitUntil("the member's billing details", () -> CheckoutSteps.onScreen(app, R.id.checkout_billing_email)
                && "alex@harbourcafe.example".equals(CheckoutSteps.textOf(app, R.id.checkout_billing_email)));
        // The profile has no city: the member types it.
        CheckoutSteps.type(app, R.id.checkout_billing_city, "Auckland");
        CheckoutSteps.tap(app, R.id.ticketing_checkout_bottom_button);

        CheckoutSteps.waitFor("Thank you for your booking!");
        assertTrue(AppDriver.shows("Alex Morgan"));
    }

    /**
     * A wrong password keeps the person on the sign-in page; a redirect that does not carry this
     * attempt's state is dropped without a request; cancelling says so and hides the spinner.
     */
    @Test
    public void wrongPasswordAndCancelledSignInLeaveTheMemberSignedOut() throws Exception {
        ContainerFragment container = openTab("1006", "Azure Active Directory");
        WebView web = webView(container);
        String page = shadowOf(web).getLastLoadedUrl();
        assertNull(signIn(page, "alex@harbourcafe.example", "ad-pass-2"));

        assertTrue(redirect(web, ActiveDirectoryNetwork.loginRedirect + "?code=elsewhere&state=another-attempt"));
        assertFalse(loading());

        // The page reports progress as it loads, which shows the spinner; then the person cancels.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        View spinner = container.getActivity().findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(redirect(web, cancel(page)));

        AppDriver.waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(spinner.getVisibility() != View.VISIBLE);
        assertFalse(loading());
        assertFalse(ActiveDirectoryService.getInstance().isLoggedIn());
    }

    /**
     * Starts the app built for this business (its R.string.restaurant_id, which the application
     * copies into GlobalVariables) and waits for its theme and the account check, then closes the
     * account dialog.
     */
    private static ContainerFragment start(String rid) {
        GlobalVariables.getInstance().setRestaurantId(rid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", rid);
        FragmentActivity activity = (FragmentActivity) AppDriver.start(ContainerInitActivity.class, intent);
        ContainerFragment container = AppDriver.container(activity);
        AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.dismissDialogs();
        return container;
    }

    /**
     * Goes on behind the account check with the step the presenter takes on a confirmed account
     * (the member type from the theme; its forced login, if any), then opens the tab of this type
     * as a tap on its drawer row does.
     */
    private static ContainerFragment openTab(String rid, String type) throws Exception {
        ContainerFragment container = start(rid);
        ThemeInfo theme = container.getPresenter().getThemeInfo();
        membershipCheck(container, theme);
        List<Tab> tabs = theme.getTabsList();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType().equals(type)) {
                container.setSelectedDrawerTab(i);
                shadowOf(Looper.getMainLooper()).idle();
                return container;
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    private static void membershipCheck(ContainerFragment container, ThemeInfo theme) throws Exception {
        Method membershipCheck = ContainerPresenter.class.getDeclaredMethod("checkAndProcessForMembership", ThemeInfo.class);
        membershipCheck.setAccessible(true);
        membershipCheck.invoke(container.getPresenter(), theme);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a URL the page navigates to to the WebViewClient the app set, as the WebView does. */
    private static boolean redirect(WebView web, String url) {
        assertNotNull("no redirect", url);
        boolean consumed = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    /**
     * Opens the sign-in page as a browser does, fills in its form (its hidden fields as they are)
     * and submits it; returns where the service redirects, or null when it answers a page.
     */
    private static String signIn(String page, String login, String password) throws Exception {
        String html = get(page);
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        StringBuilder form = new StringBuilder("login=" + enc(login) + "&passwd=" + enc(password));
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(html);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(enc(unescape(hidden.group(2))));
        }
        HttpURLConnection c = open(new URL(new URL(page), unescape(action.group(1))));
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
    }

    /** Follows the page's cancel link; returns where the service redirects. */
    private static String cancel(String page) throws Exception {
        Matcher link = Pattern.compile("<a id=\"cancel\" href=\"([^\"]+)\"").matcher(get(page));
        assertTrue(link.find());
        HttpURLConnection c = open(new URL(new URL(page), unescape(link.group(1))));
        return c.getResponseCode() == 302 ? c.getHeaderField("Location") : null;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = open(new URL(url));
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static HttpURLConnection open(URL url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String enc(String v) throws Exception {
        return URLEncoder.encode(v, "UTF-8");
    }

    private static String unescape(String v) {
        return v.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    /** Whether the app's loading dialog is up. */
    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private static WebView webView(ContainerFragment container) {
        ActiveDirectoryFragment ad = adFragment(container);
        assertNotNull("no Active Directory sign-in screen", ad);
        return (WebView) ad.getView().findViewById(R.id.webView);
    }

    private static ActiveDirectoryFragment adFragment(ContainerFragment container) {
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof ActiveDirectoryFragment && f.isAdded() && f.getView() != null) {
                return (ActiveDirectoryFragment) f;
            }
        }
        return null;
    }

    private static Fragment bottomFragment(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentByTag("bottomContainerFragment");
    }
}
