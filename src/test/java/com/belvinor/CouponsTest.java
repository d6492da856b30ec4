package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.coupons.RetrofitCouponService;
import com.belvinor.API.network.coupons.response.CouponRedeemResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons tab: the list, redeeming a coupon on its page, and the server's redeem rules. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    private static final int COUPONS_TAB = 2;

    /** Redeem the muffin coupon: the page shows it redeemed, it stays so, and the server refuses it next time. */
    @Test
    public void redeemCoupon() throws Exception {
        ContainerFragment container = AppDriver.openTab("Coupons");
        View screen = container.getActivity().getWindow().getDecorView();
        AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Free muffin"));

        Taps.tapText(screen, "Redeem Coupon");
        AlertDialog confirm = (AlertDialog) Taps.dialog();
        assertTrue(AppDriver.shows("can be redeemed only once"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page fades the button out for a second before showing the redeemed frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertTrue(AppDriver.shows("Redeemed"));
        assertNull(Taps.text(screen, "Redeem Coupon"));

        // Opened again, the coupon list comes from the server and the page still shows it redeemed.
        container.setSelectedDrawerTab(COUPONS_TAB);
        AppDriver.waitUntil("the coupons again", () -> AppDriver.shows("Free muffin") && AppDriver.shows("Redeemed"));
        assertNull(Taps.text(screen, "Redeem Coupon"));

        waitForAppRequests();
        assertEquals("already used", 1, redeem("41").getError());
    }

    /** Leaving the tab during the second the page fades after the confirmation still redeems the coupon at the server. */
    @Test
    public void couponConfirmedJustBeforeLeavingTheTabIsRedeemed() throws Exception {
        // A phone of its own, so that no other test's redemption of the muffin counts here.
        String deviceId = ALCSettings.DEVICE_ID;
        ALCSettings.DEVICE_ID = "coupon-leaving-device";
        try {
            ContainerFragment container = AppDriver.openTab("Coupons");
            View screen = container.getActivity().getWindow().getDecorView();
            AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Free muffin"));

            Taps.tapText(screen, "Redeem Coupon");
            ((AlertDialog) Taps.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.selectTab(container, "About us");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

            waitForAppRequests();
            assertEquals("already used", 1, redeem("41").getError());
        } finally {
            ALCSettings.DEVICE_ID = deviceId;
        }
    }

    /** A redeem the server cannot take (it is unreachable) is not passed over in silence: the user is told. */
    @Test
    public void failedRedeemIsShown() throws Exception {
        ContainerFragment container = AppDriver.openTab("Coupons");
        View screen = container.getActivity().getWindow().getDecorView();
        AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Free muffin"));

        AppDriver.server().setOffline(true);
        try {
            Taps.tapText(screen, "Redeem Coupon");
            ((AlertDialog) Taps.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            waitForAppRequests();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppDriver.server().setOffline(false);
        }
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Dismissing the confirmation redeems nothing; an expired coupon is not listed, and the server refuses it. */
    @Test
    public void expiredOrDismissedCouponIsNotRedeemed() throws Exception {
        ContainerFragment container = AppDriver.openTab("Coupons");
        View screen = container.getActivity().getWindow().getDecorView();
        AppDriver.waitUntil("the coupons", () -> AppDriver.shows("Free muffin"));
        assertFalse(AppDriver.shows("iced coffee"));

        Taps.tapText(screen, "Redeem Coupon");
        ((AlertDialog) Taps.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(Taps.text(screen, "Redeem Coupon"));
        assertFalse(AppDriver.shows("Redeemed"));

        assertEquals("expired", 3, redeem("43").getError());
        assertEquals("unknown", 2, redeem("999").getError());
    }

    /** Asks the server to redeem the coupon for this device, as the coupon page does. */
    private static CouponRedeemResponse redeem(String promotionId) {
        AtomicReference<Object> result = new AtomicReference<>();
        new RetrofitCouponService().getCouponRedeemRequest(GlobalVariables.getInstance().getRestaurantId(),
                ALCUtils.getDeviceID(), promotionId, new Callback<CouponRedeemResponse>() {
                    @Override
                    public void onSuccess(CouponRedeemResponse response) {
                        result.set(response);
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        result.set(e);
                    }
                });
        AppDriver.waitUntil("the redeem answer", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof CouponRedeemResponse);
        return (CouponRedeemResponse) result.get();
    }

    /** Waits until the app's own V2 requests (the page's redeem) have reached the server and returned. */
    private static void waitForAppRequests() throws Exception {
        Field field = RestClientV2.class.getDeclaredField("RETROFIT");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) field.get(null)).callFactory();
        AppDriver.waitUntil("the app's requests", () -> client.dispatcher().runningCallsCount() == 0
                && client.dispatcher().queuedCallsCount() == 0);
    }
}
