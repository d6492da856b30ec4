/*
 * Hosts a subclass of the library's PaymentConfirmationFragment, created fresh on each
 * createFragment call. Its overrides use the fragment's context to build explicit intents for this
 * app's receipt view, for StartActivity as the home screen, and for the PIN entry screen.
 */
package com.belvinor.judo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.PaymentConfirmationFragment;

public class PaymentConfirmationActivity extends BaseActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new PaymentConfirmationFragmentImpl();
    }

    public static class PaymentConfirmationFragmentImpl extends PaymentConfirmationFragment
    {
        @Override
        public Intent getViewReceiptActivityIntent()
        {
            return new Intent(getContext(), ViewReceiptActivity.class);
        }

        @Override
        public Intent getHomeIntent()
        {
            return new Intent(getContext(), StartActivity.class);
        }

        @Override
        public Intent getEnterPinActivityIntent()
        {
            return new Intent(getContext(), EnterPinActivity.class);
        }
    }
}
