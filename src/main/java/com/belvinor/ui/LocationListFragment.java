/*
 * Shows the branches from the "branch_info" argument in a recycler view. Item clicks and
 * pull-to-refresh are forwarded to the LocationHostFragment found as this fragment's parent's
 * parent. refreshBranchList swaps in a new list.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.BranchListAdapter;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;

public class LocationListFragment extends BaseRecyclerViewFragment {
    private LocationBranchInfo mLocationBranchInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        // LocationHostFragment puts this value into the arguments bundle it shares.
        mLocationBranchInfo = (LocationBranchInfo) getArguments().getSerializable("branch_info");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isDualScrollOnOrientation() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListDividers();
        setListShown(true);
        // The list is cleared before addAll, so running this again on recreation does not
        // duplicate rows.
        getBranchListAdapter().clear();
        getBranchListAdapter().addAll(mLocationBranchInfo.getBranchList());
        //on receiving from server if item exists, there's no need to display empty message
        showEmptyTextView(false);
        getBranchListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                LocationBranch selectedBranch = (LocationBranch) getBranchListAdapter().getItem(position);
                getLocationHostFragment().pushLocationDetailFragment(selectedBranch);
            }
        });
    }

    public void refreshBranchList(LocationBranchInfo locationBranchInfo) {
        mLocationBranchInfo = locationBranchInfo;
        showLoadingView(false);
        getBranchListAdapter().clear();
        getBranchListAdapter().addAll(locationBranchInfo.getBranchList());
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Clearing the host's cache flag makes it cache and push the reply even when nothing
        // changed.
        getLocationHostFragment().isCacheContactJsonFileExits = false;
        getLocationHostFragment().performBranchRequest();
    }

    private BranchListAdapter getBranchListAdapter() {
        // Check for BranchAdapter, if not create new.
        if (getRecyclerView().getAdapter() == null)
            getRecyclerView().setAdapter(new BranchListAdapter(getActivity(), mThemeInfo, MainFragment.isFragmentContainerTabletSize));
        return ((BranchListAdapter) getRecyclerView().getAdapter());
    }

    private LocationHostFragment getLocationHostFragment() {
        // The host must sit two fragment levels above this one, or the cast throws.
        return ((LocationHostFragment) getParentFragment().getParentFragment());
    }
}
