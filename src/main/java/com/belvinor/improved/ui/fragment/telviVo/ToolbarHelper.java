/*
 * Shared toolbar behaviour for the themed forms fragments, with the theme deciding the icon and
 * the host deciding the click action. The fragments call getNavigationIcon and
 * onNavigationButtonClicked directly, while setupToolbar wires both onto a Toolbar.
 */
package com.belvinor.improved.ui.fragment.telviVo;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belvinor.R;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.FragmentNavigationListener;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

/**
 * Helper functions for putti forms toolbar UI.
 */
public class ToolbarHelper {

    /**
     * Colors the toolbar with the theme's header background and installs the themed icon and click
     * handler.
     */
    public static void setupToolbar(final Fragment fragment, Toolbar toolbar, final ThemeInfo themeInfo) {
        toolbar.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        toolbar.setNavigationIcon(getNavigationIcon(fragment, themeInfo));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationButtonClicked(fragment, themeInfo);
            }
        });
    }

    public static int getNavigationIcon(Fragment fragment, ThemeInfo themeInfo) {
        // The freestyle layout gets the home icon; every other layout gets the left-slider icon.
        return themeInfo.isLayoutFreestyle() ? R.drawable.btn_freestyle_home_new : R.drawable.btn_left_slider_new;
    }

    public static void onNavigationButtonClicked(Fragment fragment, ThemeInfo themeInfo) {
        Fragment parentFragment = fragment.getParentFragment();
        // A ContainerFragment parent handles the click itself. Otherwise the parent, or the host
        // activity when there is no parent, must implement FragmentNavigationListener or the cast
        // throws.
        if (parentFragment instanceof ContainerFragment) {
            ((ContainerFragment) parentFragment).navigationBtnOnClick();
        } else {
            FragmentNavigationListener mFragmentNavigationListener;
            if (fragment.getParentFragment() != null) {
                mFragmentNavigationListener = (FragmentNavigationListener) fragment.getParentFragment();
            } else {
                mFragmentNavigationListener = (FragmentNavigationListener) fragment.getActivity();
            }
            mFragmentNavigationListener.toggleDrawer();
        }
    }
}
