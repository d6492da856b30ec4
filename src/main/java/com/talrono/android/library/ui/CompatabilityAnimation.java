package com.talrono.android.library.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays an animation resource on a view: a property animation when the resource is one, otherwise
 * the fallback view animation (e.g. a fade where a 3D flip cannot be played).
 */
public class CompatabilityAnimation {

    private Animator animator;
    private Animation animation;
    private long duration = -1;
    private long delay;
    private CompatabilityAnimationListener listener;

    public CompatabilityAnimation(Context context, int animRes, int fallbackAnimRes) {
        try {
            animator = AnimatorInflater.loadAnimator(context, animRes);
        } catch (RuntimeException e) {
            animation = AnimationUtils.loadAnimation(context, fallbackAnimRes);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Time before the animation starts, in milliseconds.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setCompatabilityAnimationListener(CompatabilityAnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation(View view) {
        if (animator != null) {
            animator.setTarget(view);
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            animator.setStartDelay(delay);
            animator.removeAllListeners();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator a) {
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator a) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.start();
        } else {
            if (duration >= 0) {
                animation.setDuration(duration);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            // A view animation only runs while its view is drawn, and the listener may be what
            // makes the view visible, so the start is reported before the animation is set.
            final View target = view;
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                    target.startAnimation(animation);
                }
            }, delay);
        }
    }

    public interface CompatabilityAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
