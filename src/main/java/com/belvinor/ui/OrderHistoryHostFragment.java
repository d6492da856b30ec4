/*
 * Hosts the order history list as a child fragment and turns list events into detail screens.
 * onCreate reads the theme and feature tab from the arguments, and onCreateView picks a one-pane
 * layout for phone-sized containers or a list-plus-detail layout otherwise. onActivityCreated adds
 * the list child, or re-links a restored one, with this fragment as its selection and load
 * listener. A selected order or ticket is pushed full-screen through AppClient on phones, or
 * replaces the child of detail_container on tablets. On tablets a finished load either shows the
 * empty state or opens the first order's detail.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class OrderHistoryHostFragment extends Fragment implements BaseListFragment.OnListItemSelectedListener, BaseListFragment.OnListItemsLoaded {

    /**
     * Theme related info required for this fragment
     */
    private ThemeInfo mThemeInfo;
    /**
     * Feature Tab info required for this fragment
     */
    private Tab mFeatureTab;

    private TextView mHostEmptyTextView;
    private FrameLayout mListItemContainer;
    private View mShadowView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must supply arguments holding both keys; with no arguments set,
        // getArguments() returns null and these reads throw.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen by MainFragment's phone-size flag, but the lookups in
        // setupTabletViews and hideDetailFragment are guarded by the separate tablet-size flag.
        View v = inflater.inflate(MainFragment.isFragmentContainerPhoneSize ? R.layout.fragment_onepane : R.layout.fragment_tablet_land_left_list_pane, container, false);
        setupTabletViews(v);
        return v;
    }

    /**
     * When the tablet flag is off, the empty text, list container and shadow fields stay null.
     * showEmptyViews is reached only after the same tablet check, so those nulls are never used
     * there.
     */
    private void setupTabletViews(View v) {
        if (MainFragment.isFragmentContainerTabletSize) {

            mHostEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
            mHostEmptyTextView.setText(getString(R.string.order_history_empty_text));
            mHostEmptyTextView.setVisibility(View.GONE);
            mListItemContainer = (FrameLayout) v.findViewById(R.id.list_container);
            mShadowView = v.findViewById(R.id.shadow_view);
            v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));

            // The width is set in dp on the existing layout params before onCreateView returns the
            // view, so it takes effect at the first layout: 255 in portrait, 285 in landscape.
            if (getResources().getBoolean(R.bool.is_portrait)) {
                //portrait
                v.findViewById(R.id.list_container).getLayoutParams().width = ALCUtils.valueToDp(255);
            } else {
                //landscape
                v.findViewById(R.id.list_container).getLayoutParams().width = ALCUtils.valueToDp(285);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Add Listview Fragment to the list container
        final String orderHistoryFragmentTag = OrderHistoryFragment.class.getSimpleName();
        // A null bundle means this is a first creation, so a new list fragment is added under its
        // class-name tag. After recreation the child manager restores that child itself, and the
        // else branch finds it by the same tag and links it to this new host instance.
        if (savedInstanceState == null) {
            Bundle bl = new Bundle();
            bl.putParcelable("key_theme_info", mThemeInfo);
            bl.putParcelable("key_tab", mFeatureTab);
            OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
            orderHistoryFragment.setArguments(bl);
            orderHistoryFragment.setOnListItemSelectedListener(this);
            orderHistoryFragment.setOnListItemsLoaded(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, orderHistoryFragment, orderHistoryFragmentTag)
                    .commit();
        } else {
            // Relies on a list child having been added under this tag before the state was saved.
            OrderHistoryFragment orderHistoryFragment = (OrderHistoryFragment) getChildFragmentManager().findFragmentByTag(orderHistoryFragmentTag);
            orderHistoryFragment.setOnListItemSelectedListener(this);
            orderHistoryFragment.setOnListItemsLoaded(this);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the detail pane's space, so the list pane does not resize.
     * On non-tablet containers this call does nothing.
     */
    public void hideDetailFragment(boolean hide) {
        if (MainFragment.isFragmentContainerTabletSize) {
            getView().findViewById(R.id.detail_container).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void pushTicketHistoryDetailFragment(TicketHistoryTransaction ticketHistoryItem) {
        hideDetailFragment(false);
        // Insert the fragment by replacing any existing fragment
        Fragment fragment =  TicketingFactory.getTicketingReceiptFragment(ticketHistoryItem.getReference(), ticketHistoryItem.getCurrencySymbol(), mThemeInfo,false);

        if (MainFragment.isFragmentContainerPhoneSize) {

               AppClient.pushAddFragment(fragment, fragment.getArguments(), true);

        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, fragment, fragment.getClass().getSimpleName())
                    .commit();
            // Runs the replace at once, so the receipt fragment is attached before this method
            // returns.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void pushOrderHistoryDetailFragment(OrderHistoryItem orderHistoryItem) {
        hideDetailFragment(false);
        Bundle bl = new Bundle();
        bl.putParcelable("key_theme_info", mThemeInfo);
        bl.putParcelable("key_tab", mFeatureTab);
        bl.putString("order_no", orderHistoryItem.getOrderNumber());
        // Insert the fragment by replacing any existing fragment
        OrderHistoryDetailFragment orderHistoryDetailFragment = new OrderHistoryDetailFragment();
        // On phones the bundle is handed to pushAddFragment; only the tablet path calls
        // setArguments directly.
        if (MainFragment.isFragmentContainerPhoneSize) {
            AppClient.pushAddFragment(orderHistoryDetailFragment, bl, true);
        } else {
            orderHistoryDetailFragment.setArguments(bl);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, orderHistoryDetailFragment, OrderHistoryDetailFragment.class.getSimpleName())
                    .commit();
        }
    }


    @Override
    public void onListItemSelected(Object item) {
        // Items that are neither an order nor a ticket transaction are ignored.
        if (item instanceof OrderHistoryItem) {
            OrderHistoryItem menuItem = (OrderHistoryItem) item;
            pushOrderHistoryDetailFragment(menuItem);
        } else if (item instanceof TicketHistoryTransaction) {
            TicketHistoryTransaction ticketItem = (TicketHistoryTransaction) item;
            pushTicketHistoryDetailFragment(ticketItem);

        }


    }


    @Override
    public void onListItemsLoaded(Object payload) {
        // Load results matter only on tablets, where the detail pane is visible next to the list.
        if (!MainFragment.isFragmentContainerTabletSize) return;

        // A null payload changes nothing. A String equal to lbl_empty switches to the empty state;
        // any other payload must be an OrderHistoryItem, which is cast and opened as the initial
        // detail.
        if (null != payload) {
            if (payload instanceof String && payload.toString().equals(getString(R.string.lbl_empty)) ) {

                showEmptyViews(true);
            } else {
                showEmptyViews(false);
                pushOrderHistoryDetailFragment((OrderHistoryItem) payload);
            }
        }
    }

    /**
     * true hides the list and its shadow and shows the empty text; false does the reverse.
     */
    private void showEmptyViews(boolean isEmpty) {
        UIUtils.setVisible(mListItemContainer, !isEmpty);
        UIUtils.setVisible(mShadowView, !isEmpty);
        UIUtils.setVisible(mHostEmptyTextView, isEmpty);
    }

    public ALCToolbar getMainFragmentToolbar(){
        ALCToolbar toolbar;
        // A stand-alone fragment uses its own toolbar_base view; a nested one assumes its parent
        // is a MainFragment and asks it for its toolbar.
        if (getParentFragment() == null) {
            toolbar = (ALCToolbar) getView().findViewById(R.id.toolbar_base);
        } else {
            toolbar = ((MainFragment) getParentFragment()).getToolbar();
        }
        return toolbar;
    }

    /**
     * Matches five status strings ignoring case, for example "ready" gives the ready icon. A null
     * or empty status, or one not listed, such as "Shipped", falls back to the received icon.
     */
    public static int getOrderStatusIconResourceId(String orderStatus) {

        int resId = R.drawable.ic_status_received;
        if (TextUtils.isEmpty(orderStatus))
            return resId;
        if (orderStatus.equalsIgnoreCase("Received")) {
            resId = R.drawable.ic_status_received;
        } else if (orderStatus.equalsIgnoreCase("Ready")) {
            resId = R.drawable.ic_status_ready;
        } else if (orderStatus.equalsIgnoreCase("Canceled")) {
            resId = R.drawable.ic_status_canceled;
        } else if (orderStatus.equalsIgnoreCase("Preparing")) {
            resId = R.drawable.ic_status_preparing;
        } else if (orderStatus.equalsIgnoreCase("Order Completed")) {
            resId = R.drawable.ic_status_order_completed;
        }
        return resId;

    }
}
