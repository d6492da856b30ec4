/*
 * Submissions host screen from the forms SDK that keeps a ThemeInfo from its factory across
 * recreation. It passes the theme to ToolbarHelper, which picks the navigation icon and handles
 * the navigation click.
 */
package com.belvinor.improved.ui.fragment.telviVo;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.belvinor.model.ThemeInfo;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;

public class ALCFormsSubmissionFragment extends PFNativeSubmissionsHostFragment {
    private static final String KEY_THEME_INFO = "key_themeInfo";
    private ThemeInfo themeInfo;

    /**
     * Lets the SDK factory create the fragment with an empty string as its second argument, then
     * adds the theme to the arguments that factory set up.
     */
    public static Fragment newSubmissionInstance(ThemeInfo themeInfo, @IdRes @NonNull int toolbarRes, @IdRes @Nullable int titleView) {
        Fragment fragment = PFNativeSubmissionsHostFragment.newInstance(ALCFormsSubmissionFragment.class, "", toolbarRes, titleView);
        fragment.getArguments().putParcelable(KEY_THEME_INFO, themeInfo);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData(savedInstanceState);
    }

    /**
     * Reads the theme from the factory arguments on first creation, or from the state saved by
     * onSaveInstanceState when the fragment is recreated.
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
        // Stored under the key getData reads on recreation.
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
