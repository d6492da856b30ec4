/*
 * Backs a list that shows either order-history rows or ticket-history rows. Each add method sets
 * the other list to null, and getCount, getItem and getView branch on which list is non-null.
 * getView reuses a recycled row only when its tag holds the matching holder type; otherwise it
 * inflates the right layout. It then styles the row from the callback's theme or from fixed
 * settings and fills it from the item. On tablet-sized containers, the row whose number matches
 * selectedOrderNumber gets the menu-category background.
 */
package com.belvinor.ui;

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
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderHistoryAdapter extends BaseAdapter {

	/**
	 * Stays empty until an add method or setSelectedOrderNumber sets it; it is compared
	 * case-insensitively with each row's order number or ticket reference to decide the highlight.
	 */
	private String selectedOrderNumber = "";

	private ArrayList<OrderHistoryItem> mOrderHistoryList = new ArrayList<OrderHistoryItem>();

	private ArrayList<TicketHistoryTransaction> mTicketHistoryList = new ArrayList<TicketHistoryTransaction>();

	private OrderHistoryCallback callback;

	public OrderHistoryAdapter(OrderHistoryCallback callback){
		this.callback = callback;
	}

	/**
	 * Swaps in new empty lists, so both are non-null afterwards; getCount then reports 0, and the
	 * next add call sets the other list back to null.
	 */
	public void clear() {
		mOrderHistoryList = new ArrayList<OrderHistoryItem>();
		mTicketHistoryList = new ArrayList<TicketHistoryTransaction>();
		notifyDataSetChanged();
	}

	/**
	 * Appends to any ticket rows already held and switches the adapter into ticket mode by
	 * dropping the order list. The selection moves to the reference of the list's first ticket, so
	 * get(0) throws if the combined list is empty.
	 */
	public void addTicketHistoryItems(List<TicketHistoryTransaction> ticketHistoryItems){
		mOrderHistoryList = null;
		if (mTicketHistoryList == null) mTicketHistoryList = new ArrayList<TicketHistoryTransaction>();
		mTicketHistoryList.addAll(ticketHistoryItems);
		setSelectedOrderNumber(mTicketHistoryList.get(0).getReference());
		notifyDataSetChanged();
	}

	/**
	 * Mirror of addTicketHistoryItems: appends orders, drops the ticket list and selects the first
	 * order's number, which throws if no orders are held.
	 */
	public void addOrderHistoryItems(List<OrderHistoryItem> orderHistoryItems){
		mTicketHistoryList = null;
		if (mOrderHistoryList == null) mOrderHistoryList = new ArrayList<OrderHistoryItem>();
		mOrderHistoryList.addAll(orderHistoryItems);
		setSelectedOrderNumber(mOrderHistoryList.get(0).getOrderNumber());
		notifyDataSetChanged();
	}

	/**
	 * Empties whichever lists exist but keeps the current mode, since a list already set to null
	 * stays null.
	 */
	public void clearOrderHistoryList(){
		if (mOrderHistoryList != null) mOrderHistoryList.clear();
		if (mTicketHistoryList != null) mTicketHistoryList.clear();
		notifyDataSetChanged();
	}

	/**
	 * When both lists are non-null, as after clear(), the ticket list's size is the one returned.
	 */
	public int getCount() {
		int count = 0;
		if (mOrderHistoryList != null) count = mOrderHistoryList.size();
		if (mTicketHistoryList != null) count = mTicketHistoryList.size();
		return count;
	}

	/**
	 * Checks the ticket list before the order list and returns null when both are null.
	 */
	public Object getItem(int index) {
		Object object = null;
		if (mTicketHistoryList != null){
			object = mTicketHistoryList.get(index);
		}else if (mOrderHistoryList != null){
			object = mOrderHistoryList.get(index);
		}
		return object;
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		View vi = convertView;
		final int bodyFontColor;
		final ThemeInfo themeInfo = callback.getThemeInfo();
		if (mOrderHistoryList != null) {
			OrderHistoryViewHolder orderHistoryViewHolder;
			// A row recycled from the other mode carries the other holder type, so it is thrown
			// away and the order layout is inflated instead.
			if (convertView == null || !(convertView.getTag() instanceof OrderHistoryViewHolder)) {
				vi = LayoutInflater.from(callback.getActivity()).inflate(R.layout.order_history_list_item, null);
				orderHistoryViewHolder = new OrderHistoryViewHolder();
				orderHistoryViewHolder.mainLayout = (RelativeLayout) vi.findViewById(R.id.RelativeLayout1);
				orderHistoryViewHolder.statusIcon = (ImageView) vi.findViewById(R.id.status_icon);
				orderHistoryViewHolder.orderDate = (TextView) vi.findViewById(R.id.order_date);
				orderHistoryViewHolder.orderNo = (TextView) vi.findViewById(R.id.order_no);
				orderHistoryViewHolder.orderItems = (TextView) vi.findViewById(R.id.order_items);
				orderHistoryViewHolder.orderCost = (TextView) vi.findViewById(R.id.order_cost);
			} else {
				orderHistoryViewHolder = (OrderHistoryViewHolder) vi.getTag();
			}
			bodyFontColor = ALCUtils.getColorInt(themeInfo.getBodyFontColor());
			orderHistoryViewHolder.orderDate.setTextColor(bodyFontColor);
			orderHistoryViewHolder.orderDate.setTypeface(themeInfo.getBodyFontTypeface());
			orderHistoryViewHolder.orderNo.setTextColor(bodyFontColor);
			orderHistoryViewHolder.orderNo.setTypeface(themeInfo.getBodyFontTypeface());
			orderHistoryViewHolder.orderItems.setTextColor(bodyFontColor);
			orderHistoryViewHolder.orderItems.setTypeface(themeInfo.getBodyFontTypeface());
			orderHistoryViewHolder.orderCost.setTextColor(bodyFontColor);
			// Plain sans-serif by default; the tablet branch below replaces it with bold.
			orderHistoryViewHolder.orderCost.setTypeface(Typeface.SANS_SERIF);
			if (MainFragment.isFragmentContainerTabletSize) {
				orderHistoryViewHolder.orderCost.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				// In tablet portrait, a rule value of 0 removes the centring rules from the cost
				// label, and it is then placed below the items text and left-aligned with it.
				if (callback.getResources().getBoolean(R.bool.is_portrait)) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) orderHistoryViewHolder.orderCost.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
					params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
					params.addRule(RelativeLayout.ALIGN_LEFT, R.id.order_items);
					params.addRule(RelativeLayout.BELOW, R.id.order_items);
				}
			}
			// Storing the holder as the tag lets the next call for this view skip the findViewById
			// lookups.
			vi.setTag(orderHistoryViewHolder);

			OrderHistoryItem orderHistoryItem = (OrderHistoryItem) getItem(index);

			if(MainFragment.isFragmentContainerTabletSize)
			{
				if(selectedOrderNumber.equalsIgnoreCase(orderHistoryItem.getOrderNumber())){
					orderHistoryViewHolder.mainLayout.setBackgroundColor(ALCUtils.getColorInt(callback.getThemeInfo().getMenuCategoryBGColor()));
				}else{
					orderHistoryViewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			orderHistoryViewHolder.statusIcon.setImageResource(OrderHistoryHostFragment.getOrderStatusIconResourceId(orderHistoryItem.getStatus()));
			// The stored time is scaled by 1000L to get milliseconds, and the long literal makes
			// the multiplication run in long arithmetic.
			orderHistoryViewHolder.orderDate.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa", orderHistoryItem.getOrderDatetime() * 1000L));
			orderHistoryViewHolder.orderNo.setText(orderHistoryItem.getOrderNumber().trim());
			orderHistoryViewHolder.orderItems.setText(orderHistoryItem.getCaption().trim());
			// A currency code "USD", symbol "$" and total "12.50" produce "USD $12.50".
			orderHistoryViewHolder.orderCost.setText(String.format("%s %s%s", orderHistoryItem.getCurrencyCode(), orderHistoryItem.getCurrencySymbol(), orderHistoryItem.getTotalPrice()));
		}else if (mTicketHistoryList != null){
			TicketHistoryViewHolder ticketHistoryViewHolder;
			if (convertView == null || !(convertView.getTag() instanceof TicketHistoryViewHolder)) {
				vi = LayoutInflater.from(callback.getActivity()).inflate(R.layout.item_ticket_history, null);
				ticketHistoryViewHolder = new TicketHistoryViewHolder();
				ticketHistoryViewHolder.mainLayout = (RelativeLayout) vi.findViewById(R.id.ticket_history_item_main);
				ticketHistoryViewHolder.orderNumber = (TextView) vi.findViewById(R.id.order_history_order_number);
				ticketHistoryViewHolder.orderTotal = (TextView) vi.findViewById(R.id.order_history_order_total);
			}else{
				ticketHistoryViewHolder = (TicketHistoryViewHolder) vi.getTag();
			}
			// The two title labels are not held in the holder, so they are looked up again on
			// every bind.
			TextView orderNumberTitle = (TextView) vi.findViewById(R.id.order_history_order_number_title);
			orderNumberTitle.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
			orderNumberTitle.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
			TextView orderTotalTitle = (TextView) vi.findViewById(R.id.order_history_order_total_title);
			orderTotalTitle.setTextColor(ALCSettings.TITLE_FONT_COLOR);
			orderTotalTitle.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
			ticketHistoryViewHolder.orderNumber.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
			ticketHistoryViewHolder.orderNumber.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);
			ticketHistoryViewHolder.orderTotal.setTextColor(ALCSettings.TITLE_FONT_COLOR);
			ticketHistoryViewHolder.orderTotal.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);
			TicketHistoryTransaction currentTransaction = mTicketHistoryList.get(index);
			if (MainFragment.isFragmentContainerTabletSize){
				if (selectedOrderNumber.equalsIgnoreCase(currentTransaction.getReference())){
					ticketHistoryViewHolder.mainLayout.setBackgroundColor(ALCUtils.getColorInt(callback.getThemeInfo().getMenuCategoryBGColor()));
				}else{
					ticketHistoryViewHolder.mainLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			ticketHistoryViewHolder.orderNumber.setText(currentTransaction.getReference());
			// The format pattern is built at run time: symbol "$" and decimal format 2 give
			// "$%.2f", so a total of 7.5 shows as "$7.50". Locale.US keeps the decimal separator a
			// dot.
			String total = String.format(Locale.US, currentTransaction.getCurrencySymbol() + "%." + currentTransaction.getDecimalFormat() + "f", currentTransaction.getTotal());
			ticketHistoryViewHolder.orderTotal.setText(total);
			vi.setTag(ticketHistoryViewHolder);
		}
		// If neither list is set, convertView is returned untouched.
		return vi;
	}

	/**
	 * Caches the child views of an order row so a recycled row can be bound again without
	 * searching the view tree.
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
	 * Caches the ticket row's views; the title labels are fetched separately in getView.
	 */
	public static class TicketHistoryViewHolder{
		public RelativeLayout mainLayout;
		public TextView orderNumber;
		public TextView orderTotal;
	}

	/**
	 * Also notifies the list, so the highlight moves to the new row on the next redraw.
	 */
	public void setSelectedOrderNumber(String orderNumber) {
		this.selectedOrderNumber = orderNumber;
		notifyDataSetChanged();
	}

	public String getSelectedOrderNumber() {
		return selectedOrderNumber;
	}

	// Never reports empty when there are no rows; otherwise defers to BaseAdapter.
	public boolean isEmpty(){
		if (getCount() == 0){
			return false;
		}
		return super.isEmpty();
	}

    /**
     * Implemented by the host: the theme supplies body colours, fonts and the highlight colour,
     * the activity is used for inflation, and the resources provide the is_portrait flag.
     */
    public interface OrderHistoryCallback{
        ThemeInfo getThemeInfo();
        Activity getActivity();
        Resources getResources();
    }
}
