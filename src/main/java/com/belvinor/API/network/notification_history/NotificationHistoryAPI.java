/*
 * Retrofit declaration of the notification-history GET. The branch id, member id and membership
 * flag go into the query string, and the User-Agent header is set on each call. Retrofit omits any
 * @Query parameter whose argument is null.
 */
package com.belvinor.API.network.notification_history;

import com.belvinor.API.network.notification_history.response.NotificationInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface NotificationHistoryAPI {

    @GET("/v2/notification_history.php?")
    Call<NotificationInfo> getNotificationHistoryRequest(@Query("rid") String branchId,
                                                         @Query("member_id") String memberId,
                                                         @Query("membership_type") String isActiveDirectory,
                                                         @Header("User-Agent") String userAgent
    );

}
