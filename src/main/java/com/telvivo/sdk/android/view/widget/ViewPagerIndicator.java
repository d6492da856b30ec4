/*
 * Draws a horizontal row of circles, one per page, centred in the view, with the dot at
 * currentIndex opaque white and the rest white at alpha 100. The constructor turns the dp sizes
 * into pixels once, using the screen density. init sets the dot count and resets the selection to
 * 0, then asks for a new layout because the measured width depends on the count. setCurrentIndex
 * only triggers a redraw, because the size does not change.
 */
package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the dot of the current page is opaque and
 * the others are faded.
 */
public class ViewPagerIndicator extends View {

    /**
     * Sizes in dp, scaled by density in the constructor; at density 2 a dot has an 8px radius and
     * dots are 16px apart.
     */
    private static final int DOT_RADIUS_DP = 4;
    private static final int DOT_SPACING_DP = 8;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both paints are white; the alpha of 100 out of 255 set on this one is what fades the
     * unselected dots.
     */
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;

    /**
     * init keeps count at 0 or more, and setCurrentIndex only accepts values in 0..count-1.
     */
    private int count;
    private int currentIndex;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = DOT_RADIUS_DP * density;
        dotSpacing = DOT_SPACING_DP * density;
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setColor(Color.WHITE);
        unselectedPaint.setAlpha(100);
    }

    /**
     * Sets the number of pages and selects the first.
     */
    public void init(int count) {
        // A negative count becomes 0, which measures no dot width and makes onDraw return early.
        this.count = Math.max(0, count);
        this.currentIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Out-of-range indices and the index already shown are ignored without a redraw.
        if (index >= 0 && index < count && index != currentIndex) {
            currentIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With count 3, radius 8 and spacing 16 this is 3*16 + 2*16 = 80 plus padding; the max
        // stops a count of 0 from subtracting one gap.
        int desiredWidth = (int) (count * dotRadius * 2 + Math.max(0, count - 1) * dotSpacing)
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the desired size.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // The row is centred on the full view width, and the horizontal padding is ignored here.
        // With width 200 and a row width of 80, the first centre is 60 + 8 = 68, followed by 100
        // and 132.
        float totalWidth = count * dotRadius * 2 + (count - 1) * dotSpacing;
        float x = (getWidth() - totalWidth) / 2f + dotRadius;
        // Vertical centre of the area inside the top and bottom padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, dotRadius, i == currentIndex ? selectedPaint : unselectedPaint);
            x += dotRadius * 2 + dotSpacing;
        }
    }
}
