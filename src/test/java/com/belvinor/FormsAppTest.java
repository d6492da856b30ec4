/*
 * Logs into the forms SDK's HomeActivity with a right and a wrong password and checks where the
 * app lands. startAtLogin waits for the login screen, and logIn fills the two JCClearableEditText
 * fields and presses button1. The checks read the fragment in the container, toasts, and the texts
 * of the drawer's visible views. With NAME_ASCENDING, badPasswordIsRefused sorts before
 * loginOpensTheHomeAndTheUsersMenu, because "b" precedes "l", so the refusal runs first.
 */
package com.belvinor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.PuttiApplication;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms SDK's own program (PuttiApplication, HomeActivity): its web-site login against the
 * server replacement's forms site. The SDK keeps its session in static singletons, which
 * Robolectric does not reset between tests, so the refused login runs before the successful one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PuttiApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FormsAppTest {

    /** Each test starts as a fresh install: no login cookie kept. */
    @After
    public void forgetLogin() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void loginOpensTheHomeAndTheUsersMenu() throws Exception {
        Activity home = startAtLogin();
        logIn(home, "forms@harbourcafe.example", "forms-pass-1");

        // The home screen counts as built only when login has left the container and the right
        // drawer has children. Only then are the drawer's texts read.
        AppDriver.waitUntil("the home screen", () -> !(activeFragment(home) instanceof LoginFragment)
                && home.findViewById(com.telvivo.sdk.android.R.id.rightDrawer) != null
                && ((android.view.ViewGroup) home.findViewById(com.telvivo.sdk.android.R.id.rightDrawer)).getChildCount() > 0);
        // The drawer holds the user's name and the site's menu
        java.util.List<String> drawer = drawerTexts(home.findViewById(com.telvivo.sdk.android.R.id.whatYouWantInLeftDrawer), new java.util.ArrayList<>());
        // The drawer must show the user's first name and the site's three menu entries.
        assertTrue(drawer.toString(), drawer.contains("Mia"));
        assertTrue(drawer.toString(), drawer.contains("Forms") && drawer.contains("Pending") && drawer.contains("Submissions"));
        assertFalse(AppDriver.shows("Forgot password?"));
    }

    @Test
    public void badPasswordIsRefused() throws Exception {
        Activity home = startAtLogin();
        // The password differs from the right one by its last character, so only the password is
        // wrong.
        logIn(home, "forms@harbourcafe.example", "forms-pass-2");

        // Waits for the app's refusal toast, then checks that the login screen is still the active
        // one.
        AppDriver.waitUntil("the refusal", () -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activeFragment(home) instanceof LoginFragment);
        assertTrue(AppDriver.shows("Forgot password?"));
    }

    private static Activity startAtLogin() {
        // A new HomeActivity each time; the "Forgot password?" text marks the login screen.
        Activity home = AppDriver.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        AppDriver.waitUntil("the login screen", () -> AppDriver.shows("Forgot password?"));
        return home;
    }

    private static void logIn(Activity home, String email, String password) {
        // Works on whatever fragment is active, so it must be called while the login screen is
        // showing.
        android.view.View login = activeFragment(home).getView();
        ((JCClearableEditText) login.findViewById(android.R.id.text1)).getRealEditText().setText(email);
        ((JCClearableEditText) login.findViewById(android.R.id.text2)).getRealEditText().setText(password);
        login.findViewById(android.R.id.button1).performClick();
    }

    private static android.support.v4.app.Fragment activeFragment(Activity home) {
        // The fragment in the SDK's container, or null when there is none.
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(com.telvivo.sdk.android.R.id.container);
    }

    /** Texts of the drawer's visible views; the closed drawer itself slides in when opened. */
    private static java.util.List<String> drawerTexts(android.view.View view, java.util.List<String> out) {
        // Adds the trimmed text of each non-empty TextView. The root is always visited whatever
        // its visibility, but a child is entered only when VISIBLE, so GONE or INVISIBLE rows and
        // everything inside them are left out.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View child = ((android.view.ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == android.view.View.VISIBLE) {
                    drawerTexts(child, out);
                }
            }
        }
        return out;
    }
}
