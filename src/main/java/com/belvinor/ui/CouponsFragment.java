/*
 * Shows one tab's promotions as swipeable pages, with each promotion turned into a
 * CouponPageFragment by a state-saving pager adapter. On a fresh start it first shows the
 * promotions JSON cached on disk. It then asks the coupon service for the current list, writes
 * that result back to the same cache file and rebuilds the pages. On restore it rebuilds from the
 * promotions saved in the instance state, and the toolbar refresh button repeats the server
 * request. After each request ends, a scanned promotion id held in GlobalVariables moves the pager
 * to the matching page and is then cleared.
 */
package com.belvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.coupons.CouponService;
import com.belvinor.API.network.coupons.RetrofitCouponService;
import com.belvinor.API.network.coupons.response.CouponRedeemResponse;
import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.API.network.coupons.response.Promotions;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.facebook.Session;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class CouponsFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String LOGID = CouponsFragment.class.getSimpleName();
    
    /** Local Data var ***/
    private ThemeInfo mThemeInfo;
    private Tab mFeaturedTab;
    /**
     * Latest promotions from the cache, the server or the saved state, stored into the instance
     * state so a restore can rebuild pages without the server; null until one of these supplies
     * data.
     */
    private Promotions mCouponsInfo;
    private CouponService couponRequests;
    
    /**
     * True only after initCacheInfoIfAny read a cached file; the refresh button clears it, so a
     * refreshed response is not compared with the cache.
     */
    private boolean isCacheCouponJsonFileExits = false;
    /**
     * Raw cached JSON text, kept so the server response can be compared with it in onSuccess.
     */
    private String cacheResponse;
    /**
     * Page to reopen after a restore; getInt yields 0 when the key is absent, so a new fragment
     * starts on the first page.
     */
    private int mCurrentPageIndex;
    
    /** UI Variables ***/
    private ALCViewPager mCouponViewPager;
    private ImageView mNoCouponImage;
    private CouponPagerAdapter mCouponPageAdapter;
    
    /** Lifecycle Methods ***/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponRequests = new RetrofitCouponService();
        // Saved state wins over the arguments, so the arguments must carry key_theme_info and
        // key_tab when there is no saved state, because setupViews and both requests dereference
        // them.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        mThemeInfo = bundle.getParcelable("key_theme_info");
        mFeaturedTab = bundle.getParcelable("key_tab");
        mCouponsInfo = (Promotions) bundle.getSerializable("key_coupons_info");
        mCurrentPageIndex = bundle.getInt("key_current_page_index");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_tab", mFeaturedTab);
        outState.putParcelable("key_theme_info", mThemeInfo);
        outState.putSerializable("key_coupons_info", mCouponsInfo);
        // Saves the pager's live position rather than mCurrentPageIndex, so the page the user
        // swiped to is restored; mCouponViewPager is set in setupViews, so this relies on the view
        // having been created.
        outState.putInt("key_current_page_index", mCouponViewPager.getCurrentItem());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container, false);
        setupViews(view);
        return view;
    }
    
    private void setupViews(View v) {
        FrameLayout mainLayout = (FrameLayout) v.findViewById(R.id.main_layout);
        mNoCouponImage = (ImageView) v.findViewById(R.id.no_coupon_view);
        mCouponViewPager = (ALCViewPager) v.findViewById(R.id.view_pager);
        
        // The child fragment manager makes the page fragments belong to this fragment, and
        // updateParentFragment walks the same manager later.
        mCouponPageAdapter = new CouponPagerAdapter(getChildFragmentManager());
        mCouponViewPager.setAdapter(mCouponPageAdapter);
        mCouponViewPager.setOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        mCouponViewPager.setOffscreenPageLimit(3);
        
        // Central landscape pager effect on tablets
        if (MainFragment.isFragmentContainerTabletSize && !getResources().getBoolean(
            R.bool.is_portrait)) {
            WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            float screenWidth = display.getWidth();
            float padding = screenWidth * 0.15f;
            float margin = screenWidth * 0.05f; // Page margin
            
            mCouponViewPager.setClipToPadding(false);
            mCouponViewPager.setPadding((int) padding, 0, (int) padding, 0);
        }
        mainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderButtons();
        // A fresh start shows the cached list first and then asks the server. A restore
        // rebuilds from the saved promotions and asks the server only when none were saved.
        if (savedInstanceState == null) {
            initCacheInfoIfAny();
            performCouponsRequest();
        } else {
            // A null list makes setCouponsToViewPager show the no-coupon image instead of pages.
            setCouponsToViewPager(mCouponsInfo != null ? mCouponsInfo.getPromotionInfoList() : null);
            mCouponViewPager.setCurrentItem(mCurrentPageIndex);
            if (mCouponsInfo == null) {
                // Shown again because setCouponsToViewPager just hid the loading view, and the
                // server request below is still pending.
                showLoadingView(true);
                performCouponsRequest();
            }
        }
        
    }
    
    /**
     * Check and initiate for cached file for promotions if any
     */
    private void initCacheInfoIfAny() {
        showLoadingView(true);
        // Same cache key that onSuccess writes to; a null result means no cached file, so the
        // loading view stays until the server answers.
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.PROMOTION_JSON(0));
        isCacheCouponJsonFileExits = cacheResponse == null ? false : true;
        if (isCacheCouponJsonFileExits) {
            // Cached pages appear before the server replies, and setCouponsToViewPager hides the
            // loading view as soon as they do.
            mCouponsInfo = JSONResponseParseHandler.parsePromotionsResponse(cacheResponse, mThemeInfo.getRID());
            setCouponsToViewPager(mCouponsInfo.getPromotionInfoList());
        }
    }
    
    /********************** UTILITY ****************************/
    /*** Button Clicks Listeners ***/
    private void setHeaderButtons() {
        getMainFragmentToolbar().setToolbarRightButton1(
            R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
            new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Clearing the flag makes the coming response skip the cache comparison, and
                    // the loading view stays until the callback hides it.
                    GAUtils.trackEvent(mFeaturedTab.getTitle(), getString(R.string.button_reload));
                    isCacheCouponJsonFileExits = false;
                    showLoadingView(true);
                    performCouponsRequest();
                    return true;
                }
            });
    }
    
    /**************************** UTILITY FUNCTIONS ****************************/
    private void setCouponsToViewPager(List<PromotionInfo> coupons) {
        // The loading view is hidden in both branches, so an empty list ends loading too.
        showLoadingView(false);
        if (coupons != null && coupons.size() > 0) {
            showNoCouponsImage(false);
            // Order matters: with the reload flag set, getItemPosition returns POSITION_NONE
            // during notifyDataSetChanged, so every page is dropped and rebuilt from the new list.
            // The flag is then reset so later notifyDataSetChanged calls keep existing pages.
            // Last, every page in the child manager is pointed back at this fragment.
            mCouponPageAdapter.setPagerData(coupons);
            mCouponPageAdapter.reloadAllViews(true);
            mCouponPageAdapter.notifyDataSetChanged();
            mCouponPageAdapter.reloadAllViews(false);
            mCouponPageAdapter.updateParentFragment();
        } else {
            showNoCouponsImage(true);
        }
    }
    
    private void performCouponsRequest() {
        // The request is keyed on the theme RID and the tab index; the callback below also runs
        // for refreshes.
        couponRequests.getCouponsRequest(mThemeInfo.getRID(), mFeaturedTab.getIndex(),
            new Callback<Promotions>() {
                @Override
                public void onSuccess(Promotions promotions) {
                    //server response is null, do not reload the pager
                    // A null response leaves the pager showing whatever it already had.
                    if (promotions == null) {
                        showLoadingView(false);
                        return;
                    }
                    mCouponsInfo = promotions;
                    mCouponsInfo.setRedeemedInFile(mThemeInfo.getRID());
                    // Compares the Gson JSON of the server response with the cached text; the
                    // result is false whenever no cached file was read.
                    boolean isServerVersionDifferent = (isCacheCouponJsonFileExits && !JSONResponseParseHandler
                            .isServerAndCacheVersionSame(new Gson().toJson(promotions), cacheResponse));
                    if (isCacheCouponJsonFileExits && !isServerVersionDifferent) {
                    
                    }
                    // Every non-null response overwrites the cache file, so the next fresh start
                    // first shows this list.
                    FileLoader.cacheJSONResponseAsFile(new Gson().toJson(promotions), FileCache.PROMOTION_JSON(0));
                    setCouponsToViewPager(mCouponsInfo.getPromotionInfoList());
                    // Runs after the pages are rebuilt so the scanned-id lookup searches the new
                    // list.
                    checkAndScrollToPage();
                }
                
                @Override
                public void onFailure(PuttiException e) {
                    // A failure keeps the cached or saved pages on screen and still tries the
                    // scanned id against them.
                    showLoadingView(false);
                    checkAndScrollToPage();
                }
            });
    }
    
    /**
     * Sends a redeem request for one promotion id with this device's id; success is only logged.
     */
    public void performCouponRedeemRequest(String promoID) {
        couponRequests.getCouponRedeemRequest(mThemeInfo.getRID(), ALCUtils.getDeviceID(),
                promoID, new Callback<CouponRedeemResponse>() {
                    @Override
                    public void onSuccess(CouponRedeemResponse couponRedeemResponse) {
                        String redeemResponse = new Gson().toJson(couponRedeemResponse);
                        MCLog.d(LOGID, "Successfully redeemed Coupon");
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        // The toast needs an attached activity, and getActivity is null once the
                        // fragment is detached.
                        if (isAdded()) {
                            PuttiExceptionHandler.showErrorToast(getActivity(), e, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Unlike setCouponsToViewPager this leaves the reload flag off, so existing page fragments are
     * kept.
     */
    public void refreshCouponPageAdapter() {
        mCouponPageAdapter.notifyDataSetChanged();
    }
    
    /******************** Coupon Fragment Pager Adapter ************************/
    private class CouponPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Null until setPagerData is called; getCount then reports zero pages.
         */
        private List<PromotionInfo> couponsList;
        private boolean shouldReloadAllViews = false;
        private FragmentManager fragmentManager;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }
        
        public void setPagerData(List<PromotionInfo> coupons) {
            this.couponsList = coupons;
        }
        
        public void reloadAllViews(boolean flag) {
            this.shouldReloadAllViews = flag;
        }
        
        public List<PromotionInfo> getCouponList() {
            // Returns an empty list rather than null so callers can take its size and loop over it
            // directly.
            return couponsList != null ? couponsList : new ArrayList<PromotionInfo>();
        }
        
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Each new page gets its promotion, the theme and a reference to this fragment. Pages
            // that FragmentStatePagerAdapter restores from saved state do not pass through
            // getItem, which is why updateParentFragment sets the reference again.
            args.putSerializable("key_coupon", couponsList.get(position));
            args.putParcelable("key_theme_info", mThemeInfo);
            CouponPageFragment couponPageFragment = new CouponPageFragment();
            couponPageFragment.setArguments(args);
            couponPageFragment.setCouponsFragment(CouponsFragment.this);

            return couponPageFragment;
        }
        
        @Override
        public int getCount() {
            return couponsList != null ? couponsList.size() : 0;
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE only while a full reload is flagged; otherwise the base class decides.
            return shouldReloadAllViews ? POSITION_NONE : super.getItemPosition(object);
        }

        private void updateParentFragment() {
            if (fragmentManager != null) {
                List<Fragment> listFragments = fragmentManager.getFragments();
                if (listFragments != null) {
                    // Casts every non-null fragment in the child manager, so that manager must
                    // hold only CouponPageFragment pages.
                    for (Fragment fragment : listFragments) {
                        if (fragment != null) {
                            ((CouponPageFragment) fragment).setCouponsFragment(CouponsFragment.this);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        //Nothing to do here
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //Nothing to do here
    }
    
    @Override
    public void onPageSelected(int position) {
        // Looks the promotion up by the same position in the adapter's list to report its offer to
        // analytics.
        if (position > -1) {
            GAUtils.trackDetailPageView(mFeaturedTab.getTitle(), mCouponPageAdapter.getCouponList()
                    .get(position).getPromotionOffer());
        }
    }
    
    /**
     * Case-insensitive linear search by id, giving -1 when there is no match; for example ids
     * "A1", "b2" and the query "B2" give 1.
     */
    private int getPromotionCurrentPageIndexFromPromotionId(String promotionId) {
        for (int i = 0; i < mCouponPageAdapter.getCouponList().size(); i++) {
            if (mCouponPageAdapter.getCouponList().get(i).getPromotionID()
                    .equalsIgnoreCase(promotionId)) {
                return i;
            }
        }
        return -1;
    }

    // to make sure Facebook post intent carries on
    // and handles
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the active Facebook session so a Facebook flow started from this
        // screen can finish; an active session must exist here.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }
    
    /**
     * The scanned id is used once: it is cleared after any attempt, found or not, so later
     * requests do not jump to it again.
     */
    private void checkAndScrollToPage() {
        String promotionId = GlobalVariables.getInstance().getScannedItemId();
        if (promotionId != null) {
            if (mCouponPageAdapter.getCouponList() != null && mCouponPageAdapter.getCouponList().size() > 0) {
                int promotionCurrentPageIndex =
                        getPromotionCurrentPageIndexFromPromotionId(promotionId);
                if (promotionCurrentPageIndex == -1) {
                    MCLog.d(LOGID, "Scanned Item Not Found");
                } else {
                    mCouponViewPager.setCurrentItem(promotionCurrentPageIndex, true);
                }
            } else {
                MCLog.d(LOGID, "Local Promotions List is null or empty");
            }
            GlobalVariables.getInstance().setScannedItemId(null);
        }
    }
    
    /******************** Util Methods ***************************/
    private ALCToolbar getMainFragmentToolbar() {
        // Requires the parent to be a MainFragment, whose toolbar holds the refresh button.
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    private void showLoadingView(boolean show) {
        // Callbacks can arrive after detach, when getActivity is null; the host activity must be a
        // BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }
    
    private void showNoCouponsImage(boolean show) {
        UIUtils.setVisible(mNoCouponImage, show);
    }
}
