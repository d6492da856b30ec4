/*
 * Shows a feature tab's tickets in a RecyclerView and drives TicketingListPresenter through the
 * lifecycle (resume, pause, destroy). The presenter calls back through its View interface to
 * toggle loading, deliver tickets and open the cart. Phones and tablets use different adapters: on
 * phones a selected ticket's description is pushed as a new screen, while on tablets it fills a
 * side detail container and the selected position is restored. Tickets are shown from a local
 * cache first, written back through saveToCache, and kept across rotation in the saved-state
 * bundle together with the selected position.
 */
package com.belvinor.improved.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.cache.tickets.OrmliteTicketCache;
import com.belvinor.cache.tickets.TicketsCache;
import com.belvinor.improved.ui.adapter.NewTicketListAdapter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.TicketListAdapterTablet;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingListPresenter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NewTicketingListFragment extends NewTicketingBaseFragment implements
        TicketingListPresenter.View, NewTicketListAdapter.TicketListCallbacks, TicketListAdapterTablet.TicketListCallbacks, FragmentNavigationListener{

    /**
     * Bundle keys under which the selected position and the ticket list are saved and then read
     * back in onCreateView and onActivityCreated.
     */
    private static final String STATE_TICKET_SELECTED_POSITION = "selected_ticket_position";
    private static final String STATE_TICKETS = "tickets";

    private static final String TAG_TICKETING_DESCRIPTION_FRAGMENT = NewTicketingDescriptionFragment.class.getSimpleName();

    private View mLoadingView;
    private NewTicketListAdapter mAdapter;
    private TicketListAdapterTablet mTabletAdapter;
    private TicketsCache mTicketsCache;
    private TicketingListPresenter presenter;
    private boolean recreated = false;
    /**
     * Index of the ticket whose description is shown on tablets. It starts at 0, so the first
     * ticket opens when tickets arrive on a fresh start.
     */
    private int mTicketPositionSelected =0;

    public static NewTicketingListFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String device) {
        NewTicketingListFragment fragment = new NewTicketingListFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putString(ARGUMENT_DEVICE, device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is created here, before onActivityCreated reads it in initCacheIfAvailable and
        // before the presenter can call saveToCache.
        mTicketsCache = new OrmliteTicketCache(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        recreated = true;
        View v = null;

        // The presenter is built only when a container is given, which is why onResume, onPause
        // and onDestroy check it for null.
        if(container != null) {
            if(savedInstanceState != null)
                mTicketPositionSelected = savedInstanceState.getInt(STATE_TICKET_SELECTED_POSITION);
            // The presenter is keyed by rid, device and tab index, the same rid and tab index that
            // key the cache.
            presenter = new TicketingListPresenter(mRID, mDevice, getTab().getIndex());
            v = inflater.inflate(R.layout.fragment_new_ticket_list, container, false);
            setupView(v);
        }
        return v;
    }

    @Override
    public void setupView(View v) {
        super.setupToolbar(v);
        setToolBar(TicketingCartHelper.CART_BADGE_DONT_UPDATE, "", false, false);
        getToolbar().setHeaderTitle(getTab().getTitle());

        // Freestyle layouts get a home button that reaches an outer ContainerFragment; all other
        // layouts get a button that toggles the navigation drawer.
        if (getThemeInfo().isLayoutFreestyle()){ //For freestyle toolbar
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lookup goes two levels up: when this list sits inside the host fragment,
                    // the host's parent is the one checked for ContainerFragment, and any other
                    // case does nothing.
                    Fragment parent = NewTicketingListFragment.this.getParentFragment().getParentFragment();
                    if (parent instanceof ContainerFragment){
                        ((ContainerFragment) parent).navigationBtnOnClick();
                    }
                }
            });
        } else {
            getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is always saved. The tickets come from the adapter matching the screen
        // size, and on tablets they are saved only once that adapter exists.
        outState.putInt(STATE_TICKET_SELECTED_POSITION, mTicketPositionSelected);
        if (isTabletSize()) {
            if (mTabletAdapter != null){
                outState.putParcelableArrayList(STATE_TICKETS, mTabletAdapter.getTickets());
            }
        } else {
            outState.putParcelableArrayList(STATE_TICKETS, mAdapter.getTickets());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void ticketCartUpdate(int cartCont){
        updateCart(cartCont);
    }

    @Override
    public void saveToCache(ArrayList<Ticket> tickets){
        // This uses the same rid and tab-index key that initCacheIfAvailable reads, so the next
        // fresh start shows these tickets immediately.
        mTicketsCache.save(tickets, mRID, getTab().getIndex());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLoadingView = getView().findViewById(R.id.loading_indicator);
        // The loading view stays visible until ticketListSuccess or showCart hides it.
        showLoadingView();

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.ticket_list);
        LinearLayoutManager mLinearLayouManager = new LinearLayoutManager(getView().getContext());

        // A tablet in portrait scrolls the list horizontally; a phone, or a tablet in landscape,
        // keeps the vertical default.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isTabletSize()){
            mLinearLayouManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        recyclerView.setLayoutManager(mLinearLayouManager);
        recyclerView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor())); // List background
        getView().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        if (isTabletSize()) {
            // The tablet adapter receives the restored selected position, so its highlight matches
            // mTicketPositionSelected.
            mTabletAdapter = new TicketListAdapterTablet(this, mTicketPositionSelected, getThemeInfo());
            recyclerView.setAdapter(mTabletAdapter);
        } else {
            mAdapter = new NewTicketListAdapter(this, getThemeInfo());
            recyclerView.setAdapter(mAdapter);
        }

        // The view is attached before either initialize call, so presenter callbacks reach this
        // fragment.
        presenter.setView(this);
        // On a fresh start, cached tickets are shown before the presenter initializes. On restore,
        // the saved list goes to both the presenter and the adapter so that
        // presenter.getTicket(position) matches the rows on screen, and the cart badge is
        // refreshed from TicketingCartHelper.
        if(savedInstanceState == null) {
            initCacheIfAvailable();
            presenter.initialize(getActivity().getApplicationContext());
        } else {
            presenter.initializeFromOrientationChange(getActivity().getApplicationContext());
            presenter.setmTickets(savedInstanceState.<Ticket>getParcelableArrayList(STATE_TICKETS));
            if (isTabletSize()){
                mTabletAdapter.setTickets(savedInstanceState.<Ticket>getParcelableArrayList(STATE_TICKETS));
            } else {
                mAdapter.setTickets(savedInstanceState.<Ticket>getParcelableArrayList(STATE_TICKETS));
            }
            ticketCartUpdate(TicketingCartHelper.getCartCount());
        }
        // applyTheme runs last because it calls applyTheme on the adapter created above.
        applyTheme(getThemeInfo());
    }

    private void initCacheIfAvailable() {
        // Only a null result is skipped. An empty list reaches ticketListSuccess, which leaves the
        // adapters unchanged and just hides the loading view.
        List<Ticket> cachedTickets = mTicketsCache.get(mRID, getTab().getIndex());

        if(cachedTickets != null) {
            // Both casts require the cache to return an ArrayList.
            presenter.setmTickets((ArrayList<Ticket>) cachedTickets);
            ticketListSuccess((ArrayList<Ticket>) cachedTickets);
        }
    }

    /**
     * This needs the adapter for the current size to exist, which means onActivityCreated has run.
     * On tablets an open description is also rethemed, found by its tag.
     */
    @Override
    public void applyTheme(ThemeInfo themeInfo){
        mToolbar.setThemeInfo(themeInfo);

        if (getView() != null){
            getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        }

        if (isTabletSize()){
            mTabletAdapter.applyTheme(themeInfo);
            // Pass new theme to child fragments
            Fragment descriptionFragment = getChildFragmentManager().findFragmentByTag(TAG_TICKETING_DESCRIPTION_FRAGMENT);
            if (descriptionFragment != null){
                ((NewTicketingDescriptionFragment)descriptionFragment).setTheme(themeInfo);
            }
        } else {
            mAdapter.applyTheme(themeInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(presenter != null)
            presenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(presenter != null)
            presenter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(presenter != null)
            presenter.pause();
    }

    //region Presenter Callbacks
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
        // An empty list leaves the adapter contents as they were, and the loading view is hidden
        // either way. On tablets the description for mTicketPositionSelected opens at once; with
        // the default 0, the first ticket is shown.
        if (tickets.size() > 0){
            if (isTabletSize()){
                mTabletAdapter.setTickets(tickets);
                this.ticketSelected(mTicketPositionSelected);
            } else {
                mAdapter.setTickets(tickets);
            }
        }

        hideLoadingView();
    }

    @Override
    public void ticketSelected(int position) {
        // The ticket comes from the presenter's list, not the adapter's, so both must hold the
        // same tickets for a position to match.
        showTicketDescription(presenter.getTicket(position));
        mTicketPositionSelected = position;
    }

    @Override
    public void ticketAddToCart(int position) {
        ArrayList<Ticket> tickets;


        // The adapter's current list is handed to the cart option screen along with the chosen
        // ticket.
        if (isTabletSize()){
            tickets = mTabletAdapter.getTickets();
        } else {
            tickets = mAdapter.getTickets();
        }

        // Without a connection only a toast is shown and nothing is pushed.
        if(ALCUtils.checkConnection(getActivity())) {
            NewTicketingCartOptionFragment fragment = NewTicketingCartOptionFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                    presenter.getTicket(position).id, presenter.getTicket(position), tickets, false);
            pushFragment(fragment);

        } else
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
    }

    @Override
    public void ticketBuyNow(int position) {
        // The loading view shown here is hidden again by showCart.
        showLoadingView();
        presenter.ticketBuyNow(position);
    }

    @Override
    public void showCart() {
        ArrayList<Ticket> tickets;

        if (isTabletSize()){
            tickets = mTabletAdapter.getTickets();
        } else {
            tickets = mAdapter.getTickets();
        }

        navigateToCart(mRID, mDevice, getThemeInfo(), tickets, false);
        hideLoadingView();
    }
    //endregion

    private void showTicketDescription(Ticket ticket) {
        // The description receives the presenter's full ticket list along with the selected
        // ticket.
        NewTicketingDescriptionFragment fragment = NewTicketingDescriptionFragment.newInstance
                (mRID, getThemeInfo(), getTab(), isTabletSize(), mDevice, ticket, presenter.getTicketList());

        // On tablets the detail container is replaced under a fixed tag, so applyTheme can find it
        // and a new selection swaps the detail without a back-stack entry. On phones the
        // description is pushed as a new screen.
        if (isTabletSize()){
            getChildFragmentManager().beginTransaction().replace(R.id.detail_containers, fragment, TAG_TICKETING_DESCRIPTION_FRAGMENT).commit();
        } else {
            pushFragment(fragment);
        }
    }

    @Override
    public boolean showCartButton(){
        return  true;
    }

    //region Callbacks
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // These forward FragmentNavigationListener requests from child fragments to the inherited
        // container methods of the same purpose.
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }
    //endregion

}
