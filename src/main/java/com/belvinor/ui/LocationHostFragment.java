/*
 * Shows a location's branch list inside a parent MainFragment. On a fresh start it shows cached
 * branch JSON at once, then requests the list from the server. The server result is written to the
 * cache and shown only when there was no cache or the content differs from it.
 * pushLocationFragment puts a phone or tablet list fragment into list_container, or shows the
 * empty text when there are no branches. The cache must be read before the request is sent,
 * because the reply callback compares against cacheResponse and isCacheContactJsonFileExits;
 * reloads clear that flag to force a rewrite.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.location.LocationService;
import com.belvinor.API.network.location.RetrofitLocationService;
import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import belrinix.utils.MCLog;

public class LocationHostFragment extends Fragment {
    private static final String LOGID = LocationHostFragment.class.getSimpleName();

    /**
     * The list currently shown. It is saved in onSaveInstanceState so a recreated fragment can
     * tell whether a list had already arrived; it stays null until the cache or the server
     * supplies one.
     */
    private LocationBranchInfo mLocationBranchInfo;

    /**
     * Raw cached JSON read by initCacheInfoIfAny, compared in onSuccess against the re-serialized
     * server reply.
     */
    private String cacheResponse;
    /**
     * True only after a cache file was read. When false, the next successful reply is always
     * cached and pushed. It is public so LocationListFragment can clear it before a refresh.
     */
    public boolean isCacheContactJsonFileExits = false;

    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;
    private FrameLayout mListContainer;
    private TextView mHostEmptyTextView;

    private LocationService mLocationRequests;
    /**
     * Set only when this fragment pushes the tablet child, so it is null after recreation until
     * pushLocationDetailFragment finds the restored child.
     */
    private LocationFragmentTablet locationFragmentTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLocationRequests = new RetrofitLocationService();
        super.onCreate(savedInstanceState);

        // Arguments must carry the theme and tab; setupViews and the request both read them, so a
        // missing key fails later with a null dereference.
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mFeatureTab = (Tab) getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This may store null when nothing has arrived yet, which onActivityCreated treats like a
        // fresh start.
        outState.putSerializable("branch_info", this.mLocationBranchInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onepane, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View v) {
        mListContainer = (FrameLayout) v.findViewById(R.id.list_container);
        mHostEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
        mHostEmptyTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        mHostEmptyTextView.setTypeface(mThemeInfo.getTitleFontTypeface());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty text is set before any push, so showHostEmptyTextView(true) already has the
        // message to show.
        setHostEmptyText(getString(R.string.no_branch_mssg));
        setHeaderButtons();

        // On a fresh start, or on recreation before any list had arrived, cached data is shown at
        // once and the server request then confirms or replaces it. Otherwise the child
        // FragmentManager has already restored the child list fragment, so nothing is pushed again.
        if (savedInstanceState == null || savedInstanceState.getSerializable("branch_info") == null) {
            showLoadingView(true);
            initCacheInfoIfAny();
            performBranchRequest();
        } else {
            this.mLocationBranchInfo = (LocationBranchInfo) savedInstanceState.getSerializable("branch_info");
            // With restoring set to true, pushLocationFragment does nothing; the value restored
            // here serves later detail navigation and saves.
            pushLocationFragment(true);
        }
    }

    private void setHeaderButtons() {
        getMainFragmentToolbar().setToolbarRightButton1(
                R.drawable.btn_reload_square_new,
                getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.button_reload));
                        //reset server cache check
                        showLoadingView(true);
                        // Clearing the flag makes onSuccess skip the version comparison, so the
                        // reply is cached and pushed even when it matches the old cache.
                        isCacheContactJsonFileExits = false;
                        performBranchRequest();
                        return true;
                    }
                });
    }

    //region Location request
    private void initCacheInfoIfAny() {
        // Returns null when no cache file exists, which keeps the flag false and skips the early
        // display.
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.CONTACTS_JSON(0));
        isCacheContactJsonFileExits = cacheResponse != null;
        if (isCacheContactJsonFileExits) {
            // The parsed cache becomes the current list and is shown before the server answers.
            mLocationBranchInfo = JSONResponseParseHandler.parseBranchesResponse(cacheResponse);
            pushLocationFragment(false);
        }
    }

    /**
     * Does nothing when restoring. Otherwise a non-empty list replaces the list_container child
     * with the phone or tablet fragment, and an empty list shows the empty text and removes any
     * existing child. mLocationBranchInfo must be non-null here. Commits allow state loss because
     * this also runs from the network callback, possibly after state was saved.
     */
    public void pushLocationFragment(boolean restoring) {
        // On orientation change do nothing
        if (!restoring) {
            /* If there is atleast one branch in the list, display location list fragment
               otherwise fragment container should show empty message "No Branches".
             */
            if (mLocationBranchInfo.getBranchList().size() > 0) {
                Bundle arguments = getArguments();
                // The host's own arguments bundle is passed to the child, so the child reads the
                // theme and "branch_info" from the same bundle.
                arguments.putSerializable("branch_info", mLocationBranchInfo);
                if (MainFragment.isFragmentContainerPhoneSize) {
                    showHostEmptyTextView(false);
                    LocationFragment locationFragment = new LocationFragment();
                    locationFragment.setArguments(arguments);
                    getChildFragmentManager().beginTransaction().
                                    replace(R.id.list_container, locationFragment, LocationFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                } else {
                    showHostEmptyTextView(false);
                    locationFragmentTablet = new LocationFragmentTablet();
                    locationFragmentTablet.setArguments(arguments);
                    getChildFragmentManager().beginTransaction().
                                    replace(R.id.list_container, locationFragmentTablet, LocationFragmentTablet.class.getSimpleName())
                            .commitAllowingStateLoss();
                }
            } else {
                showHostEmptyTextView(true);
                // The tag matches the one used in the replace calls above, so the child that is
                // currently shown is found.
                String locationFragmentStr = MainFragment.isFragmentContainerPhoneSize
                        ? LocationFragment.class.getSimpleName()
                        : LocationFragmentTablet.class.getSimpleName();
                Fragment locationFragment = getChildFragmentManager().findFragmentByTag(locationFragmentStr);
                if (locationFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(locationFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    public void performBranchRequest() {
        // The request is keyed by the theme's RID and the tab index.
        mLocationRequests.getBranchListrequest(mThemeInfo.getRID(), mFeatureTab.getIndex(), new Callback<LocationBranchInfo>() {
            @Override
            public void onSuccess(LocationBranchInfo locationData) {
                // The reply can arrive after this fragment was detached, e.g. recreated on a
                // rotation. Its child manager and getString would then throw.
                if (!isAdded()) return;
                mLocationBranchInfo = locationData;
                /* null check is needed as response parsing might fail and catch potential nullpointerexception
                   with parsed object(LocationBranchInfo) */
                if (mLocationBranchInfo != null) {
                    // For example, if a cache exists and the server JSON matches it, this is false
                    // and only the loading view is hidden. With no cache, the comparison is
                    // skipped and the next condition is true.
                    boolean isServerCacheChanged = isCacheContactJsonFileExits && !JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(locationData), cacheResponse); //server side cache check
                    /*
                    1. If server content differs from cache content, cache it and refresh the list.
                    2. If there's no cache yet, cache the server content and show it.
                    3. Otherwise don't do anything.
                    */
                    if (isServerCacheChanged || !isCacheContactJsonFileExits) {
                        // updated data found on server, or no cache yet, so cache that
                        String branchInfoStr = new Gson().toJson(locationData);
                        // Overwrites the cache so the next start shows this content immediately.
                        FileLoader.cacheJSONResponseAsFile(branchInfoStr, FileCache.CONTACTS_JSON(0));
                        pushLocationFragment(false);
                    }
                } else {
                    MCLog.e(LOGID, getString(R.string.response_parsing_error_message));
                }
                // Reached on every attached success path, including a parse failure, so the
                // loading indicator never stays up after a reply.
                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException ex) {
                showLoadingView(false);
                UIUtils.showMessageToast(getActivity(), ex.getMessage());
            }
        });
    }
    //endregion

    //region To be used from child location fragments
    public void pushLocationDetailFragment(LocationBranch selectedBranch) {
        // On a phone the detail replaces the screen through AppClient, with a fresh bundle
        // carrying the theme, the tab and the branch.
        if (MainFragment.isFragmentContainerPhoneSize) {
            Bundle locationDetailArgs = new Bundle();
            locationDetailArgs.putParcelable("key_theme_info", mThemeInfo);
            locationDetailArgs.putParcelable("key_tab", mFeatureTab);
            locationDetailArgs.putSerializable("selected_branch", selectedBranch);
            LocationDetailFragment locationDetailFragment = new LocationDetailFragment();
            AppClient.pushAddFragment(locationDetailFragment, locationDetailArgs, true);
        } else {
            //in tablets, find LocationFragmentTablet
            if (locationFragmentTablet == null) {
                // After recreation the child was restored by the framework rather than created
                // here, so it is searched for among the child fragments.
                for (Fragment frag : getChildFragmentManager().getFragments()) {
                    if (frag instanceof LocationFragmentTablet) {
                        locationFragmentTablet = (LocationFragmentTablet) frag;
                        break;
                    }
                }
            }
            locationFragmentTablet.showDetailFragment(selectedBranch);
        }
    }

    public void showHostEmptyTextView(boolean wantToshow) {
        // The list container and the empty text are always shown in opposite states.
        UIUtils.setVisible(mListContainer, !wantToshow);
        UIUtils.setVisible(mHostEmptyTextView, wantToshow);
    }

    public void setHostEmptyText(CharSequence text) {
        mHostEmptyTextView.setText(text);
    }

    private void showLoadingView(boolean show) {
        // Skipped when detached. The activity must be a BaseActivity, or the cast throws.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLoadingView(show);
    }
    //endregion

    //region Methods to be used from List and Detail fragments
    public ALCToolbar getMainFragmentToolbar() {
        // The parent fragment must be a MainFragment, or the cast throws.
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    public MainFragment getMainFragment() {
        return ((MainFragment) getParentFragment());
    }
    //endregion
}
