package com.belvinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/** Finds shown views and taps them as a finger would (the tests of coupons, stamps, guest book, scanner). */
final class Taps {

    private Taps() {
    }

    /** The top-most shown view under root that matches (later children are drawn over earlier ones), or null. */
    static View find(View root, Predicate<View> match) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The top-most shown text view under root whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Taps the view (or the nearest enclosing view that takes clicks, or its row in a list), then runs the main looper. */
    static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && !(target.getParent() instanceof AdapterView)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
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

    /** Taps the shown toolbar action (an icon or a text button) with the given title. */
    static void tapAction(View root, String title) {
        View action = find(root, v -> v instanceof ActionMenuItemView
                ? title.equals(String.valueOf(((ActionMenuItemView) v).getItemData().getTitle()).trim())
                : v instanceof TextView && v.getParent() instanceof ActionMenuView
                        && title.equals(((TextView) v).getText().toString().trim()));
        if (action == null) {
            throw new AssertionError("no \"" + title + "\" action on screen");
        }
        tap(action);
    }

    /** Swipes the list up, a screen at a time, until its last row shows. */
    static void scrollToEnd(AbsListView list) {
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The dialog on top, or null when none is showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
