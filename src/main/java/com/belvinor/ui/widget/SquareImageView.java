/*
 * Lets ImageView measure normally, then sets the height to the measured width, so the width
 * offered by the parent decides the size.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as tall as it is wide (gallery grid cells).
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored; e.g. a width of 120px gives a height of 120px, even if the
        // parent offered less height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
