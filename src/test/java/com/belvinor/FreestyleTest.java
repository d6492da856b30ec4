package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.improved.ui.fragment.NewLinksFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The freestyle layout (sample business 1004): the home screen is the business's own web page,
 * whose images the app saves on the device, and whose tiles link to the business's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FreestyleTest {

    @Test
    public void homePageShowsAndItsTileOpensTheTab() throws Exception {
        ContainerFragment container = openHome();

        String page = page(container);
        assertTrue(page.contains("Welcome to Kauri Books"));
        Matcher image = Pattern.compile("src=\"file://([^\"]+)\"").matcher(page);
        int images = 0;
        while (image.find()) {
            assertTrue(image.group(1), new File(image.group(1)).length() > 0);
            images++;
        }
        assertEquals("the page's four images, saved on the device", 4, images);

        tapLink(container, "Book club");
        AppDriver.waitUntil("the links", () -> AppDriver.shows("Book club sign-up"));
        assertTrue(bottom(container) instanceof NewLinksFragment);
        assertFalse(container.getView().findViewById(R.id.freeform_container).isShown());
    }

    /** The page saved on the device shows when the business's server cannot be reached. */
    @Test
    public void savedPageShowsWhileServerIsOffline() throws Exception {
        String page = page(openHome());

        AppDriver.server().setOffline(true);
        try {
            assertEquals(page, page(openHome()));
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    /** A layout without images still replaces the splash screen with its page. */
    @Test
    public void pageWithoutImagesShows() throws Exception {
        String layout = new String(Files.readAllBytes(Paths.get("stubs/server/data/1004/freestyle.json")), StandardCharsets.UTF_8);
        AppDriver.server().publish("1004/freestyle.json", layout.replaceFirst("(?s)\"Assets\": \\[.*?\\],", "\"Assets\": [],"));
        try {
            assertTrue(page(openHome()).contains("Welcome to Kauri Books"));
        } finally {
            AppDriver.server().publish("1004/freestyle.json", layout);
        }
    }

    /**
     * Starts the app for business 1004 and goes on behind the account check (which the server
     * replacement never passes) with its theme, as AppDriver.openTab does; the freestyle layout
     * then shows its home page instead of a tab.
     */
    private static ContainerFragment openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", "1004");
        FragmentActivity activity = (FragmentActivity) AppDriver.start(ContainerInitActivity.class, intent);
        AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ContainerFragment container = AppDriver.container(activity);
        AppDriver.dismissDialogs();
        container.resumeWithTheme(container.getPresenter().getThemeInfo());
        AppDriver.waitUntil("the home page", () -> loaded(container) != null
                && !container.getView().findViewById(R.id.loading_splash_view).isShown());
        return container;
    }

    private static WebView web(ContainerFragment container) {
        return (WebView) container.getView().findViewById(R.id.freeform_container).findViewById(R.id.webview);
    }

    private static ShadowWebView.LoadDataWithBaseURL loaded(ContainerFragment container) {
        WebView web = web(container);
        return web == null || !web.isShown() ? null : shadowOf(web).getLastLoadDataWithBaseURL();
    }

    private static String page(ContainerFragment container) {
        return loaded(container).data;
    }

    /** A tap on the page's link whose text starts with the given text. */
    private static void tapLink(ContainerFragment container, String text) {
        Matcher link = Pattern.compile("<a [^>]*href=\"([^\"]+)\"[^>]*>(<img [^>]*>)?" + Pattern.quote(text)).matcher(page(container));
        assertTrue("no link \"" + text + "\" in the page", link.find());
        WebView web = web(container);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment bottom(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }
}
