/*
 * Shows the list of tickets and routes the user from it to ticket details, cart options or the
 * cart. onCreateView creates the presenter and toolbar. onActivityCreated then builds the
 * RecyclerView with a phone or tablet adapter, chosen by
 * MainFragment.isFragmentContainerTabletSize, and either loads tickets through the presenter or
 * restores them from saved state. The presenter reports back through ticketListSuccess,
 * ticketCartUpdate and showCart, while the adapters call ticketSelected, ticketAddToCart and
 * ticketBuyNow. On tablets a chosen ticket's description replaces the detail pane; on phones it is
 * pushed as a new screen.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.ui.adapter.TicketListAdapter;
import com.belvinor.ui.adapter.TicketListAdapterTablet;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingListPresenter;
import com.belvinor.util.ALCSettings;

import java.util.ArrayList;

public class TicketingListFragment extends TicketingBaseFragment implements TicketingListPresenter.View, TicketListAdapter.TicketListCallbacks, TicketListAdapterTablet.TicketListCallbacks {

    private boolean recreated = false;
    private TicketingListPresenter presenter;
    private TicketListAdapter mAdapter;
    private TicketListAdapterTablet mTabletAdapter;
    private LinearLayout mLoadingView;

    /**
     * Index of the selected ticket, saved across recreation; on tablets it decides which
     * description is shown once tickets arrive.
     */
    private int mTicketPositionSelected = 0;
    private static final String STATE_TICKET_SELECTED_POSITION = "selected_ticket_position";
    private static final String STATE_TICKETS = "tickets";

    public TicketingListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        recreated = true;
        if (container == null) {
            return null;
        }

        if (savedInstanceState != null) {
            // Restored before onActivityCreated, where it is handed to the tablet adapter and
            // later used by ticketListSuccess.
            mTicketPositionSelected = savedInstanceState.getInt(STATE_TICKET_SELECTED_POSITION);
        }
        // The presenter is rebuilt with each new view and only receives this fragment as its view
        // in onActivityCreated.
        presenter = new TicketingListPresenter(mRID, mDevice, 1);
        View v = inflater.inflate(R.layout.fragment_ticket_list, container, false);
        setupView(v);
        return v;
    }

    @Override
    public void setupView(View v) {
        super.setupToolbar(v);
        setToolBar(TicketingCartHelper.CART_BADGE_DONT_UPDATE, "", false, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_TICKET_SELECTED_POSITION, mTicketPositionSelected);

        // Tickets are saved from whichever adapter is in use; the phone branch expects mAdapter to
        // have been created in onActivityCreated.
        if (MainFragment.isFragmentContainerTabletSize) {
            if (mTabletAdapter != null) {
                outState.putParcelableArrayList(STATE_TICKETS, mTabletAdapter.getTickets());
            }
        } else {
            outState.putParcelableArrayList(STATE_TICKETS, mAdapter.getTickets());
        }


        super.onSaveInstanceState(outState);
    }

    @Override
    public void ticketCartUpdate(int totalItems) {
        updateCart(totalItems);
    }

    @Override
    public void saveToCache(ArrayList<Ticket> tickets) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // getView() is used directly here and below, so these lookups rely on onCreateView having
        // returned a view.
        mLoadingView = (LinearLayout) getView().findViewById(R.id.loading_view);

        showLoadingView();

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.ticket_list);
        LinearLayoutManager mLinearLayouManager = new LinearLayoutManager(getView().getContext());
        // Only a tablet-size container in portrait gets a horizontal list; every other case
        // scrolls vertically.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && MainFragment.isFragmentContainerTabletSize)
            mLinearLayouManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLinearLayouManager);
        recyclerView.setBackgroundColor(ALCSettings.BG_COLOR);

        getView().setBackgroundColor(ALCSettings.BG_COLOR);

        if (MainFragment.isFragmentContainerTabletSize) {
            mTabletAdapter = new TicketListAdapterTablet(this, mTicketPositionSelected, mThemeInfo);
            recyclerView.setAdapter(mTabletAdapter);
        } else {
            mAdapter = new TicketListAdapter(this);
            recyclerView.setAdapter(mAdapter);
        }

        presenter.setView(this);

        // A fresh start loads tickets through the presenter. After recreation, the saved list goes
        // to both the presenter and the adapter, and the cart badge is refreshed from
        // TicketingCartHelper without a reload.
        if (savedInstanceState == null) {
            presenter.initialize(getActivity().getApplicationContext());
        } else {
            presenter.initializeFromOrientationChange(getActivity().getApplicationContext());

            presenter.setmTickets(savedInstanceState.getParcelableArrayList(STATE_TICKETS));

            if (MainFragment.isFragmentContainerTabletSize) {
                mTabletAdapter.setTickets(savedInstanceState.getParcelableArrayList(STATE_TICKETS));
            } else {
                mAdapter.setTickets(savedInstanceState.getParcelableArrayList(STATE_TICKETS));
            }

            ticketCartUpdate(TicketingCartHelper.getCartCount());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public boolean showCartButton() {
        return true;
    }

    @Override
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void ticketListSuccess(ArrayList<Ticket> tickets) {
        // An empty result leaves the adapter as it was but still hides the loading view.
        if (tickets.size() > 0) {
            if (MainFragment.isFragmentContainerTabletSize) {
                mTabletAdapter.setTickets(tickets);

                // On tablets the remembered position, 0 on first load, is opened at once so the
                // detail pane is filled.
                ticketSelected(mTicketPositionSelected);
            } else {
                mAdapter.setTickets(tickets);
            }
        }
        hideLoadingView();
    }

    @Override
    public void ticketSelected(int position) {
        // presenter.getTicket resolves the position. The index is stored after the description is
        // shown, so onSaveInstanceState keeps the latest choice.
        showTicketDescription(presenter.getTicket(position));

        mTicketPositionSelected = position;
    }

    @Override
    public void ticketAddToCart(int position) {
        ArrayList<Ticket> currentTickets;
        // The adapter's current list is passed to the option fragment together with the chosen
        // ticket's id.
        if (MainFragment.isFragmentContainerTabletSize) currentTickets = mTabletAdapter.getTickets();
        else currentTickets = mAdapter.getTickets();

        final TicketingCartOptionFragment fragment = TicketingFactory.getTicketingOptionFragment(mRID, mDevice, mThemeInfo, presenter.getTicket(position).id, currentTickets, false);
        pushFragment(fragment, false, true, false);
    }

    @Override
    public void ticketBuyNow(int position) {
        // The loading view is left visible here; showCart and ticketListSuccess are the methods in
        // this class that hide it.
        showLoadingView();
        presenter.ticketBuyNow(position);
    }

    @Override
    public void showCart() {
        ArrayList<Ticket> currentTickets;
        if (MainFragment.isFragmentContainerTabletSize) currentTickets = mTabletAdapter.getTickets();
        else currentTickets = mAdapter.getTickets();

        // Hides the loading view after starting navigation, whether or not it was shown.
        navigateToCart(mRID, mDevice, mThemeInfo, currentTickets, false);
        hideLoadingView();
    }

    private void showTicketDescription(Ticket ticket) {
        TicketingDescriptionFragment fragment;
        fragment = TicketingFactory.getTicketingDescriptionFragment(mRID, mDevice, mThemeInfo, ticket, presenter.getTicketList());

        if (MainFragment.isFragmentContainerTabletSize) {
            // On tablets the description replaces the detail_containers pane without a back stack
            // entry, so picking another ticket simply swaps the pane.
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.detail_containers, fragment);
            transaction.commit();
        } else {
            pushFragment(fragment, false, true, false);
        }
    }
}
