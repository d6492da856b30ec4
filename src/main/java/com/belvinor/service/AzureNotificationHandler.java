/*
 * Receives an Azure notification push, parses the JSON in the bundle's "message" extra into
 * Notification and Data, and turns its alert text into a system notification. Tapping it
 * relaunches the app's launch activity with the whole bundle as extras. After posting, the parsed
 * object is passed on to NotificationHandler.
 */
package com.belvinor.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belvinor.NotificationHandler;
import com.belvinor.R;
import com.belvinor.util.ALCUtils;
import com.google.gson.Gson;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

public class AzureNotificationHandler extends NotificationsHandler {

    NotificationCompat.Builder builder;
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationHandler alcNotificationHandler;

    Context ctx;

    @Override
    public void onReceive(Context context, Bundle bundle) {
        ctx = context;
        sendNotification(context, bundle);
    }

    /**
     * Nothing is shown when parsing yields null, which Gson returns when the "message" extra is
     * missing.
     */
    private void sendNotification(Context context, Bundle bundle) {
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationFromBundle(bundle);
        if (notification != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.putExtras(bundle);
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
            // clears the existing task so the app starts fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ALCUtils.setIntPreference("NOTIFICATION_PENDING", 1);
            ALCUtils.saveIntent(intent);
            // With request code 0 and FLAG_UPDATE_CURRENT, each new push reuses the same
            // PendingIntent and replaces its extras, so a tap always carries the latest bundle.
            PendingIntent contentIntent = PendingIntent.getActivities(context, 0, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setAutoCancel(true)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher))
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.data.alert))
                            .setContentText(notification.data.alert)
                            .setSound(notifySound);

            mBuilder.setContentIntent(contentIntent);
            // The fixed NOTIFICATION_ID of 1 means a new push replaces the one already shown
            // instead of stacking.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            alcNotificationHandler = new NotificationHandler();
            alcNotificationHandler.handleNotification(context, notification);
        }
    }

    /**
     * Malformed JSON in the message makes Gson throw JsonSyntaxException, which is not caught
     * here.
     */
    public static Notification NotificationFromBundle(Bundle bundle) {
        String nhMessage = bundle.getString("message");
        Notification notification = null;
        Gson gson = new Gson();
        notification = gson.fromJson(nhMessage, Notification.class);
        return notification;
    }

    public static class Notification {
        public Data data;
    }

    public static class Data {
        public String alert;
        public String url;
    }


}
