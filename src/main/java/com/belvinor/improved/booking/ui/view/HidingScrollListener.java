package com.belvinor.improved.booking.ui.view;

import android.support.v7.widget.RecyclerView;

/**
 * Follows a RecyclerView's scrolling to move a bar of the given height (mToolbarHeight) out of
 * sight and back. onMoved reports how far (0 to that height) the bar is pushed up while
 * scrolling; when scrolling stops, the bar snaps fully shown (onShow) or fully hidden (onHide),
 * whichever is nearer.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    protected final int mToolbarHeight;
    private int mHiddenOffset = 0;
    private boolean mBarVisible = true;

    public HidingScrollListener(int toolbarHeight) {
        mToolbarHeight = toolbarHeight;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mBarVisible) {
                if (mHiddenOffset > mToolbarHeight / 2) {
                    setInvisible();
                } else {
                    setVisible();
                }
            } else {
                if ((mToolbarHeight - mHiddenOffset) > mToolbarHeight / 2) {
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
        if (mHiddenOffset > mToolbarHeight) {
            mHiddenOffset = mToolbarHeight;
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
        mHiddenOffset = mToolbarHeight;
        mBarVisible = false;
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
