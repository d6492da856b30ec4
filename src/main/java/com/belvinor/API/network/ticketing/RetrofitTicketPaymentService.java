/*
 * Implements the ticket payment requests over Retrofit with a TicketPaymentAPI proxy from the v3
 * REST client: pre-payment data, payment methods, the mobile checkout token, the payment result,
 * confirmation, transaction details and discount code checks. Each method creates a new Call, adds
 * the ticketing user agent header, enqueues it, and relays the wrapper's onSuccess or onFail to
 * the caller's Callback. The only shared state is the proxy and the VERSION constant sent with
 * mobile checkout.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.ALCUtils;

import retrofit2.Call;

public class RetrofitTicketPaymentService implements TicketPaymentService {

    private TicketPaymentAPI mTicketPaymentAPI;
    /**
     * Sent as the version query parameter by mobileCheckout only; no other payment call includes
     * it, so changing it affects just that request.
     */
    public static final String VERSION = "1.5";

    public RetrofitTicketPaymentService() {

        mTicketPaymentAPI = RestClientV3.getApiService(TicketPaymentAPI.class);
    }

    @Override
    public void prePaymentResponse(String cart_id, final Callback<PrePaymentResponse> responseCallback) {
        // cart_id keeps the query parameter's spelling, and a null value makes Retrofit omit
        // cart_id from the URL.
        Call<PrePaymentResponse> call = mTicketPaymentAPI.prePaymentResponse(cart_id, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<PrePaymentResponse>() {
            @Override
            public void onSuccess(@NonNull PrePaymentResponse prePaymentResponse) {
                responseCallback.onSuccess(prePaymentResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getPaymentResponse(String memberId, String userId, String cartId, String paymentMethod, String billingInfo, String userDeviceId, String transactionReference, String discountCode, Double discountAmount, final Callback<PayResponse> responseCallback) {
        // All nine values become query parameters in this order. Null Strings and a null
        // discountAmount are left out of the URL, while a Double is written with String.valueOf,
        // so 5.0 becomes discount_amount=5.0.
        Call<PayResponse> call = mTicketPaymentAPI.getPaymentResponse(memberId, userId, cartId, paymentMethod, billingInfo, userDeviceId, transactionReference, discountCode, discountAmount, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<PayResponse>() {
            @Override
            public void onSuccess(@NonNull PayResponse payResponse) {
                responseCallback.onSuccess(payResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getTransactionDetails(String transactionRef, final Callback<OrderInfoResponse> responseCallback) {
        // Posts to the history transaction-details endpoint. getConfirmation sends the same tref
        // parameter to a different path and gets the same OrderInfoResponse type.
        Call<OrderInfoResponse> call = mTicketPaymentAPI.getTransactionDetails(transactionRef, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<OrderInfoResponse>() {
            @Override
            public void onSuccess(@NonNull OrderInfoResponse orderInfoResponse) {
                responseCallback.onSuccess(orderInfoResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getConfirmation(String transactionReference, final Callback<OrderInfoResponse> responseCallback) {
        Call<OrderInfoResponse> call = mTicketPaymentAPI.getConfirmation(transactionReference, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<OrderInfoResponse>() {
            @Override
            public void onSuccess(@NonNull OrderInfoResponse orderInfoResponse) {
                responseCallback.onSuccess(orderInfoResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void getPaymentMethods(String cartID, final Callback<PaymentMethodResponse> responseCallback) {
        // The cartID argument is sent under the user_id query parameter, as TicketPaymentAPI
        // declares.
        Call<PaymentMethodResponse> call = mTicketPaymentAPI.getPaymentMethods(cartID, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<PaymentMethodResponse>() {
            @Override
            public void onSuccess(@NonNull PaymentMethodResponse paymentMethodResponse) {
                responseCallback.onSuccess(paymentMethodResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });

    }

    @Override
    public void mobileCheckout(String type, String cartID, String successURL, String failURL, String businessID, String memberID, String paymentMethod, String UDID, String email, String firstName, String lastName, String address, String phone, String discountCode, Double discountAmount, String additional, final Callback<MobileCheckoutResponse> responseCallback) {
        // VERSION is placed between additional and the user agent to match the parameter order of
        // TicketPaymentAPI.mobileCheckout. All sixteen caller values plus VERSION become query
        // parameters, so personal details such as email and phone are part of the request URL.
        Call<MobileCheckoutResponse> call = mTicketPaymentAPI.mobileCheckout(type, cartID, successURL, failURL, businessID, memberID, paymentMethod, UDID, email, firstName, lastName, address, phone, discountCode, discountAmount, additional, VERSION, ALCUtils.getTicketingUserAgent());
        call.enqueue(new CustomRetrofitCallback<MobileCheckoutResponse>() {
            @Override
            public void onSuccess(@NonNull MobileCheckoutResponse mobileCheckoutResponse) {
                responseCallback.onSuccess(mobileCheckoutResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void checkDiscountCode(String businessId, String code, final Callback<DiscountCodeResponse> callback) {

        // The type parameter is fixed to "tickets", so callers pass only the business id, sent as
        // bid, and the code. The Call is enqueued directly without a local variable.
        mTicketPaymentAPI.checkDiscountCode(businessId, "tickets", code, ALCUtils.getTicketingUserAgent()).enqueue(new CustomRetrofitCallback<DiscountCodeResponse>() {
            @Override
            public void onSuccess(@NonNull DiscountCodeResponse discountCodeResponse) {
                callback.onSuccess(discountCodeResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                callback.onFailure(exception);
            }
        });
    }
}
