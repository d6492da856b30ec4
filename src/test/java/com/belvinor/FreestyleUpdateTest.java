package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.belvinor.cache.freestyle.OrmliteFreestyleInfoCache;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.util.Foreground;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The freestyle home of the app built for business 1004, kept up to date by FreestyleManager:
 * each time the app comes to the foreground it asks the server for the layout's version and
 * downloads the layout only when that differs from the one saved on the device. (One test: the
 * app's foreground tracker listens to the first application of the JVM only.)
 */
@RunWith(RobolectricTestRunner.class)
public class FreestyleUpdateTest {

    private static final String LAYOUT = "1004/freestyle.json";

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @Test
    public void layoutIsDownloadedAfterTheVersionCheckOnlyWhenTheVersionChanges() throws Exception {
        // The app built for business 1004 (its R.string.restaurant_id).
        GlobalVariables.getInstance().setRestaurantId("1004");
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<ContainerInitActivity> app = Robolectric.buildActivity(ContainerInitActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        FragmentActivity activity = app.get();
        ContainerFragment container = AppDriver.container(activity);
        // Coming to the foreground with nothing saved, the app downloads the layout and saves it
        // while its theme loads; the home page then shows what was downloaded.
        OrmliteFreestyleInfoCache saved = new OrmliteFreestyleInfoCache(activity);
        AppDriver.waitUntil("the downloaded layout", () -> saved.get("1004", 0) != null);
        assertEquals("7", saved.get("1004", 0).getVersion());
        AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.dismissDialogs();
        container.resumeWithTheme(container.getPresenter().getThemeInfo());
        AppDriver.waitUntil("the home page", () -> page(container).contains("Welcome to Kauri Books"));

        String layout = new String(Files.readAllBytes(Paths.get("stubs/server/data", LAYOUT)), StandardCharsets.UTF_8);
        try {
            // The business publishes version 8 while the app is in the background.
            AppDriver.server().publish(LAYOUT, layout.replace("\"Version\": \"7\"", "\"Version\": \"8\"")
                    .replace("Welcome to Kauri Books", "Autumn at Kauri Books"));
            backgroundAndReturn(app);
            AppDriver.waitUntil("the new page", () -> page(container).contains("Autumn at Kauri Books"));
            assertEquals("8", saved.get("1004", 0).getVersion());

            // Another change under the same version number is not downloaded.
            AppDriver.server().publish(LAYOUT, layout.replace("\"Version\": \"7\"", "\"Version\": \"8\"")
                    .replace("Welcome to Kauri Books", "Winter at Kauri Books"));
            backgroundAndReturn(app);
            long checked = System.currentTimeMillis() + 3000;
            AppDriver.waitUntil("the version check", () -> System.currentTimeMillis() > checked);
            assertTrue(page(container).contains("Autumn at Kauri Books"));
        } finally {
            AppDriver.server().publish(LAYOUT, layout);
        }
    }

    /** The person leaves the app (home button) and comes back after a while. */
    private static void backgroundAndReturn(ActivityController<?> app) {
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Foreground.CHECK_DELAY + 100));
        app.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String page(ContainerFragment container) {
        WebView web = (WebView) container.getView().findViewById(R.id.freeform_container).findViewById(R.id.webview);
        if (web == null || !web.isShown() || shadowOf(web).getLastLoadDataWithBaseURL() == null) {
            return "";
        }
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
