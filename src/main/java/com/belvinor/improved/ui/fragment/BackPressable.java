package com.belvinor.improved.ui.fragment;

/**
 * Implemented by fragments so their host can offer them a back press before handling it itself.
 */
public interface BackPressable {

    /**
     * Entity that communicates when back button in its Activity is pressed
     *
     * @return {@code true} if some features will respond to this back press even
     *         if the fragment will not exit, {@code false} otherwise
     */
    boolean onBackPressed();

}
