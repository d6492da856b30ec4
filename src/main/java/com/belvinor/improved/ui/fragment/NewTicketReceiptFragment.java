/*
 * Shows the receipt for one ticket order. The transaction reference, currency symbol and checkout
 * flag are read from the arguments before the views are built and themed. onActivityCreated first
 * shows any cached copy of the order and then asks the presenter to load the details. Every
 * result, cached or loaded, goes through onReceiptDetailsLoaded, which keeps the order, writes it
 * back to the cache, fills the labels and hands the ticket lines to the inner adapter. Tapping a
 * line pushes a detail fragment with the order's matching usable tickets, and the checkout flag
 * decides the toolbar actions and the order-history button.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.belvinor.R;
import com.belvinor.cache.ticket_history.OrmliteTicketHistoryDetailCache;
import com.belvinor.cache.ticket_history.TicketHistoryDetailCache;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingReceiptPresenter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewTicketReceiptFragment extends NewTicketingBaseFragment implements TicketingReceiptPresenter.View {

    /**
     * Bundle key under which onSaveInstanceState stores the current order.
     */
    private static final String STATE_ORDER_INFO = "orderInfo";

    private static final String LOGID = NewTicketReceiptFragment.class.getSimpleName();
    /**
     * Prefixing the receipt's own argument keys with the class name keeps them apart from the
     * plain keys such as "rid" that newInstance also writes.
     */
    private static final String ARGUMENT_TRANSACTION_REFERENCE = LOGID + "ARGUMENT_TRANSACTION_REFERENCE";
    private static final String ARGUMENT_CURRENCY_SYMBOL= LOGID + "ARGUMENT_CURRENCY_SYMBOL";
    private static final String ARGUMENT_FROM_CHECKOUT= LOGID + "ARGUMENT_FROM_CHECKOUT";

    private TicketingReceiptPresenter mPresenter;
    private TicketAdapter mTicketAdapter;
    private TicketHistoryDetailCache mTicketDetailCache;

    private TextView mLblOrderDate;
    private TextView mLblOrderReference, mLblPaymentMethod;
    private TextView mLblTotal;
    private View mRootView, mLoadingView;

    private String mTransactionReference, mCurrencySymbol;
    private OrderInfo mOrderInfo;
    /**
     * True when the receipt is shown straight after a purchase; it switches the toolbar's title
     * and done action and reveals the order-history button.
     */
    private boolean fromCheckout;

    /**
     * Packs the shared keys "rid", "featureTab", "isTabletSize" and "themeInfo" alongside the
     * receipt's keys; onCreateView reads the receipt's three values back.
     */
    public static NewTicketReceiptFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                       String transactionReference, String currencySymbol, boolean fromCheckout) {
        NewTicketReceiptFragment fragment = new NewTicketReceiptFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable("themeInfo", themeInfo);

        args.putString(ARGUMENT_TRANSACTION_REFERENCE, transactionReference);
        args.putSerializable(ARGUMENT_CURRENCY_SYMBOL, currencySymbol);
        args.putBoolean(ARGUMENT_FROM_CHECKOUT, fromCheckout);
        fragment.setArguments(args);
        return fragment;
    }

    public NewTicketReceiptFragment() {
        // Sets the inherited popToRootOnBack flag for every instance, whichever way it was
        // created.
        popToRootOnBack = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_ticketing_receipt, container, false);
        mRootView = rootView;
        mLoadingView = rootView.findViewById(R.id.loading_indicator);

        mPresenter = new TicketingReceiptPresenter(this);
        mPresenter.initialize(getActivity().getApplicationContext());
        mTicketDetailCache = new OrmliteTicketHistoryDetailCache(getContext());

        // The arguments must be read before setupViews, because the toolbar and the bottom button
        // branch on fromCheckout. Without arguments the reference and symbol stay null and the
        // flag stays false.
        Bundle inputArguments = getArguments();
        if (null != inputArguments) {
            mTransactionReference = inputArguments.getString(ARGUMENT_TRANSACTION_REFERENCE);
            mCurrencySymbol = inputArguments.getString(ARGUMENT_CURRENCY_SYMBOL);
            fromCheckout = inputArguments.getBoolean(ARGUMENT_FROM_CHECKOUT);
        }

        setupViews(rootView);

        return rootView;
    }

    /**
     * Looks the order up by restaurant id, tab index and transaction reference. A hit is rendered
     * at once, so the receipt can appear before the presenter answers. A miss leaves the labels
     * empty until the presenter delivers.
     */
    private void initCacheIfAvailable() {
        OrderInfo cachedOrderInfo = mTicketDetailCache.get(mRID,
                getTab().getIndex(), mTransactionReference);
        if (null != cachedOrderInfo) {
            onReceiptDetailsLoaded(cachedOrderInfo);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyTheme(getThemeInfo());

        // The cache is read before the presenter load starts, so a later presenter result simply
        // overwrites the cached display.
        initCacheIfAvailable();
        mPresenter.loadReceiptDetails(mTransactionReference);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mOrderInfo is still null if nothing has loaded yet; putParcelable accepts a null value.
        outState.putParcelable(STATE_ORDER_INFO, mOrderInfo);

        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the labels and applies theme colours; getThemeInfo must already return a theme
     * here, since every colour call dereferences it.
     */
    private void setupViews(View inflatedView) {

        mLblOrderDate = (TextView) inflatedView.findViewById(R.id.text_order_date);
        mLblOrderReference = (TextView) inflatedView.findViewById(R.id.text_order_no);
        mLblPaymentMethod = (TextView) inflatedView.findViewById(R.id.text_payment_method);
        mLblTotal = (TextView) inflatedView.findViewById(R.id.text_total);

        // Apply theme colors to the receipt views
        inflatedView.findViewById(R.id.textView).setBackgroundColor(
                ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
        ((TextView) inflatedView.findViewById(R.id.text_total_title)).setTextColor(
                ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) inflatedView.findViewById(R.id.receipt_thankyou_label)).setTextColor(
                ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        ((TextView) inflatedView.findViewById(R.id.receipt_order_time_title)).setTextColor(
                ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) inflatedView.findViewById(R.id.text_payment_method_title)).setTextColor(
                ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) inflatedView.findViewById(R.id.text_order_no_title)).setTextColor(
                ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        inflatedView.findViewById(R.id.item_ticket_separator0).setBackgroundColor(
                ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        inflatedView.findViewById(R.id.item_ticket_separator1).setBackgroundColor(
                ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        inflatedView.setBackgroundColor(
                ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        setConfirmationToolbar(inflatedView);

        // The order-history button is only made visible and wired after a checkout; otherwise it
        // keeps the visibility set in the layout.
        if (fromCheckout) {

            final Button bottomButton = (Button) inflatedView.findViewById(R.id.order_history_button);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
            bottomButton.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToOrderHistory();
                }
            });
        }

        mLblOrderDate.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        mLblOrderReference.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        mLblPaymentMethod.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));

        ListView lvTickets = (ListView) inflatedView.findViewById(R.id.ticket_list);
        lvTickets.setOnItemClickListener(mOnItemClickListener);
        // The adapter starts with an empty list and is filled only through set when the receipt
        // details arrive.
        mTicketAdapter = new TicketAdapter(getActivity(), R.layout.item_ticket_transaction, new ArrayList<>(), getThemeInfo());
        lvTickets.setAdapter(mTicketAdapter);
    }

    /**
     * Three cases: on a tablet outside checkout the toolbar is hidden and gets no done button.
     * After a checkout the done button is added and the title becomes "Confirmation". On a phone
     * outside checkout the done button is added and the header image is shown.
     */
    private void setConfirmationToolbar(View inflatedView) {
        setupToolbar(inflatedView);
        if (isTabletSize() && !fromCheckout)
            hideToolbar(true);
        getToolbar().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        if (fromCheckout || !isTabletSize()) {
            getToolbar().setToolbarRightButton0(R.drawable.ic_done_new, "", new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // After checkout, done replaces the bottom container with the ticketing host
                    // for the "tickets" tab. Otherwise it only removes this fragment from the top
                    // container.
                    if (fromCheckout) {
                        moveToBottomFragmentContainer();
                        replaceBottomFragment(NewTicketingHostFragment.newInstance(mRID,
                                getThemeInfo(), getThemeInfo().getTabForType("tickets"),
                                isTabletSize()));
                    } else
                        removeFragmentFromTopContainer(NewTicketReceiptFragment.this);
                    return false;
                }
            });
            if (fromCheckout)
                getToolbar().setTitle("Confirmation");
            else
                getToolbar().showHeaderImage(getThemeInfo());
        }
    }

    public void showLoading(boolean show) {

    }

    /**
     * On a tablet only the spinner is toggled. On a phone the whole root, spinner included, is
     * made INVISIBLE rather than GONE, so it keeps its layout space while loading.
     */
    @Override
    public void showLoadingView(boolean show) {
        if (isTabletSize()) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mRootView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onReceiptDetailsLoaded(OrderInfo orderInfo) {

        mOrderInfo = orderInfo;

        // The cache is written on every call, including the call from initCacheIfAvailable, so a
        // cached order is saved back under the same key.
        mTicketDetailCache.save(orderInfo, mRID, getTab().getIndex(), mTransactionReference);

        // The pattern gives the day, the abbreviated month, a four-digit year and a 12-hour time
        // with an AM/PM marker, in US locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a",
                Locale.US);

        mLblOrderDate.setText(dateFormat.format(orderInfo.getDate()));
        mLblOrderReference.setText(orderInfo.getReferenceCode());
        mLblPaymentMethod.setText(orderInfo.getPaymentMethod());

        // The payment-method row, the label's parent, is hidden for free orders; the total row
        // below follows the same rule.
        UIUtils.setVisible((View) mLblPaymentMethod.getParent(),
                !orderInfo.isFree());

        // The currency symbol becomes part of the format string. For example, "$" with a total of
        // 12.5 yields "$12.50".
        mLblTotal.setText(String.format(Locale.US, mCurrencySymbol + "%.2f",
                orderInfo.getTotalPrice()));

        mLblTotal.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));

        UIUtils.setVisible((View) mLblTotal.getParent(),
                !orderInfo.isFree());

        mTicketAdapter.set(orderInfo.getTicketTransactions());
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    /**
     * Collects the usable tickets whose ticket id equals the tapped line's id. For example, a
     * tapped line with id A and usable tickets A, B, A passes two tickets. mOrderInfo is set by
     * the time lines exist, because lines are only added in onReceiptDetailsLoaded.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            OrderInfo.TicketTransaction clickedTransaction = mTicketAdapter.getItem(position);

            ArrayList<OrderInfo.UsableTicket> tickets = new ArrayList<OrderInfo.UsableTicket>();

            for (OrderInfo.UsableTicket ticket : mOrderInfo.getUsableTickets()) {
                if (clickedTransaction.getTicketId().equals(ticket.getTicketId()))
                    tickets.add(ticket);
            }

            // The detail fragment receives null in place of a transaction reference, together with
            // the filtered tickets.
            pushFragment(NewTicketReceiptDetailFragment.newInstance(mRID,
                    getThemeInfo(), getTab(), isTabletSize(),
                    null, tickets));
        }
    };

    /**
     * Swaps the bottom container to the order-history host, using the theme's tab of type "Order
     * History".
     */
    private void goToOrderHistory() {
        moveToBottomFragmentContainer();
        replaceBottomFragment(NewOrderHistoryHostFragment.newInstance(mRID,
                getThemeInfo(), getThemeInfo().getTabForType("Order History"),
                isTabletSize()));
    }

    /**
     * Renders ticket lines with a view-holder pattern. Theme colours are applied only when a row
     * is first inflated, since the theme is fixed for the adapter's lifetime.
     */
    private static class TicketAdapter extends ArrayAdapter<OrderInfo.TicketTransaction> {
        private LayoutInflater mInflater;
        private int mResourceId;
        private ThemeInfo themeInfo;

        public TicketAdapter(Context context, int resource, List<OrderInfo.TicketTransaction> objects, ThemeInfo themeInfo) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            mResourceId = resource;
            this.themeInfo = themeInfo;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Recycled rows reuse the holder stored in the tag and skip the findViewById and
            // colouring work.
            if (convertView == null) {
                convertView = mInflater.inflate(mResourceId, parent, false);
                int fontColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());

                viewHolder = new ViewHolder();
                viewHolder.lblName = (TextView) convertView.findViewById(R.id.text_name);
                viewHolder.lblName.setTextColor(fontColor);

                viewHolder.lblSubTitle = (TextView) convertView.findViewById(R.id.text_subtitle);
                viewHolder.lblSubTitle.setTextColor(fontColor);

                viewHolder.lblQuantity = (TextView) convertView.findViewById(R.id.text_quantity);
                viewHolder.lblQuantity.setTextColor(fontColor);

                ImageView img = (ImageView) convertView.findViewById(R.id.transaction_right_arrow);
                img.setColorFilter(fontColor);

                convertView.findViewById(R.id.item_ticket_separator).setBackgroundColor(fontColor);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            OrderInfo.TicketTransaction ticketTransaction = getItem(position);
            viewHolder.lblName.setText(ticketTransaction.getName());

            // Shows the currency code and the line total, price times quantity. For example, 7.5 ×
            // 2 with code EUR gives "EUR 15.00". There is no explicit locale, so the decimal
            // separator follows the device default.
            viewHolder.lblSubTitle.setText(String.format("%s %.2f", ticketTransaction.getCurrencyCode(), ticketTransaction.getPrice() * ticketTransaction.getQuauntity()));
            // Free lines are passed to UIUtils.setInVisible, unlike the parent rows above, which
            // use setVisible.
            UIUtils.setInVisible(viewHolder.lblSubTitle, ticketTransaction.isFree());

            // Builds the upper-cased qty string resource, a colon and the count, for example "QTY:
            // 2" if the resource reads "Qty".
            viewHolder.lblQuantity.setText(String.format("%s: %s", mInflater.getContext().getString(R.string.qty).toUpperCase(), String.valueOf(ticketTransaction.getQuauntity())));

            return convertView;
        }

        /**
         * Replaces the whole content: it clears, adds each transaction in order, then notifies the
         * list so rows are rebuilt.
         */
        public void set(List<OrderInfo.TicketTransaction> tickets) {
            clear();

            for (OrderInfo.TicketTransaction ticket : tickets) {
                add(ticket);
            }

            notifyDataSetChanged();
        }

        private static class ViewHolder {
            private TextView lblName, lblSubTitle, lblQuantity;
        }
    }
}
