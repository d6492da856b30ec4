package com.belvinor.ganalytics;

/**
 * Analytics calls of the screens. There is no analytics service here: the hits go to the
 * local EasyTracker, which only counts them.
 */
public class GAUtils {

    public static void trackPageView(String page) {
        EasyTracker.getTracker().trackPageView(page);
    }

    public static void trackEvent(String category, String action) {
        EasyTracker.getTracker().trackEvent(category, action, null);
    }

    public static void trackDetailPageView(String tabName, String detail) {
        EasyTracker.getTracker().trackPageView(tabName + " > " + detail);
    }

    public static void trackDetailEvent(String tabName, String detail, String action) {
        EasyTracker.getTracker().trackEvent(tabName + " > " + detail, action, null);
    }

    public static void trackCustomDetailEvent(String category, String action, String label) {
        EasyTracker.getTracker().trackEvent(category, action, label);
    }
}
