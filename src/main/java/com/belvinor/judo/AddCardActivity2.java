/*
 * Hosts AddCardFragment2 for card entry and payment. Pressing back reports RESULT_CANCELED with an
 * empty intent to the caller before the default back handling runs.
 */
package com.belvinor.judo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import belrinix.utils.MCLog;

public class AddCardActivity2 extends BaseActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new AddCardFragmentImpl();
    }

    @Override
    public void onBackPressed()
    {
        MCLog.d("AddCardActivity2", "onBackPressed()");
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    public static class AddCardFragmentImpl extends AddCardFragment2
    {
        @Override
        public Intent getEnterPinActivityIntent()
        {
            // This screen offers no PIN entry screen.
            return null;
        }
    }
}
