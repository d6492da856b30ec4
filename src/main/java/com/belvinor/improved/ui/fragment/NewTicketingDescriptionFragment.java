/*
 * Shows one ticket's image, name, description and price, and lets the user put it in the cart.
 * Arguments are read in onCreate and replaced by saved state in onCreateView. The whole screen is
 * then built in setupView, using a presenter created in onAttach. The buy button adds the ticket
 * through the presenter's cart service and opens the cart on success. On tablets a bottom bar also
 * offers a cart icon that opens NewTicketingCartOptionFragment so a quantity can be chosen.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.ui.booking.fragment.BaseFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingDescriptionPresenter;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class NewTicketingDescriptionFragment extends NewTicketingBaseFragment implements TicketingDescriptionPresenter.View {

    /**
     * Assigned in setupView. The loading methods use it without a check, so they rely on setupView
     * having run.
     */
    private View mLoadingView;

    private TicketingDescriptionPresenter presenter;
    private static final String LOGID = NewTicketingDescriptionFragment.class.getSimpleName();
    private static final String ARGUMENT_TICKET = LOGID + "ARGUMENT_TICKET";
    private static final String ARGUMENT_TICKET_LIST = LOGID + "ARGUMENT_TICKET_LIST";

    private Ticket mTicket;
    /**
     * Starts empty but is replaced by the argument list in onCreate or by saved state. It is
     * passed on to the quantity screen and saved with the instance state.
     */
    private ArrayList<Ticket> ticketsList = new ArrayList<>();

    /**
     * Shared values go under plain keys, while the device, ticket and list go under their own
     * keys. Unlike the option fragment's factory, this one stores the list as given, without a
     * copy.
     */
    public static NewTicketingDescriptionFragment newInstance(String rId, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                              String device, Ticket ticket, ArrayList<Ticket> ticketList) {

        NewTicketingDescriptionFragment fragment = new NewTicketingDescriptionFragment();

        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("rid", rId);
        fragmentArgs.putParcelable("themeInfo", themeInfo);
        fragmentArgs.putParcelable("featureTab", tab);
        fragmentArgs.putBoolean("isTabletSize", isTabletSize);
        fragmentArgs.putString(ARGUMENT_DEVICE, device);
        fragmentArgs.putParcelable(ARGUMENT_TICKET, ticket);
        fragmentArgs.putParcelableArrayList(ARGUMENT_TICKET_LIST, ticketList);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here so that it exists before onCreateView calls setupView.
        presenter = new TicketingDescriptionPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView;

        if (container == null) {
            rootView = null;
        } else {
            // Saved state overrides what onCreate read from the arguments.
            if (savedInstanceState != null) {
                mTicket = savedInstanceState.getParcelable(ARGUMENT_TICKET);
                ticketsList = savedInstanceState.getParcelableArrayList(ARGUMENT_TICKET_LIST);
            }
            rootView = inflater.inflate(
                    R.layout.fragment_new_ticket_description, container, false);

            setupView(rootView);
        }

        return rootView;
    }

    @Override
    public void setupView(View view) {
        // Phones get a toolbar with a blank title. Tablets get the bottom bar set up further down
        // instead.
        if (!isTabletSize()) {
            String mTitle = " ";
            super.setupView(view);
            setToolBar(TicketingCartHelper.CART_BADGE_DONT_UPDATE, mTitle, false, false);
            getToolbar().setThemeInfo(getThemeInfo());
        }

        presenter.setView(this);
        presenter.initialize(getActivity().getApplicationContext());

        // mTicket must have been set by the arguments or by saved state, because its fields feed
        // every label below.
        Ticket ticket = mTicket;

        ImageView imageIv = (ImageView) view.findViewById(R.id.ticket_description_image);
        TextView titleTv = (TextView) view.findViewById(R.id.ticket_description_title);
        TextView priceLblTv = (TextView) view.findViewById(R.id.ticket_description_price_label);
        Button buyBtn = (Button) view.findViewById(R.id.ticket_description_button_buy);
        mLoadingView = view.findViewById(R.id.loading_indicator);
        showLoadingView();

        buyBtn.setOnClickListener(buyClickListener);

        WebView descriptionWebV = (WebView) view.findViewById(R.id.webView_description);
        BaseFragment.setWebViewText(descriptionWebV, getThemeInfo(), ticket.description);

        view.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        // A shared loading thumbnail, when one exists, fills the image first. Picasso then
        // replaces it with the ticket image, showing the theme placeholder while loading, but only
        // when the URL is non-empty.
        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();

        if (loadingThumb != null) {
            imageIv.setImageBitmap(loadingThumb);
        }

        if (ticket.imageURL != null && !ticket.imageURL.isEmpty()) {
            Picasso.with(getContext())
                    .load(ticket.imageURL)
                    .placeholder(getThemeInfo().getPlaceHolderImage())
                    .into(imageIv);
        }

        styleTextView(getThemeInfo(), titleTv, TextViewStyle.Title);
        buyBtn.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));

        if (!isTabletSize()) {
            buyBtn.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ALCSettings.TITLE_FONT_SIZE);
        } else {
            initializeTabletBar(view);
        }

        titleTv.setText(ticket.name);

        styleTextView(getThemeInfo(), priceLblTv, TextViewStyle.BodyColorTitleLbl);

        // Same pattern as the quantity screen: currency symbol $, decimalFormat 2 and price 8
        // print $8.00. The label is hidden for free tickets.
        priceLblTv.setText(String.format(Locale.US, ticket.currencySymbol + "%." + ticket.decimalFormat + "f", ticket.price));
        UIUtils.setVisible(priceLblTv, !ticket.isFree());

        // On phones applyTheme also runs, and its override here only sets the background.
        if (!isTabletSize()) applyTheme(getThemeInfo());

        hideLoadingView();
    }

    /**
     * Only repaints the background, and does nothing while getView() is null.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        if (getView() != null) {
            getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTicket = bundle.getParcelable(ARGUMENT_TICKET);
            ticketsList = bundle.getParcelableArrayList(ARGUMENT_TICKET_LIST);
        }
    }

    private void initializeTabletBar(View rootView) {
        ImageView favoriteButton = (ImageView) rootView.findViewById(R.id.add_to_favorite);
        ImageView shareButton = (ImageView) rootView.findViewById(R.id.ticket_share_button);
        ImageView addToCartBtn = (ImageView) rootView.findViewById(R.id.add_to_cart_btn);
        Resources res = getResources();
        // The cart icon is tinted with the menu category font color to match the bar.
        Drawable icon = res.getDrawable(R.drawable.btn_cart_add_new);

        addToCartBtn.setImageDrawable(ALCUtils.tintIcon(icon, ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor())));
        addToCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the quantity screen with isFromCart false, so it adds new units, and
                // passes along the ticket's id, the ticket and the full list.
                Fragment fragment = NewTicketingCartOptionFragment.newInstance(mRID,
                        getThemeInfo(),
                        getTab(),
                        isTabletSize(),
                        mTicket.id,
                        mTicket,
                        ticketsList,
                        false);

                pushFragment(fragment);
            }
        });

        RelativeLayout bottomTab = (RelativeLayout) rootView.findViewById(R.id.bottom_bar_ticket);

        bottomTab.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
    }

    /**
     * Sends the ticket id with the current cart id to the presenter's cart service, keeping the
     * loading indicator up until a reply comes back.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLoadingView();
            presenter.mTicketCartService.addToCart(
                    mTicket.id,
                    TicketingCartHelper.getCurrentCartId(),
                    new Callback<APIResponse>() {
                        @Override
                        public void onSuccess(APIResponse response) {
                            // The reply can come after the fragment is detached, so neither
                            // outcome does anything unless the fragment is still added.
                            if (isAdded()) {

                                // A reply can still report failure, and its message then appears
                                // in a long toast. A transport error, handled below, uses a short
                                // error toast instead.
                                if (response.isSuccess()) {
                                    hideLoadingView();
                                    navigateToCart(mRID, mDevice, getThemeInfo(), null, false);
                                } else {
                                    hideLoadingView();
                                    Toast.makeText(getContext(), response.getMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(PuttiException error) {
                            if (isAdded()) {
                                hideLoadingView();
                                PuttiExceptionHandler.showErrorToast(getContext(), error, Toast.LENGTH_SHORT);
                            }
                        }
                    }
            );
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fixed answers: a back button and a cart button are shown, the hamburger is not.
     */
    @Override
    public boolean showBackButton() {
        return true;
    }

    protected boolean showHamburger() {
        return false;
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
    public void onSaveInstanceState(Bundle outState) {
        // The ticket and list are written under the same keys that onCreateView reads on restore.
        outState.putParcelable(ARGUMENT_TICKET, mTicket);
        outState.putParcelableArrayList(ARGUMENT_TICKET_LIST, ticketsList);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showCartButton() {
        return true;
    }
}
