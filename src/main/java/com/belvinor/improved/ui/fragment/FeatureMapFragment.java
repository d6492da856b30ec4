/*
 * Map-based version of FeatureFragment: a SupportMapFragment that reads the same rid, theme, tab
 * and tablet arguments and forwards navigation requests to its parent fragment or activity. Unlike
 * FeatureFragment it has no container lookup, does not override startActivity, and does not fall
 * back to the theme's id when the rid argument is missing.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.google.android.gms.maps.SupportMapFragment;

public abstract class FeatureMapFragment extends SupportMapFragment implements BackPressable, Themeable {

    protected static final String ARGUMENT_RID = "rid";
    protected static final String ARGUMENT_THEME_INFO = "themeInfo";
    protected static final String ARGUMENT_FEATURE_TAB = "featureTab";
    protected static final String ARGUMENT_IS_TABLET_SIZE = "isTabletSize";

    protected static final String STATE_THEME_INFO = ARGUMENT_THEME_INFO;

    protected String mRID;

    protected FragmentNavigationListener mFragmentNavigationListener;
    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;
    private boolean mIsTabletSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A nested fragment talks to its parent, a top-level one to its activity, and either must
        // implement FragmentNavigationListener or the cast throws.
        if (getParentFragment() != null) {
            mFragmentNavigationListener = (FragmentNavigationListener) getParentFragment();
        } else {
            mFragmentNavigationListener = (FragmentNavigationListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener makes each helper below do nothing after detach.
        mFragmentNavigationListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are mandatory, and creation fails without them.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment arguments cannot be null");
        }

        // If the rid argument is missing, mRID stays null because nothing fills it from the theme.
        mRID = getArguments().getString(ARGUMENT_RID);
        mIsTabletSize = getArguments().getBoolean(ARGUMENT_IS_TABLET_SIZE, false);
        // A saved theme wins over the argument theme on recreation.
        mThemeInfo = (savedInstanceState != null) ?
                savedInstanceState.getParcelable(STATE_THEME_INFO) :
                getArguments().getParcelable(ARGUMENT_THEME_INFO);
        mFeatureTab = getArguments().getParcelable(ARGUMENT_FEATURE_TAB);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(STATE_THEME_INFO, mThemeInfo);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    @Override
    public void setTheme(@NonNull ThemeInfo themeInfo) {
        // Kept in the field first so that the saved state carries the latest theme.
        mThemeInfo = themeInfo;
        applyTheme(themeInfo);
    }

    public boolean isTabletSize() {
        return mIsTabletSize;
    }

    protected Tab getTab() {
        return mFeatureTab;
    }

    protected abstract void applyTheme(ThemeInfo themeInfo);

    protected void toggleNavigationDrawer() {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.toggleDrawer();
        }
    }

    /**
     * Adds a fragment on top of this one
     *
     * @param fragment the fragment to add
     */
    protected void addFragmentToTopContainer(Fragment fragment) {
        // Each navigation helper does nothing when no listener is attached.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(fragment);
        }
    }

    /**
     * Replaces the fragment on top
     *
     * @param fragment the fragment to replace
     */
    protected void replaceFragmentOnTopContainer(Fragment fragment) {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.replaceFragmentOnTop(fragment);
        }
    }

    protected void removeFragmentFromTopContainer(Fragment fragment) {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeFragmentFromTop(fragment);
        }
    }

    protected void moveToBottomFragmentContainer() {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.moveToBottomFragment();
        }
    }

    /**
     * Replaces the fragment at the bottom
     *
     * @param fragment the fragment to replace
     */
    protected void replaceBottomFragment(Fragment fragment) {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.replaceFragmentAtBottom(fragment);
        }
    }

    protected void removeNFragments(int n) {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeNFragmentsFromTop(n);
        }
    }
}
