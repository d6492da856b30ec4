/*
 * Implements ticket listing and order history over Retrofit, using a TicketListingAPI proxy from
 * the v3 REST client. Each method builds a new Call carrying the ticketing user agent header,
 * enqueues it without blocking, and forwards the wrapper's success or failure to the supplied
 * Callback.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.response.TicketHistoryResponse;
import com.belvinor.API.network.ticketing.response.TicketListResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitTicketListingService implements TicketListingService {

    private TicketListingAPI mTicketListingAPI;

    public RetrofitTicketListingService() {

        mTicketListingAPI = RestClientV3.getApiService(TicketListingAPI.class);
    }

    @Override
    public void getTickets(String restaurantId, int index, final Callback<TicketListResponse> responseCallback) {
        // restaurantId is sent in the user_id query parameter and index in no, as TicketListingAPI
        // maps them. The int index is always sent, so index 2 gives no=2.
        Call<TicketListResponse> call = mTicketListingAPI.getTickets(restaurantId, index, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<TicketListResponse>() {
            @Override
            public void onSuccess(@NonNull TicketListResponse ticketListResponse) {
                responseCallback.onSuccess(ticketListResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getTicketOrderHistory(String memberId, String UDID, final Callback<TicketHistoryResponse> responseCallback) {
        // UDID is sent as udid, and a null memberId or UDID drops that parameter from the query.
        Call<TicketHistoryResponse> call = mTicketListingAPI.getTicketOrderHistory(memberId, UDID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<TicketHistoryResponse>() {
            @Override
            public void onSuccess(@NonNull TicketHistoryResponse ticketHistoryResponse) {
                responseCallback.onSuccess(ticketHistoryResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }
}
