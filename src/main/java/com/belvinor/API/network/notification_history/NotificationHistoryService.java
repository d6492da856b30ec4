/*
 * Callback-based contract for loading the notification history of one branch; the member details
 * are left to the implementation.
 */
package com.belvinor.API.network.notification_history;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.notification_history.response.NotificationInfo;

public interface NotificationHistoryService {
    void getNotificationHistoryRequest(String branchId, Callback<NotificationInfo> callback);

}
