/*
 * Shows a quantity picker for one ticket, either to add new units or, when opened from the cart,
 * to change the quantity already there. Ticket data arrives as fragment arguments, is read in
 * onCreate, is replaced from saved state in onCreateView, and is handed to a
 * TicketingCartOptionPresenter in onActivityCreated. The presenter reports the quantity already in
 * the cart through cartTicketQuantity and confirms a change through cartUpdated. In between, the
 * plus and minus buttons adjust mCurrentCount, and the bottom button sends the cart count plus
 * mCurrentCount back to the presenter.
 */
package com.belvinor.improved.ui.fragment;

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
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingCartOptionPresenter;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewTicketingCartOptionFragment extends NewTicketingBaseFragment implements TicketingCartOptionPresenter.View {

	private static final String LOGID = NewTicketingCartOptionFragment.class.getSimpleName();
	/**
	 * Keys carry the class's simple name as a prefix, and the same keys serve both the fragment
	 * arguments and the saved instance state, so either source is read the same way.
	 */
	private static final String ARGUMENT_TICKET_KEY = LOGID + "ARGUMENT_TICKET_KEY";
	private static final String ARGUMENT_AVAILABLE_TICKETS = LOGID + "ARGUMENT_AVAILABLE_TICKETS";
	private static final String ARGUMENT_OPTION_IS_FROM_CART = LOGID + "ARGUMENT_OPTION_IS_FROM_CART";
	private static final String ARGUMENT_TICKET = LOGID + "ARGUMENT_TICKET";

	private Button mAddToCartButton;
	private TextView mQuantityTitle;
	private TextView mQuantitySet;
	private TextView mTotalCostTitle;
	private TextView mTotalCost;
	private LinearLayout mTopSeparator;
	private LinearLayout mBottomSeparator;
	private ImageButton mMinusButton;
	private ImageButton mPlusButton;
	private TextView mCartCountLabel;
	private TextView ticketDescriptionLabel;

	private ArrayList<Ticket> mTickets;
	private Ticket mTicket;
	private int mTicketID;
	private boolean mIsFromCart;

	private TicketingCartOptionPresenter presenter;
	/**
	 * mCurrentCount is the change chosen on this screen and mCurrentCartCount is what the
	 * presenter reported as already in the cart. In cart mode the shown quantity is their sum, so
	 * mCurrentCount can go negative: with 3 in the cart, one minus press gives -1 and shows 2.
	 */
	private int mCurrentCount;
	private int mCurrentCartCount;

	/**
	 * The first four entries use plain keys, unlike the class-prefixed keys below. The ticket list
	 * is copied into a new ArrayList because a Bundle stores parcelable lists only as ArrayList.
	 */
	public static NewTicketingCartOptionFragment newInstance(String rId, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, int ticketId, Ticket ticket, List<Ticket> tickets, boolean isFromCart) {
		NewTicketingCartOptionFragment fragment = new NewTicketingCartOptionFragment();

		Bundle fragmentArgs = new Bundle();
		fragmentArgs.putString("rid", rId);
		fragmentArgs.putParcelable("themeInfo", themeInfo);
		fragmentArgs.putParcelable("featureTab", tab);
		fragmentArgs.putBoolean("isTabletSize", isTabletSize);

		fragmentArgs.putInt(ARGUMENT_TICKET_KEY, ticketId);
		fragmentArgs.putParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS, new ArrayList<>(tickets));
		fragmentArgs.putBoolean(ARGUMENT_OPTION_IS_FROM_CART, isFromCart);
		fragmentArgs.putParcelable(ARGUMENT_TICKET, ticket);

		fragment.setArguments(fragmentArgs);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView;

		// With no container there is no layout to fill, so no view is created.
		if (container == null) {
			rootView = null;
		} else {
			// Saved state replaces the values that onCreate, which runs earlier, read from the
			// arguments.
			if (savedInstanceState != null) {
				mTicketID = savedInstanceState.getInt(ARGUMENT_TICKET_KEY);
				mTickets = savedInstanceState.getParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS);
				mIsFromCart =  savedInstanceState.getBoolean(ARGUMENT_OPTION_IS_FROM_CART);
				mTicket = savedInstanceState.getParcelable(ARGUMENT_TICKET);
			}

			rootView = inflater.inflate(
					R.layout.fragment_new_ticketing_ticket_options, container, false);
			rootView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

			super.setupToolbarView(rootView);
			setToolBar(TicketingCartHelper.CART_BADGE_HIDE, "Product Option", true, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ticketDescriptionLabel = (TextView) getView().findViewById(R.id.ticket_option_ticket_name);
		styleTextView(getThemeInfo(), ticketDescriptionLabel, TextViewStyle.Title);

		mMinusButton = (ImageButton) getView().findViewById(R.id.ticket_option_minus);
		mPlusButton = (ImageButton) getView().findViewById(R.id.ticket_option_plus);
		mQuantitySet = (TextView) getView().findViewById(R.id.ticket_option_ticket_option_count);
		mQuantityTitle = (TextView) getView().findViewById(R.id.ticket_option_ticket_option_title);
		mTotalCost = (TextView) getView().findViewById(R.id.ticket_option_total);
		mTotalCostTitle = (TextView) getView().findViewById(R.id.ticket_option_total_title);
		mTopSeparator = (LinearLayout) getView().findViewById(R.id.ticket_option_top_separator);
		mBottomSeparator = (LinearLayout) getView().findViewById(R.id.ticket_option_bottom_separator);
		mAddToCartButton = (Button) getView().findViewById(R.id.ticket_option_bottom_button);
		// The cart count label is looked up in the activity, not in this fragment's layout.
		mCartCountLabel = (TextView) getActivity().findViewById(R.id.cart_count_label);

		if(mIsFromCart){
			mAddToCartButton.setText(getString(R.string.update_cart));
		}


		tintButton(mMinusButton);
		tintButton(mPlusButton);

		int descriptionColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
		mQuantityTitle.setTextColor(descriptionColor);
		mQuantitySet.setTextColor(descriptionColor);
		mTotalCost.setTextColor(descriptionColor);
		mTotalCostTitle.setTextColor(descriptionColor);
		mTopSeparator.setBackgroundColor(descriptionColor);
		mBottomSeparator.setBackgroundColor(descriptionColor);

		mAddToCartButton.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
		mAddToCartButton.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));

		mCartCountLabel.setTextColor(descriptionColor);
		getView().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

		mPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementTicket();
			}
		});

		mMinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementTicket();
			}
		});

		mAddToCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomButtonPress();
			}
		});

		// The presenter gets this view and the ticket data before initialize is called with the
		// application context. The name label then reads the ticket back from the presenter.
		presenter = new TicketingCartOptionPresenter();
		presenter.setView(this);
		presenter.setData(mTicket, mTickets);
		presenter.initialize(getActivity().getApplicationContext());

		ticketDescriptionLabel.setText(presenter.getTicket().name);
		applyTheme(getThemeInfo());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mTicketID = bundle.getInt(ARGUMENT_TICKET_KEY);
			mTickets = bundle.getParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS);
			mIsFromCart = bundle.getBoolean(ARGUMENT_OPTION_IS_FROM_CART);
			mTicket = bundle.getParcelable(ARGUMENT_TICKET);
		}
	}

	/**
	 * A SRC_IN filter repaints the icon's visible pixels in the theme's body font color.
	 */
	private void tintButton(ImageButton imageButton) {
		imageButton.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()), PorterDuff.Mode.SRC_IN);
		final Drawable drawable = imageButton.getDrawable();
		imageButton.setImageDrawable(drawable);
	}

	private void bottomButtonPress() {
		// The sum is sent in both modes. Adding 2 while 3 are in the cart sends 5, and in cart
		// mode a cart of 3 with mCurrentCount at -1 sends 2, the value shown.
		presenter.setItem(mCurrentCartCount + mCurrentCount);
	}

	private void incrementTicket() {
		// When editing from the cart, the shown quantity includes what is already in the cart
		final int count = mIsFromCart ? mCurrentCount + mCurrentCartCount : mCurrentCount;
		// Going from zero to one re-enables the bottom button.
		if (count == 0) {
			setAddCartDisabled(false);
		}
		mCurrentCount++;
		updateViewQuantity();
	}

	private void decrementTicket() {
		final int count = mIsFromCart ? mCurrentCount + mCurrentCartCount : mCurrentCount;
		// At zero nothing changes, so the shown quantity never drops below zero. Stepping from one
		// to zero disables the button.
		if (count > 0) {
			if (count == 1) setAddCartDisabled(true);

			mCurrentCount--;
			updateViewQuantity();
		}
	}

	private void updateViewQuantity() {
		final int count = mIsFromCart ? mCurrentCount + mCurrentCartCount : mCurrentCount;
		mQuantitySet.setText(String.format("%d", count));
		final Ticket currentTicket = presenter.getTicket();
		// The pattern is built from the ticket's currency symbol and digit count. Symbol $,
		// decimalFormat 2 and price 12.5 give $%.2f, which prints $37.50 for a count of 3.
		// Locale.US keeps the point as the decimal separator.
		mTotalCost.setText(String.format(Locale.US, currentTicket.currencySymbol + "%." + currentTicket.decimalFormat + "f", count * currentTicket.price));
	}

	/**
	 * Disabling greys the button background and enabling restores the theme header color. The
	 * enabled flag follows the same state.
	 */
	private void setAddCartDisabled(boolean disabled) {
		if (disabled) {
			mAddToCartButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

		} else {
			mAddToCartButton.getBackground().setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
		}

		mAddToCartButton.setEnabled(!disabled);
	}

	/**
	 * Called by the presenter with the quantity already in the cart. In cart mode that quantity is
	 * the starting display and mCurrentCount is left as it is. Otherwise the picker starts at 1 if
	 * nothing was chosen yet, and a note about existing cart units appears when there are any. The
	 * total is then recomputed and the loading view hidden.
	 */
	@Override
	public void cartTicketQuantity(int quantity) {
		mCurrentCartCount = quantity;

		if (mIsFromCart) {
			mQuantitySet.setText(String.format("%d", quantity));
		} else {
			if (mCurrentCount == 0) {
				mCurrentCount = 1;
			}
			mQuantitySet.setText(String.format("%d", mCurrentCount));

			if(quantity > 0) {
				mCartCountLabel.setText("You have " + quantity + " in the cart");
			}
		}

		updateViewQuantity();
		hideLoadingView();
	}

	/**
	 * Writes the same keys that onCreate reads, so onCreateView restores the same fields.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARGUMENT_TICKET_KEY, mTicketID);
		outState.putParcelable(ARGUMENT_TICKET, mTicket);
		outState.putParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS, mTickets);
		outState.putBoolean(ARGUMENT_OPTION_IS_FROM_CART, mIsFromCart);
	}

	/**
	 * Both loading methods skip the work when the fragment has no view.
	 */
	@Override
	public void showLoadingView() {
		if(getView() != null) {
			getView().findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.ticketing_option_quantity_container).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void hideLoadingView() {
		if(getView() != null) {
			getView().findViewById(R.id.loading_indicator).setVisibility(View.GONE);
			getView().findViewById(R.id.ticketing_option_quantity_container).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void cartUpdated() {
		// The answer can come after the user has left this screen, with no view, manager or
		// activity left to go back from.
		if(getView() == null) {
			return;
		}

		// When opened from the cart, every cart fragment held by the same manager is told to
		// refresh before going back. Otherwise the screen simply goes back.
		if (mIsFromCart) {
			List<Fragment> fragments = getFragmentManager().getFragments();

			for(Fragment fr : fragments){
				if(fr instanceof NewTicketingCartFragment){
					((NewTicketingCartFragment)fr).updateCartAfterUpdate();
				}
			}

			getActivity().onBackPressed();
		} else {
			getActivity().onBackPressed();
		}
	}
}
