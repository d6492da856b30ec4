/*
 * Mirrors the seven activity lifecycle callbacks of the platform interface with the same
 * signatures, so that ApplicationHelper can forward each platform callback to an implementation
 * one to one.
 */
package com.belvinor.util.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity lifecycle callbacks of Application.ActivityLifecycleCallbacks, registered
 * through ApplicationHelper.
 */
public interface ActivityLifecycleCallbacksCompat {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
