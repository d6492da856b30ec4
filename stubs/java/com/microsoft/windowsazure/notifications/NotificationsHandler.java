// Stand-in for the Azure notifications handler library's NotificationsHandler
// (com.microsoft.azure:notifications-handler), which Maven Central does not serve at a usable
// version.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

/**
 * Base class for the app's push handler; {@link NotificationsManager} makes one and hands it each
 * received message.
 */
public class NotificationsHandler {

    /** Called with the extras of a received push message. */
    public void onReceive(Context context, Bundle bundle) {
    }
}
