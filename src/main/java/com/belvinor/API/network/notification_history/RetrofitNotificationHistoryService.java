/*
 * Loads notification history through Retrofit. The member id and the membership flag are filled
 * from app-wide state, so callers pass only the branch id. The call runs asynchronously, and its
 * parsed body or PuttiException goes straight to the caller's callback.
 */
package com.belvinor.API.network.notification_history;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.notification_history.response.NotificationInfo;
import com.belvinor.GlobalVariables;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitNotificationHistoryService implements NotificationHistoryService {

    /**
     * Read once per service instance, so every request from this instance sends the user agent
     * captured at construction.
     */
    private String userAgent = ALCUtils.getUserAgent();
    private NotificationHistoryAPI mNotificationHistoryApi = RestClientV2.getApiService(NotificationHistoryAPI.class);

    @Override
    public void getNotificationHistoryRequest(String restID, final Callback<NotificationInfo> responseCallback) {

        // The membership flag is sent as the string "1" when GlobalVariables.isActiveDirectory()
        // is true and "0" otherwise. A null member id drops member_id from the query.
        Call<NotificationInfo> call = mNotificationHistoryApi.getNotificationHistoryRequest(restID,
                MemberUtils.memberIdOrNull(),
                GlobalVariables.isActiveDirectory() ? "1" : "0",
                userAgent
        );

        call.enqueue(new CustomRetrofitCallback<NotificationInfo>() {
            @Override
            public void onSuccess(@NonNull NotificationInfo notificationInfo) {
                responseCallback.onSuccess(notificationInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }
}
