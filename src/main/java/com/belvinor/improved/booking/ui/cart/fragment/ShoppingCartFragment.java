/*
 * Shows the booking shopping cart: a list of cart items, a price bar with the item count and
 * total, and start-over and checkout buttons. The ShoppingCartPresenter named in the annotation
 * supplies the data. onCartItemsLoaded replaces mCartItems, refreshes the adapter and price bar,
 * and enables checkout only for a non-empty cart. onPaymentSettingsLoaded opens the ticketing
 * checkout for the presenter's cart id. mCartItems is saved to and restored from instance state,
 * so a recreated view can refill the list before the presenter reports again. As the adapter's
 * Listener, the fragment supplies the theme and forwards item removal to the presenter.
 */
package com.belvinor.improved.booking.ui.cart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.booking.model.BookingCartItem;
import com.belvinor.improved.booking.model.CartItem;
import com.belvinor.improved.booking.ui.booking.fragment.BaseFragment;
import com.belvinor.improved.booking.ui.cart.adapter.ShoppingCartListAdapter;
import com.belvinor.improved.booking.ui.cart.presenter.ContractShoppingCart;
import com.belvinor.improved.booking.ui.cart.presenter.ShoppingCartPresenter;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.improved.ui.fragment.NewMembershipContainerFragment;
import com.belvinor.improved.ui.fragment.NewTicketingCheckoutFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(ShoppingCartPresenter.class)
public class ShoppingCartFragment extends BaseFragment<ContractShoppingCart.View,
        ContractShoppingCart.Presenter> implements ContractShoppingCart.View,
        ShoppingCartListAdapter.Listener, View.OnClickListener {

    /**
     * Bundle key for the cart list, shared by onSaveInstanceState and restoreSavedInstanceState.
     */
    private static final String STATE_CART_ITEMS = "categories";
    /**
     * The adapter holds this same list by reference and the price bar reads it; onCartItemsLoaded
     * changes it in place.
     */
    private ArrayList<CartItem> mCartItems = new ArrayList<>();
    private ShoppingCartListAdapter mAdapter;
    private Button mBtnStartOver;
    private Button mBtnCheckout;
    private PriceBar mPriceBar;

    /**
     * Puts the arguments in the fragment's Bundle, which Android keeps when it recreates the
     * fragment, unlike constructor arguments.
     */
    public static ShoppingCartFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                                   boolean isTablet) {
        ShoppingCartFragment fragment = new ShoppingCartFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTablet);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored in onCreate, which runs before onCreateView, so the saved cart is ready when
        // the views are built.
        restoreSavedInstanceState(savedInstanceState);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs only when saved state exists; a fresh fragment keeps the empty list from the
            // field initialiser.
            mCartItems = savedInstanceState.getParcelableArrayList(STATE_CART_ITEMS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(STATE_CART_ITEMS, mCartItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_shopping_cart, container, false);

        setupViews(view);

        // Must run after setupViews, because applyTheme styles the buttons and price bar that
        // setupViews looks up.
        applyTheme(getThemeInfo());

        // A restored cart fills the list and price bar at once; an empty cart leaves the price
        // labels hidden as setupViews left them.
        if (!mCartItems.isEmpty()) {
            mAdapter.setItems(mCartItems);
            mPriceBar.setupWithItems(mCartItems);
        }

        return view;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        mBtnCheckout = (Button) view.findViewById(R.id.button_checkout);
        mBtnCheckout.setOnClickListener(this);
        // Checkout starts disabled for an empty cart and is checked again in onCartItemsLoaded.
        mBtnCheckout.setEnabled(!mCartItems.isEmpty());
        mBtnStartOver = (Button) view.findViewById(R.id.button_startover);
        mBtnStartOver.setOnClickListener(this);
        mPriceBar = (PriceBar) view.findViewById(R.id.price_bar);
        // The labels stay hidden until setupWithItems shows them.
        mPriceBar.showLabels(false);

        // The fragment serves as the adapter's Listener for both the row clicks and the theme.
        mAdapter = new ShoppingCartListAdapter(getActivity(), this);
        RecyclerView recyclerView
                = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);
        mToolbar.setTitle(R.string.title_your_bookings);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.button_startover) {
            getPresenter().startOver();
        } else if (id == R.id.button_checkout) {
            checkout();
        }

    }

    private void checkout() {
        // A logged-in member with a non-empty cart goes on to load payment settings, and checkout
        // opens when onPaymentSettingsLoaded runs. An empty cart only shows a toast.
        if (MemberUtils.isLoggedIn()) {
            if (mCartItems.isEmpty()) {
                SingleToast.makeText(getActivity(), R.string.validation_empty_cart, Toast.LENGTH_SHORT).show();
            } else {
                getPresenter().loadPaymentSettings();
            }
        } else {

            // When the user is not logged in, the login screen depends on the global member type;
            // any type other than these two opens nothing.
            switch (GlobalVariables.getInstance().memberType) {
                case ACTIVE_DIRECTORY:
                    addFragmentToTopContainer(
                            ActiveDirectoryFragment.newInstanceWithLogin(getThemeInfo(), getTab(), false)
                    );
                    break;
                case PUTTI:
                    addFragmentToTopContainer(
                            NewMembershipContainerFragment.newInstance(
                                    mRID,
                                    getThemeInfo(),
                                    getTab(),
                                    isTabletSize(),
                                    NewMembershipHostFragment.EntryType.FROM_NEW_TICKET_CHECKOUT));
                    break;
            }

        }
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);

        // Both buttons use the header background colour with accent-coloured text.
        mBtnStartOver.setBackgroundColor(theme.colorHeaderBg());
        mBtnStartOver.setTextColor(theme.colorAccent());
        mBtnCheckout.setBackgroundColor(theme.colorHeaderBg());
        mBtnCheckout.setTextColor(theme.colorAccent());
        mPriceBar.applyTheme(theme);

    }

    @Override
    public void onEditItem(CartItem cartItem) {
        BookingCartItem booking = (BookingCartItem) cartItem.getCartable();

        // TODO: Fire booking create/edit ui
    }

    @Override
    public void onRemoveItem(CartItem cartItem) {
        // Only asks the presenter; mCartItems is not touched here, so the list changes when
        // onCartItemsLoaded next runs.
        getPresenter().removeCartItem((BookingCartItem) cartItem.getCartable());
    }

    @Override
    public void onShowDetail(CartItem cartItem) {

    }

    @Override
    public ThemeInfo fetchTheme() {
        return getThemeInfo();
    }

    @Override
    public void onCartItemsLoaded(List<BookingCartItem> cartItems) {
        // Cleared and refilled in place so the adapter, which holds this same list, shows the new
        // items.
        mCartItems.clear();
        mCartItems.addAll(CartItem.toCartItems(cartItems));
        mAdapter.setItems(mCartItems);
        mPriceBar.setupWithItems(mCartItems);
        mBtnCheckout.setEnabled(!mCartItems.isEmpty());
    }

    @Override
    public void onPaymentSettingsLoaded(PaymentSettings paymentSettings) {
        // Opens checkout with the fixed string "mobile", the settings just loaded, the presenter's
        // cart id and the BOOKING cart type.
        addFragmentToTopContainer(NewTicketingCheckoutFragment.newInstance(mRID,
                getThemeInfo(),
                getTab(),
                isTabletSize(),
                "mobile",
                paymentSettings,
                getPresenter().getCartId(),
                NewTicketingCheckoutFragment.CartType.BOOKING));
    }

    /**
     * A bar declared in XML, made possible by the two-argument constructor, that shows the item
     * count and the total price.
     */
    public static class PriceBar extends LinearLayout {

        private TextView mLblTotal;
        private TextView mLblTotalValue;

        public PriceBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();

            // Child views exist only after inflation finishes, so the labels are looked up here
            // rather than in the constructor.
            setupView();
        }

        public void setupView() {
            mLblTotal = (TextView) findViewById(R.id.text_total);
            mLblTotalValue = (TextView) findViewById(R.id.text_total_value);
        }

        public void setupWithItems(List<CartItem> cartItems) {
            // Sums price() over all items and formats the total with the first item, so an empty
            // cart gets an empty price string; items at 10 and 15 give 25, formatted by item 0.
            double totalCost = 0d;
            for (CartItem cartItem : cartItems) {
                totalCost += cartItem.price();
            }
            String stringPrice = "";
            if (!cartItems.isEmpty()) {
                stringPrice = cartItems.get(0).formatPriceFull(totalCost);
            }
            // Locale.US fixes the digit format; 1 item shows "1" with the item string, and 3 items
            // show "3" with the items string.
            mLblTotal.setText(String.format(Locale.US, "%d %s", cartItems.size(),
                    getResources().getString(cartItems.size() == 1 ? R.string.item : R.string.items)));
            mLblTotalValue.setText(String.format(Locale.US, "%s :%s",
                    getResources().getString(R.string.total),
                    stringPrice));

            // Shows both labels, then hides the total again when it is zero or less, as for an
            // empty or all-free cart.
            showLabels(true);
            UIUtils.hideView(mLblTotalValue, totalCost <= 0d);

        }

        public void applyTheme(ThemeInfo theme) {
            // The labels' parent and the bar itself both take the category background colour.
            theme.styleCategoryTextView(mLblTotal);
            theme.styleCategoryTextView(mLblTotalValue);
            ((View) mLblTotal.getParent()).setBackgroundColor(theme.colorCategoryBg());

            setBackgroundColor(theme.colorCategoryBg());
        }

        /**
         * true shows both labels and false hides both, through UIUtils.hideView.
         */
        public void showLabels(boolean show) {
            UIUtils.hideView(mLblTotal, !show);
            UIUtils.hideView(mLblTotalValue, !show);
        }

    }
}
