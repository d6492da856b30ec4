/*
 * Shows a tab's banners in a pager that loops and advances on its own, with the pages around the
 * current one drawn smaller. Once the activity is created, banners cached for the fragment's id
 * and tab index are shown first. A network request then redraws them and updates the cache when
 * the response version differs or no cached version exists. The adapter repeats the banner list
 * and starts in the middle, and the auto-scroll runnable jumps back to the middle at the end, so
 * scrolling seems endless. Lifting a finger pauses auto-scrolling for five seconds, and every
 * scroll rescales the pages next to the current one.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.banner.BannerService;
import com.belvinor.API.network.banner.RetrofitBannerService;
import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.API.network.banner.response.BannerInfo;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.banner.BannerInfoCache;
import com.belvinor.cache.banner.OrmliteBannerInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.PageLinearLayout;
import com.belvinor.util.ALCUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import belrinix.utils.MCLog;

public class NewBannerHostFragment extends FeatureFragment implements FragmentNavigationListener, ViewPager.OnPageChangeListener {

    /**
     * Scales for the centred page (1.0) and its neighbours (0.7); during a scroll each page moves
     * between them by DIFF_SCALE times the scroll offset.
     */
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    private static final String TAG = NewBannerHostFragment.class.getSimpleName();

    private ALCViewPager mBannerViewPager;
    private ImageView mBackgroundImage;
    private View mOverlayView;
    private NewALCToolbar mToolbar;
    private View mMainLayout;
    private View mLoadingView;
    private BannerInfo mBannerInfo;
    private BannerInfoCache mBannerInfoCache;
    private CountDownTimer mCountDownTimer;
    private BannersPageAdapter mBannersPageAdapter;

    /**
     * The adapter count is loops copies of pages banners, and firstPage is the middle of that
     * range; setupDummyPageLoops and the adapter's setPagerData rewrite all three, and with zero
     * pages firstPage starts at 0.
     */
    private int loops = 10;
    private int pages = 0;
    private int firstPage = pages * loops / 2;
    /**
     * Layouts of the pages around the current position, refreshed in onPageScrolled; previous and
     * next keep their last value when a lookup returns null.
     */
    private PageLinearLayout mCurrentPageLayout = null;
    private PageLinearLayout mPreviousPageLayout = null;
    private PageLinearLayout mNextPageLayout = null;
    /**
     * Banner index of the last page the adapter created (position modulo pages), reset to 0
     * whenever a new banner list is set.
     */
    private int currentPage = 0;

    /**
     * When true, the next banner list shown restarts auto-scrolling and clears the flag, so later
     * updates do not restart it; the reload button and onDestroyView set it again.
     */
    private boolean isComingFromReload = true;

    private final long ANIM_VIEWPAGER_DELAY = 5000;
    private final long PAUSE_AUTO_SCROLL_INTERVAL = 5000;
    private Handler handler = new Handler();
    /**
     * Moves the pager one page on and reposts itself every ANIM_VIEWPAGER_DELAY ms until removed.
     * At the last position it jumps without animation into the middle copy: 4 banners give 40
     * positions and firstPage 20, so from item 39 next is 40 and the pager goes to 20 + 40 % 4 =
     * 20. With one banner the count is 1, and each run jumps to 0.
     */
    private Runnable mAutoScrollViewPager = new Runnable() {

        @Override
        public void run() {
            int next = mBannerViewPager.getCurrentItem() + 1;
            if (pages > 0 && next >= pages * loops) {
                mBannerViewPager.setCurrentItem(firstPage + next % pages, false);
            } else {
                mBannerViewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(mAutoScrollViewPager, ANIM_VIEWPAGER_DELAY);
        }
    };

    public NewBannerHostFragment() {

    }

    /**
     * Puts the id, theme, tab and tablet flag into the arguments bundle, so they survive when the
     * fragment is recreated.
     */
    public static NewBannerHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewBannerHostFragment fragment = new NewBannerHostFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // set up the methods below according to the laid out views
        mToolbar.setThemeInfo(themeInfo);
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cache is created here, before onActivityCreated reads from it.
        mBannerInfoCache = new OrmliteBannerInfoCache(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_banner_host, container, false);

        // Views must be bound before applyTheme, which uses the toolbar and the main layout.
        setupViews(view);
        applyTheme(getThemeInfo());

        return view;
    }

    private void setupViews(View v) {
        setupToolbar(v);
        mMainLayout = v.findViewById(R.id.main_layout);
        mLoadingView = v.findViewById(R.id.loading_indicator);
        mBackgroundImage = (ImageView) v.findViewById(R.id.bg_image);
        mOverlayView = v.findViewById(R.id.overlay_view);
        mBannerViewPager = (ALCViewPager) v.findViewById(R.id.view_pager);
        mBannerViewPager.addOnPageChangeListener(this);
        // Each finger release restarts the five-second pause, so auto-scrolling resumes only after
        // the pager has been left alone that long; returning false leaves the touch to the pager's
        // own paging.
        mBannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int pureAction = action & MotionEvent.ACTION_MASK;
                switch (pureAction) {
                    case MotionEvent.ACTION_UP:
                        MCLog.d(TAG, "ACTION_UP");
                        stopPauseCounter();
                        startPauseCounter();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // Keeps three pages alive on each side so getRootView can reach the neighbours' views
        // while scrolling.
        mBannerViewPager.setOffscreenPageLimit(3);
        // Negative margins make the neighbouring pages overlap the current one so their edges
        // show; the overlap is larger on tablets and larger still in landscape.
        if (isTabletSize()) {
            mBannerViewPager.setPageMargin(ALCUtils.valueToDp(
                    getResources().getBoolean(R.bool.is_portrait) ? -200 : -400));
        } else {
            mBannerViewPager.setPageMargin(ALCUtils.valueToDp(-100));
        }

        // Starts with no pages until banners come from the cache or the network.
        setupDummyPageLoops(0);
    }

    private void setupToolbar(View view) {
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);

        // setup title
        mToolbar.setHeaderTitle(getTab().getTitle());

        // setup navigation
        if (getThemeInfo().isLayoutFreestyle()) {
            // Freestyle layouts pass the navigation tap to the parent, but only when that parent
            // is a ContainerFragment; other layouts toggle the drawer.
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ((ContainerFragment) fragment).navigationBtnOnClick();
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }

        // setup reload
        mToolbar.setToolbarRightButton1(R.drawable.btn_reload_square_new,
                getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));
                        // Setting the flag again makes the fresh list restart auto-scrolling; the
                        // loading view is hidden when a response or a failure arrives.
                        isComingFromReload = true;
                        showLoadingView(true);
                        performBannersRequest();
                        return true;
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached banners show at once, and the request that follows redraws the pager only if its
        // version differs from the cached one.
        initCacheInfoIfAny();
        performBannersRequest();
    }

    @Override
    public void onDestroyView() {
        // The pause timer and the auto-scroll runnable are stopped here so neither moves the pager
        // after its view is gone; the flag is reset so the next view restarts auto-scrolling.
        stopPauseCounter();
        stopViewPagerAutoScroll();
        isComingFromReload = true;
        super.onDestroyView();
    }

    private void initCacheInfoIfAny() {
        // Cache entries are keyed by the fragment's id and the tab index; if none exists, nothing
        // is drawn until the request returns.
        mBannerInfo = mBannerInfoCache.get(mRID, getTab().getIndex());
        if (mBannerInfo != null) {
            updateBannerInfo(mBannerInfo);
        }
    }

    private void updateBannerInfo(BannerInfo bannerInfo) {
        // setup bg
        String bgImageUrl = bannerInfo.getBgImageUrl();
        // The background is loaded only when a URL is given; otherwise the earlier image stays.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            String bgImageName = String.format("banner%s_%s.png", "99999", bannerInfo.getBgImageDate());
            mBackgroundImage.setTag(bgImageName);
            ImageLoader.getInstance().setDefualtStub(-1);
            Picasso.with(getContext()).load(bgImageUrl).placeholder(getThemeInfo().getPlaceHolderImage()).into(mBackgroundImage);
        }

        // set up pager banners
        setBannersToViewPager(bannerInfo.getBannerList());
    }

    private void setBannersToViewPager(List<Banner> banners) {
        showLoadingView(false);
        // A null or empty list only hides the loading view, leaving the current adapter, overlay
        // and paging as they were.
        if (banners != null && banners.size() > 0) {
            int size = banners.size();

            // reinitialize pager adapter for new response of banners
            pages = 0;
            // A new adapter is built for each list, and pages is cleared first so the new
            // adapter's count stays 0 until setPagerData fills it in.
            mBannersPageAdapter = new BannersPageAdapter(getChildFragmentManager());
            mBannerViewPager.setAdapter(mBannersPageAdapter);

            // set banners to host pager adapter
            mBannersPageAdapter.setPagerData(banners);

            // By now setPagerData has set pages and loops on this fragment, so the count is pages
            // * loops; setupDummyPageLoops then recomputes firstPage, which getItem uses to give
            // the starting page full scale.
            mBannersPageAdapter.notifyDataSetChanged();
            setupDummyPageLoops(size);
            currentPage = 0;
            //offset
            if (currentPage > 0 && pages > currentPage) {
                mBannerViewPager.setCurrentItem(currentPage + firstPage - 3);
            } else {
                mBannerViewPager.setCurrentItem(firstPage);
            }

            // start pager animation
            if (isComingFromReload) {
                // Stopping first keeps only one runnable queued.
                stopViewPagerAutoScroll();
                startViewPagerAutoScroll();
                isComingFromReload = false;
            }

            // The overlay is hidden and paging enabled once banners exist; the failure path does
            // the same.
            mOverlayView.setVisibility(View.GONE);
            mBannerViewPager.setPagingEnabled(true);
        }
    }

    /**
     * One or zero banners get a single loop so a lone banner is not repeated; otherwise ten. For
     * example, 5 banners give 50 positions and firstPage 25, while 1 banner gives 1 position and
     * firstPage 0.
     */
    private void setupDummyPageLoops(int pages) {
        this.pages = pages;
        loops = pages <= 1 ? 1 : 10;
        firstPage = loops * pages / 2;
    }

    private void performBannersRequest() {
        showLoadingView(true);

        BannerService bannerRequest = new RetrofitBannerService();
        bannerRequest.getBannerRequest(mRID,
                getTab().getIndex(),
                new Callback<BannerInfo>() {

                    @Override
                    public void onSuccess(BannerInfo bannerInfo) {
                        // A response that arrives after the fragment is detached is dropped.
                        if (isAdded()) {
                            if (bannerInfo != null) {
                                // check version for banners
                                boolean isDifferentVersion = mBannerInfo == null || TextUtils.isEmpty(mBannerInfo.getVersion());
                                if (!isDifferentVersion) {
                                    isDifferentVersion = !mBannerInfo.getVersion().equals(bannerInfo.getVersion());
                                }

                                // continue if version is different
                                if (isDifferentVersion) {
                                    mBannerInfo = bannerInfo;
                                    // The cache is saved before the redraw, so the next start
                                    // shows this response first.
                                    mBannerInfoCache.save(mBannerInfo, mRID, getTab().getIndex());

                                    // set resources to widgets
                                    updateBannerInfo(mBannerInfo);
                                } else {
                                    showLoadingView(false);

                                    try {
                                        // With an unchanged version the pager is only nudged 20
                                        // pixels by a fake drag, which runs onPageScrolled and
                                        // rescales the visible pages; any exception, such as a
                                        // drag that cannot begin, is printed and ignored.
                                        mBannerViewPager.beginFakeDrag();
                                        mBannerViewPager.fakeDragBy(20);
                                        mBannerViewPager.endFakeDrag();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException puttiException) {
                        // On failure the banners already shown stay, and paging is enabled.
                        showLoadingView(false);

                        mOverlayView.setVisibility(View.GONE);
                        mBannerViewPager.setPagingEnabled(true);
                    }
                });
    }

    private void showLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * instantiateItem returns the adapter's fragment for the position, creating it if needed; if
     * that fragment has no view yet, or the cast fails, the exception is printed and null is
     * returned.
     */
    private PageLinearLayout getRootView(int position) {
        PageLinearLayout pageLinearLayout = null;

        try {
            NewBannerPageFragment currentFrag = (NewBannerPageFragment) mBannerViewPager.getAdapter().instantiateItem(mBannerViewPager, position);
            pageLinearLayout = (PageLinearLayout) currentFrag.getView().findViewById(R.id.root);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageLinearLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        // positionOffset runs from 0 to 1 toward the next page. The neighbours take SMALL_SCALE +
        // DIFF_SCALE * offset and the page at position takes BIG_SCALE - DIFF_SCALE * offset: at
        // offset 0 that is 1.0 and 0.7, at 0.5 all three are 0.85. Position 0 is skipped because
        // it has no previous page.
        if (position != 0) {
            if (positionOffset >= 0f && positionOffset <= 1f) {
                if (getRootView(position - 1) != null) {
                    mPreviousPageLayout = getRootView(position - 1);
                }
                mCurrentPageLayout = getRootView(position);
                if (getRootView(position + 1) != null) {
                    mNextPageLayout = getRootView(position + 1);
                }

                mPreviousPageLayout.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
                mCurrentPageLayout.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
                mNextPageLayout.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Posts one delayed run, after which the runnable keeps reposting itself.
     */
    private void startViewPagerAutoScroll() {
        MCLog.d(TAG, "startViewPagerAutoScroll()");
        handler.postDelayed(mAutoScrollViewPager, ANIM_VIEWPAGER_DELAY);
    }

    private void stopViewPagerAutoScroll() {
        MCLog.d(TAG, "stopViewPagerAutoScroll()");
        if (handler != null) {
            handler.removeCallbacks(mAutoScrollViewPager);
        }
    }

    /**
     * Stops auto-scrolling and restarts it after PAUSE_AUTO_SCROLL_INTERVAL ms; the touch listener
     * cancels the earlier timer first, so only one is pending.
     */
    private void startPauseCounter() {
        MCLog.d(TAG, "startPauseCounter()");
        stopViewPagerAutoScroll();
        mCountDownTimer = new CountDownTimer(PAUSE_AUTO_SCROLL_INTERVAL, 1000) {
            @Override
            public void onFinish() {
                startViewPagerAutoScroll();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    private void stopPauseCounter() {
        MCLog.d(TAG, "stopPauseCounter()");
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * An inner adapter that writes the host's pages, loops and currentPage fields, so setPagerData
     * must run before the count is read.
     */
    public class BannersPageAdapter extends FragmentStatePagerAdapter {

        private List<Banner> mBannerList;
        private float scale;

        public BannersPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPagerData(List<Banner> bannerList) {
            mBannerList = bannerList;
            pages = mBannerList.size();
            loops = pages <= 1 ? 1 : 10;
        }

        @Override
        public Fragment getItem(int position) {

            // Only the fragment at firstPage starts at full scale, and every other one starts
            // shrunk. position % pages maps each repeated position back to its banner: with 5
            // banners, position 23 shows banner 3.
            scale = position == firstPage ? BIG_SCALE : SMALL_SCALE;

            currentPage = position % pages;

            return NewBannerPageFragment.newInstance(mRID,
                    getThemeInfo(),
                    getTab(),
                    isTabletSize(),
                    mBannerList.get(currentPage),
                    scale);
        }

        @Override
        public int getCount() {
            return pages * loops;
        }
    }

    // implementation of fragment navigation
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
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
