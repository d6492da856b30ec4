/*
 * Hosts the library's receipt fragment through BaseActivity. The only override returns the intent
 * the fragment is given for PIN entry, which opens this app's EnterPinActivity.
 */
package com.belvinor.judo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.ViewReceiptFragment;

/**
 * Shows the receipt named by the session's receiptId or RawReceipt.
 */
public class ViewReceiptActivity extends BaseActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new ViewReceiptFragmentImpl();
    }

    public static class ViewReceiptFragmentImpl extends ViewReceiptFragment
    {
        @Override
        public Intent getEnterPinActivityIntent()
        {
            return new Intent(getContext(), EnterPinActivity.class);
        }
    }
}
