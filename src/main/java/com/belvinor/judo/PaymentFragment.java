/*
 * Gives the payment fragments a TextWatcher adapter. SimpleTextWatcher leaves the before and after
 * hooks empty and forwards every change to a one-argument onTextChanged, so a subclass overrides
 * just that one method.
 */
package com.belvinor.judo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Base of the payment entry fragments.
 */
public abstract class PaymentFragment extends BaseFragment
{
    /**
     * TextWatcher that only needs the new text.
     */
    public abstract static class SimpleTextWatcher implements TextWatcher
    {
        public abstract void onTextChanged(CharSequence s);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Passes on the full current text; the start, before and count positions are dropped.
            onTextChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }
}
