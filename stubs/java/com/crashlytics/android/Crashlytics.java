// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which Maven Central does not
// serve. Crash reporting is not rebuilt: this kit does nothing.
package com.crashlytics.android;

/**
 * The Crashlytics kit handed to {@link io.fabric.sdk.android.Fabric#with}. It reports nothing.
 */
public class Crashlytics {
}
