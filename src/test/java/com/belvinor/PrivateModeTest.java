package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewPasscodeFragment;
import com.belvinor.model.ThemeInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Private mode: the sample business's theme asks for a passcode before the app opens (the screen
 * the app shows right after the account check); the server checks the passcode's MD5.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateModeTest {

    @Test
    public void rightPasscodeOpensApp() throws Exception {
        ContainerFragment container = passcodeScreen();
        View screen = top(container).getView();

        enter(screen, "1234");
        AppDriver.waitUntil("the first tab", () -> bottom(container) instanceof NewAboutUsFragment);

        assertFalse(top(container) instanceof NewPasscodeFragment);
        assertTrue(AppDriver.shows("About Us"));
    }

    @Test
    public void wrongPasscodeIsRefused() throws Exception {
        ContainerFragment container = passcodeScreen();
        View screen = top(container).getView();
        assertFalse("nothing to send yet", enterButton(screen).isEnabled());

        enter(screen, "4321");
        AppDriver.waitUntil("the refusal", () -> "Incorrect passcode.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", ((EditText) screen.findViewById(R.id.passcode_field)).getText().toString());
        assertTrue(top(container) instanceof NewPasscodeFragment);
        assertNull(bottom(container));
    }

    @Test
    public void backPressedBeforeTheBlurredBackgroundIsShownClosesApp() throws Exception {
        ContainerFragment container = privateModeScreen();
        FragmentActivity activity = container.getActivity();

        // the main thread is busy until the background is made and handed to it
        long end = System.currentTimeMillis() + 20000;
        while ((!blurredBackgroundMade(activity) || blurring()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(top(container));
    }

    /** The app's start up to the account check, then the private-mode screen the theme asks for. */
    private static ContainerFragment passcodeScreen() throws Exception {
        ContainerFragment container = privateModeScreen();
        // the screen is drawn once its blurred background is made (off the main thread)
        ImageView background = (ImageView) top(container).getView().findViewById(R.id.pass_overlay_image);
        AppDriver.waitUntil("the passcode screen", () -> background.getDrawable() != null);
        return container;
    }

    /** The private-mode screen just put up, its background still being made (off the main thread). */
    private static ContainerFragment privateModeScreen() throws Exception {
        ContainerFragment container = AppDriver.startWithTheme();
        AppDriver.dismissDialogs();
        ThemeInfo theme = container.getPresenter().getThemeInfo();
        assertTrue(theme.shouldShowPrivateModeView());
        container.showPrivateModeView(theme);
        container.getChildFragmentManager().executePendingTransactions();
        assertTrue(((NewPasscodeFragment) top(container)).isPrivateModeView());
        return container;
    }

    private static boolean blurredBackgroundMade(FragmentActivity activity) {
        return Arrays.stream(activity.getCacheDir().listFiles()).anyMatch(f -> f.getName().startsWith("blurred_background_image"));
    }

    /** Whether the screen's background is still being blurred. */
    private static boolean blurring() {
        return Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(NewPasscodeFragment.class.getName() + "$")));
    }

    /** Types the passcode and taps the enter button. */
    private static void enter(View screen, String passcode) {
        ((EditText) screen.findViewById(R.id.passcode_field)).setText(passcode);
        View button = enterButton(screen);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The part of the MCIconButton that takes touches, clicks and the enabled state. */
    private static View enterButton(View screen) {
        return screen.findViewById(R.id.btn_passcode_enter).findViewById(R.id.button_mc_container);
    }

    private static Fragment top(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.top_fragment_container);
    }

    private static Fragment bottom(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }
}
