/*
 * Base class for fragments shown inside a PFNativeSubmissionsHostFragment. Its navigation helpers
 * forward to that parent and do nothing when the fragment has any other parent or none. The
 * toolbar icon and the toolbar button test the same condition: whether the host's child back stack
 * holds at least one entry. With one or more entries the icon is a back arrow and the button pops.
 * Otherwise the icon is a menu icon and the click goes to the base fragment.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.support.v4.app.Fragment;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;

/**
 * Inherit from this class for any fragment for native submission
 */
public abstract class PFNativeSubmissionBaseFragment extends BaseFragment {

    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }


    /**
     * Like the other helpers below, the fragment must already be attached to the host, or the call
     * is silently dropped.
     */
    protected void push(Fragment fragment) {
        if (this.getParentFragment() instanceof PFNativeSubmissionsHostFragment) {
            ((PFNativeSubmissionsHostFragment) this.getParentFragment()).pushFragment(fragment);
        }
    }


    protected void replace(Fragment fragment) {
        if (this.getParentFragment() instanceof PFNativeSubmissionsHostFragment) {
            ((PFNativeSubmissionsHostFragment) this.getParentFragment()).replaceFragment(fragment);
        }
    }


    protected void pop() {
        if (this.getParentFragment() instanceof PFNativeSubmissionsHostFragment) {
            ((PFNativeSubmissionsHostFragment) this.getParentFragment()).popFragment();
        }
    }


    protected void presentFragment(Fragment fragment) {
        if (this.getParentFragment() instanceof PFNativeSubmissionsHostFragment) {
            ((PFNativeSubmissionsHostFragment) this.getParentFragment()).presentFragment(fragment);
        }
    }


    /**
     * Example: with no entries on the host's child back stack the icon is ic_pf_menu. After one
     * push the count is 1 and the icon is ic_pf_back.
     */
    @Override
    public int getNavigationIconRes() {
        int res = R.drawable.ic_pf_menu;
        if (this.getParentFragment() instanceof PFNativeSubmissionsHostFragment &&
            this.getParentFragment().getChildFragmentManager().getBackStackEntryCount() >= 1) {
            res = R.drawable.ic_pf_back;
        }
        return res;
    }

    /**
     * Uses the same test as getNavigationIconRes, so the action always matches the icon shown. If
     * either condition is changed, the other must be changed with it.
     */
    @Override
    public void onNavigationButtonClicked() {
        if (this.getParentFragment() instanceof PFNativeSubmissionsHostFragment &&
            this.getParentFragment().getChildFragmentManager().getBackStackEntryCount() >= 1) {
            pop();
        } else {
            super.onNavigationButtonClicked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume so the toolbar theme is applied once the base fragment has
        // finished resuming.
        setToolbarTheme();
    }
}
