/*
 * Displays label and value pairs as themed rows, with a divider between one row and the next. Each
 * Detail is a fixed pair set only by its constructor. The Listener only supplies the ThemeInfo
 * applied to each holder when it is created. setItems replaces the backing list with the caller's
 * list and redraws every row.
 */
package com.belvinor.improved.booking.ui.booking.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class DetailListRecyclerViewAdapter
        extends RecyclerView.Adapter<DetailListRecyclerViewAdapter.ViewHolder> {

    private Listener mListener;
    private List<Detail> mValues = new ArrayList<>();

    public DetailListRecyclerViewAdapter(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple_detail, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        // The theme is applied once when a holder is created, not again on each bind.
        viewHolder.applyTheme(mListener.fetchTheme());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Detail detail = mValues.get(position);
        holder.mDetail = detail;

        holder.mLblLabel.setText(detail.getLabel());
        holder.mLblValue.setText(detail.getValue());

        // The divider is hidden only on the last row; with 2 items, position 0 shows it and
        // position 1 does not.
        UIUtils.showView(holder.mLineView, position != (mValues.size() - 1));
    }

    /**
     * A null list is treated as empty, so the list shows no rows.
     */
    public void setItems(List<Detail> items) {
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
        public final TextView mLblLabel;
        public final TextView mLblValue;
        public final View mLineView;

        public Detail mDetail;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLblLabel = view.findViewById(R.id.text_label);
            mLblValue = view.findViewById(R.id.text_value);
            mLineView = view.findViewById(R.id.line);
        }

        public void applyTheme(ThemeInfo theme) {
            theme.styleBodyTextView(mLblLabel);
            theme.styleBodyTextView(mLblValue);
        }
    }

    public interface Listener {
        ThemeInfo fetchTheme();
    }

    /**
     * A label and value pair with no setters, so its contents cannot change after construction.
     */
    public static class Detail {
        private String label;
        private String value;

        public Detail(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }
}
