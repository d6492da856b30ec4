/*
 * Shows a branch list in a recycler view from branch info passed in its arguments, and reports
 * item taps and pull-to-refresh to a listener, which is the parent fragment when nested or else
 * the activity. The adapter is created on first use and refilled, cleared first, both at start and
 * whenever refreshBranchList hands in new data.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.BranchListAdapter;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;

public class NewLocationListFragment extends NewBaseRecyclerViewFragment {

    /**
     * Key for the branch info in the arguments; onCreate reads it back.
     */
    private static final String ARGUMENT_BRANCH_INFO = "branchInfo";

    private Listener mListener;

    /**
     * Branch data being listed; onActivityCreated needs it non-null, so newInstance must have been
     * given it.
     */
    private LocationBranchInfo mLocationBranchInfo;

    public static NewLocationListFragment newInstance(String restaurantId, ThemeInfo themeInfo,
                                                      Tab tab, boolean isTabletSize,
                                                      LocationBranchInfo locationBranchInfo) {

        NewLocationListFragment fragment = new NewLocationListFragment();

        Bundle args = new Bundle();
        args.putString("rid", restaurantId);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_BRANCH_INFO, locationBranchInfo);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        getBranchListAdapter().applyTheme(themeInfo);
    }

    /**
     * Callbacks that the parent fragment or activity must implement, or the cast in onAttach
     * fails.
     */
    public interface Listener {

        void onRefresh();

        void onBranchItemClick(@NonNull final LocationBranch locationBranch);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() != null)
            mListener = (Listener) getParentFragment();
        else
            mListener = (Listener) getActivity();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so taps or refreshes after detach are skipped instead of reaching a host that is
        // gone.
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLocationBranchInfo = (LocationBranchInfo) getArguments().getSerializable(ARGUMENT_BRANCH_INFO);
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
        // Clearing first makes the list match mLocationBranchInfo exactly even if the adapter
        // already held items.
        getBranchListAdapter().clear();
        getBranchListAdapter().addAll(mLocationBranchInfo.getBranchList());
        showEmptyTextView(false);
        getBranchListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                // A null item or a detached listener makes the tap do nothing.
                LocationBranch locationBranch = getBranchListAdapter().getItem(position);
                if (locationBranch != null && mListener != null) {
                    mListener.onBranchItemClick(locationBranch);
                }
            }
        });
    }

    public void refreshBranchList(LocationBranchInfo info) {
        mLocationBranchInfo = info;
        showLoadingView(false);
        // addall cannot be used here as it will not override the existing list
        getBranchListAdapter().clear();
        getBranchListAdapter().addAll(info.getBranchList());
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // handled in the parent fragment.
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Creates the adapter the first time it is asked for and returns the same one afterwards;
     * every adapter use in this class goes through here.
     */
    private BranchListAdapter getBranchListAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new BranchListAdapter(getActivity(),
                    getThemeInfo(), isTabletSize()));
        }
        return (BranchListAdapter) getRecyclerView().getAdapter();
    }
}
