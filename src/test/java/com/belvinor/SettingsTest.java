package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.improved.ui.fragment.SettingsFragment;
import com.belvinor.service.AzureNotificationService;
import com.belrinix.membership.PuttiMember;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings, opened from the drawer's settings button: log out, the push switch and the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test is a fresh process: drop the push service the previous test's app kept in its
     * static (it holds that app's context), so this test's app makes its own.
     */
    @After
    public void freshPushService() throws Exception {
        java.lang.reflect.Field instance = AzureNotificationService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void logOutSignsTheMemberOutAndClosesTheApp() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        Activity activity = container.getActivity();
        AppDriver.waitUntil("the sign-in screen", () -> activity.findViewById(R.id.pswd_text_field) != null
                && activity.findViewById(R.id.pswd_text_field).isShown());
        ((EditText) activity.findViewById(R.id.email_text_field)).setText("jane@example.com");
        ((EditText) activity.findViewById(R.id.pswd_text_field)).setText("password123");
        activity.findViewById(R.id.new_btn_next).performClick();
        AppDriver.waitUntil("the profile", () -> AppDriver.shows("Change Password"));
        // the member's forms session too (the drawer names the member when it is ready)
        AppDriver.waitUntil("the member in the drawer", () -> "Jane Doe".equals(drawerName(container)));

        View settings = openSettings(container);
        touch(settings.findViewById(R.id.btn_logout));

        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());
        // A client app (it has its own business id) closes rather than showing the preview login.
        assertTrue(activity.isFinishing());
        // the forms session is signed out too (its change reaches the drawer)
        AppDriver.waitUntil("the drawer without the member", () -> !"Jane Doe".equals(drawerName(container)));
    }

    /** Opened from the container with no member signed in, there is nothing to log out of. */
    @Test
    public void withoutAMemberThereIsNoLogOut() throws Exception {
        View settings = openSettings(AppDriver.openTab("About us"));
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void pushSwitchOffUnregistersFromTheHub() throws Exception {
        ContainerFragment container = AppDriver.openTab("About us");
        AppDriver.waitUntil("the registration at start", () -> PushRegistrationTest.hubTags() != null);

        SwitchCompat push = ContentScreens.<SwitchCompat>all(openSettings(container), SwitchCompat.class).get(0);
        assertTrue("push starts on", push.isChecked());
        push.performClick();

        AppDriver.waitUntil("the registration removed and push off", () -> PushRegistrationTest.hubTags() == null
                && !AzureNotificationService.getInstance().isEnabled());
    }

    /** With a newer version in the store than the one installed, the version row opens the store. */
    @Test
    public void versionRowOpensTheStoreWhenANewerVersionIsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        View settings = openSettings(AppDriver.openTab("About us"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.badge_txt).getVisibility());

        touch(settings.findViewById(R.id.version_view));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belvinor", store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Taps the drawer's settings button and returns the settings screen's view. */
    private static View openSettings(ContainerFragment container) {
        touch(container.getActivity().findViewById(R.id.btn_setting));
        AppDriver.waitUntil("the settings screen", () -> container.getChildFragmentManager()
                .findFragmentByTag("topContainerFragment") instanceof SettingsFragment
                && container.getChildFragmentManager().findFragmentByTag("topContainerFragment").getView() != null);
        return container.getChildFragmentManager().findFragmentByTag("topContainerFragment").getView();
    }

    private static String drawerName(ContainerFragment container) {
        for (android.support.v4.app.Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof NewLeftDrawerFragment && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.text_name)).getText().toString();
            }
        }
        return null;
    }

    /** A finger's tap: these rows listen to touches, not clicks. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
