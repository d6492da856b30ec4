package com.belvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewDeliveryFragment;
import com.belvinor.improved.ui.fragment.NewMenuDetailFragment;
import com.belvinor.improved.ui.fragment.NewOrderPaymentFragment;
import com.belvinor.improved.ui.fragment.NewPersonalDetailFragment;
import com.belvinor.improved.ui.fragment.NewProductOptionsFragment;

import java.time.Duration;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Taps, types and reads the screen on top of the app's container (the menu ordering and order
 * history screens stack there), as a person would with a finger.
 */
final class OrderScreens {

    private final FragmentActivity activity;

    OrderScreens(ContainerFragment container) {
        activity = container.getActivity();
        settle();
    }

    /**
     * Closes the app's screens, so that their receivers (registered with the process-wide
     * LocalBroadcastManager) don't hear the next test's broadcasts.
     */
    void close() {
        Fragment container = activity.getSupportFragmentManager().findFragmentByTag(ContainerFragment.class.getSimpleName());
        activity.getSupportFragmentManager().beginTransaction().remove(container).commitNowAllowingStateLoss();
    }

    /** The fragment on top of the container's stack. */
    Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager()
                .findFragmentByTag(ContainerFragment.class.getSimpleName()).getChildFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The texts the top screen shows. */
    List<String> texts() {
        return AppDriver.texts(top().getView());
    }

    boolean shows(String text) {
        return find(top().getView(), text) != null;
    }

    /** Waits for the top screen to show the text (or content description) and taps it. */
    void tap(String text) {
        AppDriver.waitUntil(text, () -> find(top().getView(), text) != null);
        tap(find(top().getView(), text));
    }

    void tap(int id) {
        AppDriver.waitUntil("view " + id, () -> top().getView().findViewById(id) != null);
        tap(top().getView().findViewById(id));
    }

    /** Scrolls the view into sight and touches its middle. */
    void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    void type(int id, String text) {
        ((EditText) top().getView().findViewById(id)).setText(text);
    }

    /** Waits until the top screen is of the given class. */
    void waitFor(Class<? extends Fragment> screen) {
        AppDriver.waitUntil(screen.getSimpleName(), () -> screen.isInstance(top()));
        settle();
    }

    /** The message of the dialog on screen, or null. */
    String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? String.join(" ", AppDriver.texts(dialog.getWindow().getDecorView())) : null;
    }

    void waitForDialog(String text) {
        AppDriver.waitUntil("a dialog saying " + text, () -> dialog() != null && dialog().contains(text));
    }

    /** Taps the dialog's button with the given text. */
    void tapDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        settle();
    }

    /** From the menu, a Long Black into the cart; back on its detail page. */
    void addLongBlack() {
        tap("Coffee");
        tap("Long Black");
        tap(R.id.btn_add_to_cart);
        waitFor(NewProductOptionsFragment.class);
        tap("Add to Cart");
        waitFor(NewMenuDetailFragment.class);
    }

    /** From the cart to the delivery options. */
    void openDeliveryOptions() {
        tap("Order Now");
        tap("Continue"); // past the payment instructions
        waitFor(NewDeliveryFragment.class);
    }

    /** From the cart to the payment screen, picking the order up at the only branch. */
    void checkOutForPickup() {
        openDeliveryOptions();
        tap("Pick up");
        tap("Harbour Cafe Quay Street");
        tap("Continue");
        waitFor(NewOrderPaymentFragment.class);
    }

    /** The payment screen's personal details, then back to it. */
    void enterBilling(String email) {
        tap("Choose");
        waitFor(NewPersonalDetailFragment.class);
        type(R.id.fname, "Ann");
        type(R.id.lname, "Lee");
        type(R.id.phone, "021 555 0101");
        type(R.id.email, email);
        type(R.id.address, "1 Quay Street");
        tap("Save");
        waitFor(NewOrderPaymentFragment.class);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, its delayed tasks (list taps fire after a short delay) and the network. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The topmost shown view whose text or content description is the given text. */
    private static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)
                || text.equals(view.getContentDescription())) {
            return view;
        }
        return null;
    }
}
