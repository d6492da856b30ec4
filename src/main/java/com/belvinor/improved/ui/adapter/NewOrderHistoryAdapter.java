/*
 * Feeds an Android list with rows for one of two histories at a time: order records or ticket
 * transactions. Loading one kind through its add method sets the other list to null. getCount,
 * getItem and getView then branch on which list is non-null, and getCount and getItem check the
 * ticket list first. Each load marks the first entry of the loaded list as selected, and on
 * tablets getView highlights the row whose number matches that selection, ignoring case. A host
 * supplies the activity, resources and theme colours and fonts through the callback interface, and
 * getView recycles rows through view holders stored as view tags.
 */
package com.belvinor.improved.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.OrderHistoryHostFragment;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewOrderHistoryAdapter extends BaseAdapter {
    /**
     * Supplies the activity used to inflate rows, the resources read for orientation and the theme
     * applied to each row; getView calls it on every bind.
     */
    private OrderHistoryCallback callback;
    /**
     * Turns on the selected-row highlight and the bold, repositioned cost text used on tablets.
     */
    private boolean isTablet;

    /**
     * Compared, ignoring case, with each row's order number or ticket reference; it starts empty,
     * so no row matches until a list is loaded or a selection is set.
     */
    private String selectedOrderNumber = "";
    /**
     * After a load only one of the two lists is non-null; clear() resets both to empty lists,
     * which gives a count of zero.
     */
    private ArrayList<OrderHistoryItem> mOrderHistoryList = new ArrayList<>();
    private ArrayList<TicketHistoryTransaction> mTicketHistoryList = new ArrayList<>();

    public NewOrderHistoryAdapter(OrderHistoryCallback callback, boolean isTablet) {
        this.callback = callback;
        this.isTablet = isTablet;
    }

    /**
     * Unlike clearOrderHistoryList, this restores both lists even after a load set one to null, so
     * the adapter leaves single-kind mode.
     */
    public void clear() {
        mOrderHistoryList = new ArrayList<>();
        mTicketHistoryList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addTicketHistoryItems(List<TicketHistoryTransaction> ticketHistoryItems) {
        // Switches to ticket mode: with the order list null, getCount, getItem and getView use
        // only the ticket list.
        mOrderHistoryList = null;
        if (mTicketHistoryList == null)
            mTicketHistoryList = new ArrayList<>();

        mTicketHistoryList.addAll(ticketHistoryItems);
        // Selects the first entry of the whole accumulated list, not of the batch just added, so
        // appending a later page resets the selection to the top row.
        setSelectedOrderNumber(mTicketHistoryList.get(0).getReference());
        notifyDataSetChanged();
    }

    public void addOrderHistoryItems(List<OrderHistoryItem> orderHistoryItems) {
        // Nulling the ticket list matters because getCount and getItem check the ticket list first
        // and would otherwise keep showing it.
        mTicketHistoryList = null;
        if (mOrderHistoryList == null)
            mOrderHistoryList = new ArrayList<>();

        mOrderHistoryList.addAll(orderHistoryItems);
        // Selects the first order in the accumulated list: after loading orders A1 and A2 the
        // selection becomes A1 and, on tablets, that row is highlighted.
        setSelectedOrderNumber(mOrderHistoryList.get(0).getOrderNumber());
        notifyDataSetChanged();
    }

    /**
     * Empties whichever lists exist but leaves a null list null, so the adapter stays in its
     * current mode.
     */
    public void clearOrderHistoryList() {
        if (mOrderHistoryList != null)
            mOrderHistoryList.clear();

        if (mTicketHistoryList != null)
            mTicketHistoryList.clear();

        notifyDataSetChanged();
    }


    /**
     * When both lists are non-null, the ticket list's size overwrites the order count, matching
     * getItem's precedence.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mOrderHistoryList != null)
            count = mOrderHistoryList.size();

        if (mTicketHistoryList != null)
            count = mTicketHistoryList.size();

        return count;
    }

    /**
     * Returns null only when both lists are null; an out-of-range position throws from
     * ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        return mTicketHistoryList != null ?
                mTicketHistoryList.get(position)
                : mOrderHistoryList != null ? mOrderHistoryList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ThemeInfo themeInfo = callback.getThemeInfo();

        // Order mode takes priority here, while getCount and getItem favour the ticket list; the
        // add methods keep only one list non-null, so these agree.
        if (mOrderHistoryList != null) {
            OrderHistoryViewHolder orderHistoryViewHolder;
            int bodyFontColor;
            // A recycled view is reused only if its tag holds this branch's holder type, so a row
            // inflated for tickets is never bound as an order row.
            if (convertView == null || !(convertView.getTag() instanceof OrderHistoryViewHolder)) {
                vi = LayoutInflater.from(callback.getActivity()).inflate(R.layout.order_history_list_item, null);
                orderHistoryViewHolder = new OrderHistoryViewHolder();
                orderHistoryViewHolder.mainLayout = vi.findViewById(R.id.RelativeLayout1);
                orderHistoryViewHolder.statusIcon = vi.findViewById(R.id.status_icon);
                orderHistoryViewHolder.orderDate = vi.findViewById(R.id.order_date);
                orderHistoryViewHolder.orderNo = vi.findViewById(R.id.order_no);
                orderHistoryViewHolder.orderItems = vi.findViewById(R.id.order_items);
                orderHistoryViewHolder.orderCost = vi.findViewById(R.id.order_cost);
            } else {
                orderHistoryViewHolder = (OrderHistoryViewHolder) vi.getTag();
            }
            // Theme colour and fonts are reapplied on every bind, for new and reused views alike,
            // so a theme change shows up without reinflating.
            bodyFontColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());

            orderHistoryViewHolder.orderDate.setTextColor(bodyFontColor);
            orderHistoryViewHolder.orderDate.setTypeface(themeInfo.getBodyFontTypeface());

            orderHistoryViewHolder.orderNo.setTextColor(bodyFontColor);
            orderHistoryViewHolder.orderNo.setTypeface(themeInfo.getBodyFontTypeface());
            orderHistoryViewHolder.orderItems.setTextColor(bodyFontColor);
            orderHistoryViewHolder.orderItems.setTypeface(themeInfo.getBodyFontTypeface());
            orderHistoryViewHolder.orderCost.setTextColor(bodyFontColor);
            orderHistoryViewHolder.orderCost.setTypeface(Typeface.SANS_SERIF);

            // On tablets the cost text is bold. In portrait its layout rules are rewritten so it
            // sits under the item caption, left-aligned with it, and the centring rules are
            // removed by setting them to 0.
            if (isTablet) {
                orderHistoryViewHolder.orderCost.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                if (callback.getResources().getBoolean(R.bool.is_portrait)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) orderHistoryViewHolder.orderCost.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    params.addRule(RelativeLayout.ALIGN_LEFT, R.id.order_items);
                    params.addRule(RelativeLayout.BELOW, R.id.order_items);
                }
            }

            // Tagging after setup lets the next getView for this view take the else branch and
            // skip findViewById.
            vi.setTag(orderHistoryViewHolder);

            OrderHistoryItem orderHistoryItem = (OrderHistoryItem) getItem(position);
            // Only tablets mark the selected row; the background is set in both branches because a
            // recycled view may still carry another row's highlight.
            if (isTablet) {
                if (selectedOrderNumber.equalsIgnoreCase(orderHistoryItem.getOrderNumber()))
                    orderHistoryViewHolder.mainLayout.setBackgroundColor(ALCUtils.getColorInt(callback.getThemeInfo().getMenuCategoryBGColor()));
                else
                    orderHistoryViewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            orderHistoryViewHolder.statusIcon.setImageResource(OrderHistoryHostFragment.getOrderStatusIconResourceId(orderHistoryItem.getStatus()));
            // Order times are in seconds and are multiplied by 1000L in long arithmetic, so
            // 1700000000 becomes 1700000000000 ms, before formatting with the day-month-year
            // pattern.
            orderHistoryViewHolder.orderDate.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa", orderHistoryItem.getOrderDatetime() * 1000L));
            orderHistoryViewHolder.orderNo.setText(orderHistoryItem.getOrderNumber().trim());
            orderHistoryViewHolder.orderItems.setText(orderHistoryItem.getCaption().trim());
            // Builds the code, a space, then the symbol and price with no gap: code USD, symbol $
            // and price 12.50 give "USD $12.50".
            orderHistoryViewHolder.orderCost.setText(String.format("%s %s%s", orderHistoryItem.getCurrencyCode(), orderHistoryItem.getCurrencySymbol(), orderHistoryItem.getTotalPrice()));
        } else if (mTicketHistoryList != null) {
            TicketHistoryViewHolder ticketHistoryViewHolder;
            if (convertView == null || !(convertView.getTag() instanceof TicketHistoryViewHolder)) {
                vi = LayoutInflater.from(callback.getActivity()).inflate(R.layout.item_ticket_history, null);
                ticketHistoryViewHolder = new TicketHistoryViewHolder();
                ticketHistoryViewHolder.mainLayout = vi.findViewById(R.id.ticket_history_item_main);
                ticketHistoryViewHolder.orderNumber = vi.findViewById(R.id.order_history_order_number);
                ticketHistoryViewHolder.orderTotal = vi.findViewById(R.id.order_history_order_total);
            } else {
                ticketHistoryViewHolder = (TicketHistoryViewHolder) vi.getTag();
            }

            // The two title views are not kept in the holder, so they are looked up on every bind.
            TextView orderNumberTitle = vi.findViewById(R.id.order_history_order_number_title);
            orderNumberTitle.setTextColor(ALCUtils.getColorInt(callback.getThemeInfo().getBodyFontColor()));
            orderNumberTitle.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);

            TextView orderTotalTitle = vi.findViewById(R.id.order_history_order_total_title);
            orderTotalTitle.setTextColor(ALCUtils.getColorInt(callback.getThemeInfo().getTitleFontColor()));
            orderTotalTitle.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);

            ticketHistoryViewHolder.orderNumber.setTextColor(ALCUtils.getColorInt(callback.getThemeInfo().getBodyFontColor()));
            ticketHistoryViewHolder.orderNumber.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);
            ticketHistoryViewHolder.orderTotal.setTextColor(ALCUtils.getColorInt(callback.getThemeInfo().getTitleFontColor()));
            ticketHistoryViewHolder.orderTotal.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);

            // Reads the ticket list directly rather than through getItem; both give the same
            // element in this branch.
            TicketHistoryTransaction currentTransaction = mTicketHistoryList.get(position);

            if (isTablet) {
                if (selectedOrderNumber.equalsIgnoreCase(currentTransaction.getReference()))
                    ticketHistoryViewHolder.mainLayout.setBackgroundColor(ALCUtils.getColorInt(callback.getThemeInfo().getMenuCategoryBGColor()));
                else
                    ticketHistoryViewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            ticketHistoryViewHolder.orderNumber.setText(currentTransaction.getReference());

            // The format pattern is built at run time: symbol $ and decimal format 2 give "$%.2f",
            // so a total of 7.5 shows as "$7.50". Locale.US fixes the decimal separator as '.'.
            String total = String.format(Locale.US, currentTransaction.getCurrencySymbol() + "%." + currentTransaction.getDecimalFormat() + "f", Float.valueOf(currentTransaction.getTotal()));
            ticketHistoryViewHolder.orderTotal.setText(total);

            vi.setTag(ticketHistoryViewHolder);
        }
        return vi;
    }

    /**
     * Calls notifyDataSetChanged so the highlight moves at once; as a result the add methods
     * notify twice per load.
     */
    public void setSelectedOrderNumber(String selectedOrderNumber) {
        this.selectedOrderNumber = selectedOrderNumber;
        notifyDataSetChanged();
    }

    public String getSelectedOrderNumber() {
        return this.selectedOrderNumber;
    }

    /**
     * Implemented by the host; getView calls all three methods on each bind.
     */
    public interface OrderHistoryCallback {
        Activity getActivity();

        Resources getResources();

        ThemeInfo getThemeInfo();
    }

    /**
     * Caches an order row's views; getView stores it as the row's tag and recognises it by type.
     */
    public static class OrderHistoryViewHolder {
        public RelativeLayout mainLayout;
        public ImageView statusIcon;
        public TextView orderDate;
        public TextView orderNo;
        public TextView orderItems;
        public TextView orderCost;
    }

    /**
     * The ticket-row counterpart, holding only the highlight container and the two value texts.
     */
    public static class TicketHistoryViewHolder {
        public RelativeLayout mainLayout;
        public TextView orderNumber;
        public TextView orderTotal;
    }

    /**
     * Returns false for every count: zero takes the first branch, and any other count goes to
     * BaseAdapter.isEmpty, which compares getCount() with zero and so also yields false.
     */
    @Override
    public boolean isEmpty() {
        return getCount() == 0 ? false : super.isEmpty();
    }
}
