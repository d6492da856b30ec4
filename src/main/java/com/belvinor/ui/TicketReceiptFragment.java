/*
 * Shows the receipt of one ticketing order. A TicketingReceiptPresenter loads the order by the
 * transaction reference from the arguments, and showLoadingView hides the root view while the
 * presenter reports loading. onReceiptDetailsLoaded then fills the date, reference, payment
 * method, total and a list of ticket transactions. onCreateView must read fromCheckout before
 * setupViews, and setupViews must create the labels and adapter before the loaded callback uses
 * them. Tapping a transaction gathers the usable tickets with the same ticket id from the stored
 * order and pushes a detail fragment for them. Opened from checkout, the screen is titled
 * Confirmation and offers a button back to the main fragment's order history tab.
 */
package com.belvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.presenter.TicketingReceiptPresenter;
import com.belvinor.util.ALCSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TicketReceiptFragment extends TicketingBaseFragment implements
        TicketingReceiptPresenter.View {

    public static final String KEY_CURRENCY_SYMBOL = "currencySymbol";
    /**
     * Argument key; when true, the toolbar gets the Confirmation title, the done button is always
     * shown and the order history button appears.
     */
    public static final String KEY_FROM_CHECKOUT = "fromCheckout";
    public static final String KEY_TRANSACTION_REFERENCE = "transactionReference";
    /**
     * Bundle key under which onSaveInstanceState stores the loaded order.
     */
    private static final String STATE_ORDER_INFO = "orderInfo";

    private TicketingReceiptPresenter mPresenter;
    private View mRootView;
    private String mCurrencySymbol;
    private TextView mLblTotal;
    private TextView mLblOrderDate;
    private TextView mLblOrderReference;
    private TextView mLblPaymentMethod;
    private OrderInfo mOrderInfo;
    private TicketAdapter mTicketAdapter;
    private boolean fromCheckout;
    /**
     * Rows exist only after onReceiptDetailsLoaded has filled the adapter, so mOrderInfo is set
     * whenever a row can be tapped.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            OrderInfo.TicketTransaction ticketTransaction = mTicketAdapter.getItem(position);

            // collect the usable tickets belonging to the tapped transaction
            ArrayList<OrderInfo.UsableTicket> purchasedTickets = new ArrayList<>();
            for (OrderInfo.UsableTicket ticket : mOrderInfo.getUsableTickets()) {
                // Matching calls equals on the transaction's ticket id, so that id must not be
                // null. For example, a transaction for ticket id A, with usable tickets A, B and
                // A, collects the two A tickets.
                if (ticketTransaction.getTicketId().equals(ticket.getTicketId()))
                    purchasedTickets.add(ticket);
            }

            // Passes no transaction reference, only the collected tickets and the theme.
            Fragment fragment =  TicketingFactory.getTicketReceiptDetailFragment(null, purchasedTickets,mThemeInfo);
            pushFragment(fragment, false, false, false);
        }
    };


    public TicketReceiptFragment() {
        // Makes the hosting wrapper activity pop its whole back stack when back is pressed.
        popToRootOnBack = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_ticketing_receipt, container, false);
        mRootView = rootView;
        mPresenter = new TicketingReceiptPresenter(this);
        mPresenter.initialize(getActivity().getApplicationContext());
        Bundle args = getArguments();
        if (args != null) {
            String transactionReference = args
                    .getString(KEY_TRANSACTION_REFERENCE);
            mCurrencySymbol = args.getString(KEY_CURRENCY_SYMBOL);
            fromCheckout=args.getBoolean(KEY_FROM_CHECKOUT);
            // Loading starts only when arguments exist; without them, the labels and ticket list
            // stay empty.
            mPresenter.loadReceiptDetails(transactionReference);
        }

        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mOrderInfo is still null when the receipt has not loaded yet, and the Bundle then stores
        // that null.
        outState.putParcelable(STATE_ORDER_INFO, mOrderInfo);
        super.onSaveInstanceState(outState);
    }

    private void setupViews(View inflatedView) {

        mLblOrderDate = (TextView) inflatedView
                .findViewById(R.id.text_order_date);

        mLblOrderReference = (TextView) inflatedView
                .findViewById(R.id.text_order_no);

        mLblPaymentMethod = (TextView) inflatedView
                .findViewById(R.id.text_payment_method);

        mLblTotal = (TextView) inflatedView
                .findViewById(R.id.text_total);

        inflatedView.findViewById(R.id.textView).setBackgroundColor(ALCSettings.MENU_CATEGORY_BG_COLOR);
        ((TextView) inflatedView.findViewById(R.id.text_total_title))
                .setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        ((TextView) inflatedView.findViewById(R.id.receipt_thankyou_label))
                .setTextColor(ALCSettings.TITLE_FONT_COLOR);

        ((TextView) inflatedView.findViewById(R.id.receipt_order_time_title))
                .setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        ((TextView) inflatedView.findViewById(R.id.text_payment_method_title))
                .setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        ((TextView) inflatedView.findViewById(R.id.text_order_no_title))
                .setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        inflatedView.findViewById(R.id.item_ticket_separator0).setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        inflatedView.findViewById(R.id.item_ticket_separator1).setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        inflatedView.setBackgroundColor(ALCSettings.BG_COLOR);

        setConfirmationToolbar(inflatedView);

        // The order history button is made visible only when coming from checkout; otherwise it
        // keeps the visibility set in the layout.
        if(fromCheckout){
            Button bottomButton=(Button)inflatedView.findViewById(R.id.order_history_button);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
            bottomButton.setTextColor(ALCSettings.HEADER_COLOR);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToOrderHistory();
                }
            });
        }

        mLblOrderDate.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mLblOrderReference.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mLblPaymentMethod.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

        ListView lvTickets = (ListView) inflatedView.findViewById(R.id.ticket_list);
        lvTickets.setOnItemClickListener(mOnItemClickListener);

        // Starts with an empty list, which onReceiptDetailsLoaded fills through set.
        mTicketAdapter = new TicketAdapter(getActivity(),
                R.layout.item_ticket_transaction, new ArrayList<OrderInfo.TicketTransaction>());
        lvTickets.setAdapter(mTicketAdapter);
    }

    private void setConfirmationToolbar(View inflatedView) {
        super.setupToolbar(inflatedView);
        getToolbar().setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        if(fromCheckout) {
            getToolbar().setTitle("Confirmation");
        }else{
            getToolbar().showHeaderImage(mThemeInfo);
        }
        // The done button is added after checkout, or when the fragment container is not tablet
        // size.
        if((fromCheckout)||(!MainFragment.isFragmentContainerTabletSize)) {
            getToolbar().setToolbarRightButton0(R.drawable.ic_done_new, "", new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int backStackEntries = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    // Starting at 2 leaves two entries. With 5 entries the loop queues 3 pops, and
                    // with 2 or fewer it queues none; executePendingTransactions then runs the
                    // queued pops at once.
                    for (int i = 2; i < backStackEntries; i++) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    getActivity().getSupportFragmentManager().executePendingTransactions();
                    return false;
                }
            });
        }
    }

    @Override
    public void showLoadingView(boolean isLoading) {
        if (isLoading) {
            // INVISIBLE hides the content while keeping its layout space.
            mRootView.setVisibility(View.INVISIBLE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiptDetailsLoaded(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;

        // Locale.US keeps month and AM/PM names in English whatever the device language. The
        // pattern gives day, short month, four-digit year and 12-hour time.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
        mLblOrderDate.setText(dateFormat.format(orderInfo.getDate()));
        mLblOrderReference.setText(orderInfo.getReferenceCode());
        mLblPaymentMethod.setText(orderInfo.getPaymentMethod());
        // The currency symbol becomes part of the format pattern. For example, symbol "$" and a
        // total of 12.5 give "$12.50", with Locale.US keeping the dot as the decimal separator.
        mLblTotal.setText(String.format(Locale.US, mCurrencySymbol + "%.2f", orderInfo.getTotalPrice()));
        mLblTotal.setTextColor(ALCSettings.TITLE_FONT_COLOR);
        // Replaces the list contents with the order's transactions.
        mTicketAdapter.set(orderInfo.getTicketTransactions());
    }

    /**
     * Adapter over the order's ticket transactions, recycling rows through a ViewHolder kept in
     * the row tag.
     */
    private static class TicketAdapter extends ArrayAdapter<OrderInfo.TicketTransaction> {
        private LayoutInflater mInflater;
        private int mResourceId;

        public TicketAdapter(Context context, int resource, List<OrderInfo.TicketTransaction> objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Colors are applied once per inflated row; recycled rows only get their text rebound.
            if (convertView == null) {

                convertView = mInflater.inflate(mResourceId, parent, false);

                holder = new ViewHolder();
                holder.lblName = (TextView) convertView.findViewById(R.id.text_name);
                holder.lblName.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);

                holder.lblSubTitle = (TextView) convertView
                        .findViewById(R.id.text_subtitle);
                holder.lblSubTitle.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);


                holder.lblQuantity = (TextView) convertView
                        .findViewById(R.id.text_quantity);
                holder.lblQuantity.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);


                ((ImageView)convertView.findViewById(R.id.transaction_right_arrow)).setColorFilter(ALCSettings.DESCRIPTION_FONT_COLOR);
                convertView.findViewById(R.id.item_ticket_separator).setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderInfo.TicketTransaction item = getItem(position);
            holder.lblName.setText(item.getName());
            // Shows the line total, price times quantity. Currency code "USD", price 2.5 and
            // quantity 4 give "USD 10.00"; with no Locale argument, the decimal separator follows
            // the device locale.
            holder.lblSubTitle.setText(String.format("%s %.2f",
                    item.getCurrencyCode(),
                    item.getPrice() * item.getQuauntity()));

            // Upper-cases the qty string resource and appends the quantity; for example, a
            // resource reading Qty with quantity 4 gives "QTY: 4".
            holder.lblQuantity.setText(String.format("%s: %s",
                    mInflater.getContext().getString(R.string.qty).toUpperCase(), String.valueOf(item.getQuauntity())));

            return convertView;
        }

        /**
         * Clears and re-adds so the adapter holds exactly the given transactions in their order.
         * The list must not be null, since the loop iterates it.
         */
        public void set(List<OrderInfo.TicketTransaction> transactions) {
            clear();
            for (OrderInfo.TicketTransaction trans : transactions) {
                add(trans);
            }
            notifyDataSetChanged();
        }

        private static class ViewHolder {
            private TextView lblName;
            private TextView lblSubTitle;
            private TextView lblQuantity;
        }

    }

    @Override
    public boolean showBackButton() {
        // The wrapper activity checks popToRootOnBack before this value, so a back press on this
        // fragment goes to popToRoot.
        return false;
    }

    /**
     * First pops back to the fragment keyed by MainFragment's simple class name. It then sends a
     * local load_tab_item broadcast carrying the Order History tab position and that same key as
     * the handling class name.
     */
    private void goToOrderHistory()
    {
        int orderHistoryTabPosition=MainFragment.getTabPosition(mThemeInfo,"Order History");
        String key = MainFragment.class.getSimpleName();
        AppClient.popBackStackToFragment(key);
        Intent intent = new Intent("load_tab_item");
        intent.putExtra("key_tab_position", orderHistoryTabPosition);
        intent.putExtra("handling_class_name", key);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

}
