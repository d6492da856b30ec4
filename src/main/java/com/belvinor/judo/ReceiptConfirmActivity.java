package com.belvinor.judo;

import android.support.v4.app.Fragment;

/**
 * Shown after a card payment: the payment confirmation with its receipt and home screens.
 */
public class ReceiptConfirmActivity extends BaseActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new PaymentConfirmationActivity.PaymentConfirmationFragmentImpl();
    }
}
