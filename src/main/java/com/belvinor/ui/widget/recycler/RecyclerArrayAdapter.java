package com.belvinor.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses create and bind the views; their view
 * holders report clicks to mOnItemClickListener.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClicked(int position, View v);
    }

    private final List<T> mItems = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    /** The adapter's own list of items, in order. */
    public List<T> getAllItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void add(T item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
