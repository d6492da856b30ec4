package com.belvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame (e.g. around a map inside a scroll view) that tells its listener when a touch on it
 * starts and ends, so the scroll view can leave the gesture to the child.
 */
public class TouchableWrapper extends FrameLayout {

    public interface OnWrapperTouchListener {
        void onWrapperTouch(boolean viewIsTouched);
    }

    private OnWrapperTouchListener mListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWrapperTouchListener(OnWrapperTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onWrapperTouch(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mListener.onWrapperTouch(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
