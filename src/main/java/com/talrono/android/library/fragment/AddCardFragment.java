/*
 * Replaces the payment step of AddCardFragment2. It shows progress and sends the inherited pr
 * through PaymentAction. When the result is exactly "Success", it stores the raw receipt and the
 * receipt id as session variables, opens the intent from getReceiptConfirmIntent and finishes the
 * activity. Any other result shows its message under "Payment failed!". A request error goes to
 * showErrorMessage, and onFinish hides the progress.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;

import com.belvinor.judo.AddCardFragment2;
import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.PaymentResponse;

/**
 * Card entry (the same screen as AddCardFragment2) whose successful payment goes on to the
 * receipt confirmation screen, carrying the session and the receipt.
 */
public abstract class AddCardFragment extends AddCardFragment2
{
    /**
     * Screen that confirms a successful payment.
     */
    public abstract Intent getReceiptConfirmIntent();

    /**
     * Screen that shows a receipt.
     */
    public abstract Intent getViewReceiptActivityIntent();

    @Override
    protected void makePayment()
    {
        try
        {
            showProgress(true);
            PaymentAction.getInstance().pay(getContext(), pr, new Callback<PaymentResponse>(getActivity())
            {
                @Override
                protected void onSuccess(PaymentResponse paymentResponse)
                {
                    if ("Success".equals(paymentResponse.getResult()))
                    {
                        setSessionVar("RawReceipt", paymentResponse.getRawReceipt());
                        setSessionVar("receiptId", paymentResponse.getReceiptId());
                        // The order matters: both receipt values are stored before
                        // startActivityWithSessionBundle runs, and finish comes last so the card
                        // screen leaves the back stack.
                        startActivityWithSessionBundle(getReceiptConfirmIntent());
                        getActivity().finish();
                    }
                    else
                    {
                        showConfirmation("Payment failed!", paymentResponse.getMessage());
                    }
                }

                @Override
                protected void onError(Exception e)
                {
                    showErrorMessage(null, e);
                }

                @Override
                public void onFinish()
                {
                    showProgress(false);
                }
            });
        }
        catch (Exception e)
        {
            // Only a synchronous exception from pay lands here, so the progress shown just above
            // is hidden directly and a fixed message replaces the callback path.
            showProgress(false);
            showError("Cannot make payment now.\nPlease contact administrator.");
        }
    }
}
