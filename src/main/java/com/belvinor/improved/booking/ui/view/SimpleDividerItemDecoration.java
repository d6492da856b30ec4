/*
 * Reserves a gap under each row in getItemOffsets and paints the divider into that gap in onDraw.
 * Both methods skip the same rows, the last adapter item and views with no adapter position, so no
 * gap is left without a line and no line is drawn over content.
 */
package com.belvinor.improved.booking.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvinor.improved.booking.utils.PixelUtil;
import com.belvinor.model.ThemeInfo;

/**
 * Draws a 1dp line under every row but the last, in the theme's body text color at a quarter
 * opacity.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public SimpleDividerItemDecoration(Context context, ThemeInfo themeInfo) {
        mHeight = PixelUtil.dpToPx(context, 1);
        // Alpha 64 out of 255 gives the quarter opacity; the RGB comes from the theme's body text
        // color.
        mPaint.setColor(ColorUtils.setAlphaComponent(themeInfo.colorBodyText(), 64));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views being removed or not yet bound; with 5 items, positions 0 to 3
        // get a gap and position 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child plus its bottom margin, and adds translationY so the
            // line moves with the row during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
