/*
 * Retrofit declaration for the v3 mobile checkout token request, plus the Additional holder for
 * payment transaction details. The service serializes an Additional to JSON and sends it as the
 * additional query parameter.
 */
package com.belvinor.API.network.menu;

import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belrinix.dpslibrary.data.model.DpsResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MenuAPIV3 {

    /**
     * Although this is a POST, every argument is a query parameter, and Retrofit leaves null
     * Strings and a null discountAmount out of the URL.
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
     * Gson serializes these public fields under their own names, so renaming DpsTxnRef, TxnMac,
     * AcquirerTxnRef or amount changes the JSON sent.
     */
    class Additional {
        public String DpsTxnRef;
        public String TxnMac;
        public String AcquirerTxnRef;
        public Double amount;

        /**
         * Reads dps fields directly, so dps must not be null; the transaction id txnId ends up in
         * AcquirerTxnRef.
         */
        public Additional(DpsResponse dps, Double totalPrice) {
            this(dps.dpsTxnRef, dps.txnMac, dps.txnId, totalPrice);
        }

        /**
         * Assigns the values as given; a null total leaves amount null, which a default Gson
         * leaves out of the JSON.
         */
        public Additional(String dpsTxnRef, String txnMac, String txnId, Double total) {
            DpsTxnRef = dpsTxnRef;
            TxnMac = txnMac;
            AcquirerTxnRef = txnId;
            amount = total;
        }
    }
}
