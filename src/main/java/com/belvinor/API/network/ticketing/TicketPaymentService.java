/*
 * Callback-based contract for the ticket payment steps, hiding Retrofit from callers. It mirrors
 * TicketPaymentAPI but drops the user agent, which the implementation adds. mobileCheckout also
 * drops the version, and checkDiscountCode drops the type. Each method reports its result only
 * through the Callback.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;

public interface TicketPaymentService {

    void prePaymentResponse(String cart_id, Callback<PrePaymentResponse> responseCallback);

    void getPaymentResponse(String memberId, String userId, String cartId, String paymentMethod, String billingInfo, String userDeviceId, String transactionReference, String discountCode, Double discountAmount, Callback<PayResponse> responseCallback);

    void getTransactionDetails(String transactionRef, Callback<OrderInfoResponse> responseCallback);

    void getConfirmation(String transactionReference, Callback<OrderInfoResponse> responseCallback);

    void getPaymentMethods(String cartID, Callback<PaymentMethodResponse> responseCallback);

    /**
     * All values are Strings except discountAmount, so argument order is checked only by position,
     * and a caller who mixes up email and phone gets no compile error.
     */
    void mobileCheckout(String type,
                        String cartID,
                        String successURL,
                        String failURL,
                        String businessID,
                        String memberID,
                        String paymentMethod,
                        String UDID,
                        String email,
                        String firstName,
                        String lastName,
                        String address,
                        String phone,
                        String discountCode,
                        Double discountAmount,
                        String additional,
                        Callback<MobileCheckoutResponse> responseCallback);

    /**
     * Takes only the business id and the code; the implementation fixes the discount type.
     */
    void checkDiscountCode(String businessId, String code, Callback<DiscountCodeResponse> callback);
}
