package com.belvinor.improved.booking.dummy;

import android.view.animation.Animation;

/**
 * AnimationListener with empty methods, so users override only the callbacks they need.
 */
public abstract class SimplifiedAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
