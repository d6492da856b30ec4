/*
 * Declares the Retrofit endpoints used around ticket payment. Every method is a POST that sends
 * its arguments as URL query parameters plus a User-Agent header, with no request body, and
 * returns a Call that the service layer enqueues. The tref parameter appears on the payment
 * result, transaction-details and confirmation endpoints, and cart_id, udid and discount_code
 * recur across several requests.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TicketPaymentAPI {

    @POST("/v3/tickets/prepaymentresponse")
    Call<PrePaymentResponse> prePaymentResponse(@Query("cart_id") String cart_id,
                                                @Header("User-Agent") String userAgent);

    /**
     * discountAmount is a boxed Double so it can be null, in which case Retrofit leaves
     * discount_amount out. A non-null value is written with String.valueOf, so 12.5 gives
     * discount_amount=12.5.
     */
    @POST("/v3/tickets/paymentresponse")
    Call<PayResponse> getPaymentResponse(@Query("member_id") String memberId,
                                         @Query("user_id") String userId,
                                         @Query("cart_id") String cartId,
                                         @Query("payment_method") String paymentMethod,
                                         @Query("billing_info") String billingInfo,
                                         @Query("udid") String userDeviceId,
                                         @Query("tref") String transactionReference,
                                         @Query("discount_code") String discountCode,
                                         @Query("discount_amount") Double discountAmount,
                                         @Header("User-Agent") String userAgent);

    /**
     * Shares the tref parameter and the OrderInfoResponse type with getConfirmation but posts to
     * the history path.
     */
    @POST("/v3/tickets/history/transaction-details")
    Call<OrderInfoResponse> getTransactionDetails(@Query("tref") String transactionRef,
                                                  @Header("User-Agent") String userAgent);

    @POST("/v3/tickets/confirmation")
    Call<OrderInfoResponse> getConfirmation(@Query("tref") String transactionReference,
                                            @Header("User-Agent") String userAgent);

    /**
     * Although the argument is named cartID, it is sent as the user_id query parameter.
     */
    @POST("/v3/checkout/payment-methods")
    Call<PaymentMethodResponse> getPaymentMethods(@Query("user_id") String cartID,
                                                  @Header("User-Agent") String userAgent);

    /**
     * Seventeen query parameters plus the header are bound by position, so the service must pass
     * arguments in exactly this order. Swapping two adjacent Strings such as firstName and
     * lastName would still compile but send the wrong values.
     */
    @POST("/v3/mobilecheckout/token")
    Call<MobileCheckoutResponse> mobileCheckout(@Query("type") String type,
                                                @Query("cart_id") String cartID,
                                                @Query("success_url") String successURL,
                                                @Query("fail_url") String failURL,
                                                @Query("business_id") String businessID,
                                                @Query("member_id") String memberID,
                                                @Query("payment_method") String paymentMethod,
                                                @Query("udid") String UDID,
                                                @Query("email") String email,
                                                @Query("first_name") String firstName,
                                                @Query("last_name") String lastName,
                                                @Query("address") String address,
                                                @Query("phone") String phone,
                                                @Query("discount_code") String discountCode,
                                                @Query("discount_amount") Double discountAmount,
                                                @Query("additional") String additional,
                                                @Query("version") String version,
                                                @Header("User-Agent") String userAgent);

    /**
     * type is a query parameter here; RetrofitTicketPaymentService always passes "tickets" for it,
     * and the business id goes under bid.
     */
    @POST("/v3/discounts/check-code")
    Call<DiscountCodeResponse> checkDiscountCode(@Query("bid") String businessId,
                                                 @Query("type") String type,
                                                 @Query("code") String code,
                                                 @Header("User-Agent") String userAgent);
}
