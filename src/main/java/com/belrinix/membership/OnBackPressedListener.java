package com.belrinix.membership;

/**
 * Lets a fragment take the back press before the hosting Activity does.
 */
public interface OnBackPressedListener {
    /**
     * Called when the back button is pressed.
     * Fragment can either handle the back press itself, or ask Activity
     * to handle normal back press behavior instead
     *
     * @return true if fragment handles back press, false if it wants normal handling
     */
    public boolean isBackPressHandled();

    /**
     * Should only be called if the fragment previously returned true from
     * isBackPressHandled
     */
    public void onBackPressed();
}
