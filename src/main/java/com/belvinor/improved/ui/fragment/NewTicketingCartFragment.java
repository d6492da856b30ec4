/*
 * Shopping cart screen that lists cart items, shows item count and total, and leads to checkout.
 * The presenter is created in onAttach. onCreate reads the ticket list and registers with
 * EventBus. onActivityCreated finds the views, hands the presenter its view, tickets, rid, context
 * and tab index, applies the theme and requests the cart. The presenter then drives the screen
 * through ticketListSuccess, cartListUpdated, cartEmpty and paymentSettingsLoaded. At checkout a
 * logged-in member goes straight to payment settings, while others are sent to a login screen, and
 * a sticky CustomEvent with message "success" resumes the payment step.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.TicketingCartListAdapter;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingCartPresenter;
import com.belvinor.ui.widget.TicketingLinearLayoutManager;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewTicketingCartFragment extends NewTicketingBaseFragment
implements TicketingCartPresenter.View, TicketingCartListAdapter.Callbacks {
	private static final String LOGID = NewTicketingCartFragment.class
			.getSimpleName();

	/**
	 * Prefixed with the class name, so the key is shared by the arguments and the saved state
	 * without colliding with other screens' keys.
	 */
	private static final String ARGUMENT_AVAILABLE_TICKETS = LOGID
			+ "ARGUMENT_AVAILABLE_TICKETS";


	/**
	 * Created in onAttach, so it exists before onCreate and onActivityCreated use it.
	 */
	TicketingCartPresenter presenter;
	TicketingCartListAdapter mAdapter;

	/**
	 * Required by adapter to edit/delete items
	 */
	ArrayList<Ticket> mCartTickets;

	/**
	 * Tickets required when navigating to option fragment
	 */
	ArrayList<Ticket> mTickets;

	View mLoadingView;

	private RecyclerView mRecycler;
	private LinearLayout topSeparator;
	private TextView totalQuantityLabel;
	private TextView totalPriceLabel;
	private Button mCheckoutButton;
	private RelativeLayout mTopContainer;

	private TextView mEmptyCartMessage;

	private EventBus mEventBus;


	/**
	 * tickets may be null. In that case requestTicketingCart starts no request until
	 * ticketListSuccess supplies a list.
	 */
	public static NewTicketingCartFragment newInstance(String rid, String device, @NonNull ThemeInfo themeInfo, Tab tab, boolean isTablet, @Nullable ArrayList<Ticket> tickets) {
		NewTicketingCartFragment fragment = new NewTicketingCartFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS, tickets);
		args.putString("rid", rid);
		args.putParcelable("themeInfo", themeInfo);
		args.putParcelable("featureTab", tab);
		args.putBoolean("isTabletSize", isTablet);
		args.putString(ARGUMENT_DEVICE, device);
		args.putParcelable("themeInfo", themeInfo);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        /*
         * We will need a presenter here to handle async task and api calls etc...
         */
		presenter = new TicketingCartPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		if (container == null)
			return null;

		// onCreate runs earlier, so a saved list replaces the one taken from the arguments.
		if (savedInstanceState != null) {
			mTickets = savedInstanceState
					.getParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS);
		}

		View v = inflater.inflate(R.layout.fragment_new_ticketing_cart, container, false);
		setupView(v);

		return v;
	}

	@Override
	public void setupView(View v) {
		super.setupView(v);
		// Removes the cart button on the cart screen itself, sets the fixed title, and adds the
		// done button that closes this screen.
		setToolBar(TicketingCartHelper.CART_BADGE_HIDE, "Shopping Cart", true, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current list, which may have been replaced by ticketListSuccess, rather than
		// the original argument.
		outState.putParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS, mTickets);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mTickets = args.getParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS);
		}

		mEventBus = EventBus.getDefault();
		// onEvent is a sticky subscriber, so registering would deliver a leftover CustomEvent at
		// once; clearing it first prevents a stale "success" from starting payment.
		mEventBus.removeStickyEvent(CustomEvent.class);
		mEventBus.register(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AppClient.setRecreatedActivity(getActivity());

		mAdapter = new TicketingCartListAdapter(this, getThemeInfo());
		mRecycler = (RecyclerView) getView().findViewById(
				R.id.ticketing_cart_recycler);
		mRecycler.setLayoutManager(new TicketingLinearLayoutManager(
				getView().getContext(), RecyclerView.VERTICAL, false));
		mRecycler.setAdapter(mAdapter);

		totalQuantityLabel = (TextView) getView().findViewById(
				R.id.ticketing_cart_items_label);
		totalPriceLabel = (TextView) getView().findViewById(
				R.id.ticketing_cart_price_label);
		topSeparator = (LinearLayout) getView().findViewById(R.id.separator0);
		mCheckoutButton = (Button) getView().findViewById(R.id.ticketing_cart_check_out);
		// Stays disabled until cartEmpty(false) enables it.
		mCheckoutButton.setEnabled(false);

		mLoadingView = getView().findViewById(R.id.loading_indicator);
		mLoadingView.setVisibility(View.GONE);
		mTopContainer = (RelativeLayout) getView().findViewById(
				R.id.ticketing_cart_top_container);
		mEmptyCartMessage = (TextView) getView().findViewById(R.id.ticketing_cart_empty);

        /*
         * Setup the presenter
         */
		presenter.setView(this);

		/**
		 * Initialize parameters required by the presenter.
		 */
		presenter.initialize(mTickets, mRID, getActivity()
				.getApplicationContext(), getTab().getIndex());

        /*
         * Reset UI while waiting for Async request
         */
		mTopContainer.setVisibility(View.GONE);
		topSeparator.setVisibility(View.GONE);

		// Must come after the view lookups above, since applyTheme dereferences topSeparator,
		// mRecycler, the labels and mCheckoutButton.
		applyTheme(getThemeInfo());
		requestTicketingCart();
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		// The base call themes the toolbar and the root background.
		super.applyTheme(themeInfo);

		getView().findViewById(R.id.ticketing_cart_background).setBackgroundColor(
				ALCUtils.getColorInt(getThemeInfo().getBgColor()));
		topSeparator.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo()
				.getBodyFontColor()));
		Button mClearCartButton = (Button) getView().findViewById(
				R.id.ticketing_cart_start_over);
		mClearCartButton.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo()
				.getHeaderBGColor()));
		mClearCartButton.setTextColor(ALCUtils.getColorInt(getThemeInfo()
				.getHeaderColor()));
		mClearCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCartPressed();
			}
		});
		// A null transformation shows the button text as written instead of in the button style's
		// capitals.
		mClearCartButton.setTransformationMethod(null);

		totalQuantityLabel.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
		totalPriceLabel.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));

		mCheckoutButton.setTransformationMethod(null);
		mCheckoutButton.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
		mCheckoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkoutPressed();
			}
		});

		// Grey matches the disabled state; cartEmpty(false) switches it to the header background
		// colour.
		mCheckoutButton.setBackgroundColor(Color.GRAY);

		// The recycler's background must be a GradientDrawable, or the cast throws.
		GradientDrawable background = (GradientDrawable)mRecycler.getBackground();
		background.setStroke(3, ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
		background.setColor(ALCUtils.getColorInt( getThemeInfo().getBgColor() ));

		mAdapter.applyTheme(themeInfo);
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
		// The base onDestroy unregisters the cart listener; EventBus is unregistered here to pair
		// with the registration in onCreate.
		super.onDestroy();
		if (presenter != null) {
			presenter.pause();
		}
		mEventBus.unregister(this);
	}

	@Override
	public boolean showLeftButton() {
		// With false, setupToolBarButtons sets no navigation icon, and the done button from
		// setToolBar closes this screen.
		return false;
	}

	private void clearCartPressed() {
		presenter.clearCart();
	}

	private void checkoutPressed() {

		if (MemberUtils.isLoggedIn()) {
			// The presenter answers through paymentSettingsLoaded, which opens checkout.
			presenter.loadPaymentSettings();
		} else {
			// member area button clicked
			Fragment nextFragment = null;
			// The login screen depends on the member type. Any other type pushes nothing, so the
			// tap has no effect.
			switch (GlobalVariables.getInstance().memberType) {
				case ACTIVE_DIRECTORY:
					nextFragment = ActiveDirectoryFragment
							.newInstanceWithLogin(getThemeInfo(), getTab(), false);
					break;
				case PUTTI:
					nextFragment = NewMembershipContainerFragment.newInstance(mRID,
							getThemeInfo(), getTab(), isTabletSize(), NewMembershipHostFragment.EntryType.FROM_NEW_TICKET_CHECKOUT);
					break;
				default:
					break;
			}

			if (nextFragment != null) {
				pushFragment(nextFragment);
			}
		}
	}

	/**
	 * Without a ticket list nothing happens. When requestCart reports that no request started, the
	 * screen switches to its empty state.
	 */
	private void requestTicketingCart() {
		if (mTickets != null) {
			boolean isLoading = presenter.requestCart();
			if (!isLoading) {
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
	public void ticketListSuccess(ArrayList<Ticket> tickets) {
		// The list from the presenter replaces mTickets, and the cart is then requested with it.
		mTickets= tickets;
		requestTicketingCart();
	}

	@Override
	public void cartListUpdated(ArrayList<Ticket> cart, int totalNumOfItems,
								float totalPrice, int decimalPoint) {
		topSeparator.setVisibility(View.VISIBLE);
		mTopContainer.setVisibility(View.VISIBLE);
		mRecycler.setVisibility(View.VISIBLE);
		mEmptyCartMessage.setVisibility(View.GONE);

		/*
		 * Set up recycler view.
		 */
		mCartTickets = cart;
		// The adapter gets the same list as mCartTickets, so adapter positions index mCartTickets
		// in editPressed and deletePressed.
		mAdapter.setTickets(cart);

		if (cart.size() > 0) {
			/*
			 * Set Number of Items Label.
			 */
			String quantityString = String.format("%d %s", totalNumOfItems,
					totalNumOfItems == 1 ? "item" : "items");
			totalQuantityLabel.setText(quantityString);

			// Example: decimalPoint 2 builds "%.2f", so a symbol "$" and a total of 12.5 give
			// "Total: $12.50". Locale.US fixes the decimal separator, and the symbol comes from
			// the first cart item.
			String priceformattedString = "%." + decimalPoint + "f";
			/*
			 * Set Total price Label
			 */
			String labelString = String
					.format(Locale.US, "Total: %s" + priceformattedString,
							cart.get(0).currencySymbol, totalPrice);
			totalPriceLabel.setText(labelString);
		}

		// If total is zero hide total price Label
		UIUtils.setInVisible(totalPriceLabel, (totalPrice <= 0));

	}

	@Override
	public void paymentSettingsLoaded(PaymentSettings settings) {
		// Hides the loading view that the presenter's request may have shown, then opens checkout
		// with the current ticket list.
		hideLoadingView();
		navigateToCheckout(mRID, mDevice, getThemeInfo(), mTickets, false,
				settings);
	}

	@Override
	public void editPressed(int position) {
		// Passes the item's id, the item itself and the full ticket list, with true as the last
		// flag.
		NewTicketingCartOptionFragment nextFragment = NewTicketingCartOptionFragment
				.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
						mCartTickets.get(position).id,
						mCartTickets.get(position), mTickets, true);
		pushFragment(nextFragment);
	}

	@Override
	public void deletePressed(int position) {
		// The loading view stays visible until a presenter callback hides it.
		showLoadingView();
		presenter.deleteCartItem(position);
	}

	@Override
	public void cartEmpty(boolean isCartEmpty) {
		if (isCartEmpty) {
			topSeparator.setVisibility(View.GONE);
			mRecycler.setVisibility(View.GONE);
			// Grey and disabled for an empty cart; the other branch uses the theme's header
			// background and enables checkout.
			mCheckoutButton.setBackgroundColor(Color.GRAY);
			mCheckoutButton.setEnabled(false);
			mTopContainer.setVisibility(View.GONE);
			mEmptyCartMessage.setVisibility(View.VISIBLE);
		} else {
			topSeparator.setVisibility(View.VISIBLE);
			mRecycler.setVisibility(View.VISIBLE);

			mCheckoutButton.setBackgroundColor(ALCUtils
					.getColorInt(getThemeInfo().getHeaderBGColor()));
			mCheckoutButton.setEnabled(true);

			mTopContainer.setVisibility(View.VISIBLE);
			mEmptyCartMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Any event left over from before registration is cleared in onCreate, and each event is removed once handled.
	 * Only a "success" message continues to payment settings, and getMessage must be non-null.
	 */
	@Subscribe(priority = 1, sticky = true)
	public void onEvent(CustomEvent event) {
		// Removed before the message is checked, so messages other than "success" are consumed
		// too.
		mEventBus.removeStickyEvent(event);
		if (event.getMessage().equals("success")) {
			presenter.loadPaymentSettings();
		}
	}
}
