package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.ui.widget.ALCToolbar;

/**
 * Hosts the WordPress feature: the phone or the tablet fragment, chosen by the container size,
 * in a one pane layout. The children place their buttons on the main toolbar through getToolbar.
 */
public class WPHostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onepane, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added on first creation only; after recreation the child manager restores the child.
        if (savedInstanceState == null) {
            Fragment fragment = MainFragment.isFragmentContainerPhoneSize ?
                    new WPFragmentPhone() :
                    new WPFragmentTablet();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }
    }

    public ALCToolbar getToolbar() {
        return ((MainFragment) getParentFragment()).getToolbar();
    }
}
