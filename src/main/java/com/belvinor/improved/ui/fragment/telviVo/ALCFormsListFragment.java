/*
 * Forms-list screen from the forms SDK whose toolbar navigation follows a ThemeInfo given to the
 * factory. The factory stores the theme in the arguments bundle. onCreate reads it back from the
 * arguments or from saved state, and onSaveInstanceState writes it out again. The two toolbar
 * overrides pass it to ToolbarHelper to choose the icon and the click action.
 */
package com.belvinor.improved.ui.fragment.telviVo;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.belvinor.model.ThemeInfo;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativeFormListFragment;

/**
 * Forms list fragment whose navigation icon and navigation button follow the app's {@link ThemeInfo}.
 */
public class ALCFormsListFragment extends PFNativeFormListFragment {
    private static final String KEY_THEME_INFO = "key_themeInfo";
    private ThemeInfo themeInfo;

    /**
     * Lets the SDK factory build the fragment, then adds the theme to the arguments bundle that
     * factory created. This relies on the SDK setting arguments before returning.
     */
    public static Fragment newFormsListInstance(ThemeInfo themeInfo,
                                                String categoryID,
                                                boolean publicFormOnly,
                                                @Nullable String title,
                                                @IdRes int toolbarRes,
                                                @IdRes @Nullable int titleViewRes) {
        Fragment fragment = PFNativeFormListFragment.newFormsListInstance(ALCFormsListFragment.class,
                categoryID, publicFormOnly, title, toolbarRes, titleViewRes);
        fragment.getArguments().putParcelable(KEY_THEME_INFO, themeInfo);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData(savedInstanceState);
    }

    /**
     * On first creation the theme comes from the arguments written by the factory. When the
     * fragment is recreated it comes from the bundle filled by onSaveInstanceState under the same
     * key.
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
        // Uses the key getData reads, so a recreated fragment keeps its themed icon and navigation
        // action.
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
