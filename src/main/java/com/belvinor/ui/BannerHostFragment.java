/*
 * Shows a banner carousel for one tab. Cached banner JSON is loaded and shown first, then a
 * network request runs, and the pager is rebuilt only when the server response differs from the
 * cache. The adapter repeats the banner list so the pager can start in the middle and be swiped
 * either way. A Handler moves to the next page every 5 s, and each touch release pauses it for
 * another 5 s through a CountDownTimer. Scroll callbacks resize the pages between 0.7 and 1.0. The
 * fragment and its inner adapter share the pages, loops, firstPage and currentPage fields.
 */
package com.belvinor.ui;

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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.banner.BannerService;
import com.belvinor.API.network.banner.RetrofitBannerService;
import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.API.network.banner.response.BannerInfo;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.PageLinearLayout;
import com.belvinor.util.ALCUtils;
import com.google.gson.Gson;

import java.util.List;

import belrinix.utils.MCLog;

public class BannerHostFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private final static String LOGID = BannerHostFragment.class.getSimpleName();

    private ALCViewPager mBannerViewPager;
    private BannersPageAdapter mBannersPageAdapter;
 
    private ImageView mBackgroundImage;
    private View mOverlayView;

    
    private ThemeInfo mThemeInfo;
    private Tab mFeaturedTab;
    private String cacheResponse;
    

    /**
     * loops is how many times the banner list is repeated, pages is the real banner count and
     * firstPage is the middle item. For example, 4 banners give 4 * 10 = 40 items with firstPage
     * 20. Until banners arrive, pages is 0, so the adapter reports no items.
     */
    private int loops = 10;
    private int pages = 0;
    private int firstPage = pages * loops / 2;
    
    private PageLinearLayout mCurrentPageLayout = null;
    private PageLinearLayout mPreviousPageLayout = null;
    private PageLinearLayout mNextPageLayout = null;
    
    /**
     * Set only when a cached banners JSON was read. onSuccess uses it to choose between comparing
     * versions and simply caching and displaying the response.
     */
    private boolean isCacheBannersJsonFileExits = false;
    
    /**
     * A settled page is drawn at 1.0 and its neighbours at 0.7. The 0.3 difference is the range
     * that onPageScrolled interpolates across.
     */
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    
    /**
     * Holds the restored page index, but getItem also overwrites it with the banner index of each
     * page it builds.
     */
    private int currentPage = 0;
    /**
     * Auto-scroll is started only while this is true. It starts true so the first display starts
     * scrolling, and onDestroyView sets it back.
     */
    private boolean isComingFromReload = true;
    /**
     * Static, so every instance shares it. BannerPageFragment reads it to ignore banner taps while
     * a reload is in progress.
     */
    public static boolean isReloading = false;
    
    private CountDownTimer mCountDownTimer;
    
    
    private final long ANIM_VIEWPAGER_DELAY = 5000;
    private final long PAUSE_AUTO_SCROLL_INTERVAL = 5000;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both parcelables must be present in the arguments. They supply the colours, the request
        // parameters and the analytics title.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeaturedTab = getArguments().getParcelable("key_tab");
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_host, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View v) {

        
        FrameLayout mainLayout = (FrameLayout) v.findViewById(R.id.main_layout);

        mBackgroundImage = (ImageView) v.findViewById(R.id.bg_image);
        mOverlayView = v.findViewById(R.id.overlay_view);
        
        mBannerViewPager = (ALCViewPager) v.findViewById(R.id.view_pager);
        mBannerViewPager.addOnPageChangeListener(this);
        // ACTION_UP restarts the pause countdown, which stops auto-scroll and resumes it 5 s after
        // the last release. Returning false lets the pager still handle the swipe.
        mBannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                switch ( event.getAction() & MotionEvent.ACTION_MASK )
                {
                     case MotionEvent.ACTION_UP:
                          MCLog.d(LOGID,"ACTION_UP");
                          stopPauseCounter();
                          startPauseCounter();
                     break;
                }
                return false;
            }
        });
        
        // Keeps three pages on each side alive, so getRootView can find neighbour views to scale.
        mBannerViewPager.setOffscreenPageLimit(3);
        
        
        // A negative page margin makes the pages overlap, so the neighbours peek in at the edges.
        // The overlap is largest on tablet landscape (-400) and smallest on phones (-100).
        if(MainFragment.isFragmentContainerTabletSize) {         
            mBannerViewPager.setPageMargin(ALCUtils.valueToDp(getResources().getBoolean(R.bool.is_portrait)? -200 : -400));
            
        } else {
            mBannerViewPager.setPageMargin(ALCUtils.valueToDp(-100));
        }
        
        
        setupDummyPageLoops(0);
        mainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
               
        // Cached banners are drawn before the network request so the pager is not empty while it
        // runs.
        initCacheInfoIfAny();        
        performBannersRequest();
        setHeaderButtons();
    }
    
    private void initCacheInfoIfAny() {
        showLoadingView(true);
        // A null result means there is no cache file.
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.BANNERS_JSON(0));
        isCacheBannersJsonFileExits = cacheResponse != null;  
        
        if(isCacheBannersJsonFileExits) {
            BannerInfo bannerInfo = JSONResponseParseHandler.parseBannerResponse(cacheResponse);
            updateBannerInfo(bannerInfo);
        }
        
    }

    private void setHeaderButtons() {
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                GAUtils.trackEvent(mFeaturedTab.getTitle(), getString(R.string.button_reload));
                // Clearing the cache flag makes onSuccess always write and redisplay the fresh
                // response. isComingFromReload restarts auto-scroll once the new banners are set.
                isCacheBannersJsonFileExits = false;
                isReloading = true;
                isComingFromReload = true;
                showLoadingView(true);
                performBannersRequest();
                return true;
            }
        });    
    }
    
    
    private void updateBannerInfo(BannerInfo bannerInfo) {
                    
        String bgImageUrl = bannerInfo.getBgImageUrl();        
        if(!TextUtils.isEmpty(bgImageUrl)) {
            // The file name acts as the cache key and the view tag, so a new background date
            // produces a new image file.
            String bgImageName = String.format("banner%s_%s.png", "99999", bannerInfo.getBgImageDate());
            mBackgroundImage.setTag(bgImageName);
            ImageLoader.getInstance().setDefualtStub(-1);
            ImageLoader.getInstance().DisplayImage(bgImageUrl, mBackgroundImage, bgImageName, new SimpleImageLoadingListener());
        }
        
        setBannersToViewPager(bannerInfo.getBannerList());
    }
    
    private void setBannersToViewPager(List<Banner> banners) {
        
        // The loading view is hidden even for a null or empty list. In that case the existing
        // adapter, overlay and paging state are left as they are.
        showLoadingView(false);
        
        if (banners != null && banners.size() > 0) {
            int size = banners.size();
            pages = 0;
            // A new adapter is created each time, so the child page fragments are rebuilt for the
            // new list.
            mBannersPageAdapter = new BannersPageAdapter(getChildFragmentManager());
            mBannerViewPager.setAdapter(mBannersPageAdapter);
            
            mBannersPageAdapter.setPagerData(banners);
            mBannersPageAdapter.notifyDataSetChanged();
            
            // setPagerData already set pages and loops, and this call recomputes firstPage for the
            // new size.
            setupDummyPageLoops(size);
            
            currentPage = GlobalVariables.getInstance().getBannerCurrentPage();
            
            // A saved page is restored only when it lies inside the banner count. For example, 4
            // banners with a saved page of 2 select item 2 + 20 - 3 = 19; otherwise the pager
            // starts at the middle item.
            if(currentPage > 0 && pages > currentPage) {
                mBannerViewPager.setCurrentItem(currentPage + firstPage - 3);                
            } else {
                mBannerViewPager.setCurrentItem(firstPage);
            }
            
            
            if(isComingFromReload) {                
                // Removing any pending post before posting a new one keeps a single auto-scroll
                // runnable in the queue.
                stopViewPagerAutoScroll();
                startViewPagerAutoScroll();
                isComingFromReload = false;
            }
                        
            // Unlocks paging and taps now that real banners are shown.
            mOverlayView.setVisibility(View.GONE);
            mBannerViewPager.setPagingEnabled(true);
            isReloading = false;  
  
        }
    }   

    private void setupDummyPageLoops(int pages) {
        this.pages = pages;    
                
        loops = pages > 1 ? 10 : 1;
        firstPage = loops * pages / 2;
    }
    
    
    private void performBannersRequest() {
        BannerService bannerRequest = new RetrofitBannerService();
     
        bannerRequest.getBannerRequest(mThemeInfo.getRID(), mFeaturedTab.getIndex(), new Callback<BannerInfo>() {
            
            @Override
            public void onSuccess(BannerInfo result) {
                
                // A null result returns without changing the UI.
                if (result == null) { return; }
                                
                boolean isVersionChanged = false;
                if(isCacheBannersJsonFileExits) {
                    // The server result is serialised back to JSON so it can be compared with the
                    // cached string.
                    isVersionChanged = !JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(result), cacheResponse);
                }
                                
                if(isCacheBannersJsonFileExits && !isVersionChanged) {
                    showLoadingView(false);
                    try {
                        // With the cache unchanged, the pager is only nudged by 20 px. The fake
                        // drag produces scroll callbacks, so onPageScrolled applies the page
                        // scales again. Any exception from the drag is printed and ignored.
                        mBannerViewPager.beginFakeDrag();
                        mBannerViewPager.fakeDragBy(20f);
                        mBannerViewPager.endFakeDrag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                } else {
                    // The cache is written before display, so the next launch starts from this
                    // response.
                    FileLoader.cacheJSONResponseAsFile(new Gson().toJson(result), FileCache.BANNERS_JSON(0));
                    updateBannerInfo(result);
                }
            }
            
            @Override
            public void onFailure(PuttiException e) {
                // On failure the UI is unlocked as after a successful load, and whatever banners
                // were shown stay in place.
                showLoadingView(false);
                mOverlayView.setVisibility(View.GONE);
                mBannerViewPager.setPagingEnabled(true);
                isReloading = false;
                
            }
        });
    }

 
    private ALCToolbar getMainFragmentToolbar() {
        // The parent fragment must be a MainFragment, or the cast throws.
        return ((MainFragment) getParentFragment()).getToolbar();
    }
    
    private void showLoadingView(boolean b) {
        // Does nothing when the fragment is detached. The host activity must be a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(b);
        }
    }

    /**
     * Reports pages * loops items and maps each position back to a banner with position % pages.
     */
    public class BannersPageAdapter extends FragmentStatePagerAdapter {

        private float scale;
        private List<Banner> mBannerList;
        
        public BannersPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPagerData(List<Banner> bannerList) {
            mBannerList = bannerList;     
            // Writes the outer fragment's fields, because this inner class is not static.
            pages = mBannerList.size();
            loops = pages > 1 ? 10 : 1;    
        }
        
        @Override
        public Fragment getItem(int position) {
            // make the first pager bigger than others
            scale = position == firstPage ? BIG_SCALE : SMALL_SCALE;
            int i = currentPage = position % pages;
            
            Bundle b = new Bundle();            
            b.putParcelable("key_banner", mBannerList.get(i));
            b.putFloat("key_scale", scale);
            b.putParcelable("key_theme_info", mThemeInfo);
            BannerPageFragment bannerPageFragment = new BannerPageFragment();
            bannerPageFragment.setArguments(b);
            
            return bannerPageFragment;
        }

        @Override
        public int getCount() {
            return pages * loops;
        }
        
    }

    
    private PageLinearLayout getRootView(int position) {
        PageLinearLayout pageLinearLayout = null;
        try {
            // instantiateItem returns the fragment the pager already holds for that position. Any
            // failure, such as a page whose view is not created yet, is printed and gives null.
            pageLinearLayout = (PageLinearLayout) ((BannerPageFragment) mBannerViewPager.getAdapter().instantiateItem(mBannerViewPager, position)).getView().findViewById(R.id.root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageLinearLayout;
    }
    

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        
        // Position 0 has no previous page, so no scaling is done there.
        if (position == 0) {
            return;
        }
        
        if (positionOffset >= 0f && positionOffset <= 1f) {
            
            // A neighbour is replaced only when its lookup succeeds; otherwise the last found
            // layout keeps being scaled.
            if(getRootView(position - 1) != null) {
                mPreviousPageLayout = getRootView(position - 1);
            }
                        
            mCurrentPageLayout = getRootView(position);            
            
            if(getRootView(position + 1) != null) {
                mNextPageLayout = getRootView(position + 1);
            }                     
            
            // At offset 0 the current page is 1.0 and its neighbours 0.7. At offset 0.5 all three
            // are 0.85 (0.7 + 0.15 and 1.0 - 0.15).
            if (mPreviousPageLayout != null) mPreviousPageLayout.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            if (mCurrentPageLayout != null) mCurrentPageLayout.setScaleBoth(BIG_SCALE - DIFF_SCALE * positionOffset);
            if (mNextPageLayout != null) mNextPageLayout.setScaleBoth(SMALL_SCALE + DIFF_SCALE * positionOffset);
            
            

        }
    }
    

    @Override
    public void onPageSelected(int i) {}

    @Override
    public void onPageScrollStateChanged(int i) {}


    
    /**
     * Created with the fragment and bound to the looper of the thread that creates it. The
     * runnable reposts itself to keep auto-scroll going.
     */
    private Handler mHandler = new Handler();
    private Runnable mAutoScrollViewPager = new Runnable() {
        @Override
        public void run() {
            int next = mBannerViewPager.getCurrentItem() + 1;
            // At the last item the pager jumps without animation back into the middle block. For
            // example, with 4 banners, next = 40 goes to 20 + 40 % 4 = 20. With one banner, loops
            // is 1 and it stays on item 0.
            if (pages > 0 && next >= pages * loops) {
                mBannerViewPager.setCurrentItem(firstPage + next % pages, false);
            } else {
                mBannerViewPager.setCurrentItem(next, true);
            }
            mHandler.postDelayed(mAutoScrollViewPager, ANIM_VIEWPAGER_DELAY);
        }
    };
    
    private void startViewPagerAutoScroll() {
        MCLog.d(LOGID, "startViewPagerAutoScroll()");
        mHandler.postDelayed(mAutoScrollViewPager, ANIM_VIEWPAGER_DELAY);
    }
    
    
    private void stopViewPagerAutoScroll() {
        MCLog.d(LOGID, "stopViewPagerAutoScroll()");
        if(mHandler != null) {
            mHandler.removeCallbacks(mAutoScrollViewPager);
        }
    }
    
    
    private void startPauseCounter() {
        MCLog.d(LOGID, "startPauseCounter()");
        stopViewPagerAutoScroll();
        
        // Only onFinish matters. The 1 s tick does nothing, and cancelling the timer keeps
        // auto-scroll stopped.
        mCountDownTimer = new CountDownTimer(PAUSE_AUTO_SCROLL_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                startViewPagerAutoScroll();
            }
        }.start();
    }
    
    
    private void stopPauseCounter() {
        MCLog.d(LOGID, "stopPauseCounter()");
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
    
    @Override
    public void onDestroyView() {
        // Both timers are stopped so nothing posts to the destroyed pager. The flag is reset so
        // auto-scroll starts again when the view is rebuilt.
        stopPauseCounter();
        stopViewPagerAutoScroll();
        isComingFromReload = true;
        super.onDestroyView();
    }
    

}
