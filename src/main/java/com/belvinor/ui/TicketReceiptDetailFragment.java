/*
 * Shows the usable tickets of one purchase as a list, each row with the ticket name, usages left,
 * expiry text, ticket hash and a QR code image loaded by URL through ImageLoader. The tickets
 * arrive by one of two paths. A parcelable list under KEY_TICKETS lets onCreateView build the list
 * at once. When that list is absent, a TicketingTransactionDetailPresenter is started with the
 * TRANS_ID reference and later hands tickets to transactionsUpdated. Both paths end in setupViews,
 * which reads mTickets, so the toolbar and list exist only once tickets are known.
 */
package com.belvinor.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.belvinor.ui.presenter.TicketingTransactionDetailPresenter;
import com.belvinor.util.ALCSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TicketReceiptDetailFragment extends TicketingBaseFragment implements
        TicketingTransactionDetailPresenter.View {

    /**
     * Argument key for the ticket list; when it holds a list, the presenter is never created.
     */
    public static final String KEY_TICKETS = "tickets";
    private ArrayList<OrderInfo.UsableTicket> mTickets;
    private String mTransactionReference;
    private TicketingTransactionDetailPresenter presenter;
    private TicketAdapter mTicketAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTickets = getArguments().getParcelableArrayList(KEY_TICKETS);
            // The reference is read even when tickets are present, but only the presenter path
            // below uses it.
            mTransactionReference = getArguments().getString("TRANS_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticketing_receipt_detail,
                container, false);
        // A saved TRANS_ID replaces the argument value; when the key is absent, the argument value
        // is kept as the default.
        if (savedInstanceState!=null){
            mTransactionReference=savedInstanceState.getString("TRANS_ID", mTransactionReference);
        }
        // With tickets already known, the views are built now. Otherwise the root view stays
        // unstyled, without toolbar or adapter, until transactionsUpdated runs setupViews.
        if (mTickets != null) {
            setupViews(rootView);
        } else {
            presenter = new TicketingTransactionDetailPresenter();
            // The presenter receives the reference and the application context before this
            // fragment is set as its view.
            presenter.initialize(mTransactionReference, getActivity().getApplicationContext());
            presenter.setView(this);
        }
        return rootView;
    }

    /**
     * Runs once per ticket list, from onCreateView for argument tickets or from
     * transactionsUpdated. Each run re-applies the toolbar and background and replaces the adapter
     * with a new one over the current mTickets.
     */
    private void setupViews(View inflatedView) {
        ListView listView = inflatedView.findViewById(R.id.ticket_list);
        setConfirmationToolbar(inflatedView);

        inflatedView.setBackgroundColor(ALCSettings.BG_COLOR);

        mTicketAdapter = new TicketAdapter(getActivity(),
                R.layout.item_ticket_receipt, mTickets);
        listView.setAdapter(mTicketAdapter);
    }

    private void setConfirmationToolbar(View inflatedView) {
        super.setupToolbar(inflatedView);
        getToolbar().setBackgroundColor(ALCSettings.HEADER_BG_COLOR);

            // popBackStack only schedules the pop, so executePendingTransactions runs it at once;
            // returning false reports the menu click as not consumed.
            getToolbar().setToolbarRightButton0(R.drawable.ic_done_new, "", new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().executePendingTransactions();
                    return false;
                }
            });
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Builds a new adapter from a copy of the received list. When the fragment's view no longer
     * exists, only the copy is kept and the list is built when the view is created again.
     */
    @Override
    public void transactionsUpdated(List<OrderInfo.UsableTicket> ticketsList) {
        mTickets = new ArrayList<>(ticketsList);
        if (getView() == null) {
            return;
        }
        setupViews(getView());
    }

    /**
     * List adapter over UsableTicket rows. It inflates mResourceId only when no recycled view is
     * given and keeps the looked-up views in a ViewHolder stored as the row's tag.
     */
    private static class TicketAdapter extends ArrayAdapter<OrderInfo.UsableTicket> {
        private LayoutInflater mInflater;
        private int mResourceId;

        public TicketAdapter(Context context, int resource, List<OrderInfo.UsableTicket> objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Styling below runs once per inflated row; recycled rows only get their text and
            // image rebound.
            if (convertView == null) {

                convertView = mInflater.inflate(mResourceId, parent, false);

                holder = new ViewHolder();

                // text_name gets the Body style here and is styled again with BodyColorTitleLbl
                // when it is stored in the holder.
                TextView lblItemTitle = (TextView) convertView.findViewById(R.id.text_name);
                TicketingBaseFragment.styleTextView(lblItemTitle, TicketingBaseFragment.TextViewStyle.Body);
                lblItemTitle = (TextView) convertView.findViewById(R.id.text_usages_title);
                TicketingBaseFragment.styleTextView(lblItemTitle, TicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
                convertView.findViewById(R.id.item_ticket_separator1).setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);
                convertView.findViewById(R.id.item_ticket_separator2).setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);

                holder.lblName = (TextView) convertView.findViewById(R.id.text_name);
                TicketingBaseFragment.styleTextView(holder.lblName, TicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
                holder.lblUsages = (TextView) convertView.findViewById(R.id.text_usages);
                TicketingBaseFragment.styleTextView(holder.lblUsages, TicketingBaseFragment.TextViewStyle.Body);
                holder.lblExpiry = (TextView) convertView.findViewById(R.id.text_expiry);
                TicketingBaseFragment.styleTextView(holder.lblExpiry, TicketingBaseFragment.TextViewStyle.Body);
                holder.ivQrCode = convertView.findViewById(R.id.image_view);
                holder.ticketBgView = convertView.findViewById(R.id.ticket_bg);
                // The cast requires ticket_bg's background to be a GradientDrawable, otherwise a
                // ClassCastException is thrown; the stroke width of 3 is in pixels.
                GradientDrawable gd = (GradientDrawable) holder.ticketBgView.getBackground();
                gd.setStroke(3, ALCSettings.DESCRIPTION_FONT_COLOR);

                holder.lblReference = convertView.findViewById(R.id.ticket_reference);
                TicketingBaseFragment.styleTextView(holder.lblReference, TicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderInfo.UsableTicket item = getItem(position);

            holder.lblName.setText(item.getName());
            // A ticket with 3 usages left shows as "3 times".
            holder.lblUsages.setText(String.format("%d times",
                    item.getUsagesLeft()));
            holder.lblExpiry.setText(String.format(item.getExpiryString()));
            holder.lblReference.setText(item.getTicketHash());
            // Loads the QR code from its URL into the row image with default display options and
            // no loading listener.
            ImageLoader.getInstance().displayImage(item.getQrCodeUrl(),
                    holder.ivQrCode, null, null);

            return convertView;
        }

        /**
         * Holds the row's views so getView can skip findViewById on recycled rows.
         */
        private static class ViewHolder {
            private TextView lblName;
            private TextView lblUsages;
            private TextView lblExpiry;
            private ImageView ivQrCode;
            private LinearLayout ticketBgView;
            private TextView lblReference;
        }

    }
}
