/*
 * Shows BookingCategory rows beneath a blank spacer row whose height is set with setHeaderHeight.
 * Adapter positions are shifted by one: getItemCount adds the spacer, getItemViewType marks
 * position 0 as the header, and getItem subtracts one to reach the list index. The header is a
 * plain View built in code, while item rows are inflated and themed once at creation through
 * fetchAdapterTheme. Tapping an item row passes its category to the listener.
 */
package com.belvinor.improved.booking.ui.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.model.BookingCategory;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.ThemeInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryListRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<BookingCategory> mValues = new ArrayList<>();
    private final Listener mListener;

    /**
     * Spacer height in pixels, applied as the header's layout height; it is 0 until
     * setHeaderHeight is called, so the spacer starts collapsed.
     */
    private int mHeaderHeight = 0;

    public CategoryListRecyclerViewAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            // The header needs no layout file because it only reserves vertical space.
            View view = new View(parent.getContext());
            viewHolder = new ViewHolderHeader(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_booking_category, parent, false);
            viewHolder = new ViewHolder(view);
            ((ViewHolder)viewHolder).applyTheme(mListener.fetchAdapterTheme());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                RecyclerView.LayoutParams lp =
                        (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // New RecyclerView layout params are created when the view has none yet.
                if (lp == null) {
                    lp = new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
                }
                // The height is set on every bind, so a later setHeaderHeight call resizes a
                // header holder that already exists.
                lp.height = mHeaderHeight;
                holder.itemView.setLayoutParams(lp);
                break;
            }

            case TYPE_ITEM: {
                final ViewHolder vh = (ViewHolder) holder;
                BookingCategory category  = getItem(position);
                // The holder keeps its current category so the click listener reads whatever
                // category is bound at tap time.
                vh.mCategory = category;
                vh.mLblTitle.setText(category.getName());
                // The description is parsed as HTML, so its markup shows as styled text rather
                // than raw tags.
                vh.mLblPrice.setText(Html.fromHtml(category.getDescription()));
                // The thumbnail view is hidden when the category has no thumbnail URL.
                UIUtils.showView(vh.mIvThumbnail, category.getThumbnailUrl() != null);
                Picasso.with(mContext)
                        .load(category.getThumbnailUrl())
                        .fit()
                        .centerCrop()
                        .into(vh.mIvThumbnail);
                vh.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mListener is final and comes from the constructor; this check skips the
                        // callback if it was given as null.
                        if (null != mListener) {
                            mListener.onViewCategoryDetail(vh.mCategory);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the spacer; for example, position 1 is an item and maps to list index
        // 0.
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    // One extra row for the header spacer at position 0
    @Override
    public int getItemCount() {
        return mValues.size() + 1;
    }

    private BookingCategory getItem(int position) {
        // Maps adapter position to list index, so getItem(1) returns mValues.get(0); calling it
        // with 0 would ask for index -1, so it is only meant for item rows.
        return mValues.get(position-1);
    }

    public void setItems(List<BookingCategory> items) {
        if (items == null) {
            mValues = new ArrayList<>();
        } else {
            mValues = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Redrawing everything rebinds the header so its new height takes effect at once.
     */
    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mLblTitle;
        public final TextView mLblPrice;
        public final ImageView mIvThumbnail;
        public BookingCategory mCategory;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLblTitle = view.findViewById(R.id.text_title);
            mLblPrice = view.findViewById(R.id.text_price);
            mIvThumbnail = view.findViewById(R.id.thumbnail);
        }

        public void applyTheme(ThemeInfo theme) {
            theme.styleBodyTextView(mLblPrice);
            theme.styleTitleTextView(mLblTitle);
        }
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }

    public interface Listener {
        void onViewCategoryDetail(BookingCategory bookingCategory);
        ThemeInfo fetchAdapterTheme();
    }
}
