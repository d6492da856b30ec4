package com.belvinor.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * The one Apache HttpClient shared by every HttpConnection. Its connection pool allows as many
 * connections as ConnectionManager runs requests at once.
 */
public class ALCDefaultHttpClient {

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private static HttpClient sInstance;

    private ALCDefaultHttpClient() {
    }

    public static synchronized HttpClient getIntance(Context context) {
        if (sInstance == null) {
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS)
                    .build();
            sInstance = HttpClients.custom()
                    .setDefaultRequestConfig(requestConfig)
                    .setMaxConnTotal(ConnectionManager.MAX_CONNECTIONS)
                    .setMaxConnPerRoute(ConnectionManager.MAX_CONNECTIONS)
                    .build();
        }
        return sInstance;
    }
}
