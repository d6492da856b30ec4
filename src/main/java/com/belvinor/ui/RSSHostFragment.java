package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.RetrofitRssService;
import com.belvinor.API.network.RSS.RssService;
import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import belrinix.utils.MCLog;

/** Description: Handles the UI precondition for rss fragment. */
public class RSSHostFragment extends Fragment {

    /** Logging tag */
    private final String LOGID = RSSHostFragment.class.getSimpleName();

    /**
     * The phone fragment stores the last selected category id under this preference key, and both
     * layouts read it.
     */
    public final static String LAST_SELECTED_CAT_ID = "LAST_SELECTED_CAT_ID";

    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;

    // Rss request manager
    private RssService mRssRequests;

    /**
     * True once a cache file was read. Refresh clears it so the next response is always shown.
     */
    public boolean isCacheRssJsonFileExits = false;
    private String cacheResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRssRequests = new RetrofitRssService();
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One pane layout hosting the RSS fragment.
        View view = inflater.inflate(R.layout.fragment_onepane, container, false);
        return view;
    }

    /**
     * The cache load and the request run on first creation, and on a restore before any RSS
     * fragment had been pushed. Otherwise the child manager brings back the RSS fragment. The
     * toolbar button is set every time.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MCLog.d(LOGID, "onActivityCreated()");
        if (savedInstanceState == null || getChildFragmentManager().findFragmentByTag(RSSFragmentPhone.class.getSimpleName()) == null) {
            initCacheInfoIfAny();
            performRssInfoRequest();
        }
        setHeaderButtons();
    }

    /** Init the json version information from the cache option */
    private void initCacheInfoIfAny() {
        MCLog.d(LOGID, "initCacheInfoIfAny()");
        // Activate host loading view
        showHostLoadingView(true);

        // Load cache json file
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(
                FileCache.RSS_JSON(0));

        // Set flag for existing RSS Json caches
        isCacheRssJsonFileExits = (cacheResponse != null);

        // If cache file loaded successfully we push fragment based on cache info.
        if (isCacheRssJsonFileExits) {
            RSSInfo rssInfo = JSONResponseParseHandler.parseRSSResponse(cacheResponse);
            pushRSSFragment(rssInfo);
        }
    }

    /** Set all Header right buttons */
    private void setHeaderButtons() {
        getMainFragment().getToolbar()
                .setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Refresh button pressed
                        isCacheRssJsonFileExits = false; // Force always load network version
                        // With the flag cleared, any non-empty response is cached and pushed, even
                        // one equal to the cache.
                        showHostLoadingView(true);
                        performRssInfoRequest();
                        return true;
                    }
                });
    }

    /**
     * Push RSS fragment based on the container size: phone fragment for phone-sized containers,
     * tablet fragment otherwise.
     */
    private void pushRSSFragment(RSSInfo rssInfo) {
        MCLog.d(LOGID, "pushRSSFragment()");
        // Passing required information to RSS details fragment.
        Bundle bundle = getArguments();
        bundle.putSerializable("rss_info", rssInfo);
        Fragment fragment = MainFragment.isFragmentContainerPhoneSize ?
                new RSSFragmentPhone() :
                new RSSFragmentTablet();
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.list_container,
                        fragment,
                        RSSFragmentPhone.class.getSimpleName())
                .commitAllowingStateLoss();

    }

    /**
     * A null response is ignored, and a cache of the same version changes nothing. Otherwise a
     * non-empty list is cached and pushed. An empty list shows an alert and leaves the old cache
     * in place.
     */
    public void performRssInfoRequest() {
        MCLog.d(LOGID, "performRssInfoRequest()");
        mRssRequests.getRssRequest(mThemeInfo.getRID(), mFeatureTab.getIndex(), new Callback<RSSInfo>() {
            @Override
            public void onSuccess(RSSInfo response) {
                // The reply can arrive after this fragment was detached; getString would then throw.
                if (!isAdded()) return;
                RSSInfo serverRSSInfo = response;
                if (serverRSSInfo != null) {
                    // Check whether the server version differs from the cached one
                    boolean isDiffVersion = isCacheRssJsonFileExits && !JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(serverRSSInfo), cacheResponse);
                    if (isDiffVersion || !isCacheRssJsonFileExits) {
                        if (serverRSSInfo.getRssList().size() > 0) {
                            // Cache the json response from the server
                            FileLoader.cacheJSONResponseAsFile(new Gson().toJson(serverRSSInfo), FileCache.RSS_JSON(0));
                            pushRSSFragment(serverRSSInfo);
                        } else {
                            // If no items is present on response, we show an alert
                            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.invaild_rss_feed));
                            showHostLoadingView(false); // dismiss
                        }
                    }
                }
            }

            // On failure, anything already pushed from the cache stays on screen.
            @Override
            public void onFailure(PuttiException e) {
                showHostLoadingView(false); // dismiss
                UIUtils.simpleMessageAlert(getActivity(), e.getMessage());
            }
        });
    }

    /**
     * getActivity() is null once the fragment is detached. When attached, the activity must be a
     * BaseActivity.
     */
    public void showHostLoadingView(boolean show) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLoadingView(show);
    }

    public MainFragment getMainFragment() {
        return (MainFragment) getParentFragment();
    }
}
