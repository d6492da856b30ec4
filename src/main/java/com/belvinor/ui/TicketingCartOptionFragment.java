/*
 * Lets the user pick how many of one ticket to add to the cart, or change the amount already in
 * it, and shows the running total price. The ticket id, ticket list and from-cart flag come from
 * the arguments in onCreate, or from saved state in onCreateView. onActivityCreated then binds the
 * views and hands that data to the presenter. The presenter answers through cartTicketQuantity
 * with the quantity already in the cart, which fills the counter and hides the loading view. The
 * bottom button sends the new total to the presenter, and cartUpdated then goes back.
 */
package com.belvinor.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingCartOptionPresenter;
import com.belvinor.util.ALCSettings;

import java.util.ArrayList;
import java.util.Locale;

public class TicketingCartOptionFragment extends TicketingBaseFragment implements TicketingCartOptionPresenter.View {

    private TicketingCartOptionPresenter presenter;
    private ImageButton mMinusButton;
    private ImageButton mPlusButton;
    private TextView mQuantitySet;
    private TextView mQuantityTitle;
    private TextView mTotalCost;
    private TextView mTotalCostTitle;
    private TextView ticketDescriptionLabel;
    private LinearLayout mTopSeparator;
    private LinearLayout mBottomSeparator;
    private Button mAddToCartButton;
    /**
     * Quantity picked on this screen. In from-cart mode it is an offset from mCurrentCartCount and
     * can go below zero. For example, cart 2 and one minus press gives -1, so 1 is shown.
     */
    private int mCurrentCount;
    /**
     * Quantity already in the cart, as last reported through cartTicketQuantity; zero until then.
     */
    private int mCurrentCartCount;
    /**
     * Found on the activity's layout, not this fragment's view, so it is shared with the host
     * screen.
     */
    private TextView mCartCountLabel;

    private int mTicketID;
    private ArrayList<Ticket> mTickets;
    /**
     * When true, the shown quantity is the cart amount plus mCurrentCount, and the button reads as
     * an update.
     */
    private boolean mIsFromCart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the layout, so no view is built.
        if (container == null) {
            return null;
        }
        // Saved state is read after onCreate has read the arguments, so on recreation it overrides
        // them.
        if (savedInstanceState != null) {
            mTicketID = savedInstanceState.getInt("TICKET_ID");
            mTickets = savedInstanceState.getParcelableArrayList("TICKETS");
            mIsFromCart = savedInstanceState.getBoolean("FROM_CART");
        }
        View mainView = inflater.inflate(R.layout.fragment_ticketing_ticket_options, container, false);
        super.setupToolbarView(mainView);
        setToolBar(TicketingCartHelper.CART_BADGE_HIDE, "Product Option", true, false);
        return mainView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ticketDescriptionLabel = (TextView)getView().findViewById(R.id.ticket_option_ticket_name);
        styleTextView(ticketDescriptionLabel, TextViewStyle.Title);

        mMinusButton = (ImageButton)getView().findViewById(R.id.ticket_option_minus);
        mPlusButton = (ImageButton)getView().findViewById(R.id.ticket_option_plus);
        mQuantitySet = (TextView)getView().findViewById(R.id.ticket_option_ticket_option_count);
        mQuantityTitle = (TextView)getView().findViewById(R.id.ticket_option_ticket_option_title);
        mTotalCost = (TextView)getView().findViewById(R.id.ticket_option_total);
        mTotalCostTitle = (TextView)getView().findViewById(R.id.ticket_option_total_title);
        mTopSeparator = (LinearLayout)getView().findViewById(R.id.ticket_option_top_separator);
        mBottomSeparator = (LinearLayout)getView().findViewById(R.id.ticket_option_bottom_separator);
        mAddToCartButton = (Button)getView().findViewById(R.id.ticket_option_bottom_button);
        // Looked up on the activity because the label lives outside this fragment's layout.
        mCartCountLabel = (TextView)getActivity().findViewById(R.id.cart_count_label);

        if (mIsFromCart){
            mAddToCartButton.setText(getString(R.string.update_cart));
        }

        tintButton(mMinusButton);
        tintButton(mPlusButton);

        mQuantityTitle.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mQuantitySet.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mTotalCost.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mTotalCostTitle.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        mTopSeparator.setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mBottomSeparator.setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mAddToCartButton.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        mAddToCartButton.setTextColor(ALCSettings.HEADER_COLOR);

        mCartCountLabel.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        getView().setBackgroundColor(ALCSettings.BG_COLOR);

        mPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementTicket();
            }
        });

        mMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementTicket();
            }
        });

        mAddToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomButtonPress();
            }
        });

        // setView and setData must come before initialize, since the presenter needs both the
        // callback target and the ticket data to load the cart quantity.
        presenter = new TicketingCartOptionPresenter();
        presenter.setView(this);
        presenter.setData(mTicketID, mTickets);
        presenter.initialize(getActivity().getApplicationContext());
        Ticket currentTicket = presenter.getTicket();

        ticketDescriptionLabel.setText(currentTicket.name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Arguments are only the first source; onCreateView may replace these values from saved
        // state.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mTicketID = bundle.getInt("TICKET_ID");
            mTickets = bundle.getParcelableArrayList("TICKETS");
            mIsFromCart = bundle.getBoolean("FROM_CART");
        }
    }

    private void tintButton(ImageButton btn){
        // SRC_IN keeps the icon's shape and paints it in the description colour.
        btn.setColorFilter(ALCSettings.DESCRIPTION_FONT_COLOR, PorterDuff.Mode.SRC_IN);
        final Drawable plusDrawable = btn.getDrawable();
        btn.setImageDrawable(plusDrawable);
    }

    /**
     * Sends the full resulting quantity, cart amount plus offset, in both modes. For example, cart
     * 2 and picking 3 when not from the cart gives setItem(5).
     */
    private void bottomButtonPress(){
        // Add to cart!
        presenter.setItem(mCurrentCartCount+mCurrentCount);
    }

    private void incrementTicket(){
        int currentQuant;
        // The count checked is the one the user sees, so limits apply to the displayed total, not
        // the raw offset.
        if (mIsFromCart){
            currentQuant = mCurrentCount+mCurrentCartCount;
        }
        else {
            currentQuant = mCurrentCount;
        }
        // Going up from zero re-enables the button that decrementTicket disabled.
        if (currentQuant == 0){
            setAddCartDisabled(false); // Enable it, to keep button consistency.
        }
        ++mCurrentCount;
        updateViewQuantity();
    }

    private void decrementTicket(){
        int currentQuant;
        if (mIsFromCart){
            currentQuant = mCurrentCount+mCurrentCartCount;
        }
        else {
            currentQuant = mCurrentCount;
        }
        // A displayed total of zero is the floor; further minus presses do nothing.
        if (currentQuant > 0){
            if (currentQuant == 1) {
                setAddCartDisabled(true);// Disable it as quant will become zero.
            }
            --mCurrentCount;
            updateViewQuantity();
        }
    }

    private void updateViewQuantity(){
        int currentQuant;
        if (mIsFromCart){
            currentQuant = mCurrentCount+mCurrentCartCount;
        }
        else {
            currentQuant = mCurrentCount;
        }
        // Both branches of the earlier mode check reach this display, so the counter and the total
        // always show the same number.
        mQuantitySet.setText(String.format("%d", currentQuant));

        Ticket currentTicket = presenter.getTicket();
        // The pattern is built from ticket fields. With symbol "$" and decimalFormat 2 it becomes
        // "$%.2f", so 3 tickets at 12.5 show "$37.50". Locale.US keeps the decimal point a dot.
        mTotalCost.setText(String.format(Locale.US,
                currentTicket.currencySymbol + "%." +
        currentTicket.decimalFormat + "f", (float)currentQuant*currentTicket.price));
    }

    private void setAddCartDisabled(boolean disabled){
        // The background tint changes along with the enabled state, so a disabled button also
        // looks grey.
        if (disabled) {
            mAddToCartButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
        else {
            mAddToCartButton.getBackground().setColorFilter(ALCSettings.HEADER_BG_COLOR, PorterDuff.Mode.SRC_IN);
        }
        mAddToCartButton.setEnabled(!disabled);
    }

    @Override
    public void cartTicketQuantity(int quant){
        // Stored first so that updateViewQuantity below adds the right base in from-cart mode.
        mCurrentCartCount = quant;
        if (mIsFromCart) {
            mQuantitySet.setText(String.format("%d", quant));
        }
        else {
            // Outside the cart flow the picker starts at one ticket rather than zero.
            if (mCurrentCount == 0) {
                mCurrentCount = 1;
            }
            mQuantitySet.setText(String.format("%d", mCurrentCount));
            // The hint appears only when some of this ticket is already in the cart; otherwise the
            // label keeps its previous text.
            if (quant > 0) {
                mCartCountLabel.setText("You have " + quant + " in the cart");
            }
        }
        // Recomputes the counter and price from both counts, replacing the raw number just set
        // above.
        updateViewQuantity();
        hideLoadingView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the inputs are saved; mCurrentCount and mCurrentCartCount start again at zero and
        // are filled by the presenter after recreation.
        savedInstanceState.putInt("TICKET_ID", mTicketID);
        savedInstanceState.putParcelableArrayList("TICKETS", mTickets);
        savedInstanceState.putBoolean("FROM_CART", mIsFromCart);
    }

    @Override
    public void showLoadingView() {
        View loadingView = getView().findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.ticketing_option_quantity_container).setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoadingView() {
        // The presenter's answers can come after the user has left this screen and its view is gone.
        if (getView() == null) {
            return;
        }
        View loadingView = getView().findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        getView().findViewById(R.id.ticketing_option_quantity_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void cartUpdated() {
        // Nothing to go back from once the user has left this screen.
        if (getView() == null) {
            return;
        }
        if (mIsFromCart) {
            // The fragment list is treated as a back stack, with this screen last and the cart
            // screen just below it when this screen was opened from the cart.
            int cartFragmentInBackstack = getFragmentManager().getFragments().size() - 2;
            if (cartFragmentInBackstack >= 0) {
                Fragment cartFrag = getFragmentManager().getFragments().get(cartFragmentInBackstack);
                if (cartFrag instanceof TicketingCartFragment) {
                    ((TicketingCartFragment) cartFrag).updateCartAfterUpdate();
                }
            }
            // The cart screen is refreshed before returning to it, so it shows the updated
            // quantity.
            getActivity().onBackPressed();
        }
        else {
            getActivity().onBackPressed();

        }
    }
}
