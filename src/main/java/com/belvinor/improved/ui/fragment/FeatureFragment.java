/*
 * Base class for feature screens that read their restaurant id, theme, tab and tablet flag from
 * fragment arguments and send navigation requests to their host. onAttach picks the host, which is
 * the parent fragment when nested or else the activity, and each navigation helper forwards to it
 * only while attached. The theme passes from the arguments into saved state and back, so a theme
 * set later through setTheme survives recreation. All four startActivity overloads clear a global
 * theme-reload flag before launching.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.belvinor.GlobalVariables;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

public abstract class FeatureFragment extends Fragment implements BackPressable, Themeable {

    /**
     * Argument keys shared with subclasses; their newInstance factories, such as
     * NewAboutUsFragment's, fill the bundle that onCreate reads.
     */
    protected static final String ARGUMENT_RID = "rid";
    protected static final String ARGUMENT_THEME_INFO = "themeInfo";
    protected static final String ARGUMENT_FEATURE_TAB = "featureTab";
    protected static final String ARGUMENT_IS_TABLET_SIZE = "isTabletSize";

    /**
     * Reuses the argument key, which causes no clash because saved state and arguments are
     * separate bundles.
     */
    protected static final String STATE_THEME_INFO = ARGUMENT_THEME_INFO;

    protected String mRID;

    protected FragmentNavigationListener mFragmentNavigationListener;
    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;
    private boolean mIsTabletSize;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentNavigationListener, or these casts throw
        // ClassCastException at attach time.
        if (getParentFragment() != null) {
            mFragmentNavigationListener = (FragmentNavigationListener) getParentFragment();
        } else {
            mFragmentNavigationListener = (FragmentNavigationListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the navigation helpers below do nothing once the fragment is detached.
        mFragmentNavigationListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass must be created with arguments, or creation fails here.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment arguments cannot be null");
        }

        mRID = getArguments().getString(ARGUMENT_RID);
        mIsTabletSize = getArguments().getBoolean(ARGUMENT_IS_TABLET_SIZE, false);
        // On recreation the saved theme takes precedence over the argument theme, so one applied
        // through setTheme is kept.
        mThemeInfo = (savedInstanceState != null) ?
                savedInstanceState.getParcelable(STATE_THEME_INFO) :
                getArguments().getParcelable(ARGUMENT_THEME_INFO);

        // With no rid argument the id comes from the theme, so at least one of the two must be
        // supplied.
        if (mRID == null) {
            mRID = mThemeInfo.getRID();
        }
        mFeatureTab = getArguments().getParcelable(ARGUMENT_FEATURE_TAB);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(STATE_THEME_INFO, mThemeInfo);
    }

    /**
     * Retrieves the hosting {@link ContainerFragment}
     *
     * @return hosting {@link ContainerFragment} or {@code null} if not found
     */
    @Nullable
    protected ContainerFragment getContainerFragment() {
        ContainerFragment containerFragment = null;

        // Walks up the parent chain and stops at the first ContainerFragment. For example, feature
        // inside pager inside container checks the pager, moves past it and returns the container.
        // If there is no such ancestor the loop ends and null is returned.
        Fragment tempParent = this;
        while (tempParent != null) {
            tempParent = tempParent.getParentFragment();
            if (tempParent instanceof ContainerFragment) {
                containerFragment = (ContainerFragment) tempParent;
                break;
            }
        }

        return containerFragment;
    }

    @Override
    public boolean onBackPressed() {
        // By default the back press is not consumed, so the host handles it.
        return false;
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    @Override
    public void setTheme(@NonNull ThemeInfo themeInfo) {
        // Stored before applying so that onSaveInstanceState persists the new theme.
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
        // Like every navigation helper here, this does nothing while no listener is attached.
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

    @Override
    public void startActivity(Intent intent) {
        // Each launch made through this fragment, with or without options or a request code, first
        // sets the global shouldLoadThemeOnNextResume flag to false.
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        super.startActivityForResult(intent, requestCode, options);
    }
}
