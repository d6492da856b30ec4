/*
 * Contract for caching a list of notifications per rid and tab index pair.
 */
package com.belvinor.cache.notification;

import com.belvinor.API.network.notification_history.response.Notification;

import java.util.List;

public interface NotificationCache {

    public boolean save(List<Notification> notifications, String rid, int tabIndex);

    public List<Notification> get(String rid, int tabIndex);
}
