/*
 * Turns a touch sequence into a long-press callback. ACTION_DOWN posts a runnable on a main-looper
 * Handler, delayed by triggerMillis, and moving too far, lifting, cancelling or touching outside
 * removes it before it runs. Subclasses supply onLongPress, which therefore runs on the main
 * thread.
 */
package com.telvivo.sdk.android.view.uiListener;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.sdk.android.util.UIUtils;

public abstract class JCLongPressListener implements View.OnTouchListener {

    private boolean allowMove = false;
    /**
     * Delay in milliseconds before onLongPress fires; one second unless setTriggerMillis changes
     * it.
     */
    private long triggerMillis = 1000;

    private Handler handler = new Handler(Looper.getMainLooper());

    private float downX = 0.0f;
    private float downY = 0.0f;

    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    public void setTriggerMillis(long triggerMillis) {
        this.triggerMillis = triggerMillis;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();

                handler.postDelayed(mLongPressRunnable, triggerMillis);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float curX = event.getRawX();
                float curY = event.getRawY();

                float triggerPixel = UIUtils.dip2px(v.getContext(), 10);
                // The threshold is 10 dp converted to pixels. allowMove only excuses horizontal
                // drift: a vertical move of at least the threshold cancels in either mode, while
                // with allowMove true a sideways drag of any length still fires.
                if ((!allowMove && Math.abs(curX - downX) >= triggerPixel) || (Math.abs(curY - downY) >= triggerPixel)) {
                    cancelLongPress();
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                cancelLongPress();

                break;
            }

            default:
                break;
        }

        // Always false, so the view's own touch handling, such as clicks, still receives every
        // event.
        return result;
    }

    private void cancelLongPress() {
        handler.removeCallbacks(mLongPressRunnable);
    }

    Runnable mLongPressRunnable = () -> onLongPress();

    public abstract void onLongPress();

}
