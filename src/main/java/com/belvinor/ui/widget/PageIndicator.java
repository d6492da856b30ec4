package com.belvinor.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view        view
     * @param initialPosition initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener pageChangeListener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

    /**
     * Called when the selected page has changed.
     */
    @Override
    void onPageSelected(int position);

    /**
     * Called repeatedly while the pager drags or settles. Here position is the leftmost visible
     * page, and positionOffset ranges from 0 up to, but not including, 1.
     */
    @Override
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * state is one of ViewPager's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
     * SCROLL_STATE_SETTLING values.
     */
    @Override
    void onPageScrollStateChanged(int state);

}
