/*
 * Shows one ticket's detail screen and lets the user buy it. The ticket and the surrounding ticket
 * list come from the fragment arguments in onCreate. If there is saved instance state,
 * onCreateView overrides them using the same keys that onSaveInstanceState writes. setupView binds
 * the image, name, HTML description and formatted price, then wires the buy button. That button
 * adds the ticket to the current cart through the presenter's cart service and opens the cart on
 * success. On phone-size containers a toolbar is set up; otherwise a bottom bar with a
 * cart-options button is configured.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingDescriptionPresenter;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class TicketingDescriptionFragment extends TicketingBaseFragment implements TicketingDescriptionPresenter.View {

    /**
     * Created in onAttach so it exists before setupView gives it this view and initializes it; the
     * buy listener uses its mTicketCartService directly.
     */
    private TicketingDescriptionPresenter presenter;
    private Ticket mTicket;
    private ArrayList<Ticket> ticketsList = new ArrayList<>();
    private LinearLayout mLoadingView;
    /**
     * Shows the loading view and adds mTicket to the cart id from
     * TicketingCartHelper.getCurrentCartId(). It hides the loading view on every outcome, then
     * either opens the cart or shows an error.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLoadingView();
            presenter.mTicketCartService.addToCart(mTicket.id, TicketingCartHelper.getCurrentCartId(), new Callback<APIResponse>() {
                @Override
                public void onSuccess(APIResponse apiResponse) {
                    if (apiResponse.isSuccess()) {
                        hideLoadingView();
                        // Passes null as the ticket list, unlike the list screen's cart
                        // navigation, which passes its current tickets.
                        navigateToCart(mRID, mDevice, mThemeInfo, null, false);
                    } else {
                        hideLoadingView();
                        // Resolves to the two-argument onFailure declared in this anonymous
                        // callback, so an unsuccessful response shows its message as an error.
                        onFailure(apiResponse.getMessage(), null);
                    }
                }

                @Override
                public void onFailure(PuttiException e) {
                    hideLoadingView();
                    onFailure(e.getLocalizedMessage(), e.getCause());
                }

                // Shared error path for both failure cases; only the message is shown and the
                // Throwable argument is not used.
                public void onFailure(String throwable, Throwable t) {
                    showError(throwable);
                }
            });

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A fresh presenter on each attach; it has no view until setupView calls setView.
        presenter = new TicketingDescriptionPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without a container no layout is inflated and setupView never runs, so mLoadingView
        // stays unset.
        if (container == null) {
            return null;
        }

        // Saved state replaces the values onCreate read from the arguments, so a recreated
        // fragment keeps what onSaveInstanceState stored.
        if (savedInstanceState != null) {
            mTicket = savedInstanceState.getParcelable("TICKET");
            ticketsList = savedInstanceState.getParcelableArrayList("ticket_list");
        }

        View v = inflater.inflate(R.layout.fragment_ticket_description,
                container, false);
        setupView(v);
        return v;
    }

    @Override
    public void setupView(View v) {
        if (MainFragment.isFragmentContainerPhoneSize) {
            super.setupView(v);
            // A single-space title leaves the phone toolbar visually untitled.
            String toolbarTitle = " ";
            setToolBar(TicketingCartHelper.CART_BADGE_DONT_UPDATE, toolbarTitle, false, false);
        }
        presenter.setView(this);
        presenter.initialize(getActivity().getApplicationContext());

        // mTicket must be set by now, from arguments or saved state, because its fields are read
        // below without checks.
        Ticket ticket = mTicket;
        ImageView imageView = (ImageView) v.findViewById(R.id.ticket_description_image);
        TextView title = (TextView) v.findViewById(R.id.ticket_description_title);
        TextView priceLabel = (TextView) v.findViewById(R.id.ticket_description_price_label);
        TextView body = (TextView) v.findViewById(R.id.ticket_description_body);
        Button buyButton = (Button) v.findViewById(R.id.ticket_description_button_buy);
        mLoadingView = (LinearLayout) v.findViewById(R.id.loading_view);
        // The loading view is shown here and hidden at the end of this same method, since all the
        // binding in between runs synchronously.
        showLoadingView();
        buyButton.setOnClickListener(this.buyClickListener);

        v.setBackgroundColor(ALCSettings.BG_COLOR);

        // A shared placeholder thumbnail, if one exists, fills the image until ImageLoader
        // finishes loading imageURL.
        Bitmap bitThumb = GlobalVariables.getInstance().getLoadingThumbImage();
        if (bitThumb != null) {
            imageView.setImageBitmap(bitThumb);
        }
        ImageLoader.getInstance().displayImage(ticket.imageURL, imageView, null, null);
        this.styleTextView(title, TextViewStyle.Title);

        buyButton.setTextColor(ALCSettings.MENU_CATEGORY_FONT_COLOR);
        if (MainFragment.isFragmentContainerPhoneSize) {
            buyButton.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, ALCSettings.TITLE_FONT_SIZE);
        } else {
            initializeTabletBar(v);
        }

        title.setText(ticket.name);
        body.setText(Html.fromHtml(ticket.description));
        this.styleTextView(body, TextViewStyle.Body);

        this.styleTextView(priceLabel, TextViewStyle.BodyColorTitleLbl);
        // The format pattern is built from the ticket: currencySymbol "$", decimalFormat 2 and
        // price 5.5 give the pattern "$%.2f", printed as "$5.50". Locale.US keeps the dot as the
        // decimal separator.
        priceLabel.setText(String.format(Locale.US, ticket.currencySymbol + "%." + ticket.decimalFormat + "f", ticket.price));
        hideLoadingView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments supply the initial ticket and list; onCreateView may replace both with saved
        // state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTicket = bundle.getParcelable("TICKET");
            ticketsList = bundle.getParcelableArrayList("ticket_list");
        }
    }

    /**
     * Tablet-only bottom bar. The cart icon is tinted with the menu font colour and opens the
     * cart-option screen for this ticket's id, passing ticketsList along.
     */
    private void initializeTabletBar(View v) {
        ImageView favButton = (ImageView) v.findViewById(R.id.add_to_favorite);
        ImageView shareButton = (ImageView) v.findViewById(R.id.ticket_share_button);
        ImageView cartButton = (ImageView) v.findViewById(R.id.add_to_cart_btn);

        cartButton.setImageDrawable(ALCUtils.tintIcon(getResources().getDrawable(R.drawable.btn_cart_add_new), ALCSettings.MENU_CATEGORY_FONT_COLOR));
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TicketingCartOptionFragment fragment = TicketingFactory.getTicketingOptionFragment(mRID, mDevice, mThemeInfo, mTicket.id, ticketsList, false);
                pushFragment(fragment, false, true, false);
            }
        });


        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.bottom_bar_ticket);
        relativeLayout.setBackgroundColor(ALCSettings.MENU_CATEGORY_BG_COLOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public boolean showCartButton() {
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
    public void onSaveInstanceState(Bundle bundle) {

        // These keys must match the ones read back in onCreate and onCreateView.
        bundle.putParcelable("TICKET", mTicket);
        bundle.putParcelableArrayList("ticket_list", ticketsList);

        super.onSaveInstanceState(bundle);
    }
}
