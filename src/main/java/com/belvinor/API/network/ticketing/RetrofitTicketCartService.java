/*
 * Implements the ticket cart contract over Retrofit against the v3 REST client. Each method builds
 * a fresh Call from the TicketCartAPI proxy, attaches the ticketing user agent as a header,
 * enqueues it, and relays the wrapper's onSuccess or onFail to the caller's Callback as onSuccess
 * or onFailure. Operations that take a cart id use the one passed in. getCart and getCartItem
 * instead read the current cart id from TicketingCartHelper when they are called, so that id must
 * be set before they run.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitTicketCartService implements TicketCartService {
    /**
     * Created once in the constructor and shared by all six operations.
     */
    private TicketCartAPI mTicketCartApi;

    public RetrofitTicketCartService() {
        mTicketCartApi = RestClientV3.getApiService(TicketCartAPI.class);
    }

    @Override
    public void emptyCar(String cartID, final Callback<APIResponse> responseCallback) {

        // The cart id is passed straight through, and a null cartID makes Retrofit leave cart_id
        // out of the query string.
        Call<APIResponse> call = mTicketCartApi.emptyCart(cartID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<APIResponse>() {
            @Override
            public void onSuccess(@NonNull APIResponse apiResponse) {
                responseCallback.onSuccess(apiResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void removeFromCart(int ticketID, String cartID, final Callback<APIResponse> responseCallback) {

        // ticketID is a primitive int, so ticket_id is always present in the query, even when it
        // is 0.
        Call<APIResponse> call = mTicketCartApi.removeFromCart(ticketID, cartID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<APIResponse>() {
            @Override
            public void onSuccess(@NonNull APIResponse apiResponse) {
                responseCallback.onSuccess(apiResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void addToCart(int ticketID, String cartID, final Callback<APIResponse> responseCallback) {

        // This overload sends no quantity parameter at all, and only the four-argument overload
        // adds one.
        Call<APIResponse> call = mTicketCartApi.addToCart(ticketID, cartID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<APIResponse>() {
            @Override
            public void onSuccess(@NonNull APIResponse apiResponse) {
                responseCallback.onSuccess(apiResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void addToCart(int ticketID, String cartID, int quantity, final Callback<APIResponse> responseCallback) {

        // quantity is sent as given: ticketID 12, cartID "abc" and quantity 3 become
        // ticket_id=12&cart_id=abc&quantity=3 on /v3/tickets/addcart, and no range check is made
        // here before the request goes out.
        Call<APIResponse> call = mTicketCartApi.addToCart(ticketID, cartID, quantity, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<APIResponse>() {
            @Override
            public void onSuccess(@NonNull APIResponse apiResponse) {
                responseCallback.onSuccess(apiResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getCart(final Callback<TicketCartResponse> responseCallback) {

        // The cart id is not a parameter here. It is read from TicketingCartHelper when the call
        // is built, so a later change to the current cart does not alter a request already
        // enqueued.
        Call<TicketCartResponse> call = mTicketCartApi.getCart(TicketingCartHelper.getCurrentCartId(), ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<TicketCartResponse>() {
            @Override
            public void onSuccess(@NonNull TicketCartResponse ticketCartResponse) {
                responseCallback.onSuccess(ticketCartResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getCartItem(int ticketID, final Callback<TicketCartResponse> responseCallback) {

        // Uses the same listcart endpoint as getCart plus ticket_id, and so yields the same
        // TicketCartResponse type; the current cart id is again read when the call is built.
        Call<TicketCartResponse> call = mTicketCartApi.getCartItem(TicketingCartHelper.getCurrentCartId(), ticketID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<TicketCartResponse>() {
            @Override
            public void onSuccess(@NonNull TicketCartResponse ticketCartResponse) {
                responseCallback.onSuccess(ticketCartResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
