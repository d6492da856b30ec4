package com.belrinix.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The java.net cookie handler of the forms SDK. It shares its cookies with the WebView cookie
 * store (android.webkit.CookieManager), so a session started in a WebView is sent with
 * java.net requests and the other way round.
 */
public class MCCookieManagerProxy extends CookieManager {

    public MCCookieManagerProxy(Context context, CookiePolicy policy) {
        super(null, policy);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }
    }

    /** Stores the response cookies here and in the WebView store. */
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        super.put(uri, responseHeaders);
        if (uri == null || responseHeaders == null) {
            return;
        }
        android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            String name = header.getKey();
            if (name != null && (name.equalsIgnoreCase("Set-Cookie") || name.equalsIgnoreCase("Set-Cookie2"))) {
                for (String value : header.getValue()) {
                    webCookies.setCookie(uri.toString(), value);
                }
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            webCookies.flush();
        }
    }

    /**
     * The WebView store's cookies for the URL when it has any (it holds everything put here as
     * well as the WebView's own), otherwise this handler's own.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        String cookies = android.webkit.CookieManager.getInstance().getCookie(uri.toString());
        if (!TextUtils.isEmpty(cookies)) {
            return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
        }
        return super.get(uri, requestHeaders);
    }
}
