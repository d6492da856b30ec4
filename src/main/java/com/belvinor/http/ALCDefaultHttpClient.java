package com.belvinor.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one Apache HttpClient shared by every HttpConnection. Its connection pool allows as many
 * connections as ConnectionManager runs requests at once. Built from the HttpClient API that
 * Android itself carries (DefaultHttpClient and its thread-safe connection manager), so it works
 * beside the platform's own org.apache.http classes.
 */
public class ALCDefaultHttpClient {

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private static HttpClient sInstance;

    private ALCDefaultHttpClient() {
    }

    public static synchronized HttpClient getIntance(Context context) {
        if (sInstance == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
            ConnManagerParams.setMaxTotalConnections(params, ConnectionManager.MAX_CONNECTIONS);
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(ConnectionManager.MAX_CONNECTIONS));

            SchemeRegistry schemes = new SchemeRegistry();
            schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            sInstance = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        }
        return sInstance;
    }
}
