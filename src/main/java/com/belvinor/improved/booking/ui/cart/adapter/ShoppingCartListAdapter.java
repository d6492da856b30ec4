/*
 * Shows the shopping cart's items in a RecyclerView. Each item's type value serves as the view
 * type, so onCreateViewHolder and onBindViewHolder both switch on the same CartItem.Type. setItems
 * replaces the whole list and refreshes it, and binding fills a holder's labels from the
 * BookingCartItem behind each entry. Every holder keeps the CartItem it currently shows, and its
 * click handlers pass that item to the Listener. The Listener also supplies the theme that is
 * applied when a holder is created.
 */
package com.belvinor.improved.booking.ui.cart.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.improved.booking.model.BookingCartItem;
import com.belvinor.improved.booking.model.CartItem;
import com.belvinor.improved.booking.utils.DateUtils;
import com.belvinor.improved.booking.utils.PixelUtil;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.ThemeInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ShoppingCartListAdapter extends RecyclerView.Adapter<ShoppingCartListAdapter.CartItemViewHolder> {

    private final DateFormat mTimeFormatter = new SimpleDateFormat(DateUtils.DEFAULT_TIME_FORMAT);
    private Context mContext;
    /**
     * Starts empty so getItemCount is zero before setItems runs; setItems keeps the caller's list
     * by reference rather than copying it.
     */
    private List<CartItem> mValues = new ArrayList<>();
    private Listener mListener;

    @Inject
    public ShoppingCartListAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // This int is turned back into a CartItem.Type with CartItem.Type.fromInt in
        // onCreateViewHolder, so the two conversions must match.
        return mValues.get(position).getType().getValue();
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CartItemViewHolder holder = null;
        View view;
        CartItem.Type type = CartItem.Type.fromInt(viewType);
        switch (type) {
            case BOOKING:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_cart_booking, parent, false);
                holder = new BookingViewHolder(view);
                // The theme is applied once, at creation, rather than on every bind, because a
                // recycled holder keeps its styled views.
                holder.applyTheme(mListener.fetchTheme());
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final CartItemViewHolder holder, int position) {
        CartItem item = mValues.get(position);
        // Stored on the holder so the click listeners set up in its constructor report the item
        // bound now, even after the holder has been recycled.
        holder.mCartItem = item;

        BookingCartItem booking;
        BookingViewHolder bHolder;
        switch (item.getType()) {
            case BOOKING:
                // For BOOKING items the cartable is cast to BookingCartItem and the holder to
                // BookingViewHolder, matching what onCreateViewHolder builds for that type.
                booking = (BookingCartItem) item.getCartable();
                bHolder = (BookingViewHolder) holder;
                bHolder.mLblTitle.setText(booking.getName());
                bHolder.mLblDate.setText(booking.stringDateRange());
                // Uses the day string only when days is exactly 1 and the days string otherwise,
                // so 3 shows "3" followed by the days string.
                bHolder.mLblDays.setText(String.format("%s %s",
                        booking.getDays(),
                        booking.getDays() == 1 ?
                                mContext.getString(R.string.day)
                                : mContext.getString(R.string.days)));
                bHolder.mLblTime.setText(booking.stringTimeRange());
                // The hours label is never shown for bookings, but INVISIBLE keeps its space in
                // the row layout.
                bHolder.mLblHours.setVisibility(View.INVISIBLE);
                bHolder.mLblPrice.setText(booking.stringPrice());
                // The price label is hidden when the item total is zero or less, for example 0 for
                // a free booking.
                UIUtils.hideView(bHolder.mLblPrice, booking.getItemTotal() <= 0d);
                break;

        }
    }

    /**
     * Null becomes a new empty list. Any other list is kept by reference, so later changes to it
     * appear only after another notify call.
     */
    public void setItems(List<CartItem> items) {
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

    /**
     * Callbacks for the edit, remove and row clicks, plus the ThemeInfo used to style each new
     * holder.
     */
    public    interface Listener {

        void onEditItem(CartItem cartItem);

        void onRemoveItem(CartItem cartItem);

        void onShowDetail(CartItem cartItem);

        ThemeInfo fetchTheme();
    }

    /**
     * Adds the date, day-count, time and hours labels of a booking row on top of the shared title,
     * price, thumbnail and buttons.
     */
    public    class BookingViewHolder extends CartItemViewHolder {

        public final TextView mLblDate;
        public final TextView mLblDays;
        public final TextView mLblTime;
        public final TextView mLblHours;

        public BookingViewHolder(View view) {
            super(view);

            mLblDate = (TextView) view.findViewById(R.id.text_date);
            mLblDays = (TextView) view.findViewById(R.id.text_days);
            mLblTime = (TextView) view.findViewById(R.id.text_time);
            mLblHours = (TextView) view.findViewById(R.id.text_hours);

        }

        @Override
        public void applyTheme(ThemeInfo theme) {
            // The superclass styles the shared views first; the booking-only labels then get the
            // body text style.
            super.applyTheme(theme);

            theme.styleBodyTextView(mLblDate);
            theme.styleBodyTextView(mLblDays);
            theme.styleBodyTextView(mLblTime);
            theme.styleBodyTextView(mLblHours);

        }
    }

    /**
     * Finds the common row views by id and wires the row, remove and edit clicks to the adapter's
     * mListener, which this inner class can reach.
     */
    public    class CartItemViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mLblTitle;
        public final TextView mLblPrice;
        public final ImageView mIvThumbnail;
        public final ImageButton mBtnEdit;
        public final ImageButton mBtnRemove;

        public CartItem mCartItem;

        public CartItemViewHolder(View view) {
            super(view);
            mView = view;

            mLblTitle = (TextView) view.findViewById(R.id.text_title);
            mLblPrice = (TextView) view.findViewById(R.id.text_price);
            mIvThumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            mBtnEdit = (ImageButton) view.findViewById(R.id.button_edit);
            mBtnRemove = (ImageButton) view.findViewById(R.id.button_remove);

            // The listeners read mCartItem when the click happens, not at construction, so each
            // click reports the item bound last.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onShowDetail(mCartItem);
                }
            });
            mBtnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onRemoveItem(mCartItem);
                }
            });
            mBtnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onEditItem(mCartItem);
                }
            });
        }

        public   void applyTheme(ThemeInfo theme) {
            theme.styleTitleTextView(mLblTitle);
            theme.styleBodyTextView(mLblPrice);

            // Requires the title's parent to have a GradientDrawable background, otherwise this
            // cast throws; its border and fill are recoloured from the theme.
            GradientDrawable drawable = (GradientDrawable) ((View) mLblTitle.getParent()).getBackground();

            // The border is 1dp converted to pixels for the screen density and drawn in the body
            // text colour.
            drawable.setStroke(PixelUtil.dpToPx(ALCCoreApplication.getAppContext(), 1), theme.colorBodyText());
            drawable.setColor(theme.colorBg());

            theme.styleImageButton(mBtnEdit);
            theme.styleImageButton(mBtnRemove);
        }
    }
}
