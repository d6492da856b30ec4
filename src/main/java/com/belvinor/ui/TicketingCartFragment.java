/*
 * Shows the cart contents and their totals, with loading and changes handed to
 * TicketingCartPresenter, which answers through the View callbacks. onAttach creates the presenter
 * and onCreate reads the ticket list from the arguments. onCreateView restores that list and
 * inflates the layout. onActivityCreated binds and styles the views, hands this fragment to the
 * presenter and requests the cart. Each cartListUpdated or cartEmpty call switches between the
 * list and the empty message. Edit pushes the option fragment, and Check Out pushes the checkout
 * fragment.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ui.adapter.TicketingCartListAdapter;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.presenter.TicketingCartPresenter;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.widget.TicketingLinearLayoutManager;
import com.belvinor.util.ALCSettings;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Displays the ticketing cart contents.
 */
public class TicketingCartFragment extends TicketingBaseFragment implements TicketingCartPresenter.View, TicketingCartListAdapter.Callbacks {

    /**
     * Created in onAttach, so it exists before onActivityCreated and the pause and resume calls
     * use it.
     */
    TicketingCartPresenter presenter;

    private LinearLayout topSeparator;
    private TextView totalQuantityLabel;
    private TextView totalPriceLabel;
    private RecyclerView mRecycler;
    TicketingCartListAdapter mAdapter;
    private TextView mEmptyCartMessage;
    private RelativeLayout mTopContainer;

    /**
     * mTickets is the available ticket list from arguments, saved state or ticketListSuccess.
     * mCartTickets is the last cart list given to the adapter and is what adapter positions index
     * into.
     */
    ArrayList<Ticket> mTickets;
    ArrayList<Ticket> mCartTickets;

    LinearLayout mLoadingView;
    private Button mCheckoutButton;

    public TicketingCartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        presenter = new TicketingCartPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        // With no container no view is inflated and null is returned.
        if (container != null) {
            if (savedInstanceState != null) {
                mTickets = savedInstanceState.getParcelableArrayList(AVAILABLE_TICKETS_KEY);
            }
            v = inflater.inflate(R.layout.fragment_ticketing_cart, container, false);
            setupView(v);
        }

        return v;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        // Hides the cart button on the cart screen itself, adds the done button that acts as back,
        // and shows the fixed title instead of the header image.
        setToolBar(TicketingCartHelper.CART_BADGE_HIDE, "Shopping Cart", true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the base fields so the available tickets survive recreation alongside RID,
        // device and theme.
        outState.putParcelableArrayList(AVAILABLE_TICKETS_KEY, mTickets);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Runs after the base onCreate has read RID, device and theme; onCreateView may later
            // replace mTickets from saved state.
            mTickets = bundle.getParcelableArrayList(AVAILABLE_TICKETS_KEY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppClient.setRecreatedActivity(getActivity());
        mAdapter = new TicketingCartListAdapter(TicketingCartFragment.this, mThemeInfo);

        // Background
        getView().findViewById(R.id.ticketing_cart_background).setBackgroundColor(ALCSettings.BG_COLOR);

        totalQuantityLabel = (TextView) getView().findViewById(R.id.ticketing_cart_items_label);
        totalPriceLabel = (TextView) getView().findViewById(R.id.ticketing_cart_price_label);
        topSeparator = (LinearLayout) getView().findViewById(R.id.separator0);

        topSeparator.setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        Button startOverButton = (Button) getView().findViewById(R.id.ticketing_cart_start_over);
        startOverButton.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        startOverButton.setTextColor(ALCSettings.HEADER_COLOR);
        startOverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearCartPressed();
            }
        });
        // Clearing the transformation method drops the button's default all-caps transform, so the
        // label shows as written; the checkout button does the same.
        startOverButton.setTransformationMethod(null);

        totalQuantityLabel.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        totalPriceLabel.setTextColor(ALCSettings.TITLE_FONT_COLOR);
        mCheckoutButton = (Button) getView().findViewById(R.id.ticketing_cart_check_out);
        mCheckoutButton.setTransformationMethod(null);
        mCheckoutButton.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        mCheckoutButton.setTextColor(ALCSettings.HEADER_COLOR);
        mCheckoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkoutPressed();
            }
        });

        mLoadingView = (LinearLayout) getView().findViewById(R.id.loading_view);
        mLoadingView.setVisibility(View.GONE);
        mTopContainer = (RelativeLayout) getView().findViewById(R.id.ticketing_cart_top_container);
        mEmptyCartMessage = (TextView) getView().findViewById(R.id.ticketing_cart_empty);
        mRecycler = (RecyclerView) getView().findViewById(R.id.ticketing_cart_recycler);
        // Assumes the recycler's background drawable is a GradientDrawable; it gets a 3-pixel
        // border in the description color and the page background fill.
        GradientDrawable recyclerBackground = (GradientDrawable) mRecycler.getBackground();
        recyclerBackground.setStroke(3, ALCSettings.DESCRIPTION_FONT_COLOR);
        recyclerBackground.setColor(ALCSettings.BG_COLOR);

        mRecycler.setLayoutManager(new TicketingLinearLayoutManager(getView().getContext(), LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);

        // The view must be set before initialize and requestCart so presenter callbacks reach this
        // fragment.
        presenter.setView(this);
        presenter.initialize(mTickets, mRID, getActivity().getApplicationContext(), 1);
        requestTicketingCart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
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
            presenter.pause();
        }
    }

    /**
     * No navigation icon on the cart screen, though setupToolBarButtons still installs the click
     * listener.
     */
    @Override
    public boolean showLeftButton() {
        return false;
    }

    private void clearCartPressed() {
        presenter.clearCart();
    }

    private void checkoutPressed() {
        navigateToCheckout(mRID, mDevice, mThemeInfo, mTickets, false);
    }

    private void requestTicketingCart() {
        // While mTickets is null nothing is requested; ticketListSuccess stores a list and
        // retries. A false result from requestCart shows the empty state.
        if (mTickets != null) {
            if (!presenter.requestCart()) {
                cartEmpty(true);
            }
        }
    }

    public void updateCartAfterUpdate() {
        requestTicketingCart();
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
    public void paymentSettingsLoaded(PaymentSettings settings) {
        //Do nothing
    }

    @Override
    public void cartListUpdated(ArrayList<Ticket> cart, int totalQuantity, float totalPrice, int currencyDecimals) {
        topSeparator.setVisibility(View.VISIBLE);
        mTopContainer.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.VISIBLE);
        mEmptyCartMessage.setVisibility(View.GONE);
        mCheckoutButton.getBackground().clearColorFilter();
        mCheckoutButton.setEnabled(true);
        mCartTickets = cart;
        mAdapter.setTickets(cart);

        //Update the Cart
        if (cart.size() > 0) {
            //Update Quantity
            totalQuantityLabel.setText(String.format("%d %s", totalQuantity, (totalQuantity == 1 ? "item" : "items")));
            //Update Price
            String dynamicPrice = "Total: %s%." + currencyDecimals + "f";
            totalPriceLabel.setText(String.format(Locale.US, dynamicPrice, cart.get(0).currencySymbol, totalPrice));
        }
    }

    @Override
    public void ticketListSuccess(ArrayList<Ticket> ticketsList) {
        mTickets = ticketsList;
        requestTicketingCart();
    }

    @Override
    public void editPressed(int position) {
        // The position indexes the last list given to the adapter; the option fragment gets the
        // ticket id and the full available list, and is pushed onto the back stack.
        Ticket selectedTicket = mCartTickets.get(position);
        TicketingCartOptionFragment fragment = TicketingFactory.getTicketingOptionFragment(mRID, mDevice, mThemeInfo, selectedTicket.id, mTickets, true);
        pushFragment(fragment, false, true, false);
    }

    @Override
    public void deletePressed(int position) {
        // Shows the spinner before asking the presenter to delete the item at that adapter
        // position.
        showLoadingView();
        presenter.deleteCartItem(position);
    }

    @Override
    public void cartEmpty(boolean isEmpty) {
        topSeparator.setVisibility(View.GONE);
        mRecycler.setVisibility(View.GONE);
        // SRC_IN tints the whole button gray, and cartListUpdated clears this tint later.
        mCheckoutButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        mCheckoutButton.setEnabled(false);
        mTopContainer.setVisibility(View.GONE);
        mEmptyCartMessage.setVisibility(View.VISIBLE);
    }

}
