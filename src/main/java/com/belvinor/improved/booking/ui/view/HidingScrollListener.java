package com.belvinor.improved.booking.ui.view;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Follows a RecyclerView's scrolling to move a bar of the given height (mBarHeight) out of
 * sight and back. onMoved reports how far (0 to that height) the bar is pushed up while
 * scrolling; when scrolling stops, the bar snaps fully shown (onShow) or fully hidden (onHide),
 * whichever is nearer. mToolbarHeight is the theme's toolbar height, read when scrolling stops.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    protected int mToolbarHeight;
    private final int mBarHeight;
    private int mHiddenOffset = 0;
    private boolean mBarVisible = true;

    public HidingScrollListener(int barHeight) {
        mBarHeight = barHeight;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            TypedValue toolbarHeight = new TypedValue();
            recyclerView.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, toolbarHeight, true);
            mToolbarHeight = TypedValue.complexToDimensionPixelSize(toolbarHeight.data, recyclerView.getResources().getDisplayMetrics());
            if (mBarVisible) {
                if (mHiddenOffset > mBarHeight / 2) {
                    setInvisible();
                } else {
                    setVisible();
                }
            } else {
                if ((mBarHeight - mHiddenOffset) > mBarHeight / 2) {
                    setVisible();
                } else {
                    setInvisible();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // At the very top of the list the bar is always shown in full.
        if (!recyclerView.canScrollVertically(-1)) {
            if (!mBarVisible || mHiddenOffset != 0) {
                setVisible();
            }
            return;
        }

        mHiddenOffset += dy;
        if (mHiddenOffset > mBarHeight) {
            mHiddenOffset = mBarHeight;
        } else if (mHiddenOffset < 0) {
            mHiddenOffset = 0;
        }
        onMoved(mHiddenOffset);
    }

    private void setVisible() {
        onShow();
        mHiddenOffset = 0;
        mBarVisible = true;
    }

    private void setInvisible() {
        onHide();
        mHiddenOffset = mBarHeight;
        mBarVisible = false;
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
