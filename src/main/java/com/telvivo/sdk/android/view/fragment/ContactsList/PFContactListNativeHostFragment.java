/*
 * Hosts the contact-list screens inside its own child fragment container. Once the activity
 * exists, initialize hands this view to the injected presenter, installs the list fragment as the
 * single root screen and shows the toolbar. pushFragment stacks further screens over the root on
 * the child back stack, and popFragment removes the top one and lets the root rebuild its toolbar.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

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
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeHostView;
import com.telvivo.sdk.android.view.fragment.BaseFragment;

import javax.inject.Inject;

public class PFContactListNativeHostFragment extends BaseFragment implements ContactListNativeHostView {

    @Inject ContactListNativeHostPresenter presenter;

    private static final String KEY_USER_LIST_FRAGMENT = "key_user_list_fragment";

    /**
     * Stores both view IDs in the arguments under "key_toolbarID" and "key_titleViewID".
     */
    public static PFContactListNativeHostFragment newInstance(@IdRes int toolbarRes, @IdRes @Nullable int titleViewRes) {
        PFContactListNativeHostFragment fragment = new PFContactListNativeHostFragment();
        Bundle args = new Bundle();
        args.putInt("key_toolbarID", toolbarRes);
        args.putInt("key_titleViewID", titleViewRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    // Fragment life cycle.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_list_native_host, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so the injected presenter and toolbar are
        // available and the activity exists.
        initialize();
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    private void initialize() {
        presenter.setView(this);

        replaceFragment(PFContactListNativeListFragment.getInstance());
        toolbar.setVisibility(View.VISIBLE);
        setupToolBar(false);
    }

    protected void replaceFragment(Fragment fragment) {
        // Pops every child back-stack entry before replacing, so the new fragment becomes the only
        // screen; it is tagged so popFragment can find it.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, KEY_USER_LIST_FRAGMENT)
                .commit();
    }

    protected void pushFragment(Fragment fragment) {
        // Adds rather than replaces, so the screen below stays alive, and records the step on the
        // back stack so popFragment can undo it.
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right)
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void popFragment() {
        // Does nothing when no screen was pushed. The pop is immediate so the tagged root lookup
        // afterwards sees the new state, and the options menu is rebuilt for the screen now shown.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            getActivity().invalidateOptionsMenu();
            // Assumes the fragment tagged as the list screen is a BaseFragment; the cast fails
            // otherwise.
            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(KEY_USER_LIST_FRAGMENT);
            if (fragment != null)
                fragment.setupToolBar(true);
        }
    }
}
