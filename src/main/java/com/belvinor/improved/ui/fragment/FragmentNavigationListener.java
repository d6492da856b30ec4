package com.belvinor.improved.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Implemented by whatever hosts feature fragments: the parent fragment, or the activity when not
 * nested.
 */
public interface FragmentNavigationListener {
    void toggleDrawer();
    void addFragmentOnTop(Fragment fragment);

	/** Replaces the hosted {@link Fragment} */
	void replaceFragmentOnTop(Fragment fragment);

    void removeFragmentFromTop(Fragment fragment);

    void moveToBottomFragment();

    /** Replaces the hosted {@link Fragment} */
    void replaceFragmentAtBottom(Fragment fragment);

    void removeNFragmentsFromTop(int n);
}
