package com.belrinix.membership.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * Return the fragment at the given offset from the top, clamped to the first one
     */
    public static Fragment topFragment(FragmentManager fragmentManager, int top) {
        // Offset 1 is the last fragment. With 3 fragments, offset 1 gives index 2 and offset 5
        // clamps to index 0.
        int position = Math.max(fragmentManager.getFragments().size() - top, 0);
        return fragmentManager.getFragments().get(position);
    }

    /**
     * Return top most of backstack fragment
     */
    public static Fragment topFragment(FragmentManager fragmentManager) {
        return topFragment(fragmentManager, 1);
    }
}
