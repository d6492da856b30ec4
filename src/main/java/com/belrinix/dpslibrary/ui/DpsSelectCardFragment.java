/*
 * Shows the stored cards in a list, records which one the user taps and, on "pay now", passes that
 * card to the parent fragment's payment listener. The parent fragment must implement IDpsFragment;
 * it also supplies the loading view and the add-new-card action. The card list comes from the
 * fragment arguments on first creation and from saved instance state after recreation. Deleting a
 * card removes it from the stored file off the main thread, then puts the resulting list into the
 * field, the arguments and the adapter, so every later source of the list agrees.
 */
package com.belrinix.dpslibrary.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.belrinix.dpslibrary.R;
import com.belrinix.dpslibrary.data.DpsDefaultSubscriber;
import com.belrinix.dpslibrary.data.model.DpsCard;
import com.belrinix.dpslibrary.util.DpsCardUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Display a list of existing card and allow user to select between these cards to process payment
 */
public class DpsSelectCardFragment extends DpsBaseFragment implements DpsCardListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current card list, read back in
     * onCreateView when the fragment is recreated.
     */
    private static final String INSTANCE_STATE_PARAM_CARDS =
            "com.belrinix.dpslibrary.STATE_PARAM_CARDS";
    /**
     * Argument key for the card list; set by newInstance and overwritten by updateArgument after
     * each successful delete.
     */
    private static final String ARGUMENT_DPS_CARDS =
            "com.belrinix.dpslibrary.ARGUMENT_CARDS";

    /**
     * The list currently shown; replaced by the list emitted after a deletion.
     */
    private ArrayList<DpsCard> cards;
    private RecyclerView recyclerView;

    /**
     * Parent fragment cast in onAttach; every callback to the host goes through it.
     */
    private IDpsFragment dpsInterface;
    /**
     * Null until a card is selected, and reset to null when that same instance is deleted; the pay
     * button refuses to proceed while it is null.
     */
    private DpsCard selectedCard;
    /**
     * Built in setupRecyclerView; the delete callback pushes the new list into it.
     */
    private DpsCardsAdapter adapter;

    /**
     * Putting the list into the arguments lets the framework rebuild the fragment with the same
     * cards.
     */
    @NonNull
    public static DpsSelectCardFragment newInstance(@NonNull ArrayList<DpsCard> cards) {

        DpsSelectCardFragment fragment = new DpsSelectCardFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(ARGUMENT_DPS_CARDS, cards);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment of any other type makes this cast throw ClassCastException during
        // attach.
        dpsInterface = ((IDpsFragment) getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_dps_stored_card, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.dps_Recycler);
        Button addNewCard = (Button) root.findViewById(R.id.dps_button_add_new_card);
        Button processPayment = (Button) root.findViewById(R.id.dps_button_pay_now);

        // Null saved state means a first creation, so the list comes from the arguments; otherwise
        // the saved copy is used, which reflects deletions.
        if (savedInstanceState == null) {
            cards = getArguments().getParcelableArrayList(ARGUMENT_DPS_CARDS);
        } else {
            cards = savedInstanceState.getParcelableArrayList(INSTANCE_STATE_PARAM_CARDS);
        }

        // Must follow the assignment above, because the adapter is built from this list.
        setupRecyclerView(cards);

        addNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dpsInterface.addNewCard();
            }
        });

        processPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent to the payment listener until a card has been chosen.
                if (selectedCard != null) {
                    processPayment();
                } else {
                    Toast.makeText(getContext(), "Please select your card", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the field, so a list shortened by deletions is what comes back after recreation.
        outState.putParcelableArrayList(INSTANCE_STATE_PARAM_CARDS, cards);

        super.onSaveInstanceState(outState);
    }

    private void processPayment() {
        // Hands the chosen card to the host's listener; the actual payment runs there.
        dpsInterface.paymentListener().onSelectExistedCard(selectedCard);
    }

    @Override
    public void deleteCard(DpsCard deleteCard) {
        // If the deleted card is selected, set selected card to null
        if (selectedCard == deleteCard) {
            selectedCard = null;
        }

        // Shown before the asynchronous removal; onNext and onError both hide it again.
        dpsInterface.showLoadingView();
        // The file read and rewrite run on the io scheduler, and results are delivered on the main
        // thread so the views can be touched.
        DpsCardUtils.removeDpsCard(getContext(), deleteCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DpsDefaultSubscriber<ArrayList<DpsCard>>() {
                    @Override
                    public void onNext(ArrayList<DpsCard> cards) {
                        // Qualified because the parameter shadows the field.
                        DpsSelectCardFragment.this.cards = cards;
                        // Keeps the arguments in step with the field, so a view rebuilt without
                        // saved state still omits the deleted card.
                        updateArgument(cards);
                        dpsInterface.hideLoadingView();
                        adapter.setCards(cards);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dpsInterface.hideLoadingView();
                        // For example, a card not found in the stored file arrives here as an
                        // error with the message "No card exists".
                        showToastMessage(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Mutates the existing arguments bundle in place rather than calling setArguments again.
     */
    private void updateArgument(ArrayList<DpsCard> cardsToUpdate) {
        getArguments().putParcelableArrayList(ARGUMENT_DPS_CARDS, cardsToUpdate);
    }

    @Override
    public void onCardSelected(DpsCard cardSelected) {
        // Called through DpsCardListener; any card passed in is accepted as the selection.
        this.selectedCard = cardSelected;
    }

    private void setupRecyclerView(List<DpsCard> cards) {

        // Declares that item changes do not change the list's size on screen, letting the layout
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DpsCardsAdapter(cards, this, getContext());
        recyclerView.setAdapter(adapter);
    }
}
