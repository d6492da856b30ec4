package com.belvinor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.model.Tab;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a person does on the content tabs' screens: taps shown texts, list rows, toolbar buttons
 * and links in web views, and reads what a fragment's web view shows.
 */
final class ContentScreens {

    private ContentScreens() {
    }

    /** Lets the main looper run for half a second of the screen's time (delayed posts too). */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Like settle, and draws the window after each step as the screen does, so that animations
     * driven by drawing (a drawer sliding open) run.
     */
    static void frames(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            root.draw(canvas);
        }
        settle();
    }

    /** AppDriver.waitUntil, with the screen's clock running (delayed posts run). */
    static void until(String what, BooleanSupplier condition) {
        AppDriver.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Waits until a fragment of the given class shows somewhere under the container. */
    static <T extends Fragment> T waitFor(ContainerFragment container, Class<T> type) {
        Object[] found = new Object[1];
        AppDriver.waitUntil(type.getSimpleName(), () -> (found[0] = find(container.getChildFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Opens the drawer and taps the row of the tab with the given type, as a person does. */
    static void openFromDrawer(ContainerFragment container, String type) {
        String title = null;
        List<Tab> tabs = container.getPresenter().getThemeInfo().getTabsList();
        for (Tab tab : tabs) {
            if (tab.getType().contains(type)) {
                title = tab.getTitle();
                break;
            }
        }
        assertNotNull("no tab of type " + type, title);
        View root = container.getActivity().getWindow().getDecorView();
        container.onLeftSliderButtonClick();
        frames(root);
        scrollTo(root, title);
        tap(container, title);
    }

    /** Taps the shown text: its list row, recycler row or the clickable view that holds it. */
    static void tap(ContainerFragment container, String text) {
        settle();
        View view = shown(container.getActivity().getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text + "; screen shows " + AppDriver.texts(null), view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (parent instanceof AbsListView) {
                AbsListView list = (AbsListView) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (parent instanceof RecyclerView) {
                touch((RecyclerView) parent, v);
                break;
            }
        }
        frames(container.getActivity().getWindow().getDecorView());
    }

    /**
     * Taps the view as a finger does: the touch lands on the innermost clickable view under it
     * (a compound button hands its clicks to an inner layout).
     */
    static void tapView(View view) {
        assertNotNull("nothing to tap", view);
        View target = clickable(view);
        assertNotNull("nothing clickable in " + view, target);
        target.performClick();
        frames(view.getRootView());
    }

    private static View clickable(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = clickable(((ViewGroup) view).getChildAt(i));
                if (inner != null) return inner;
            }
        }
        return view.hasOnClickListeners() && view.isShown() ? view : null;
    }

    /** Scrolls the shown lists, row by row, until the text shows. */
    static void scrollTo(View root, String text) {
        for (AbsListView list : ContentScreens.<AbsListView>all(root, AbsListView.class)) {
            for (int i = 0; i < list.getCount() && shown(root, text) == null && list.isShown(); i++) {
                list.setSelection(i);
                frames(root);
            }
        }
    }

    /** Taps the recycler row at the adapter position (rows without text, such as photos). */
    static void tapRow(RecyclerView list, int position) {
        settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            touch(list, row);
        }
        settle();
    }

    private static void touch(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the toolbar action with the given title on the fragment's screen. */
    static void tapToolbarButton(Fragment fragment, String title) {
        settle();
        for (Toolbar toolbar : ContentScreens.<Toolbar>all(fragment.getView(), Toolbar.class)) {
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                MenuItem item = toolbar.getMenu().getItem(i);
                if (item.isVisible() && title.contentEquals(item.getTitle())) {
                    toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
                    frames(fragment.getActivity().getWindow().getDecorView());
                    return;
                }
            }
        }
        throw new AssertionError("no toolbar button " + title);
    }

    /** Taps a link in the fragment's web view: the page hands it to the web view's client. */
    static void tapLink(Fragment fragment, String url) {
        WebView web = webView(fragment.getView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
    }

    /** Taps the dialog button with the given text. */
    static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = shown(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows no " + text + "; it shows " + AppDriver.texts(dialog.getWindow().getDecorView()), button);
        button.performClick();
        settle();
    }

    static View shown(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText() != null
                && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // the last child is drawn on top
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = shown(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> List<T> all(View root, Class<? super T> type) {
        List<T> out = new java.util.ArrayList<>();
        collect(root, type, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<? super T> type, List<T> out) {
        if (type.isInstance(view)) out.add((T) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    static WebView webView(View root) {
        List<WebView> webs = all(root, WebView.class);
        return webs.isEmpty() ? null : webs.get(0);
    }

    static RecyclerView recycler(View root) {
        List<RecyclerView> lists = all(root, RecyclerView.class);
        return lists.isEmpty() ? null : lists.get(0);
    }

    /** The HTML the fragment's web view was last given, or "". */
    static String html(Fragment fragment) {
        WebView web = fragment.getView() == null ? null : webView(fragment.getView());
        if (web == null) return "";
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null || data.data == null ? "" : data.data;
    }

    /** The URL the fragment's web view was last sent to, or "". */
    static String loadedUrl(Fragment fragment) {
        WebView web = fragment.getView() == null ? null : webView(fragment.getView());
        String url = web == null ? null : web.getUrl();
        return url == null ? "" : url;
    }

    /** The index of the theme's first tab whose type contains the given text. */
    static int tabIndex(ContainerFragment container, String type) {
        List<Tab> tabs = container.getPresenter().getThemeInfo().getTabsList();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType().contains(type)) return i;
        }
        throw new AssertionError("no tab of type " + type);
    }
}
