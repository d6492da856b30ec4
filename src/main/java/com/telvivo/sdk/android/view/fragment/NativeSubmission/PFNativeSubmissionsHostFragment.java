/*
 * Host fragment that owns a single child slot, bottom_container, for the submission screens. On
 * first creation it puts the submission forms list in that slot as the root. Children then go
 * through four methods that share the tag KEY_BOTTOM_FRAGMENT. replaceFragment resets to a new
 * root, pushFragment slides a screen in from the side and presentFragment slides one up from the
 * bottom. popFragment goes back one step and refreshes the toolbar of the fragment now showing.
 * onBackPressed lets that child handle Back first and pops only if it declines.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListFragment;

public class PFNativeSubmissionsHostFragment extends BaseFragment {
    /**
     * Every child is added under this one tag, so findFragmentByTag always returns the fragment
     * currently in the slot.
     */
    private static final String KEY_BOTTOM_FRAGMENT = "key_bottomFragment";

    /**
     * Creates the concrete subclass by reflection, so instanceClass needs a public no-argument
     * constructor. The toolbar, title view and menu title are passed in as arguments.
     */
    public static PFNativeSubmissionsHostFragment newInstance(Class<? extends PFNativeSubmissionsHostFragment> instanceClass, String customerTitle, @IdRes int toolbarRes, @IdRes @Nullable int titleViewRes){
        Bundle args = new Bundle();
        args.putInt("key_toolbarID", toolbarRes);
        args.putInt("key_titleViewID", titleViewRes);
        args.putString("extra_title", getTitleForMenu("submissions", customerTitle));
        PFNativeSubmissionsHostFragment fragment = null;
        try {
            fragment = instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(ActivityComponent injector) {
        injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_submission_host, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the child fragment manager restores its own children. Running initialize
        // again would replace the restored screen and its back stack with a new list.
        if (savedInstanceState == null) {
            initialize();
        }
        setToolbarTheme();
    }



    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    private void initialize() {
        replaceFragment(PFNativeSubmissionFormsListFragment.newInstance(title));
        setupToolBar(false);
    }

    public void replaceFragment(Fragment fragment ) {
        // Pops every back-stack entry, then replaces without adding to the back stack. The new
        // fragment becomes the root, and Back can no longer return to the screens it replaced.
        getChildFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_container, fragment, KEY_BOTTOM_FRAGMENT)
                .commit();
    }

    /**
     * Horizontal slide animations, recorded on the back stack so popFragment or Back plays the
     * reverse slide.
     */
    public void pushFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right)
                .replace(R.id.bottom_container, fragment, KEY_BOTTOM_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The incoming screen slides up from the bottom and slides back down on pop. The 0 values give
     * the outgoing screen no animation.
     */
    public void presentFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_bottom,0,0,R.anim.exit_to_bottom)
                .replace(R.id.bottom_container, fragment, KEY_BOTTOM_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    public void popFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // The immediate pop runs synchronously, so the lookup below already sees the restored
            // fragment rather than the one being removed.
            getChildFragmentManager().popBackStackImmediate();
            getActivity().invalidateOptionsMenu();
            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(KEY_BOTTOM_FRAGMENT);
            if (fragment != null) {
                // The restored fragment rebuilds its toolbar, since the popped screen may have
                // changed it.
                fragment.setupToolBar(false);
            }
        }
    }

    /**
     * Returns true when the child consumed Back or a back-stack entry was popped. With an empty
     * stack and an unhandled child it returns false, so the caller can handle Back itself.
     */
    @Override
    public boolean onBackPressed() {
        boolean hasHandle = false;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(KEY_BOTTOM_FRAGMENT);
        if (fragment != null && fragment instanceof  BaseFragment) {
            hasHandle = ((BaseFragment) fragment).onBackPressed();
        }
        if (!hasHandle && getChildFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
            hasHandle = true;
        }
        return hasHandle;
    }

}
