/*
 * Pending-forms screen from the forms SDK that carries a ThemeInfo from its factory through the
 * arguments and saved state. It hands that theme to ToolbarHelper for the navigation icon and the
 * navigation click.
 */
package com.belvinor.improved.ui.fragment.telviVo;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.belvinor.model.ThemeInfo;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativePendingListFragment;

public class ALCFormsPendingListFragment extends PFNativePendingListFragment {
    private static final String KEY_THEME_INFO = "key_themeInfo";
    private ThemeInfo themeInfo;

    /**
     * Builds the fragment through the SDK factory and adds the theme to the arguments bundle that
     * factory created.
     */
    public static Fragment newPendingListInstance(ThemeInfo themeInfo, @IdRes int toolbarRes, @IdRes @Nullable int titleViewRes) {
        Fragment fragment = PFNativePendingListFragment.newInstance(ALCFormsPendingListFragment.class, toolbarRes, titleViewRes);
        fragment.getArguments().putParcelable(KEY_THEME_INFO, themeInfo);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData(savedInstanceState);
    }

    /**
     * First creation reads the factory's arguments. Recreation reads what onSaveInstanceState
     * stored under the same key.
     */
    private void getData(Bundle savedInstanceState) {
        if (savedInstanceState == null && getArguments() != null) {
            themeInfo = getArguments().getParcelable(KEY_THEME_INFO);
        } else {
            themeInfo = savedInstanceState.getParcelable(KEY_THEME_INFO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without this, a recreated fragment would read no theme from its saved state.
        outState.putParcelable(KEY_THEME_INFO, themeInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getNavigationIconRes() {
        return ToolbarHelper.getNavigationIcon(this, themeInfo);
    }

    @Override
    public void onNavigationButtonClicked() {
        ToolbarHelper.onNavigationButtonClicked(this, themeInfo);
    }
}
