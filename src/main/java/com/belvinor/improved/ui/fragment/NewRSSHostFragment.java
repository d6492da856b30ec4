/*
 * Hosts one RSS feature tab and shows its content through a phone or tablet child fragment in
 * list_container. When the activity is created it shows the loading indicator, loads any cached
 * RSSInfo for the rid and tab index, and pushes a child right away if one is found. It then
 * requests fresh info from the network, and on success it caches and pushes the result only if its
 * version differs from the info already held. A result that arrives while the fragment is not
 * resumed is kept in mRSSInfo, and mPendingPush makes onResume push it. Theme changes go to the
 * toolbar and to whichever child fragment the size-specific tag finds, and the navigation listener
 * methods hand off to the base class's container methods.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.RetrofitRssService;
import com.belvinor.API.network.RSS.RssService;
import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.R;
import com.belvinor.cache.rss.OrmliteRSSInfoCache;
import com.belvinor.cache.rss.RSSInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class NewRSSHostFragment extends FeatureFragment implements FragmentNavigationListener{
    private final String TAG = NewRSSHostFragment.class.getSimpleName();

    public static final String LAST_SELECTED_CAT_ID = "LAST_SELECTED_CAT_ID";

    /**
     * These tags are passed when a child is committed in pushRSSFragment and are used again in
     * applyTheme to look it up.
     */
    private static final String TAG_RSS_PHONE_FRAGMENT = NewRSSFragmentPhone.class.getSimpleName();
    private static final String TAG_RSS_TABLET_FRAGMENT = NewRSSFragmentTablet.class.getSimpleName();

    private NewALCToolbar mToolbar;

    private View mLoadingView;

    /**
     * Holds the info that was last loaded, from the cache or the network. performRssInfoRequest
     * compares its version with each new result.
     */
    private RSSInfo mRSSInfo;

    private RssService mRssService;
    private RSSInfoCache mRSSInfoCache;

    /**
     * Set when a changed result arrives while the fragment is not resumed. onResume consumes it.
     */
    private boolean mPendingPush;

    public NewRSSHostFragment() {
        //Empty
    }

    /**
     * These argument keys are the same ones NewRSSListFragment.newInstance writes.
     */
    public static NewRSSHostFragment newInstance(String rID, ThemeInfo themeInfo,
                                                 Tab featureTab, boolean isTabletSize) {
        NewRSSHostFragment fragment = new NewRSSHostFragment();
        Bundle args = new Bundle();

        args.putString("rid", rID);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service and the cache are built here, so they exist before onActivityCreated uses
        // them.
        mRssService = new RetrofitRssService();
        mRSSInfoCache = new OrmliteRSSInfoCache(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingPush && mRSSInfo != null) {
            // The flag is cleared before the push, so a later resume does not replace the child
            // again with the same info.
            mPendingPush = false;
            pushRSSFragment(mRSSInfo);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);

        // Only the child that matches the current size is looked up. If no child has been
        // committed yet, only the toolbar is themed.
        if (isTabletSize()) {
            Fragment rssFragment = getChildFragmentManager().findFragmentByTag(TAG_RSS_TABLET_FRAGMENT);
            if (rssFragment != null) {
                ((NewRSSFragmentTablet) rssFragment).setTheme(themeInfo);
            }
        } else {
            Fragment rssFragment = getChildFragmentManager().findFragmentByTag(TAG_RSS_PHONE_FRAGMENT);
            if (rssFragment != null) {
                ((NewRSSFragmentPhone) rssFragment).setTheme(themeInfo);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                                    Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_new_onepane, container, false);
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        v.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        mLoadingView = v.findViewById(R.id.loading_indicator);
        mToolbar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is read first, so stored content shows while the request runs. The request
        // then compares its result against the mRSSInfo set here.
        initCacheInfoIfAny();
        performRssInfoRequest();
        setHeaderButtons();
    }

    private void initCacheInfoIfAny(){
        // This needs mLoadingView from onCreateView. The indicator stays visible until a push or a
        // request callback hides it.
        showHostLoadingView(true);
        //Fetch RSS info from cache.
        mRSSInfo = mRSSInfoCache.get(mRID, getTab().getIndex());
        // A null result means nothing is cached for this rid and tab index, so the loading view
        // stays visible.
        if (mRSSInfo != null) {
            pushRSSFragment(mRSSInfo);
        }
    }

    private void setHeaderButtons() {
    }

    public NewALCToolbar getHostToolbar(){
        return mToolbar;
    }

    private void pushRSSFragment(RSSInfo rssInfo) {
        showHostLoadingView(false);
        MCLog.d(TAG, "pushRSSFragment()");
        Fragment rssFragment = null;
        if (!isTabletSize()) {
            rssFragment = NewRSSFragmentPhone.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), rssInfo);
        } else {
            rssFragment = NewRSSFragmentTablet.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), rssInfo);
        }
        // replace drops any previous child in list_container, so each push rebuilds the child with
        // the given info.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.list_container, rssFragment, isTabletSize() ? TAG_RSS_TABLET_FRAGMENT : TAG_RSS_PHONE_FRAGMENT)
                .commit();
    }

    public void performRssInfoRequest() {
        MCLog.d(TAG, "performRssInfoRequest()");
        mRssService.getRssRequest(mRID, getTab().getIndex(), new Callback<RSSInfo>() {
            @Override
            public void onSuccess(RSSInfo result) {
                // The indicator is hidden even when the result turns out to be unchanged.
                showHostLoadingView(false);
                if (isAdded() && result != null) {
                    // If the held version is "2" and the result's version is "2", nothing is saved
                    // or pushed. A held value of null or an empty version always counts as
                    // changed.
                    boolean changeVersion =  mRSSInfo == null || TextUtils.isEmpty(mRSSInfo.getVersion()) ||
                            !mRSSInfo.getVersion().equals(result.getVersion());
                    if (changeVersion) {
                        //Save
                        mRSSInfo = result;
                        mRSSInfoCache.save(mRSSInfo,  mRID, getTab().getIndex());
                        //Refreshes fragment only if resumed.
                        if (isResumed()) {
                            if(result.getRssList() != null && !result.getRssList().isEmpty()){
                                pushRSSFragment(result);
                            }else{
                               // After the alert the result is still pushed, so the child is
                               // rebuilt with an empty or missing list.
                               UIUtils.simpleMessageAlert(getActivity(), getString(R.string.invaild_rss_feed));
                                pushRSSFragment(result);
                            }

                        } else {
                            // Pushed in onResume instead.
                            mPendingPush = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(PuttiException ex) {
                // getContext returns null once the fragment is detached, so the toast and the view
                // update run only while it is added.
                if (isAdded()) {
                    showHostLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), ex, 0);
                }
            }
        });
    }

    public void showHostLoadingView (boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    /**
     * Does nothing.
     */
    @Override
    public void removeNFragmentsFromTop(int n) {

    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }
}
