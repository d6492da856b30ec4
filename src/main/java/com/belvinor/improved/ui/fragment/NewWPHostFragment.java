/*
 * Outer one-pane host for the feature tab, with a toolbar titled from the tab and a body holding a
 * phone or a tablet child, chosen by isTabletSize. onViewCreated sets up the toolbar first, then
 * adds the child if it is not already there, then applies the theme. A child can reach the toolbar
 * through getToolbar, and the theme is passed to whichever child can be found by tag.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

public class NewWPHostFragment extends FeatureFragment implements FragmentNavigationListener {

    /**
     * Tags are the child class names; they keep a restored child from being added twice and let
     * applyTheme look it up.
     */
    private static final String TAG_WP_PHONE_FRAGMENT
            = NewWPPhoneFragment.class.getSimpleName();
    private static final String TAG_WP_TABLET_FRAGMENT
            = NewWPTabletFragment.class.getSimpleName();

    private NewALCToolbar mToolbar;

    public static NewWPHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTablet) {
        NewWPHostFragment fragment = new NewWPHostFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTablet);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_onepane, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        setupFragments();
        applyTheme(getThemeInfo());
    }

    private void setupViews(View view) {
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setHeaderTitle(getTab().getTitle());
        // Freestyle layouts get a home button that calls the parent's navigationBtnOnClick, but
        // only when the parent is a ContainerFragment; other layouts get a button that toggles the
        // navigation drawer.
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment parent = getParentFragment();
                    if (parent instanceof ContainerFragment) {
                        ((ContainerFragment) parent).navigationBtnOnClick();
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }

    }

    private void setupFragments() {
        FragmentManager fm = getChildFragmentManager();
        // A child is added only when none with its tag exists, so after a configuration change the
        // restored child is kept rather than replaced.
        if (!isTabletSize()) {
            if (fm.findFragmentByTag(TAG_WP_PHONE_FRAGMENT) == null) {
                NewWPPhoneFragment fragment
                        = NewWPPhoneFragment.newInstance(
                        mRID, getThemeInfo(), getTab(), isTabletSize());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.list_container,
                                fragment, TAG_WP_PHONE_FRAGMENT)
                        .commit();
            }
        } else {
            if (fm.findFragmentByTag(TAG_WP_TABLET_FRAGMENT) == null) {
                NewWPTabletFragment fragment
                        = NewWPTabletFragment.newInstance(
                        mRID, getThemeInfo(), getTab(), isTabletSize());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.list_container,
                                fragment, TAG_WP_TABLET_FRAGMENT)
                        .commit();
            }
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        // On first creation the child was committed just before this call, and commit runs later,
        // so the lookup can return null; the null check then skips only that child's theming, not
        // the toolbar's.
        if (isTabletSize()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_WP_TABLET_FRAGMENT);
            if (fragment != null) {
                ((NewWPTabletFragment) fragment).setTheme(themeInfo);
            }
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_WP_PHONE_FRAGMENT);
            if (fragment != null) {
                ((NewWPPhoneFragment) fragment).setTheme(themeInfo);
            }
        }
    }

    /**
     * The phone child gets this toolbar to add its own right-side buttons.
     */
    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment mFragment) {
        removeFragmentFromTopContainer(mFragment);
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {

    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }
}
