/*
 * setViewPager listens to the pager and builds one tab view per adapter page. The internal
 * listener then moves the strip's indicator and the scroll position on every scroll offset,
 * toggles the selected state when a page is selected, and forwards all three events to the outside
 * listener. The custom tab view and even distribution must be set before setViewPager, because
 * they are read only while tabs are built; the theme can be set later because setThemeInfo
 * restyles existing tabs.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

/**
 * A row of tabs for a ViewPager, one per page (titled by the adapter's page titles), with a
 * coloured line under the selected tab that follows the swipe. Tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Converted from dp to pixels with the display density in createDefaultTabView.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * The only direct child, since a HorizontalScrollView holds one; every tab is a child of this
     * strip.
     */
    private final TabStrip mTabStrip;
    /**
     * 0 means no custom layout, so default TextView tabs are built.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ThemeInfo mThemeInfo;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * A single instance, so setViewPager can remove it from the previous pager.
     */
    private final ViewPager.OnPageChangeListener mInternalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width when the tabs are narrower, which even
        // distribution needs for the weights to share the full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Colours of the selection line; with several, tab i uses colour i modulo their number. */
    public void setSelectedIndicatorColors(int... colors) {
        // An empty array makes the strip draw no line at all.
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /** Hears the page changes of the bound ViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Called after the strip has handled each event, for all three page change callbacks.
        mViewPagerPageChangeListener = listener;
    }

    /** Each tab is inflated from layoutResId and titled in its TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Applies only to tabs built by later setViewPager calls.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /** Tabs share the width equally instead of taking their own. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Tab titles take the theme's header colour and title font. */
    public void setThemeInfo(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // Restyles tabs that already exist; tabs built later are styled in populateTabStrip.
            styleTitle(getTitleView(mTabStrip.getChildAt(i)));
        }
    }

    /** Binds to the pager and builds one tab per page (again on every call). */
    public void setViewPager(ViewPager viewPager) {
        // Clears the old tabs first, so calling this again rebuilds the tabs instead of adding
        // duplicates.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            // Unhooks the previous pager, so it no longer moves this strip.
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // The pager must have its adapter before setViewPager; here no tabs are built. Later
        // changes to the page count are picked up only by another setViewPager call.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            if (mTabViewLayoutId != 0) {
                // Inflated with the strip as parent but not attached, so the XML yields
                // LinearLayout params, which the cast below relies on.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            } else {
                tabView = createDefaultTabView(getContext());
            }
            TextView titleView = getTitleView(tabView);
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Default TextView tabs have no layout params yet, so new ones are created.
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                // A zero width with weight 1 makes every tab take an equal share of the strip.
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
                styleTitle(titleView);
            }
            // A final copy of the index for the click listener to capture.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
            // Marks the tab of the pager's current page as selected from the start.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        // Places the indicator under the current tab, at zero offset, before any scroll event
        // arrives.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private TextView getTitleView(View tabView) {
        if (mTabViewLayoutId != 0) {
            // With a custom layout, the title is found by id and is null if that id is missing; a
            // default tab is itself the TextView.
            return (TextView) tabView.findViewById(mTabViewTextViewId);
        }
        return tabView instanceof TextView ? (TextView) tabView : null;
    }

    private void styleTitle(TextView titleView) {
        if (titleView != null && mThemeInfo != null) {
            titleView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));
            // The default typeface is kept when the theme has no title font.
            if (mThemeInfo.getTitleFontTypeface() != null) {
                titleView.setTypeface(mThemeInfo.getTitleFontTypeface());
            }
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // For example, a density of 2 gives 32px of padding on every side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Follows the swipe; e.g. a tab with left 200 and width 100 at offset 0.5 gives
            // scrollX 250. HorizontalScrollView clamps the value to the scrollable range.
            int targetScrollX = selectedChild.getLeft() + (int) (positionOffset * selectedChild.getWidth());
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips the strip update for positions beyond the built tabs, which happens if the
            // adapter grew after the tabs were built.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the tab at the new position stays selected; all others are cleared.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The tabs' container; draws the selection line along its bottom. */
    private static class TabStrip extends LinearLayout {

        private static final int INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        /**
         * One default colour, so a line is drawn before setSelectedIndicatorColors is called.
         */
        private int[] mIndicatorColors = {DEFAULT_INDICATOR_COLOR};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so this is needed for the line to appear.
            setWillNotDraw(false);
            // 3dp in pixels, e.g. 6px at density 2.
            mIndicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            mIndicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            // Draws nothing without tabs, with a stale position, or with no colours; the modulo
            // below would divide by zero otherwise.
            if (childCount == 0 || mSelectedPosition >= childCount || mIndicatorColors.length == 0) {
                return;
            }
            View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The colour follows the current tab only, e.g. with 2 colours, tab 3 uses colour 1.
            int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
            // While swiping, the edges interpolate toward the next tab; e.g. at offset 0.25, with
            // the current tab spanning 0 to 100 and the next 100 to 250, the line spans 25 to 137.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }
            mIndicatorPaint.setColor(color);
            int height = getHeight();
            // A full-width bar of the indicator thickness along the strip's bottom edge.
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }
    }
}
