/*
 * Every layout pass calls fitText with the content area, that is, the size minus the compound
 * paddings. With auto-resize on, it steps the size down from the maximum until a StaticLayout of
 * the text fits the height or the minimum is reached. Then it caps maxLines at the number of whole
 * lines that fit, so END ellipsizing cuts the last visible line.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that ends text that does not fit its height with "…". With auto-resize on, it
 * first shrinks the text (down to the minimum size, in sp) to make it fit.
 */
public class EllipsizingTextView extends TextView {

    private boolean mAutoResize;
    private float mMinTextSizePx;
    private float mMaxTextSizePx;

    public EllipsizingTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The minimum starts equal to the maximum, so auto-resize changes nothing until
        // setMinTextSize lowers the floor.
        mMaxTextSizePx = getTextSize();
        mMinTextSizePx = mMaxTextSizePx;
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void enableAutoResize(boolean enable) {
        mAutoResize = enable;
        requestLayout();
    }

    /** Smallest text size (sp) auto-resize may use. */
    public void setMinTextSize(float sp) {
        mMinTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
        requestLayout();
    }

    /** A size set from code becomes the size auto-resize starts from. */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSizePx = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    private void fitText(int width, int height) {
        if (width <= 0 || height <= 0 || getText() == null) {
            return;
        }
        float size = mAutoResize ? mMaxTextSizePx : getTextSize();
        if (mAutoResize) {
            // Steps 1px at a time; for example, with a maximum of 20px and a minimum of 16px it
            // tries 20, 19, 18 and so on, and stops at the first size that fits or at 16.
            while (size > mMinTextSizePx && textHeight(size, width) > height) {
                // Math.max keeps the last step from going under the minimum, e.g. 16.5 steps to 16
                // rather than 15.5, when 16 is the minimum.
                size = Math.max(mMinTextSizePx, size - 1);
            }
            if (size != getTextSize()) {
                // Calls super directly so the override does not record the shrunk size as the new
                // maximum; otherwise the text could never grow back.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        int lineHeight = getLineHeight();
        // Whole lines only, and at least one; e.g. a height of 100 with a line height of 30 gives
        // 3 lines, and a height of 20 gives 1. Math.max(lineHeight, 1) prevents division by zero.
        int lines = Math.max(1, height / Math.max(lineHeight, 1));
        // Only changed when different, because setMaxLines requests a new layout, which would run
        // onLayout again.
        if (getMaxLines() != lines) {
            setMaxLines(lines);
        }
    }

    private int textHeight(float sizePx, int width) {
        // A copy, so measuring at trial sizes never changes the paint the view draws with.
        android.text.TextPaint paint = new android.text.TextPaint(getPaint());
        paint.setTextSize(sizePx);
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight();
    }
}
