/*
 * Receives the CustomTabsClient once the service connects, and a signal when it disconnects.
 */
package com.belvinor.chromium;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
