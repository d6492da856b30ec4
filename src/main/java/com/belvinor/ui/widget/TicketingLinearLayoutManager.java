package com.belvinor.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the ticketing lists that sit inside a scrolling screen: the list takes the
 * height of all its rows and does not scroll itself, so the screen scrolls as one.
 */
public class TicketingLinearLayoutManager extends LinearLayoutManager {

    public TicketingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
