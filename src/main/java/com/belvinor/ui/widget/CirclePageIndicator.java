package com.belvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle page indicator of the ViewPagerIndicator library, as this app's PageIndicator.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator implements PageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
