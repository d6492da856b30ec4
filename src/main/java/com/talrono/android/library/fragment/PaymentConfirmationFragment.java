/*
 * Inflates the layout named by getLayoutID and parses the session's RawReceipt into a Receipt to
 * write a sentence with the amount and merchant. It also wires two buttons: one opens the receipt
 * screen with the session bundle, and the other starts the home intent and finishes the activity.
 * A subclass supplies both target intents.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.judo.BaseFragment;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.data.Receipt;
import com.talrono.android.library.R;

/**
 * Confirms a payment: the amount and merchant of the session's RawReceipt, with buttons to view
 * the receipt or go home.
 */
public abstract class PaymentConfirmationFragment extends BaseFragment
{
    /**
     * Screen that shows a receipt.
     */
    public abstract Intent getViewReceiptActivityIntent();

    /**
     * Screen to return to when the customer is done.
     */
    public abstract Intent getHomeIntent();

    @Override
    protected int getLayoutID()
    {
        return R.layout.judo_payment_confirmation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(getLayoutID(), container, false);

        TextView message = (TextView) v.findViewById(R.id.confirmationMessage);
        String rawReceipt = getSessionVar("RawReceipt");
        // When RawReceipt is blank, nothing is parsed and the message view keeps whatever text the
        // layout gives it.
        if (!BaseData.isBlank(rawReceipt))
        {
            Receipt receipt = PaymentResponse.create(rawReceipt).getReceipt();
            // For example, if formatPricePounds returns "£12.50" and the merchant is "Cafe", the
            // text reads "Payment of £12.50 to Cafe was successful."; a blank merchant name drops
            // the " to ..." part.
            message.setText("Payment of " + BaseData.formatPricePounds(receipt.getAmount())
                    + (BaseData.isBlank(receipt.getMerchantName()) ? "" : " to " + receipt.getMerchantName())
                    + " was successful.");
        }

        v.findViewById(R.id.viewReceiptButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivityWithSessionBundle(getViewReceiptActivityIntent());
            }
        });

        v.findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(getHomeIntent());
                getActivity().finish();
            }
        });

        return v;
    }
}
