/*
 * Finds the adapter position of the first child, in the layout manager's child order, whose bounds
 * overlap the RecyclerView's padded content area; only child bounds are used, so any layout
 * manager works.
 */
package com.belvinor.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds the first row of a RecyclerView that is on screen, whatever its layout manager.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView mRecyclerView;

    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * A null view fails here rather than on first use.
     */
    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * Adapter position of the first row at least partly visible, or RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        int top = mRecyclerView.getPaddingTop();
        int bottom = mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();
        int left = mRecyclerView.getPaddingLeft();
        int right = mRecyclerView.getWidth() - mRecyclerView.getPaddingRight();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // Overlap test against the padded box: with height 1000 and 20px top and bottom
            // padding, top is 20 and bottom 980, so a child spanning 0..15 sits under the padding
            // and is skipped, while one spanning 10..120 counts.
            if (child.getBottom() > top && child.getTop() < bottom
                    && child.getRight() > left && child.getLeft() < right) {
                return mRecyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
