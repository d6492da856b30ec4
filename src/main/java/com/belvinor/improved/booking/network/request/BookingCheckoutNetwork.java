/*
 * Sends the payment result and the confirmation request of a checkout, and turns each Retrofit
 * reply into one call on a small listener. Both requests go through the injected BookingNetwork.
 * DefaultApiCallback decides whether a reply succeeded, so each request ends in one success call
 * or one failure call on its listener.
 */
package com.belvinor.improved.booking.network.request;

import com.belvinor.improved.booking.network.BookingNetwork;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.improved.booking.network.request.response.BookingConfirmationResponse;
import com.belvinor.improved.booking.network.request.response.BookingPaymentResponse;

import javax.inject.Inject;
import javax.inject.Named;

public class BookingCheckoutNetwork {

    public interface Callback {
        void onPaymentResponseFailed(String message);
        void onPaymentResponseSuccess(String tref);
    }

    public interface ConfirmationCallback {
        void onConfirmationResponseFailed(String message);
        void onConfirmationResponseSuccess(BookingConfirmationResponse response);
    }

    @Inject BookingNetwork networkService;
    /**
     * The injector sets this field directly, which is why it is package-private.
     * requestPaymentResponse sends it as the member_id field.
     */
    @Inject@Named("rid") String businessId;

    @Inject
    public BookingCheckoutNetwork() {}

    public void requestPaymentResponse(String cartId, String paymentMethod, String billingInfo, final Callback callback) {
        // On success the listener gets only the reference string from the payment response, not
        // the response object.
        networkService.paymentResponse(businessId, cartId, paymentMethod, billingInfo).enqueue(new DefaultApiCallback<BookingPaymentResponse>(){
            @Override
            public void onApiSuccess(BookingPaymentResponse response) {
                callback.onPaymentResponseSuccess(response.getReference());

            }

            @Override
            public void onAnyError(String message) {
                callback.onPaymentResponseFailed(message);
            }
        });
    }

    public void requestConfirmation(String tref, final ConfirmationCallback callback){
        // Unlike the payment call, the whole confirmation response is passed on to the listener.
        networkService.confirmation(tref).enqueue(new DefaultApiCallback<BookingConfirmationResponse>(){
            @Override
            public void onApiSuccess(BookingConfirmationResponse response) {
                callback.onConfirmationResponseSuccess(response);
            }

            @Override
            public void onAnyError(String message) {
                callback.onConfirmationResponseFailed(message);
            }
        });
    }
}
