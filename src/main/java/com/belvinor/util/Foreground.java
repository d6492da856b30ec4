/*
 * Keeps one app-wide flag of whether an activity is resumed, driven by the lifecycle callbacks
 * registered in init. A resume cancels any pending check and reports foreground only when the flag
 * was off; a pause schedules a check CHECK_DELAY ms later that reports background only if nothing
 * resumed meanwhile. Lifecycle callbacks and the main-looper handler both run on the main thread,
 * so the fields are touched from one thread.
 */
package com.belvinor.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole comes to the foreground or goes to the background.
 * A pause counts as going to the background only if no activity resumes within CHECK_DELAY, so
 * moving between activities is not reported.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Example: activity A pauses at 0 ms and B resumes at 200 ms, so the check is removed and
     * nothing is reported; if nothing resumes, background is reported at 500 ms.
     */
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    private boolean foreground = false;
    private boolean paused = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener add or remove listeners while being notified without breaking
     * the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Runnable check;

    public static Foreground init(Application application) {
        // Later calls return the same instance without registering the callbacks twice.
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Throws IllegalStateException until init has been called (from Application.onCreate).
     */
    public static Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - call init(Application) first");
        }
        return instance;
    }


    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // The previous check is removed first, so only one is pending and back-to-back pauses do
        // not report background twice.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    for (Listener l : listeners) {
                        l.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
