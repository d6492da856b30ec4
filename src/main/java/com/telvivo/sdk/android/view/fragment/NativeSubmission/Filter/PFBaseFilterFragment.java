/*
 * Base for filter screens shown inside PFFilterHostFragment's bottom container: push, add, replace
 * and popFragment forward to that parent's matching method, and each call does nothing when the
 * parent is any other fragment or none. Subclasses must supply inject, and shouldRetainInstance
 * reports true for every subclass.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter;

import android.support.v4.app.Fragment;

import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.view.fragment.BaseFragment;

public abstract class PFBaseFilterFragment extends BaseFragment {
    @Override
    protected boolean shouldRetainInstance() {
        return true;
    }

    @Override
    protected abstract void inject(ActivityComponent activityComponent);

    protected void popFragment() {
        if (getParentFragment() instanceof PFFilterHostFragment) {
            ((PFFilterHostFragment) getParentFragment()).popFragment();
        }
    }

    /**
     * push keeps the current screen on the host's back stack, while replace clears that stack
     * first.
     */
    public void push(Fragment fragment) {
        if (getParentFragment() instanceof PFFilterHostFragment) {
            ((PFFilterHostFragment) getParentFragment()).pushFragment(fragment);
        }

    }

    public void add(Fragment fragment) {
        if (getParentFragment() instanceof PFFilterHostFragment) {
            ((PFFilterHostFragment) getParentFragment()).addFragment(fragment);
        }
    }

    protected void replace(Fragment fragment) {
        if (getParentFragment() instanceof PFFilterHostFragment) {
            ((PFFilterHostFragment) getParentFragment()).replaceFragment(fragment);
        }
    }
}
