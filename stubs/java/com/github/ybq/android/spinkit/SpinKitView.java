// Stand-in for Android-SpinKit's SpinKitView (com.github.ybq:Android-SpinKit), which Maven Central
// does not serve. A plain indeterminate ProgressBar whose spinner takes the set colour.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading indicator.
 */
public class SpinKitView extends ProgressBar {

    private int mColor;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        mColor = color;
        Drawable drawable = getIndeterminateDrawable();
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
