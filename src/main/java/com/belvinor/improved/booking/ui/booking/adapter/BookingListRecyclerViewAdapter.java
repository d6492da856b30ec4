/*
 * Binds a list of Booking objects to inflated RecyclerView rows, loading each photo with Picasso
 * and forwarding row taps and book-now taps to a Listener. The Listener also supplies the
 * ThemeInfo, which is applied once to each holder when it is created, so the listener must be
 * ready before the first row is laid out. setItems replaces the backing list with the caller's own
 * list, not a copy, and redraws every row.
 */
package com.belvinor.improved.booking.ui.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.ThemeInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BookingListRecyclerViewAdapter
        extends RecyclerView.Adapter<BookingListRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<Booking> mValues = new ArrayList<>();
    private Listener mListener;

    public BookingListRecyclerViewAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_booking, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        // Styling happens at creation rather than at bind time, so each recycled holder keeps its
        // theme and fetchTheme is called once per holder.
        viewHolder.applyTheme(mListener.fetchTheme());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Booking booking = mValues.get(position);
        // The holder remembers the booking it currently shows, and the click listeners read this
        // field at tap time, so a recycled holder reports its current booking.
        holder.mBooking = booking;

        holder.mLblName.setText(booking.getName());
        holder.mLblPrice.setText(booking.stringPriceRate());

        // isFree() is passed as the condition for hiding the price label, so free bookings show no
        // price.
        UIUtils.hideView(holder.mLblPrice, booking.isFree());
        UIUtils.showView(holder.mIvPhoto, booking.getImageUrl() != null);

        if (booking.getImageUrl() != null) {
            Picasso.with(mContext)
                    .load(booking.getImageUrl())
                    .fit()
                    .centerCrop()
                    .into(holder.mIvPhoto);
        } else {
            // Clearing the drawable keeps a recycled holder from showing the previous row's photo
            // when this booking has no image URL.
            holder.mIvPhoto.setImageDrawable(null);
        }

        // The divider is shown under every row except the last; with 3 items, positions 0 and 1
        // show it and position 2 does not.
        UIUtils.showView(holder.mViewLine, position != (mValues.size() - 1));

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onViewBookingDetail(holder.mBooking);
            }
        });
        holder.mBtnBookNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onBookNow(holder.mBooking);
            }
        });
    }

    /**
     * A null list is treated as empty, so getItemCount returns 0 instead of failing.
     */
    public void setItems(List<Booking> items) {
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
        public final TextView mLblName;
        public final TextView mLblPrice;
        public final Button mBtnBookNow;
        public final ImageView mIvPhoto;
        public final View mViewLine;

        public Booking mBooking;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLblName = view.findViewById(R.id.text_name);
            mLblPrice = view.findViewById(R.id.text_price);
            mBtnBookNow = view.findViewById(R.id.button_booknow);
            mIvPhoto = view.findViewById(R.id.image_photo);
            mViewLine = view.findViewById(R.id.horizontal_divider);
        }

        public void applyTheme(ThemeInfo theme) {
            theme.styleBodyTextView(mLblPrice);
            theme.styleTitleTextView(mLblName);
            theme.styleButtonView(mBtnBookNow);
        }
    }

    public interface Listener {
        void onViewBookingDetail(Booking booking);
        void onBookNow(Booking booking);
        ThemeInfo fetchTheme();
    }
}
