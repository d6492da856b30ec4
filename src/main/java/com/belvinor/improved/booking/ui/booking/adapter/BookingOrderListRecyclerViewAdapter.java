/*
 * Renders BookingOrder objects as read-only rows showing title, date range, time range, day count
 * and price, with no click handling. The Listener only supplies the ThemeInfo applied to each
 * holder when it is created, and the Context is used only to look up the day and days strings.
 * setItems replaces the backing list with the caller's list and redraws every row.
 */
package com.belvinor.improved.booking.ui.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.model.BookingOrder;
import com.belvinor.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class BookingOrderListRecyclerViewAdapter
        extends RecyclerView.Adapter<BookingOrderListRecyclerViewAdapter.ViewHolder> {

    private Listener mListener;
    private List<BookingOrder> mValues = new ArrayList<>();
    private Context mContext;

    public BookingOrderListRecyclerViewAdapter(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_bookingorder, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The theme is applied once per new holder, so recycled holders keep their styling without
        // being restyled on bind.
        viewHolder.applyTheme(mListener.fetchTheme());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BookingOrder bookingOrder = mValues.get(position);
        holder.mLblTitle.setText(bookingOrder.getName());
        holder.mLblDate.setText(bookingOrder.stringDateRange());
        holder.mLblTime.setText(bookingOrder.stringTimeRange());
        // The day word is singular only when the count is exactly 1, so 1 gives "1" plus the day
        // string while 0 or 3 give the count plus the days string.
        holder.mLblDays.setText(
                String.format(
                        "%s %s",
                        bookingOrder.getDays(),
                        bookingOrder.getDays() == 1 ? mContext.getString(R.string.day) : mContext.getString(R.string.days)
                )
        );
        holder.mLblHours.setText("TODO");
        holder.mLblPrice.setText(bookingOrder.stringPrice());
    }

    /**
     * A null list is treated as empty, so the list shows no rows instead of failing.
     */
    public void setItems(List<BookingOrder> items) {
        if (items == null) {
            mValues = new ArrayList<>();
        } else {
            mValues = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mLblTitle;
        public final TextView mLblPrice;
        public final TextView mLblDate;
        public final TextView mLblDays;
        public final TextView mLblTime;
        public final TextView mLblHours;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLblTitle = view.findViewById(R.id.text_title);
            mLblPrice = view.findViewById(R.id.text_price);
            mLblDate = view.findViewById(R.id.text_date);
            mLblDays = view.findViewById(R.id.text_days);
            mLblTime = view.findViewById(R.id.text_time);
            mLblHours = view.findViewById(R.id.text_hours);
            mLblHours.setVisibility(View.INVISIBLE);
        }

        public void applyTheme(ThemeInfo theme) {
            theme.styleTitleTextView(mLblTitle);
            theme.styleBodyTextView(mLblPrice);
            theme.styleBodyTextView(mLblDate);
            theme.styleBodyTextView(mLblDays);
            theme.styleBodyTextView(mLblTime);
            theme.styleBodyTextView(mLblHours);
        }
    }

    public interface Listener {
        ThemeInfo fetchTheme();
    }
}
