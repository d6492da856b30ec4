package com.telvivo.sdk.android.view.uiListener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user slide a row's content view to the left to uncover the menu that lies under it.
 * The content view is found in each row by the id the delegate gives, the distance is the menu
 * width. Only one row is open at a time; touching anywhere but the open menu closes it.
 */
public class JCSlidableCellRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    public interface SlidableCellTouchListenerDelegate {
        /**
         * Id of the view in each row that slides.
         */
        int getCellContentViewLayoutRes();

        /**
         * How far the content slides, in pixels.
         */
        int getCellBottomMenuWidth();

        boolean allowSlideCell(int position);
    }

    private static final long ANIMATION_DURATION = 200;

    private SlidableCellTouchListenerDelegate delegate;

    /**
     * Content view of the row that is slid open, if any.
     */
    private View openedContentView;

    /**
     * Content view of the row under the finger that may be slid in the current gesture.
     */
    private View touchedContentView;
    private float downX;
    private float downY;
    private float startTranslationX;
    private boolean isSliding;
    private boolean isClosingTouch;

    public JCSlidableCellRecyclerViewTouchListener(SlidableCellTouchListenerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (delegate == null) {
            return false;
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX();
                downY = e.getY();
                isSliding = false;
                isClosingTouch = false;
                touchedContentView = null;

                View child = rv.findChildViewUnder(e.getX(), e.getY());
                View contentView = child == null ? null : child.findViewById(delegate.getCellContentViewLayoutRes());

                if (openedContentView != null) {
                    boolean onOpenedMenu = contentView == openedContentView
                            && e.getX() > child.getLeft() + openedContentView.getRight() + openedContentView.getTranslationX();
                    if (!onOpenedMenu) {
                        // A touch outside the open menu only closes it.
                        resetPreCellIfNeed();
                        isClosingTouch = true;
                        return true;
                    }
                    return false;
                }

                if (contentView != null) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION && delegate.allowSlideCell(position)) {
                        touchedContentView = contentView;
                        startTranslationX = contentView.getTranslationX();
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedContentView != null && !isSliding) {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    int touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        isSliding = true;
                        if (rv.getParent() != null) {
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(dy) > touchSlop) {
                        // A vertical scroll, not a slide.
                        touchedContentView = null;
                    }
                }
                return isSliding;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedContentView = null;
                isSliding = false;
                return false;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (isClosingTouch) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                isClosingTouch = false;
            }
            return;
        }
        if (!isSliding || touchedContentView == null || delegate == null) {
            return;
        }

        int menuWidth = delegate.getCellBottomMenuWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float translationX = startTranslationX + e.getX() - downX;
                touchedContentView.setTranslationX(Math.max(-menuWidth, Math.min(0, translationX)));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Past half the menu width the row snaps open, otherwise it snaps back.
                if (touchedContentView.getTranslationX() < -menuWidth / 2f) {
                    touchedContentView.animate().translationX(-menuWidth).setDuration(ANIMATION_DURATION).start();
                    openedContentView = touchedContentView;
                } else {
                    touchedContentView.animate().translationX(0).setDuration(ANIMATION_DURATION).start();
                    if (openedContentView == touchedContentView) {
                        openedContentView = null;
                    }
                }
                touchedContentView = null;
                isSliding = false;
                break;
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Slides the open row, if any, back closed.
     */
    public void resetPreCellIfNeed() {
        if (openedContentView != null) {
            openedContentView.animate().translationX(0).setDuration(ANIMATION_DURATION).start();
            openedContentView = null;
        }
    }

    /**
     * Drops the delegate and the held views; the listener does nothing afterwards.
     */
    public void purge() {
        delegate = null;
        openedContentView = null;
        touchedContentView = null;
        isSliding = false;
        isClosingTouch = false;
    }
}
