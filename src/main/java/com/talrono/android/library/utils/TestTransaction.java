/*
 * Runs an end-to-end test payment. It initialises the payments API with the given credentials and
 * server ID and sends a pre-auth for the card. When the pre-auth succeeds, it sends a collection
 * against the returned receipt for the same amount and reference. The outcome reaches the caller
 * only through the supplied callback: succeed with null once the collection succeeds, or error
 * with an exception whose message names the failed stage and whose cause is the original error.
 */
package com.talrono.android.library.utils;

import android.app.Activity;
import android.util.Log;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.JudoPayments;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.CollectionRequest;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.util.DeviceUuidFactory;

public class TestTransaction {
    public static final String TAG = "TestTransaction";

    /** Test a transaction using the JUDO PAY API **/
    public static void testTransaction(final Activity ctx, final String yourJudoID,
                                        final String yourApiToken, final String yourApiSecret,
                                        final String amount, final String cardNumber,
                                        final String exp, final String cv2,
                                        final int serverID,
                                        final Callback<Void> callback) {

        // reference cannot be null to change to device ID
        String cRef = null;
        // Built once from the current time and shared by the pre-auth and the collection, so both
        // carry the same payment reference.
        String paymentRef = "Test Transaction " + System.currentTimeMillis();

        try {
            JudoPayments.init(ctx, yourApiToken, yourApiSecret, yourJudoID, serverID);

            // 1 setup payment request for pre-auth
            final PaymentCardRequest pr = new PaymentCardRequest(ctx);
            // cRef is declared null above, so whenever BaseData.isBlank treats null as blank, the
            // consumer reference is the device UUID.
            if (BaseData.isBlank(cRef)) cRef = new DeviceUuidFactory(ctx).getDeviceUuid();
            pr.setConsumerReference(cRef);
            pr.setJudoId(yourJudoID);
            pr.setAmount(amount);
            // The mobile number, email address and payment metadata are all set to null for this
            // test.
            pr.setMobileNumber(null);
            pr.setCardNumber(cardNumber);
            pr.setExpiryDate(exp);
            pr.setCv2(cv2);
            pr.setEmailAddress(null);
            pr.setPaymentReference(paymentRef);
            pr.setPaymentMetaData(null);

            // 2 pre-auth
            final PaymentAction pa = PaymentAction.getInstance();
            pa.preAuth(ctx, pr, new Callback<PaymentResponse>(ctx) {

                @Override
                protected void onSuccess(PaymentResponse paymentResponse) {
                    Log.i(TAG, "Pre-auth response: " + paymentResponse);
                    // The pre-auth receipt ID ties the collection to this authorisation, and the
                    // amount string is parsed again as a float for the collection request.
                    String receiptID = paymentResponse.getReceiptId();
                    float amt = Float.parseFloat(amount);

                    // 3 collection
                    CollectionRequest colRequest = new CollectionRequest(ctx, receiptID, amt, paymentRef);

                    try {
                        pa.collection(ctx, colRequest, new Callback<PaymentResponse>(ctx) {
                            @Override
                            protected void onSuccess(PaymentResponse paymentResponse) {
                                try {
                                    Log.i(TAG, "Collection response: " + paymentResponse);
                                    // The callback is typed Void, so null is the only success
                                    // value passed on.
                                    callback.succeed(null);
                                } catch (Exception e) {
                                    try {
                                        // An exception thrown by succeed is wrapped with this
                                        // message before it is passed to error.
                                        throw new Exception("Error creating refund request", e);
                                    } catch (Exception e1) {
                                        callback.error(e1);
                                    }
                                }
                            }

                            @Override
                            protected void onError(Exception e) {
                                try {
                                    // Each failure path throws a wrapping exception and catches it
                                    // at once, only to hand the caller a stage-specific message
                                    // with the original error as its cause.
                                    throw new Exception("Error during Collection", e);
                                } catch (Exception e1) {
                                    callback.error(e1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        try {
                            // Reached when pa.collection throws while starting the call, as
                            // opposed to a failure it reports through onError.
                            throw new Exception("Error creating collection request", e);
                        } catch (Exception e1) {
                            callback.error(e1);
                        }
                    }
                }

                @Override
                protected void onError(Exception e) {
                    try {
                        throw new Exception("Error during Pre-Auth", e);
                    } catch (Exception e1) {
                        callback.error(e1);
                    }
                }

            });
        } catch(Exception e) {
            try {
                // Covers exceptions thrown directly by init, by the request setup or by starting
                // the pre-auth.
                throw new Exception("Error creating pre-auth request", e);
            } catch (Exception e1) {
                callback.error(e1);
            }
        }
    }
}
