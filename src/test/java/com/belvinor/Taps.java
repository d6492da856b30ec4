package com.belvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/** Finds shown views and taps them as a finger would (the tests of coupons, stamps, guest book, scanner). */
final class Taps {

    private Taps() {
    }

    /** The first shown view under root (depth first) that matches, or null. */
    static View find(View root, Predicate<View> match) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Taps the view, or the nearest enclosing view that takes clicks, then runs the main looper. */
    static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text under root. */
    static void tapText(View root, String text) {
        TextView view = text(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen; it shows " + AppDriver.texts(root));
        }
        tap(view);
    }

    /** The dialog on top, or null when none is showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
