/*
 * Robolectric tests of the forms SDK's HomeActivity under PuttiApplication, run against the local
 * server that AppDriver.server() exposes. logIn goes through startAtLogin and typeLogin to reach
 * the home screen. The helpers then search the view tree (findText, parentWithChild, webView,
 * clickText) and the support fragment manager (active, detail) to act and check. Several tests
 * change shared state: the published contacts JSON, the static PFStaticUITheme flag and the
 * PFOptions singleton. The JSON and the flag are put back in finally blocks, and the @After clears
 * cookies so every test must log in again. Service starts are read by draining Robolectric's
 * shadow application queue.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PuttiApplication;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.service.PFContactsSynchroniseService;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactUserNativeDetailFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NotificationFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The forms SDK's own program (PuttiApplication, HomeActivity): site id entry, the contacts of
 * the forms site, notifications and the background services that start once the user is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PuttiApplication.class)
public class FormsAppContactsTest {

    @After
    public void forgetLogin() {
        // Without this, a later test's startAtLogin could find a session cookie already set and
        // wait for a login screen that never appears.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void contactsListAndDetail() throws Exception {
        Activity home = logIn();
        clickText(home, "Contacts");
        // The seeded contact must be listed with its group and job title before its row is opened.
        AppDriver.waitUntil("the contacts list", () -> AppDriver.shows("Mia Harper"));
        assertTrue(AppDriver.shows("All Members"));
        assertTrue(AppDriver.shows("Manager"));

        // Climbs from the name's TextView to the nearest ancestor that holds a btn_detail. That
        // ancestor is the contact's own row, so the click opens this contact and not the first row
        // in the list.
        View row = parentWithChild(findText(home.getWindow().getDecorView(), "Mia Harper"), com.telvivo.sdk.android.R.id.btn_detail);
        row.findViewById(com.telvivo.sdk.android.R.id.btn_detail).performClick();
        // The detail is a child fragment of the active one. Both it and its view must exist before
        // its texts are read.
        AppDriver.waitUntil("the contact's detail", () -> detail(home) != null && detail(home).getView() != null);
        List<String> texts = AppDriver.texts(detail(home).getView());
        // Each label must sit beside its value. The texts list serves as the failure message so
        // the screen's content is visible.
        assertTrue(texts.toString(), texts.contains("Mobile") && texts.contains("021 555 0101"));
        assertTrue(texts.toString(), texts.contains("Phone") && texts.contains("09 555 0101"));
    }

    /** A contact of the site with neither a first nor a last name is listed with the others. */
    @Test
    public void contactWithoutANameIsListed() throws Exception {
        // Read relative to the working directory, so the test must run from the project root where
        // the stubs folder is.
        String contacts = new String(Files.readAllBytes(Paths.get("stubs/server/data/forms/1/contacts.json")), StandardCharsets.UTF_8);
        // Puts a user with empty first and last names at the head of the users array. The replace
        // only takes effect if the file contains exactly the text "users": [ with that spacing. On
        // screen the nameless user is recognised by its job title, Cook.
        AppDriver.server().publish("forms/1/contacts.json", contacts.replace("\"users\": [", "\"users\": [{\"id\": \"U2\", \"groupId\": \"1\", "
                + "\"firstName\": \"\", \"lastName\": \"\", \"phone\": \"09 555 0102\", \"mobile\": \"\", \"jobTitle\": \"Cook\", \"avatar\": \"\"}, "));
        try {
            Activity home = logIn();
            clickText(home, "Contacts");
            AppDriver.waitUntil("the contacts list", () -> AppDriver.shows("Mia Harper") && AppDriver.shows("Cook"));
        } finally {
            // Republishes the original file even when the wait fails, so later tests see the stub
            // unchanged.
            AppDriver.server().publish("forms/1/contacts.json", contacts);
        }
    }

    /**
     * With the host app's notification button, the home shows the user's unread count; the
     * notifications page opens from it and the site then holds them as read.
     */
    @Test
    public void notificationsOpenFromTheBadgeAndAreMarkedRead() throws Exception {
        // Set before logIn so the home screen is built with the button. Reset in finally so later
        // tests start without it.
        PFStaticUITheme.hasNotificationBtn = true;
        try {
            Activity home = logIn();
            AppDriver.waitUntil("the badge", () -> home.findViewById(com.telvivo.sdk.android.R.id.txt_badge) != null
                    && home.findViewById(com.telvivo.sdk.android.R.id.txt_badge).isShown());
            TextView badge = (TextView) home.findViewById(com.telvivo.sdk.android.R.id.txt_badge);
            // The badge must show the site's unread count for this user, which is 2 in the stub
            // data.
            assertEquals("2", badge.getText().toString());

            ((View) badge.getParent()).performClick();
            // Passes once the notifications fragment is active and the first WebView in its tree
            // last loaded the site's notifications page.
            AppDriver.waitUntil("the notifications page", () -> active(home) instanceof NotificationFragment
                    && active(home).getView() != null && webView(active(home).getView()) != null
                    && String.valueOf(shadowOf(webView(active(home).getView())).getLastLoadedUrl()).endsWith("/forms/1/assets/notifications.html"));
            // unreadOnSite logs in with a session of its own, so a count of 0 shows the server
            // recorded the reads, not just the app's screen.
            AppDriver.waitUntil("the notifications marked read", () -> unreadOnSite() == 0);
        } finally {
            PFStaticUITheme.hasNotificationBtn = false;
        }
    }

    /** Signing in posts the start events of the submission service and the phone-book sync. */
    @Test
    public void loginStartsTheBackgroundServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The option and both contacts permissions are set before logIn, since the services are
        // expected to start at sign-in.
        PFOptions.getInstance(app).enableContactSynchronise = true;
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS);
        logIn();

        // startedServices removes what it returns from the shadow's queue, so each poll sees only
        // new starts. This list keeps them across polls so both names can be found even if they
        // arrive in different passes.
        List<String> started = new ArrayList<>();
        AppDriver.waitUntil("both services started", () -> {
            started.addAll(startedServices(app));
            return started.contains(BackgroundSubmissionService.class.getName())
                    && started.contains(PFContactsSynchroniseService.class.getName());
        });
    }

    /** Without the app's option the phone book is left alone. */
    @Test
    public void contactsSyncNeedsTheAppsOption() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PFOptions.getInstance(app).enableContactSynchronise = false;
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS);
        // With the option off, login must not start the phone-book sync.
        logIn();
        assertFalse(startedServices(app).contains(PFContactsSynchroniseService.class.getName()));

        // Turns the option on, then posts the start event directly on the default EventBus. This
        // shows the event alone starts the sync once the option allows it.
        PFOptions.getInstance(app).enableContactSynchronise = true;
        de.greenrobot.event.EventBus.getDefault().post(new ResultEvent.StartContactsSynchroniseService());
        AppDriver.waitUntil("the event", () -> true);
        assertTrue(startedServices(app).contains(PFContactsSynchroniseService.class.getName()));
    }

    /** An unknown site id is refused with the app's own message; the right one gets back to the login. */
    @Test
    public void wrongSiteIdIsAskedAgain() throws Exception {
        Activity home = startAtLogin();
        // On the login screen, button3 leads to the site id screen.
        active(home).getView().findViewById(android.R.id.button3).performClick();
        AppDriver.waitUntil("the site id screen", () -> active(home) instanceof SiteIdFragment && AppDriver.shows("Change Site ID"));

        // 99 stands for a site id the server does not know, so the SDK must stay on the site id
        // screen with its message.
        enterSiteId(home, "99");
        AppDriver.waitUntil("the refusal", () -> active(home) instanceof SiteIdFragment
                && AppDriver.shows("Invalid Site ID. Please enter it again."));

        // An empty id is refused on the device, with a field error and no request.
        enterSiteId(home, "");
        assertEquals("This field is required.", ((JCClearableEditText) active(home).getView().findViewById(android.R.id.text1)).getRealEditText().getError().toString());

        // Site 1 is the forms site that all the API paths here use, so it leads back to the login.
        enterSiteId(home, "1");
        AppDriver.waitUntil("the login screen", () -> active(home) instanceof LoginFragment && AppDriver.shows("Forgot password?"));
    }

    /** A login without a password is not sent: the field says what is missing. */
    @Test
    public void loginWithoutPasswordIsNotSent() throws Exception {
        Activity home = startAtLogin();
        // The password is empty, so the click must be stopped by the field check.
        typeLogin(home, "forms@harbourcafe.example", "");

        JCClearableEditText password = (JCClearableEditText) active(home).getView().findViewById(android.R.id.text2);
        assertEquals("This field is required.", password.getRealEditText().getError().toString());
        assertTrue(active(home) instanceof LoginFragment);
    }

    /** The unread count the site gives the forms user's next session. */
    private static int unreadOnSite() {
        try {
            // Works outside the app. It posts the forms user's credentials to the site's login,
            // keeps only the cookie's name=value part up to the first ';', and fetches menus with
            // it. The body is read whole with the \A delimiter, and the first unreadNotifications
            // number in it is parsed.
            String host = "https://" + AppDriver.server().httpsHost() + "/apis/v3/sites/1/";
            java.net.HttpURLConnection login = (java.net.HttpURLConnection) new java.net.URL(host + "login").openConnection();
            login.setDoOutput(true);
            login.getOutputStream().write("txtLoginId=forms%40harbourcafe.example&txtLoginPassword=forms-pass-1".getBytes("UTF-8"));
            // getHeaderField sends the request written above and waits for the response headers.
            String cookie = login.getHeaderField("Set-Cookie");
            java.net.HttpURLConnection menus = (java.net.HttpURLConnection) new java.net.URL(host + "menus").openConnection();
            menus.setRequestProperty("Cookie", cookie.substring(0, cookie.indexOf(';')));
            try (java.util.Scanner in = new java.util.Scanner(menus.getInputStream(), "UTF-8")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"unreadNotifications\":(\\d+)").matcher(in.useDelimiter("\\A").next());
                // -1 when the field is missing, so a wait for 0 keeps waiting instead of passing.
                return m.find() ? Integer.parseInt(m.group(1)) : -1;
            }
        } catch (Exception e) {
            // Wrapped unchecked so the waitUntil lambdas can call this method.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search: returns the view itself or the first WebView among its descendants, or
     * null if none.
     */
    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Fills the site id field of whichever fragment is active and presses its button1.
     */
    private static void enterSiteId(Activity home, String siteId) {
        View screen = active(home).getView();
        ((JCClearableEditText) screen.findViewById(android.R.id.text1)).getRealEditText().setText(siteId);
        screen.findViewById(android.R.id.button1).performClick();
        AppDriver.waitUntil("the answer", () -> true);
    }

    private static Activity startAtLogin() {
        // A new HomeActivity each time; the login screen is recognised by its "Forgot password?"
        // text.
        Activity home = AppDriver.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        AppDriver.waitUntil("the login screen", () -> AppDriver.shows("Forgot password?"));
        return home;
    }

    private static Activity logIn() {
        Activity home = startAtLogin();
        typeLogin(home, "forms@harbourcafe.example", "forms-pass-1");
        // Passes once login is no longer active and a "Contacts" text exists in the window, which
        // is the row clickText presses later.
        AppDriver.waitUntil("the menu", () -> !(active(home) instanceof LoginFragment)
                && findText(home.getWindow().getDecorView(), "Contacts") != null);
        return home;
    }

    private static void typeLogin(Activity home, String email, String password) {
        View login = active(home).getView();
        ((JCClearableEditText) login.findViewById(android.R.id.text1)).getRealEditText().setText(email);
        ((JCClearableEditText) login.findViewById(android.R.id.text2)).getRealEditText().setText(password);
        login.findViewById(android.R.id.button1).performClick();
    }

    /**
     * Drains the shadow's started-service queue and returns the class names in the order they were
     * started; empty when nothing new started.
     */
    private static List<String> startedServices(Application app) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            out.add(i.getComponent().getClassName());
        }
        return out;
    }

    /**
     * The fragment currently in the SDK's container, or null when there is none.
     */
    private static android.support.v4.app.Fragment active(Activity home) {
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(com.telvivo.sdk.android.R.id.container);
    }

    /**
     * Searches the active fragment's child fragments for the contact detail; null until it has
     * been added.
     */
    private static PFContactUserNativeDetailFragment detail(Activity home) {
        for (android.support.v4.app.Fragment f : active(home).getChildFragmentManager().getFragments()) {
            if (f instanceof PFContactUserNativeDetailFragment) {
                return (PFContactUserNativeDetailFragment) f;
            }
        }
        return null;
    }

    /** Clicks the drawer row (or other clickable parent) of the text. */
    private static void clickText(Activity home, String text) {
        View v = findText(home.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Returns the first view, starting from v and going up, that contains the id; null when no
     * ancestor does.
     */
    private static View parentWithChild(View v, int id) {
        while (v != null && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Exact whole-text match, so "Mia" does not match "Mia Harper".
     */
    private static TextView findText(View v, String text) {
        return AppDriver.find(v, TextView.class, t -> text.contentEquals(t.getText()));
    }
}
