package com.belrinix.dpslibrary.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinix.dpslibrary.R;
import com.belrinix.dpslibrary.data.DpsDefaultSubscriber;
import com.belrinix.dpslibrary.data.model.DpsCard;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.util.DpsCardUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Parent of the card screens (IDpsFragment): shows the amount, then the stored cards, or the new
 * card form when no card is stored yet.
 */
public class DpsPaymentFragment extends DpsBaseFragment implements IDpsFragment {

    private static final String ARGUMENT_DPS_PAYMENT_INFO =
            "com.belrinix.dpslibrary.ARGUMENT_PAYMENT_INFO";

    private DpsPaymentInfo paymentInfo;
    private View loadingView;

    public static DpsPaymentFragment newInstance(DpsPaymentInfo paymentInfo) {
        DpsPaymentFragment fragment = new DpsPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENT_DPS_PAYMENT_INFO, paymentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentInfo = getArguments().getParcelable(ARGUMENT_DPS_PAYMENT_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dps_payment, container, false);
        loadingView = root.findViewById(R.id.dps_loading);
        ((TextView) root.findViewById(R.id.dps_amount)).setText(paymentInfo.getPrettyAmount());
        if (savedInstanceState == null) {
            showStoredCards();
        }
        return root;
    }

    private void showStoredCards() {
        showLoadingView();
        DpsCardUtils.existingCards(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DpsDefaultSubscriber<ArrayList<DpsCard>>() {
                    @Override
                    public void onNext(ArrayList<DpsCard> cards) {
                        hideLoadingView();
                        showCardScreen(cards.isEmpty() ? new DpsAddCardFragment()
                                : DpsSelectCardFragment.newInstance(cards), false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingView();
                        showToastMessage(e.getLocalizedMessage());
                        showCardScreen(new DpsAddCardFragment(), false);
                    }
                });
    }

    private void showCardScreen(Fragment screen, boolean addToBackStack) {
        if (!isAdded()) {
            return;
        }
        if (addToBackStack) {
            getChildFragmentManager().beginTransaction().replace(R.id.dps_card_container, screen)
                    .addToBackStack(null).commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.dps_card_container, screen).commit();
        }
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void addNewCard() {
        showCardScreen(new DpsAddCardFragment(), true);
    }

    @Override
    public DpsPaymentInfo paymentInfo() {
        return paymentInfo;
    }

    @Override
    public DpsPaymentListener paymentListener() {
        return (DpsPaymentListener) getActivity();
    }
}
