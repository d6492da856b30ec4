// Stand-in for the Azure notifications handler library's NotificationsManager
// (com.microsoft.azure:notifications-handler), which Maven Central does not serve at a usable
// version. No push service is contacted; the handler class is kept so a received message can be
// delivered to it.
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Keeps which {@link NotificationsHandler} receives push messages.
 */
public class NotificationsManager {

    private static final String PREFS = "com.microsoft.windowsazure.notifications.stub";
    private static final String PREF_SENDER_ID = "senderId";
    private static final String PREF_HANDLER_CLASS = "handlerClass";

    private NotificationsManager() {
    }

    /**
     * Records the sender id and the handler class. Both are kept in shared preferences so they
     * outlive the process.
     */
    public static <T extends NotificationsHandler> void handleNotifications(Context context, String senderId,
                                                                          Class<T> notificationsHandlerClass) {
        getPrefs(context).edit()
                .putString(PREF_SENDER_ID, senderId)
                .putString(PREF_HANDLER_CLASS, notificationsHandlerClass.getName())
                .commit();
    }

    /**
     * Delivers a received push message to a new instance of the recorded handler. Does nothing when
     * no handler was recorded.
     */
    public static void deliver(Context context, Bundle bundle) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String className = getPrefs(context).getString(PREF_HANDLER_CLASS, null);
        if (className == null) {
            return;
        }
        NotificationsHandler handler = (NotificationsHandler) Class.forName(className).newInstance();
        handler.onReceive(context, bundle);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
