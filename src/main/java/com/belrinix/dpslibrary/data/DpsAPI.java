/*
 * Declares three XML POST calls as Retrofit endpoints that return RxJava Observables.
 * DpsServiceHelper builds the implementation and converts each request and response body with
 * SimpleXML.
 */
package com.belrinix.dpslibrary.data;

import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.data.model.DpsPostPayment;
import com.belrinix.dpslibrary.data.model.DpsResponse;
import com.belrinix.dpslibrary.data.model.PxPayInitTransactionResponse;
import com.belrinix.dpslibrary.data.model.PxPayPaymentRequest;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

import rx.Observable;

public interface DpsAPI {
    /**
     * paymentRequest and initTransaction post to the same path and differ only in body and
     * response types; dpsMakePayment posts to a separate path.
     */
    @POST("/pxaccess/pxpay.aspx")
    @Headers("content-type: text/xml")
    Observable<DpsResponse> paymentRequest(@Body PxPayPaymentRequest pxPayPaymentRequest);

    @POST("/pxaccess/pxpay.aspx")
    @Headers("content-type: text/xml")
    Observable<PxPayInitTransactionResponse> initTransaction(@Body DpsPaymentInfo dpsPaymentInfo);

    @POST("/pxpost.aspx")
    @Headers("content-type: text/xml")
    Observable<DpsResponse> dpsMakePayment(@Body DpsPostPayment dpsPostPayment);
}
