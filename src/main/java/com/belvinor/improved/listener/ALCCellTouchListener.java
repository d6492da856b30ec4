/*
 * Turns raw touch events on a cell view into clicks, with a pressed background and hooks for
 * long-press handling. On down it records the start point, swaps in a highlight background and
 * starts the long-press hook. On up, cancel or outside it stops the hook, and on up it fires
 * onClick when the finger moved at most 200 px on each axis and no long press was handled. Every
 * event is consumed.
 */
package com.belvinor.improved.listener;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public abstract class ALCCellTouchListener implements View.OnTouchListener {
    private float startX;
    private float startY;
    /**
     * 0 means no original color was captured, and the background is then reset to transparent.
     */
    private int originalBGColor = 0;
    /**
     * Computed on the first down and then kept for later touches; 0 means not yet computed.
     */
    int highLightColor = 0;

    /**
     * Set by a subclass when its long press fires, so the following up does not also click.
     */
    protected boolean longPressHandled;
    /**
     * Movement limit in pixels on each axis; movement equal to it still counts as a click.
     */
    private int CLICK_ACTION_THRESHHOLD = 200;
    private ThemeInfo themeInfo;

    public ALCCellTouchListener(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        changeBackgroundStateOnTouch(v, event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressHandled = false;
            startX = event.getX();
            startY = event.getY();
            handleLongPress(v);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            cancelLongPress();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                float endX = event.getX();
                float endY = event.getY();
                if (isAClick(startX, endX, startY, endY)
                        && !longPressHandled) {
                    onClick(v);
                }
            }
        }
        // Returning true keeps this listener receiving the rest of the gesture.
        return true;
    }

    protected void handleLongPress(View v) {

    }

    protected void cancelLongPress() {

    }


    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        // Moving from (10,10) to (150,260) gives differences of 140 and 250; Y exceeds 200, so it
        // is not a click.
        return !(differenceX > CLICK_ACTION_THRESHHOLD || differenceY > CLICK_ACTION_THRESHHOLD);
    }

    private void changeBackgroundStateOnTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Drawable bg = v.getBackground();
            if (bg instanceof ColorDrawable && highLightColor == 0) {
                highLightColor = UIUtils.darkerColor(((ColorDrawable) bg).getColor());

                originalBGColor = ((ColorDrawable) bg).getColor();
            }

            // Falls back to the theme's slide cell color when the background is not a plain color.
            if (highLightColor == 0) {
                highLightColor = ALCUtils.getColorInt(themeInfo.getSlideCellBG());
            }
            v.setBackgroundColor(highLightColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // ACTION_OUTSIDE does not reach this branch, so it leaves the highlight in place.
            v.setBackgroundColor(originalBGColor == 0 ? Color.TRANSPARENT : originalBGColor);
        }
    }

    public abstract void onClick(View view);
}
