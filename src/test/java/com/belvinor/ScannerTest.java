/*
 * Robolectric tests of the scan tab hand a code straight to the scanner view's result handler, as
 * a camera decode would, and check what the app then does: open a tab, open the browser, refuse
 * the code, collect a stamp, or on a tablet report a missing menu item. Each test first reaches a
 * screen through AppDriver and keeps the container fragment and its window's decor view in the two
 * fields. The helpers scan, openScanner and stampCard search that view, so the fields must be set
 * before they run.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Scan tab: what the app does with a scanned code (the camera's decoder is fed the code's text). */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Set by openScanner or by a test's own setup; the helpers read both fields, so a test that
     * skips that setup leaves them null.
     */
    private ContainerFragment container;
    private View screen;

    /** A store link for a coupon opens the Coupons tab on that coupon. */
    @Test
    public void storeLinkOpensItsTab() throws Exception {
        openScanner();
        // Business 1001, section Coupons, item 42, index 1: the test expects the Coupons tab with
        // the scanner gone and the pager on page 1.
        scan(AppDriver.server().baseUrl() + "QRcodes/gotoStore.php?rid=1001&sec=Coupons&item=42&index=1");

        AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Friday dinner"));
        assertNull(Taps.find(screen, v -> v.getId() == R.id.barcode_view));
        ViewPager coupons = (ViewPager) Taps.find(screen, v -> v.getId() == R.id.view_pager);
        assertEquals("the scanned coupon's page", 1, coupons.getCurrentItem());
    }

    /** A plain web address opens in the browser. */
    @Test
    public void webAddressOpensBrowser() throws Exception {
        openScanner();
        scan("https://harbourcafe.example/menu");

        Intent browser = shadowOf(container.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://harbourcafe.example/menu"), browser.getData());
    }

    /** Another business's link and text that is no link are refused with "Invalid format". */
    @Test
    public void foreignOrUnknownCodesAreRefused() throws Exception {
        openScanner();
        // Same link shape as the first test, but with rid 999, which the app must not accept as
        // this business's link.
        scan(AppDriver.server().baseUrl() + "QRcodes/gotoStore.php?rid=999&sec=Coupons&item=42&index=3");
        assertTrue(AppDriver.shows("Invalid format"));
        AppDriver.dismissDialogs();

        // The scanner stays open and reads again a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Text that is not a link at all, scanned after the one-second pause so the scanner reads
        // again.
        scan("hello there");
        assertTrue(AppDriver.shows("Invalid format"));
        // Null means neither refused code started any activity.
        assertNull(shadowOf(container.getActivity()).getNextStartedActivity());
    }

    /** On the loyalty card the scanner reads the branch's stamp code, which collects a stamp. */
    @Test
    public void stampCodeCollectsStamp() throws Exception {
        // Robolectric's media player needs every sound's length; each source is given 800 ms here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        container = AppDriver.openTab("Stamps");
        screen = container.getActivity().getWindow().getDecorView();
        AppDriver.waitUntil("the stamp card", () -> Taps.text(screen, "Get Stamp") != null);
        // The frame's child count before the scan; the stamp shows up as an extra child.
        int before = stampCard().getChildCount();
        Taps.tapText(screen, "Get Stamp");

        // The same digits StampsTest types as the branch passcode.
        scan("2468");
        // Waits until the scanner view is gone and the count has changed at all; the assert below
        // then requires exactly one more.
        AppDriver.waitUntil("the stamp", () -> Taps.find(screen, v -> v.getId() == R.id.barcode_view) == null
                && stampCard().getChildCount() != before);
        assertEquals("one more stamp", before + 1, stampCard().getChildCount());
    }

    /**
     * On a tablet, a code for an item that Quay Records' single-tier menu does not hold says so,
     * then shows the menu's first category, whose list still switches categories.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void unknownItemOfSingleTierMenuOnTabletShowsTheMenu() throws Exception {
        // The extra rid 1002 starts ContainerInitActivity for that business rather than the
        // default launch.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", "1002");
        container = AppDriver.container((FragmentActivity) AppDriver.start(ContainerInitActivity.class, start));
        // The account-check dialog must appear and be dismissed before resumeWithTheme continues
        // with the loaded theme.
        AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.dismissDialogs();
        container.resumeWithTheme(container.getPresenter().getThemeInfo());
        screen = container.getActivity().getWindow().getDecorView();

        // The link goes to processLink directly, without a scan; item 9999 is expected to be
        // absent from that menu.
        container.processLink(AppDriver.server().baseUrl() + "QRcodes/gotoStore.php?rid=1002&sec=Menu&item=9999&index=1");
        AppDriver.waitUntil("the not-found message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No matching item was found for the scanned code.", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil("the first category's records", () -> AppDriver.shows("Harbour Lights (LP)"));

        View row = Taps.text(screen, "CDs");
        // Climbs from the "CDs" text view to its ancestor that is a direct child of the
        // RecyclerView, since getChildAdapterPosition needs that child.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView categories = (RecyclerView) row.getParent();
        ContentScreens.tapRow(categories, categories.getChildAdapterPosition(row));
        AppDriver.waitUntil("the CDs", () -> AppDriver.shows("Low Tide (CD)"));
    }

    private ViewGroup stampCard() {
        return (ViewGroup) Taps.find(screen, v -> v.getId() == R.id.stampcard_frame);
    }

    private void openScanner() throws Exception {
        container = AppDriver.openTab("QR Scanner");
        screen = container.getActivity().getWindow().getDecorView();
        assertNotNull(Taps.find(screen, v -> v.getId() == R.id.barcode_view));
    }

    /** Hands the code to the scanner view as its decoder does when the camera has read one. */
    private void scan(String code) throws Exception {
        BarcodeView view = ((CompoundBarcodeView) Taps.find(screen, v -> v.getId() == R.id.barcode_view)).getBarcodeView();
        // resultHandler is private in BarcodeView, so reflection is the only way to reach the
        // handler the decoder posts to.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // A QR result that carries only the text; the raw bytes and result points are null.
        BarcodeResult result = new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // zxing_decode_succeeded is the message code the handler treats as a finished decode, with
        // the result as its payload.
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        // sendToTarget only queues the message, so the condition is true at once and the wait just
        // gives the queue a turn to handle it.
        AppDriver.waitUntil("the scan handled", () -> true);
    }
}
