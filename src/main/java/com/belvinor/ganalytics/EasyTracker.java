package com.belvinor.ganalytics;

import android.content.Context;

/**
 * Local stand-in for the analytics tracker: nothing is sent anywhere. It keeps the session
 * state and counts the hits of the current session.
 */
public class EasyTracker {

    private static final EasyTracker sTracker = new EasyTracker();

    private Context mContext;
    private boolean mSessionStarted;
    private int mHitCount;

    public static EasyTracker getTracker() {
        return sTracker;
    }

    public void setContext(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public void startNewSession() {
        mSessionStarted = true;
        mHitCount = 0;
    }

    public void stopSession() {
        mSessionStarted = false;
    }

    void trackPageView(String page) {
        hit();
    }

    void trackEvent(String category, String action, String label) {
        hit();
    }

    private void hit() {
        if (mSessionStarted) {
            mHitCount++;
        }
    }
}
