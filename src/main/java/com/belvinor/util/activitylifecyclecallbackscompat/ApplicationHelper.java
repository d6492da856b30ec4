/*
 * Wraps an ActivityLifecycleCallbacksCompat in an anonymous Application.ActivityLifecycleCallbacks
 * and registers that wrapper with the application. Each platform callback calls the matching
 * compat method with the same arguments and does nothing else.
 */
package com.belvinor.util.activitylifecyclecallbackscompat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers ActivityLifecycleCallbacksCompat with the application, passing every platform
 * lifecycle callback on.
 */
public class ApplicationHelper {

    public static void registerActivityLifecycleCallbacks(Application application,
                                                          final ActivityLifecycleCallbacksCompat callback) {
        // A new wrapper is made on every call, so registering the same callback twice makes each
        // event reach it twice. The wrapper is neither kept nor returned, so this class offers no
        // way to unregister it.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The anonymous class captures callback, which is why the parameter is declared
                // final.
                callback.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callback.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callback.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callback.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callback.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                callback.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callback.onActivityDestroyed(activity);
            }
        });
    }
}
