package com.belvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a person would under Robolectric: starts the server replacement on this
 * machine, launches the manifest's launcher activity, waits for the network and reads the screen.
 */
public final class AppDriver {

    private static LocalServer server;
    private static Activity current;
    /** The launched activity's controller; StartTest drives its lifecycle. */
    static org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    private AppDriver() {
    }

    /**
     * Starts the server replacement where the app's setting alc.server points (and HTTPS on
     * localserver.https.port: the theme names it as the forms host), and trusts its certificate.
     * start() calls it before the app's first screen, so that the first HTTPS client sees the trust
     * store; a test that signs in with Facebook calls it before the application starts, which reads
     * the Facebook domain.
     */
    public static synchronized LocalServer server() {
        if (server == null) {
            int httpPort = java.net.URI.create(System.getProperty("alc.server", "http://localhost:8080/")).getPort();
            int httpsPort = Integer.getInteger("localserver.https.port", 8443);
            server = LocalServer.start(httpPort, httpsPort, Paths.get("stubs/server/data"));
            System.setProperty("javax.net.ssl.trustStore", LocalServer.trustStorePath());
            System.setProperty("javax.net.ssl.trustStorePassword", LocalServer.trustStorePassword());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // The app's Facebook SDK asks the server replacement's HTTPS (ALCSettings.FACEBOOK_DOMAIN).
            System.setProperty("facebook.domain", "facebook.com@" + server.httpsHost());
        }
        return server;
    }

    /** Starts the activity that the manifest declares as the launcher, as the system would. */
    public static FragmentActivity launch() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (FragmentActivity) start(launcher, intent);
    }

    /** Creates, starts and resumes the activity; texts(null) then reads its window. */
    public static Activity start(Class<? extends Activity> activityClass, Intent intent) {
        server();
        // Each test is a fresh process with its own files: drop the database helper that the
        // previous test's app left in ORMLite's static holder, so the app opens its own database.
        OpenHelperManager.setHelper(null);
        // Nor does a fresh process hold the forms SDK's static login flag that the previous test's
        // sign-in set: with it, the splash takes a signed-out user for signed in, and the menus
        // that this brings replace the screen the test is on.
        clearFormsLoginFlag();
        // Close the screens the previous start left open, so that they stop listening for the
        // app's events, and drop the events kept for late subscribers.
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app itself
            }
        }
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        cancelImageLoads();
        bindSpiceService();
        controller = Robolectric.buildActivity(activityClass, intent).setup();
        current = controller.get();
        return current;
    }

    private static void clearFormsLoginFlag() {
        try {
            java.lang.reflect.Field loggedIn = com.telvivo.sdk.android.data.PFService.class.getDeclaredField("mLoggedIn");
            loggedIn.setAccessible(true);
            loggedIn.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Picasso's singleton outlives the previous start in this JVM: cancel the image loads that
     * start's screens asked for, so none is delivered to a screen of a process that has ended.
     */
    private static void cancelImageLoads() {
        try {
            java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            com.squareup.picasso.Picasso picasso = (com.squareup.picasso.Picasso) singleton.get(null);
            if (picasso == null) {
                return;
            }
            java.lang.reflect.Field targets = com.squareup.picasso.Picasso.class.getDeclaredField("targetToAction");
            targets.setAccessible(true);
            for (Object target : new ArrayList<>(((java.util.Map<?, ?>) targets.get(picasso)).keySet())) {
                if (target instanceof com.squareup.picasso.Target) {
                    picasso.cancelRequest((com.squareup.picasso.Target) target);
                } else if (target instanceof android.widget.ImageView) {
                    picasso.cancelRequest((android.widget.ImageView) target);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric, as the host, binds no service by itself: hand the forms SDK's request service
     * (declared in the manifest) to its binder, as the system would.
     */
    private static void bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Jackson2GoogleHttpClientSpiceService.class);
        Service service = Robolectric.buildService(Jackson2GoogleHttpClientSpiceService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, Jackson2GoogleHttpClientSpiceService.class), service.onBind(intent));
    }

    /**
     * After a sign-in the app prepares the forms again with the member's session: let those requests
     * end before this start's process does, so that none of its request threads binds in the next
     * test's, before start hands over the request service there. A request can follow another
     * that has just ended (the forms are asked for once the login's files are written), so no
     * request thread must be seen for a whole second.
     */
    public static void letFormsRequestsEnd() {
        waitUntilQuietForASecond("the forms requests to end", () -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("SpiceManagerThread")));
    }

    /**
     * Puts the fresh fragment in the old one's place with the old one's arguments and saved state,
     * as after a turn of the device or the system ending the app in the background; returns it.
     */
    public static <T extends Fragment> T rebuildFromSavedState(Fragment old, T fresh) {
        FragmentManager host = old.getFragmentManager();
        fresh.setArguments(old.getArguments());
        fresh.setInitialSavedState(host.saveFragmentInstanceState(old));
        host.beginTransaction().replace(old.getId(), fresh, old.getTag()).commitNow();
        return fresh;
    }

    /** Runs the main looper until busy has been false for a whole second (work can follow work just ended). */
    public static void waitUntilQuietForASecond(String what, BooleanSupplier busy) {
        long[] quietSince = {0};
        waitUntil(what, () -> {
            if (busy.getAsBoolean()) {
                quietSince[0] = 0;
                return false;
            }
            if (quietSince[0] == 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] >= 1000;
        });
    }

    /** Runs the main looper until the condition holds; background requests run meanwhile. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what + "; screen shows " + texts(null));
    }

    /** The first view of this type under root, depth first, that the test accepts; null if none. */
    public static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> match) {
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static ContainerFragment container(FragmentActivity activity) {
        return (ContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContainerFragment.class.getSimpleName());
    }

    /**
     * Starts the app and waits for the theme the server sent and the account check on it, which
     * the server replacement never passes (the app then shows its "account expired" dialog).
     */
    public static ContainerFragment startWithTheme() throws Exception {
        FragmentActivity activity = launch();
        ContainerFragment container = container(activity);
        waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return container;
    }

    /**
     * Goes on behind the account check with the theme the server sent (the server replacement
     * cannot vouch for the account), then opens the tab whose type contains the given text, as a
     * tap on its drawer row does.
     */
    public static ContainerFragment openTab(String type) throws Exception {
        ContainerFragment container = startWithTheme();
        ThemeInfo theme = container.getPresenter().getThemeInfo();
        dismissDialogs();
        container.resumeWithTheme(theme);
        shadowOf(Looper.getMainLooper()).idle();
        selectTab(container, type);
        return container;
    }

    /** Selects the first tab whose type contains this one, as a tap on its drawer row does. */
    public static void selectTab(ContainerFragment container, String type) {
        List<Tab> tabs = container.getPresenter().getThemeInfo().getTabsList();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType().contains(type)) {
                container.setSelectedDrawerTab(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    public static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views of the given root, or of the top window when it is null. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
            if (current != null) {
                collect(current.getWindow().getDecorView(), out);
            }
        } else {
            collect(root, out);
        }
        return out;
    }

    public static boolean shows(String text) {
        for (String t : texts(null)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the window into a PNG (needs @GraphicsMode(NATIVE)), and over it, dimmed and centred as
     * the system shows it, the dialog on screen: a window of its own.
     */
    public static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
