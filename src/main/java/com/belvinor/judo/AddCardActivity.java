/*
 * Hosts a subclass of the library's AddCardFragment, created fresh on each createFragment call.
 * Each of its three overrides builds an explicit intent, with the fragment's context, for one of
 * this app's screens: receipt confirmation, receipt view and PIN entry.
 */
package com.belvinor.judo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.AddCardFragment;

public class AddCardActivity extends BaseActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new AddCardFragmentImpl();
    }

    public static class AddCardFragmentImpl extends AddCardFragment
    {
        @Override
        public Intent getReceiptConfirmIntent()
        {
            return new Intent(getContext(), ReceiptConfirmActivity.class);
        }

        @Override
        public Intent getViewReceiptActivityIntent()
        {
            return new Intent(getContext(), ViewReceiptActivity.class);
        }

        @Override
        public Intent getEnterPinActivityIntent()
        {
            return new Intent(getContext(), EnterPinActivity.class);
        }
    }
}
