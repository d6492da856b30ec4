/*
 * Hosts a tab's location feature: it loads branch data from a local cache and then from the
 * network, and puts a child list fragment in the list container, or an empty message when there
 * are no branches. The cache lookup runs before the request, so cached branches show while the
 * request is in flight. A response replaces the data and the cache only when its version differs,
 * and if the fragment is not resumed the swap waits for onResume through mHasNewBranchInfo. Phones
 * open details on top through the navigation listener, while tablets reuse a two-pane child that
 * shows details itself.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.belvinor.R;
import com.belvinor.cache.location.LocationBranchInfoCache;
import com.belvinor.cache.location.OrmliteLocationBranchInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class NewLocationHostFragment extends FeatureFragment implements
        NewLocationFragment.Listener, NewLocationFragmentTablet.Listener, FragmentNavigationListener{

    private static final String TAG = NewLocationHostFragment.class.getSimpleName();
    /**
     * Tag under which the current child fragment is added; applyTheme, onBackPressed and
     * pushLocationFragment all look the child up by it.
     */
    private static final String TAG_LOCATION_FRAGMENT = "LocationFragment";
    /**
     * Key under which onSaveInstanceState stores the branch info.
     */
    private static final String STATE_BRANCH_INFO = "branchInfo";

    private LocationService mLocationService;
    /**
     * Branch data currently shown; null until the cache or the network supplies some, and
     * pushLocationFragment must not run while it is null.
     */
    private LocationBranchInfo mLocationBranchInfo;

    private LocationBranchInfoCache mLocationBranchInfoCache;

    private View mRootView;
    private FrameLayout mListContainer;
    private TextView mHostEmptyTextView;
    private NewALCToolbar mToolbar;
    /**
     * Tablet child, kept so detail requests can reach it; filled lazily from the child fragments
     * if still null.
     */
    private NewLocationFragmentTablet locationFragmentTablet;
    private View mLoadingIndicator;
    /**
     * True when a response replaced the data but the child could not be swapped yet; onResume does
     * the swap and clears it, and the tablet path rebuilds its child while it is set.
     */
    private boolean mHasNewBranchInfo;


    /**
     * Packs the restaurant id, theme, tab and layout size into the argument bundle; the branch
     * data itself is not passed here but loaded later.
     */
    public static NewLocationHostFragment newInstance(String restaurantId, ThemeInfo themeInfo,
                                                      Tab tab, boolean isTabletSize) {

        NewLocationHostFragment fragment = new NewLocationHostFragment();

        Bundle args = new Bundle();
        args.putString("rid", restaurantId);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Service and cache are created here, before any view exists, because onActivityCreated
        // uses both.
        mLocationService = new RetrofitLocationService();
        mLocationBranchInfoCache = new OrmliteLocationBranchInfoCache(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current branch info, which may still be null.
        outState.putSerializable(STATE_BRANCH_INFO, mLocationBranchInfo);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data that arrived while the fragment was paused is applied here; clearing the flag after
        // the push means the tablet path rebuilds its child once for that data.
        if (mHasNewBranchInfo) {
            pushLocationFragment(false);
            mHasNewBranchInfo = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_onepane, container, false);
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        setupToolbar(v);

        mRootView = v.findViewById(R.id.root_layout);
        mListContainer = (FrameLayout) v.findViewById(R.id.list_container);
        mHostEmptyTextView = (TextView)v.findViewById(R.id.host_empty_text);
        mLoadingIndicator = v.findViewById(R.id.loading_indicator);
    }

    private void setupToolbar(View view) {
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setVisibility(View.VISIBLE);
        setNavigationAction();
    }

    /**
     * Sets the title from the tab and picks the navigation button by layout: freestyle layouts get
     * a home button that calls the parent ContainerFragment when the parent is one, and other
     * layouts get a button that toggles the drawer. The right toolbar button reloads through
     * refresh().
     */
    public void setNavigationAction(){
        mToolbar.setHeaderTitle(getTab().getTitle());

        if(getThemeInfo().isLayoutFreestyle()){
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment parentFragment = getParentFragment();
                    if(parentFragment instanceof ContainerFragment){
                        ((ContainerFragment)parentFragment).navigationBtnOnClick();
                    }
                }
            });
        }else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }

        mToolbar.setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        refresh();
                        return true;
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The empty text is set first because the cache lookup below may already decide to show
        // it.
        setHostEmptyText(getString(R.string.no_branch_mssg));
        // Cache first, then network: cached branches fill the list at once, and the request later
        // replaces them only if its version differs.
        initCacheInfoIfAny();

        performBranchRequest();

        // Initial theme; later theme changes arrive through applyTheme.
        mToolbar.setThemeInfo(getThemeInfo());
        mRootView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mHostEmptyTextView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        mHostEmptyTextView.setTypeface(getThemeInfo().getTitleFontTypeface());
    }

    /**
     * Manual reload from the toolbar: it records an analytics event and shows the loading
     * indicator before the request, which performBranchRequest also does.
     */
    protected void refresh() {
        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));
        showLoadingView(true);
        performBranchRequest();
    }

    private void initCacheInfoIfAny() {
        // Cached data is keyed by restaurant id and tab index, the same pair performBranchRequest
        // saves under.
        mLocationBranchInfo = mLocationBranchInfoCache.get(mRID, getTab().getIndex());

        if (mLocationBranchInfo != null) {
            pushLocationFragment(false);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        mRootView.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mHostEmptyTextView.setTextColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
        mHostEmptyTextView.setTypeface(themeInfo.getTitleFontTypeface());
        // Only the child under TAG_LOCATION_FRAGMENT is re-themed, whichever of the two child
        // types it is; with no child nothing more happens.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_LOCATION_FRAGMENT);

        if(fragment != null && fragment instanceof NewLocationFragment){
            ((NewLocationFragment) fragment).setTheme(themeInfo);
        }else if(fragment != null && fragment instanceof NewLocationFragmentTablet){
            ((NewLocationFragmentTablet) fragment).setTheme(themeInfo);
        }
    }

    /**
     * Puts the right child in place for the current mLocationBranchInfo, which must be non-null,
     * and passing true does nothing at all. With one or more branches, phones always get a fresh
     * single-pane child, while tablets reuse the child already under the tag unless
     * mHasNewBranchInfo is set. With zero branches the empty text shows and any child is removed.
     */
    public void pushLocationFragment(boolean isOrientationChanged) {

        if (!isOrientationChanged) {
            if (mLocationBranchInfo.getBranchList().size() > 0) {

                if (!isTabletSize()) {

                    // pushing onepane location list fragment
                    showHostEmptyTextView(false);

                    NewLocationFragment controller = NewLocationFragment.newInstance(mRID,
                            getThemeInfo(), getTab(), isTabletSize(), mLocationBranchInfo);

                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.list_container, controller, TAG_LOCATION_FRAGMENT)
                            .commit();

                } else {

                    // pushing tablet two-pane layout fragment
                    showHostEmptyTextView(false);
                    locationFragmentTablet = (NewLocationFragmentTablet)
                            getChildFragmentManager().findFragmentByTag(TAG_LOCATION_FRAGMENT);

                    // An existing tablet fragment is reused rather than recreated. A new one is
                    // built when none is attached under the tag or newer data has arrived.
                    if (locationFragmentTablet == null || mHasNewBranchInfo) {
                        // fresh launch
                        locationFragmentTablet = NewLocationFragmentTablet.newInstance(
                                mRID, getThemeInfo(), getTab(), isTabletSize(), mLocationBranchInfo);
                    }

                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.list_container, locationFragmentTablet, TAG_LOCATION_FRAGMENT)
                            .commit();
                }
            } else {

                // no branches
                showHostEmptyTextView(true);

                // Removing the child keeps stale branches from staying attached behind the empty
                // message.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_LOCATION_FRAGMENT);

                if (fragment != null) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .remove(fragment)
                            .commit();
                }

            }
        }
    }

    /**
     * Requests the branch list for this restaurant and tab. The loading indicator stays up until a
     * callback runs on an added fragment; callbacks that arrive after the fragment is removed
     * return without touching views.
     */
    public void performBranchRequest() {
        showLoadingView(true);
        mLocationService.getBranchListrequest(mRID, getTab().getIndex(), new Callback<LocationBranchInfo>() {
            @Override
            public void onSuccess(LocationBranchInfo locationBranchInfo) {

                if (!isAdded()) return; //simply return without updating the views

                if (locationBranchInfo != null) {

                    // Newer means no data is held, the held version is empty, or the versions
                    // differ. Example: held version "4" and response "4" give false, so nothing is
                    // saved or pushed and the current list stays; a response of "5" is stored,
                    // cached and pushed.
                    boolean isNewerData = mLocationBranchInfo == null || TextUtils.isEmpty(mLocationBranchInfo.getVersion())
                            || !mLocationBranchInfo.getVersion().equals(locationBranchInfo.getVersion());

                    if (isNewerData) {
                        mLocationBranchInfo = locationBranchInfo;
                        mLocationBranchInfoCache.save(mLocationBranchInfo, mRID,
                                getTab().getIndex());
                        // The flag is set before the resumed check so that, while paused, onResume
                        // performs the push later.
                        mHasNewBranchInfo = true;
                        if (isResumed()) {
                            pushLocationFragment(false);
                            mHasNewBranchInfo = false;
                        }
                    }
                } else {
                    // A null body counts as a parse failure: it is logged and toasted, and the
                    // held data stays as it was.
                    MCLog.e(TAG, getString(R.string.response_parsing_error_message));
                    UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
                }

                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException error) {
                 // On failure the held data and child are left as they are; only the indicator and
                 // a toast change.
                 if (!isAdded()) return;
                 showLoadingView(false);
                 UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
             }
        });
    }
    
    /**
     * Opens a branch's details: on phones as a new fragment on top through the navigation
     * listener, dropped if none is set; on tablets inside the two-pane child, looked up among the
     * child fragments when the field is still null.
     */
    public void pushLocationDetailFragment(LocationBranch locationBranch) {
        if (!isTabletSize()) {
            NewLocationDetailFragment fragment = NewLocationDetailFragment.newInstance(mRID,
                    getThemeInfo(), getTab(), isTabletSize(), locationBranch);

            if (mFragmentNavigationListener != null)
                mFragmentNavigationListener.addFragmentOnTop(fragment);

        } else {
            if (locationFragmentTablet == null) {
                for (Fragment childFragment : getChildFragmentManager().getFragments()) {
                    if (childFragment instanceof NewLocationFragmentTablet) {
                        locationFragmentTablet = (NewLocationFragmentTablet) childFragment;
                        break;
                    }
                }
            }

            locationFragmentTablet.showDetailFragment(locationBranch);
        }
    }

    /**
     * The list container and the empty text are shown exclusively, one hidden whenever the other
     * shows.
     */
    public void showHostEmptyTextView(boolean show) {
        UIUtils.setVisible(mListContainer, !show);
        UIUtils.setVisible(mHostEmptyTextView, show);
    }

    public void setHostEmptyText(CharSequence text) {
        mHostEmptyTextView.setText(text);
    }

    private void showLoadingView(boolean show) {
        mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public NewALCToolbar getToolbar(){
        return mToolbar;
    }

    /**
     * Pull-to-refresh from the child; unlike refresh(), no analytics event is recorded.
     */
    @Override
    public void onRefresh() {

        performBranchRequest();
    }


    @Override
    public void onBranchItemClick(@NonNull final LocationBranch locationBranch) {

        pushLocationDetailFragment(locationBranch);
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled only if the tagged child handles it; with no child the press is reported
        // unhandled.
        boolean isBackPressedHandled = false;
        FeatureFragment fragment = (FeatureFragment)
                getChildFragmentManager().findFragmentByTag(TAG_LOCATION_FRAGMENT);
        if(fragment != null){
            isBackPressedHandled = fragment.onBackPressed();
        }
        return isBackPressedHandled;
    }


    /**
     * Navigation calls from children go to this fragment's own navigation listener when one is
     * set; the replace and move calls use the inherited container methods instead.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        if(mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(fragment);
        }
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        if(mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeFragmentFromTop(fragment);
        }
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        if(mFragmentNavigationListener != null) {
            mFragmentNavigationListener.toggleDrawer();
        }
    }
}
