package com.belvinor.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsSession;

import java.util.List;

/**
 * Opens a URL in a Custom Tab when a browser that supports them is installed, and otherwise
 * hands it to a fallback.
 */
public class CustomTabActivityHelper {

    /**
     * To be used as a fallback to open the Uri when Custom Tabs is not available.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    /**
     * Opens the URL on a Custom Tab if possible. Otherwise fallsback to opening it on a WebView.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = getCustomTabsPackage(activity);
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * No Custom Tabs service is bound here (nothing asks for a warm-up), so there is no session
     * and the tab opens without one.
     */
    public CustomTabsSession getSession() {
        return null;
    }

    /**
     * The first installed browser (default first) that offers the Custom Tabs service, or null.
     */
    private static String getCustomTabsPackage(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        List<ResolveInfo> browsers = pm.queryIntentActivities(viewIntent, 0);
        if (defaultInfo != null && defaultInfo.activityInfo != null) {
            browsers.add(0, defaultInfo);
        }
        for (ResolveInfo info : browsers) {
            if (info.activityInfo == null) {
                continue;
            }
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }
}
