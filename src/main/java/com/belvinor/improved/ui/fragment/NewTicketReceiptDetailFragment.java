/*
 * Shows the tickets of a receipt as a list, each row with a name, usages left, expiry, reference
 * and QR code image. When tickets come in the arguments, onCreateView builds the list at once.
 * Otherwise a TicketingTransactionDetailPresenter is built from the transaction reference and
 * delivers tickets later through transactionsUpdated. The toolbar's done button removes the
 * fragment from the top container.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingTransactionDetailPresenter;
import com.belvinor.util.ALCUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewTicketReceiptDetailFragment extends NewTicketingBaseFragment implements TicketingTransactionDetailPresenter.View {

    private static final String LOGID = NewTicketReceiptDetailFragment.class.getSimpleName();
    /**
     * Keys carry the class name as a prefix so they stay distinct from the plain shared keys in
     * the same bundle.
     */
    private static final String ARGUMENT_TICKET_LIST = LOGID + "ARGUMENT_TICKET_LIST";
    private static final String ARGUMENT_TRANSACTION_ID = LOGID + "ARGUMENT_TRANSACTION_ID";

    private TicketAdapter mTicketAdapter;
    private TicketingTransactionDetailPresenter presenter;
    private ArrayList<OrderInfo.UsableTicket> mTickets;
    private String mTransactionReference;

    /**
     * The tickets list may be null; that, not the transaction id, is what makes the fragment fetch
     * tickets through the presenter.
     */
    public static NewTicketReceiptDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                                             boolean isTabletSize, @Nullable String transactionId, ArrayList<OrderInfo.UsableTicket> tickets) {
        final NewTicketReceiptDetailFragment fragment = new NewTicketReceiptDetailFragment();
        final Bundle fragmentArgs = new Bundle();

        fragmentArgs.putString("rid", rid);
        fragmentArgs.putParcelable("themeInfo", themeInfo);
        fragmentArgs.putParcelable("featureTab", tab);
        fragmentArgs.putBoolean("isTabletSize", isTabletSize);
        fragmentArgs.putParcelableArrayList(ARGUMENT_TICKET_LIST, tickets);
        fragmentArgs.putString(ARGUMENT_TRANSACTION_ID, transactionId);

        fragment.setArguments(fragmentArgs);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTheme(getThemeInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, so the presenter path runs with a null
        // reference.
        if (getArguments() != null) {
            mTickets = getArguments().getParcelableArrayList(ARGUMENT_TICKET_LIST);
            mTransactionReference = getArguments().getString(ARGUMENT_TRANSACTION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_new_ticketing_receipt_detail, container, false);

        if (savedInstanceState != null) {
            // A saved reference replaces the one from the arguments; the argument value is the
            // fallback when the state holds none.
            mTransactionReference = savedInstanceState.getString(ARGUMENT_TRANSACTION_ID, mTransactionReference);
        }

        // Passed-in tickets are shown straight away; otherwise the presenter is created,
        // initialized with the reference and the application context, and only then given this
        // view.
        if (mTickets != null) {
            setupViews(rootView);
        } else {
            presenter = new TicketingTransactionDetailPresenter();
            presenter.initialize(mTransactionReference, getActivity().getApplicationContext());
            presenter.setView(this);
        }

        return rootView;
    }

    /**
     * Rebuilds the toolbar, background and adapter on each call; it runs from onCreateView and
     * from transactionsUpdated, so a new adapter replaces any earlier one.
     */
    private void setupViews(View inflatedView) {
        final ListView listView = (ListView) inflatedView.findViewById(R.id.ticket_list);

        setConfirmationToolbar(inflatedView);
        inflatedView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        mTicketAdapter = new TicketAdapter(getActivity(), R.layout.item_ticket_receipt, mTickets, getThemeInfo());
        listView.setAdapter(mTicketAdapter);
    }

    private void setConfirmationToolbar(View inflatedView) {
        setupToolbar(inflatedView);
        getToolbar().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        // The done button removes this fragment from the top container; the handler returns false.
        getToolbar().setToolbarRightButton0(R.drawable.ic_done_new, "", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                removeFragmentFromTopContainer(NewTicketReceiptDetailFragment.this);
                return false;
            }
        });
    }

    /**
     * Loading state from the presenter is ignored; the screen shows no progress indicator.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void transactionsUpdated(final List<OrderInfo.UsableTicket> ticketsList) {
        // A fresh copy is made so the adapter does not share the presenter's list. Without a view
        // only the copy is kept, and the list is built when the view is created again.
        mTickets = new ArrayList<>(ticketsList);
        if (getView() == null) {
            return;
        }
        setupViews(getView());
    }

    /**
     * Inflates the given row layout and styles it from the theme only when a row is first
     * inflated; a recycled row keeps its styling and only has its data bound again.
     */
    private static class TicketAdapter extends ArrayAdapter<OrderInfo.UsableTicket> {

        private int mResourceId;
        private LayoutInflater mInflater;
        private ThemeInfo themeInfo;

        public TicketAdapter(Context context, int resource, List<OrderInfo.UsableTicket> objects, ThemeInfo themeInfo) {
            super(context, resource, objects);
            this.themeInfo = themeInfo;
            mInflater = LayoutInflater.from(context);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder saved in the row's tag lets recycled rows skip the view lookups.
            final TicketAdapter.ViewHolder viewHolder;

            if (convertView == null) {
                convertView = mInflater.inflate(mResourceId, parent, false);
                viewHolder = new TicketAdapter.ViewHolder();

                // The body font colour is reused for both separators and the ticket border.
                final int descriptionColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());
                NewTicketingBaseFragment.styleTextView(themeInfo, (TextView) convertView.findViewById(R.id.text_name), NewTicketingBaseFragment.TextViewStyle.Body);
                NewTicketingBaseFragment.styleTextView(themeInfo, (TextView) convertView.findViewById(R.id.text_usages_title), NewTicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
                convertView.findViewById(R.id.item_ticket_separator1).setBackgroundColor(descriptionColor);
                convertView.findViewById(R.id.item_ticket_separator2).setBackgroundColor(descriptionColor);

                viewHolder.lblName = (TextView) convertView.findViewById(R.id.text_name);
                styleTextView(themeInfo, viewHolder.lblName, NewTicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);

                viewHolder.lblUsages = (TextView) convertView.findViewById(R.id.text_usages);
                styleTextView(themeInfo, viewHolder.lblUsages, NewTicketingBaseFragment.TextViewStyle.Body);

                viewHolder.lblExpiry = (TextView) convertView.findViewById(R.id.text_expiry);
                styleTextView(themeInfo, viewHolder.lblExpiry, NewTicketingBaseFragment.TextViewStyle.Body);

                viewHolder.ivQrCode = (ImageView) convertView.findViewById(R.id.image_view);
                viewHolder.ticketBgView = (LinearLayout) convertView.findViewById(R.id.ticket_bg);
                ((GradientDrawable) viewHolder.ticketBgView.getBackground()).setStroke(3, descriptionColor);
                viewHolder.lblReference = (TextView) convertView.findViewById(R.id.ticket_reference);
                styleTextView(themeInfo, viewHolder.lblReference, NewTicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TicketAdapter.ViewHolder) convertView.getTag();
            }

            final OrderInfo.UsableTicket ticket = getItem(position);

            viewHolder.lblName.setText(ticket.getName());
            // Usages left are formatted as a number followed by "times", for example 2 becomes "2
            // times".
            viewHolder.lblUsages.setText(String.format("%d times", ticket.getUsagesLeft()));
            viewHolder.lblExpiry.setText(String.format(ticket.getExpiryString()));

            viewHolder.lblReference.setText(ticket.getTicketHash());

            // Picasso puts the theme placeholder in while the QR image loads, and a new request on
            // the same ImageView replaces the earlier one, so a recycled row does not keep the
            // previous ticket's code.
            Picasso.with(getContext()).load(ticket.getQrCodeUrl())
                    .placeholder(themeInfo.getPlaceHolderImage())
                    .into(viewHolder.ivQrCode);

            return convertView;
        }

        /**
         * Caches the views of one row that are bound again on each getView call.
         */
        private static class ViewHolder {
            private TextView lblName;
            private TextView lblUsages;
            private TextView lblExpiry;
            private ImageView ivQrCode;
            private TextView lblReference;
            private LinearLayout ticketBgView;
        }
    }
}
