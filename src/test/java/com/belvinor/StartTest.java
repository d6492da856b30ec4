package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;


import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: the launcher loads the business's theme from the server (or, offline, from the
 * theme cache) and stops at the account check, which the server replacement never passes; the
 * install count the application reports on its first start; and when the app counts as in the
 * foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher shows the server's account message; "Email admin" writes to the owner. */
    @Test
    public void startLoadsThemeAndStopsAtAccountCheck() throws Exception {
        ContainerFragment container = AppDriver.startWithTheme();

        assertTrue(AppDriver.shows("Account expired"));
        assertTrue(AppDriver.shows("This app's account could not be confirmed by the server."));
        ThemeInfo theme = container.getPresenter().getThemeInfo();
        assertEquals(24, theme.getTabsList().size());
        assertEquals("About Us", theme.getTabsList().get(0).getTitle());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(container.getActivity()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("owner@harbourcafe.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** A start without a network takes the theme the last start cached. */
    @Test
    public void offlineStartUsesCachedTheme() throws Exception {
        AppDriver.startWithTheme();
        AppDriver.dismissDialogs();

        goOffline();
        FragmentActivity activity = AppDriver.launch();
        ContainerFragment container = AppDriver.container(activity);
        AppDriver.waitUntil("the account check on the cached theme", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(AppDriver.shows("Account expired"));
        assertEquals(24, container.getPresenter().getThemeInfo().getTabsList().size());
    }

    /** The cached theme keeps the forms server's host, so forms offline still go to that server. */
    @Test
    public void offlineStartKeepsTheFormsHost() throws Exception {
        String host = AppDriver.startWithTheme().getPresenter().getThemeInfo().getFormHost();
        AppDriver.dismissDialogs();

        goOffline();
        FragmentActivity activity = AppDriver.launch();
        ContainerFragment container = AppDriver.container(activity);
        AppDriver.waitUntil("the cached theme", () -> container.getPresenter().getThemeInfo() != null);

        assertFalse(TextUtils.isEmpty(host));
        assertEquals(host, container.getPresenter().getThemeInfo().getFormHost());
    }

    /** Offline with nothing cached, the app leaves its loading screen and says there is no network. */
    @Test
    public void offlineFirstStartSaysThereIsNoNetwork() throws Exception {
        goOffline();
        FragmentActivity activity = AppDriver.launch();
        ContainerFragment container = AppDriver.container(activity);
        for (int i = 0; i < 10; i++) {
            AppDriver.waitUntil("a moment", () -> true);
            Thread.sleep(50);
        }

        assertFalse(container.getView().findViewById(R.id.loading_layout).isShown());
        assertTrue(AppDriver.shows(activity.getString(R.string.no_network)));
        assertNull(container.getPresenter().getThemeInfo());
    }

    /** The application reports its install once; the server then knows this device. */
    @Test
    public void installIsCountedOnServer() throws Exception {
        AppDriver.waitUntil("the install report to be kept", () -> FileLoader
                .getCacheJSONResponseFileAsString(FileCache.INSTALLATION_JSON()) != null);
        String kept = FileLoader.getCacheJSONResponseFileAsString(FileCache.INSTALLATION_JSON());
        assertTrue(JSONResponseParseHandler.parseAppInstalledResponse(kept));

        String again = get(AppDriver.server().baseUrl() + "v2/appCount.php?rid=1001&os=android&udid="
                + ALCUtils.getDeviceID());
        JSONObject answer = new JSONObject(again);
        assertFalse(again, answer.getBoolean("new_install"));
        assertTrue(again, answer.getInt("count") >= 1);
    }

    /** A screen paused and resumed without stopping (a dialog over it) puts the app in the background when it stops. */
    @Test
    public void appIsInBackgroundOnceItsScreenStops() throws Exception {
        AppDriver.launch();
        ActivityController<?> screen = AppDriver.controller;

        screen.pause().resume();
        assertTrue(ALCCoreApplication.isApplicationInForeground());
        screen.pause().stop();
        assertFalse(ALCCoreApplication.isApplicationInForeground());
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
