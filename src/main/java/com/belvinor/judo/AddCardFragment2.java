/*
 * Collects card details, builds a payment request from them and other session values, submits it
 * and reports the outcome to the hosting AddCardActivity2 as an activity result. onCreateView
 * wires the card entry view so that finishing expiry and CV2 calls checkDetails, which builds the
 * shared pr field from the session bundle. The pay button then calls makePayment, which passes pr
 * to PaymentAction. The help button also works as a clear button that resets the entry and sets pr
 * back to null. Outcomes and errors are shown in dialogs posted on the handler that BaseFragment
 * creates in onCreate.
 */
package com.belvinor.judo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.R;
import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.util.DeviceUuidFactory;
import com.talrono.android.library.ui.CardEntryView;
import com.talrono.android.library.ui.HelpButton;

import belrinix.utils.MCLog;

public abstract class AddCardFragment2 extends BaseFragment
{
    /**
     * Shows help while the card number is blank and acts as a clear button otherwise; the text
     * watcher below switches it.
     */
    HelpButton infoButton;
    CardEntryView cardEntryView;
    /**
     * Built by checkDetails and sent by makePayment; null before the first complete entry and
     * after a clear.
     */
    protected PaymentCardRequest pr;

    @Override
    protected int getLayoutID()
    {
        return R.layout.judo_add_card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

        // Amount is stored as a string and parsed through getSessionFloat; the null checks below
        // cover a missing key.
        Float amt = getSessionFloat("amount");
        String nm = getSessionVar("MerchantName");

        TextView message = (TextView) v.findViewById(R.id.message);

        // The pending-payment message needs a positive amount and a merchant name; for example
        // amount "12.5" with a name fills payment_pending with 12.5 and that name. Otherwise
        // INVISIBLE hides the view but keeps its layout space.
        if(amt != null && amt > 0 && nm != null)
        {
            String paymentMessage = getString(R.string.payment_pending, amt, nm);

            message.setText(paymentMessage);
            message.setVisibility(View.VISIBLE);
        }
        else
        {
            message.setVisibility(View.INVISIBLE);
        }

        cardEntryView = (CardEntryView) v.findViewById(R.id.cardEntryView);
        cardEntryView.setEntryCompleteListener(new CardEntryView.EntryCompleteListener()
        {
            @Override
            public void onCreditCardEntered(String cardNo)
            {
                // Card details go into the session bundle under the TalroNo- prefix, and
                // checkDetails reads them back from there.
                setSessionVar("cardNumber", cardNo);
            }

            @Override
            public void onExpiryAndCV2Entered(String expiry, String cv2)
            {
                // Both values are stored before checkDetails runs, because checkDetails reads
                // every card field back from the session.
                setSessionVar("expiryDate", expiry);
                setSessionVar("cv2", cv2);

                checkDetails();
            }
        });

        infoButton = (HelpButton) v.findViewById(R.id.infoButtonID);
        infoButton.setHelpClickListener(new HelpButton.HelpClickListener()
        {
            @Override
            public void onClick(boolean isHelp)
            {
                // isHelp true shows the help text. False means the button is acting as clear, so
                // the entry is reset and the built request is dropped until the details are
                // completed again.
                if(isHelp)
                {
                    showMessage(getString(R.string.help_card_header), getString(R.string.help_card_text));
                }
                else
                {
                    cardEntryView.reset();
                    pr = null;
                }
            }
        });

        cardEntryView.getCardNoEditText().addTextChangedListener(new PaymentFragment.SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s)
            {
                infoButton.setHelp(BaseData.isBlank(s));
            }
        });

        Button payButton = (Button) v.findViewById(R.id.payButton);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                makePayment();
            }
        });

        // Simulated tap on the card number field after 600 ms, so the soft keyboard opens.
        showKeyboard(cardEntryView.getCardNoEditText(), 600);

        return v;
    }

    protected void checkDetails()
    {
        try
        {
            // pr is replaced before any field is set, so if a later step throws, pr keeps a partly
            // filled request and showError reports the exception.
            pr = new PaymentCardRequest(getContext());

            // this can be anything you would like. typically the id of the user making the payment etc.
            String cRef = getSessionVar("yourConsumerReference");
            // A blank or missing consumer reference falls back to the device UUID.
            if (BaseData.isBlank(cRef))
            {
                DeviceUuidFactory f = new DeviceUuidFactory(getContext());
                cRef = f.getDeviceUuid();
            }

            pr.setConsumerReference(cRef);

            // this is your Judo Id
            pr.setJudoId(getSessionVar("judoId"));

            // the amount to be processed on the card
            pr.setAmount(getSessionVar("amount"));

            // this can be anything you would like. typically the mobile number of the user making the payment
            pr.setMobileNumber(getSessionVar("mobileNumber"));

            // the credit card number
            pr.setCardNumber(getSessionVar("cardNumber"));

            //The expiry date of the card
            pr.setExpiryDate(getSessionVar("expiryDate"));

            // The 3 or 4 digit validation code on the card
            pr.setCv2(getSessionVar("cv2"));

            // this can be anything you would like. typically the email address of the user making the payment
            pr.setEmailAddress(getSessionVar("emailAddress"));

            // this can be anything you would like. typically the id of the bill the user is paying
            pr.setPaymentReference(getSessionVar("yourPaymentReference"));

            // any other data you wish to pass through
            pr.setPaymentMetaData(getSessionBundle().getBundle("TalroNo-yourPaymentMetaData"));

            // Runs only after every field is set, so a failure above leaves the keyboard open.
            hideKeyboard(cardEntryView.getCV2EditText());
        }
        catch (Exception e)
        {
            showError(e);
        }
    }

    protected void makePayment()
    {
        try
        {
            // showProgress(true) is queued before pay starts; onFinish hides the dialog again.
            PaymentAction pa = PaymentAction.getInstance();
            showProgress(true);
            pa.pay(getContext(), pr, new Callback<PaymentResponse>(getActivity())
            {
                @Override
                protected void onSuccess(PaymentResponse paymentResponse)
                {
                    MCLog.i(AddCardFragment2.this.getLogcatTag(), "PaymentResponse: " + paymentResponse.getRawReceipt());

                    // Only the exact result string "Success" counts as a payment; any other value
                    // takes the failure path.
                    if(paymentResponse.getResult().equals("Success"))
                    {
                        MCLog.i(AddCardFragment2.this.getLogcatTag(), "Payment success");
                        Intent intent = new Intent();
                        // The raw receipt goes back to the caller under the "payment.response"
                        // extra with RESULT_OK, and the host is finished at once. These casts need
                        // the host to be AddCardActivity2.
                        intent.putExtra("payment.response", paymentResponse.getRawReceipt());
                        ((AddCardActivity2) getActivity()).setResult(Activity.RESULT_OK, intent);
                        ((AddCardActivity2) getActivity()).finish();
                    }
                    else
                    {
                        // The canceled code is set first. A non-cancelable dialog then shows the
                        // response message and finishes the host when OK is pressed.
                        MCLog.i(AddCardFragment2.this.getLogcatTag(), "Payment not success");
                        ((AddCardActivity2) getActivity()).setResult(Activity.RESULT_CANCELED, new Intent());
                        showErrorAlertDialog("Payment failed!", paymentResponse.getMessage(), false, true);
                    }
                }

                @Override
                protected void onError(Exception e)
                {
                    // The empty title is dropped by showErrorAlertDialog. The dialog is
                    // cancelable, so dismissing it without OK leaves the screen open, while OK
                    // finishes the host.
                    MCLog.i(AddCardFragment2.this.getLogcatTag(), "Payment not success : " + e.getMessage());
                    ((AddCardActivity2) getActivity()).setResult(Activity.RESULT_CANCELED, new Intent());
                    showErrorAlertDialog("", e.getMessage(), true, true);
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
            // Reached when getInstance, showProgress or pay throws before returning; this dialog
            // is cancelable and does not finish the host.
            showErrorAlertDialog("ERROR", "Cannot make payment now.\nPlease contact administrator.", true, false);
        }
    }

    private void showErrorAlertDialog(String title, String message, boolean cancelable, final boolean popActivity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Empty or null titles leave the dialog untitled. With popActivity set, OK both dismisses
        // the dialog and finishes the host activity.
        if (!TextUtils.isEmpty(title))
        {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                if (popActivity)
                {
                    ((AddCardActivity2) getActivity()).finish();
                }
            }
        });
        showDialog(builder);
    }

    private void showDialog(final AlertDialog.Builder builder)
    {
        // BaseFragment's showDialog is private, so this copy posts creation and display through
        // the shared handler in the same way.
        handler.post(new Runnable()
        {
            public void run()
            {
                AlertDialog d = builder.create();
                d.show();
            }
        });
    }
}
