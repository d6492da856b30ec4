/*
 * Shows a single receipt in a fragment. The receipt comes from one of two session sources: a
 * stored receipt ID, looked up through the consumer action API, or a raw payment-response JSON
 * string. Its amount, ID, masked card number, merchant and creation time are written into five
 * text views. Any failure on either path is logged, shown in a toast, and ends the host activity.
 */
package com.talrono.android.library.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.judo.BaseFragment;
import com.talrono.android.api.action.ConsumerAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.data.Receipt;
import com.talrono.android.library.R;

public abstract class ViewReceiptFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        // onCreateView inflates this layout, so it must contain the five text view IDs used below.
        return R.layout.view_receipt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout of the fragment
        final View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

        // A null ID selects the raw-JSON path below instead of an API lookup.
        Integer receiptID = getSessionInt("receiptId");

        try {
            Receipt r;
            if (receiptID != null) {
                // Look the receipt up by its ID
                ConsumerAction ca = ConsumerAction.getInstance();
                r = ca.getReceipt(receiptID);
            } else {
                // Build the receipt from the raw payment response
                String json = getSessionVar("RawReceipt");
                PaymentResponse pr = PaymentResponse.create(json);
                r = pr.getReceipt();
            }

            // A null receipt is thrown so that the catch block handles it the same way as a failed
            // lookup or parse.
            if (r != null) {
                TextView amt = (TextView)v.findViewById(R.id.amt);
                TextView receiptIdText = (TextView) v.findViewById(R.id.receiptIdText);
                TextView lastFour = (TextView)v.findViewById(R.id.lastFour);
                TextView merchantName = (TextView)v.findViewById(R.id.merchantName);
                TextView date = (TextView)v.findViewById(R.id.date);

                // Now set all values to the view
                amt.setText(BaseData.formatPricePounds(r.getAmount()));
                // Appending "" turns the ID into text, so 1234 becomes "1234".
                receiptIdText.setText(r.getReceiptId() + "");
                // Only the last four digits are shown, for example "***1234".
                lastFour.setText("***" + r.getCardDetails().getCardLastFour());
                merchantName.setText(r.getMerchantName());
                date.setText(r.getCreatedAt());
            } else {
                throw new Exception("Receipt is null");
            }
        } catch(Exception e) {
            Log.e(getLogcatTag(), e.getMessage(), e);
            // On the raw-JSON path receiptID is null, so the message ends in "null".
            Toast.makeText(getContext(), "Receipt could not be found with ID: " + receiptID, Toast.LENGTH_LONG).show();
            // The activity is closed, but the inflated view is still returned below.
            getActivity().finish();
        }
        return v;
    }

}
