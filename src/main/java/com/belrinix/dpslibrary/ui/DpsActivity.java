package com.belrinix.dpslibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrinix.dpslibrary.data.DpsDefaultSubscriber;
import com.belrinix.dpslibrary.data.DpsServiceHelper;
import com.belrinix.dpslibrary.data.model.DpsCard;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.data.model.DpsPostPayment;
import com.belrinix.dpslibrary.data.model.DpsResponse;

import java.util.concurrent.atomic.AtomicReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Takes one DPS card payment: with the merchant's PxPost account, on the card screens (stored
 * cards, or a new card); without one, on the PxPay hosted page. A successful payment finishes with
 * RESULT_OK and the DpsResponse in the "dpsResponse" extra; back or a cancelled page finishes with
 * RESULT_CANCELED. A declined payment stays on the screen with the gateway's text.
 */
public class DpsActivity extends FragmentActivity implements DpsPaymentListener {

    public static final String EXTRA_DPS_RESPONSE = "dpsResponse";
    private static final String EXTRA_PAYMENT_INFO = "com.belrinix.dpslibrary.EXTRA_PAYMENT_INFO";

    private DpsPaymentInfo paymentInfo;
    /**
     * The screen a stored-card payment reports to. A screen recreated while the payment is in
     * flight (a turn of the device) takes it over, so the result reaches the screen on show.
     */
    private AtomicReference<DpsActivity> current;

    public static Intent getCallingIntent(Context context, DpsPaymentInfo paymentInfo) {
        Intent intent = new Intent(context, DpsActivity.class);
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentInfo = getIntent().getParcelableExtra(EXTRA_PAYMENT_INFO);
        current = (AtomicReference<DpsActivity>) getLastCustomNonConfigurationInstance();
        if (current == null) {
            current = new AtomicReference<>();
        }
        current.set(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TextUtils.isEmpty(paymentInfo.userName)
                            ? PxPayWebFragment.newInstance(paymentInfo)
                            : DpsPaymentFragment.newInstance(paymentInfo))
                    .commit();
        }
    }

    /**
     * Pays with the billing id DPS stored for the card (PxPost).
     */
    @Override
    public void onSelectExistedCard(DpsCard card) {
        DpsServiceHelper.getDpsServiceApi().dpsMakePayment(new DpsPostPayment(paymentInfo, card.billingId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DpsDefaultSubscriber<DpsResponse>() {
                    @Override
                    public void onNext(DpsResponse response) {
                        if (response.isSuccess()) {
                            current.get().onPaymentSuccessful(response);
                        } else {
                            showMessage(response.responseText);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return current;
    }

    @Override
    public void onPaymentSuccessful(DpsResponse response) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DPS_RESPONSE, response);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void showMessage(String message) {
        Toast.makeText(this, TextUtils.isEmpty(message) ? "Cannot make Payment." : message,
                Toast.LENGTH_SHORT).show();
    }
}
