package com.belvinor.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * A SwipeRefreshLayout around a list that is not its direct child: pull-to-refresh starts only
 * when that list is scrolled to the top.
 */
public class ListSwipeRefreshLayout extends SwipeRefreshLayout {

    private AbsListView mListView;

    public ListSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(AbsListView listView) {
        mListView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView != null && mListView.getVisibility() == VISIBLE) {
            return mListView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
