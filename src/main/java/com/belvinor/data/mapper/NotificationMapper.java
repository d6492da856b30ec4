/*
 * Converts a notification history entry between its database model and its network model. It
 * copies the new-entry flag, the notification value, the sent date and the sent timestamp, and
 * maps null input to null.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.notification_history.response.Notification;
import com.belvinor.data.model.DbNotification;

public class NotificationMapper {

    /**
     * The new-entry flag is read with getIsNew on the stored side and written with setNew on the
     * network side. Both names must be kept in step if either model changes.
     */
    @Nullable
    public static Notification from(DbNotification dbNotification) {
        if (dbNotification == null) {
            return null;
        }else{
            Notification notification = new Notification();
            notification.setNew(dbNotification.getIsNew());
            notification.setNotification(dbNotification.getNotification());
            notification.setSentDate(dbNotification.getSentDate());
            notification.setSentDateTimeStamp(dbNotification.getSentDateTimeStamp());
            return notification;
        }
    }

    /**
     * Reverse of from: isNew feeds setIsNew, and the other three fields copy straight across into
     * a new database object.
     */
    @Nullable
    public static DbNotification to(Notification notification) {
        if(notification == null){
            return null;
        }else{
            DbNotification dbNotification = new DbNotification();
            dbNotification.setIsNew(notification.isNew());
            dbNotification.setNotification(notification.getNotification());
            dbNotification.setSentDate(notification.getSentDate());
            dbNotification.setSentDateTimeStamp(notification.getSentDateTimeStamp());
            return dbNotification;
        }
    }

}
