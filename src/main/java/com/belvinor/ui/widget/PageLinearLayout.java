package com.belvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page (banners): the pager scales it while swiping.
 */
public class PageLinearLayout extends LinearLayout {

    public PageLinearLayout(Context context) {
        super(context);
    }

    public PageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Scales the page around its centre, horizontally and vertically alike. */
    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
