package com.belrinix.dpslibrary.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrinix.dpslibrary.R;
import com.belrinix.dpslibrary.data.DpsDefaultSubscriber;
import com.belrinix.dpslibrary.data.DpsServiceHelper;
import com.belrinix.dpslibrary.data.model.DpsCard;
import com.belrinix.dpslibrary.data.model.DpsPostPayment;
import com.belrinix.dpslibrary.data.model.DpsResponse;
import com.belrinix.dpslibrary.util.DpsCardUtils;
import com.belrinix.dpslibrary.util.DpsUiUtils;
import com.belrinix.dpslibrary.util.DpsValidationUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * New card form: checks number, expiry (MMYY) and CVC, pays with the card through PxPost and,
 * when asked to, stores the card under the billing id DPS gives back with an approved payment.
 */
public class DpsAddCardFragment extends DpsBaseFragment {

    private IDpsFragment dpsInterface;
    private EditText nameText;
    private EditText numberText;
    private EditText expiryText;
    private EditText cvcText;
    private CheckBox saveCard;
    private Subscription paymentSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dpsInterface = ((IDpsFragment) getParentFragment());
    }

    @Override
    public void onDetach() {
        if (paymentSubscription != null) {
            paymentSubscription.unsubscribe();
            paymentSubscription = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dps_add_card, container, false);
        nameText = (EditText) root.findViewById(R.id.dps_card_name);
        numberText = (EditText) root.findViewById(R.id.dps_card_number);
        expiryText = (EditText) root.findViewById(R.id.dps_card_expiry);
        cvcText = (EditText) root.findViewById(R.id.dps_card_cvc);
        saveCard = (CheckBox) root.findViewById(R.id.dps_save_card);
        root.findViewById(R.id.dps_button_pay_new_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DpsUiUtils.clearFocus(getActivity());
                payWithNewCard();
            }
        });
        return root;
    }

    private void payWithNewCard() {
        final String name = nameText.getText().toString().trim();
        final String number = numberText.getText().toString();
        String expiry = expiryText.getText().toString();
        String cvc = cvcText.getText().toString();
        if (!DpsValidationUtils.isCardNumberValid(number)) {
            showToastMessage("Please enter a valid card number");
        } else if (!DpsValidationUtils.isCardExpiryDateValid(expiry)) {
            showToastMessage("Please enter a valid expiry date");
        } else if (!DpsValidationUtils.isCardCvcValid(cvc)) {
            showToastMessage("Please enter a valid CVC");
        } else {
            final boolean save = saveCard.isChecked();
            dpsInterface.showLoadingView();
            paymentSubscription = DpsServiceHelper.getDpsServiceApi()
                    .dpsMakePayment(new DpsPostPayment(dpsInterface.paymentInfo(), number, expiry, cvc, save))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DpsDefaultSubscriber<DpsResponse>() {
                        @Override
                        public void onNext(DpsResponse response) {
                            dpsInterface.hideLoadingView();
                            if (!response.isSuccess()) {
                                showToastMessage(TextUtils.isEmpty(response.responseText)
                                        ? "Cannot make Payment." : response.responseText);
                            } else if (save && !TextUtils.isEmpty(response.dpsBillingId)) {
                                storeCardThenReturn(new DpsCard(name, response.cardNumber, response.dpsBillingId), response);
                            } else {
                                dpsInterface.paymentListener().onPaymentSuccessful(response);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dpsInterface.hideLoadingView();
                            showToastMessage(e.getMessage());
                        }
                    });
        }
    }

    /**
     * The payment went through either way, so a card that cannot be stored still returns the
     * response.
     */
    private void storeCardThenReturn(DpsCard card, final DpsResponse response) {
        DpsCardUtils.saveDpsCard(getContext(), card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DpsDefaultSubscriber<DpsCard>() {
                    @Override
                    public void onCompleted() {
                        dpsInterface.paymentListener().onPaymentSuccessful(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dpsInterface.paymentListener().onPaymentSuccessful(response);
                    }
                });
    }
}
