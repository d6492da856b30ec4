/*
 * Shows a restaurant tab's coupons as swipeable pages and lets the user redeem them. In
 * onActivityCreated, coupons stored in the local cache are shown first. A network request then
 * replaces them, copying the stored redeem dates onto matching coupons and saving the result back
 * to the cache. Both paths go through onPromotionsLoaded, which drops expired coupons, fills the
 * pager adapter and jumps to a globally stored scanned coupon if one is pending. The nested
 * adapter keeps a position-to-fragment map so that theme changes can reach page fragments that
 * already exist.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.belvinor.cache.coupon.CouponCache;
import com.belvinor.cache.coupon.OrmliteCouponCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.facebook.Session;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import belrinix.utils.MCLog;

public class NewCouponsFragment extends FeatureFragment implements ViewPager.OnPageChangeListener, NewCouponPageFragment.Listener, FragmentNavigationListener {

    /**
     * Log tag, also passed to MCLog for the redeem and scanned-item messages.
     */
    private static final String TAG = NewCouponsFragment.class.getSimpleName();

    /**
     * Bundle key for the pager's current item, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "currentPageIndex";

    private NewALCToolbar mToolbar;

    private View mMainLayout;
    private ImageView mNoCouponImage;
    private ALCViewPager mCouponViewPager;
    private View mLoadingView;

    private CouponPagerAdapter mCouponPageAdapter;

    /**
     * Latest promotions, from the cache or the network; the network callback reads it to carry
     * redeem dates over before replacing it.
     */
    private Promotions mPromotions;

    private int mCurrentPageIndex;

    private CouponService couponService;
    private CouponCache mCouponCache;

    /**
     * Packs the restaurant id, theme, tab and tablet flag into the arguments bundle under fixed
     * keys, so the fragment can be rebuilt by the framework with the same data.
     */
    public static NewCouponsFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewCouponsFragment fragment = new NewCouponsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onActivityCreated because the request and cache calls there
        // need both objects to exist.
        couponService = new RetrofitCouponService();

        mCouponCache = new OrmliteCouponCache(getContext());

        if (savedInstanceState != null) {
            mCurrentPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_CURRENT_PAGE_INDEX, mCouponViewPager.getCurrentItem());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_coupons, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Must run before onActivityCreated, because applyTheme and the load paths use the views and
     * adapter created here.
     */
    private void setupViews(View view) {
        setupToolbar(view);

        mMainLayout = view.findViewById(R.id.main_layout);
        mNoCouponImage = (ImageView) view.findViewById(R.id.no_coupon_view);

        mCouponViewPager = (ALCViewPager) view.findViewById(R.id.view_pager);
        mLoadingView = view.findViewById(R.id.loading_indicator);
        showLoadingView(true);

        mCouponPageAdapter = new CouponPagerAdapter(getChildFragmentManager(), mRID, getThemeInfo(), getTab(), isTabletSize());
        mCouponViewPager.setAdapter(mCouponPageAdapter);
        // Keeps up to three pages on each side alive, so up to seven page fragments can exist at
        // once and all be re-themed through the adapter's map.
        mCouponViewPager.setOffscreenPageLimit(3);
        mCouponViewPager.setOnPageChangeListener(this);

        // On landscape tablets, pad the pager so neighbouring pages peek in from the sides
        if (isTabletSize() && !getResources().getBoolean(R.bool.is_portrait)) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            float screenWidth = display.getWidth();

            // Example: a landscape tablet 1280 px wide gets 192 px of side padding and a 64 px gap
            // between pages, leaving each page 896 px wide.
            float padding = 0.15f * screenWidth;
            float pageMargin = 0.05f * screenWidth;

            // Without this, the padded area would clip the neighbouring pages instead of showing
            // them.
            mCouponViewPager.setClipToPadding(false);
            mCouponViewPager.setPadding((int) padding, 0, (int) padding, 0);
            mCouponViewPager.setPageMargin((int) pageMargin);
        }
    }

    private void setupToolbar(View view) {
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setHeaderTitle(getTab().getTitle());
        // Freestyle layouts show a home button that defers to a parent ContainerFragment; the
        // click does nothing if the parent is any other type. Other layouts show a button that
        // toggles the navigation drawer.
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment f = getParentFragment();
                    if (f instanceof ContainerFragment) {
                        ((ContainerFragment) f).navigationBtnOnClick();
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
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Depends on setupViews having run, since the toolbar, main layout and adapter are created
        // there.
        mToolbar.setThemeInfo(themeInfo);
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));

        mCouponPageAdapter.setThemeInfo(themeInfo);
        // The adapter's notifyDataSetChanged pushes the new theme to every page fragment that is
        // still attached.
        refreshCouponPageAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHeaderButtons();

        // The cached coupons are shown before the request is sent, so the merge inside the request
        // callback can see mPromotions. If the request fails, the cached coupons stay on screen.
        initCacheInfoIfAny();
        performCouponsRequest();

        applyTheme(getThemeInfo());
    }

    private void initCacheInfoIfAny() {
        // Entries are keyed by restaurant id and tab index, the same keys used by save in the
        // network callback.
        mPromotions = mCouponCache.get(mRID, getTab().getIndex());
        if (mPromotions != null) {
            onPromotionsLoaded(mPromotions);
        }
    }

    private void setHeaderButtons() {
    }

    private void setCouponsToViewPager(List<PromotionInfo> coupons) {
        // An empty or null list shows the no-coupons image instead of the pager.
        if (coupons != null && coupons.size() > 0) {
            showNoCouponsImage(false);
            showCouponViewPager(true);

            // Setting the adapter again makes the pager drop and rebuild its pages, which also
            // sends it back to page 0, so the current page is saved first and restored afterwards.
            int currentItem = mCouponViewPager.getCurrentItem();
            mCouponPageAdapter.setPagerData(coupons);
            mCouponViewPager.setAdapter(mCouponPageAdapter);
            mCouponViewPager.setCurrentItem(currentItem);
        } else {
            showNoCouponsImage(true);
            showCouponViewPager(false);
        }
    }

    /**
     * Shows the spinner even when cached coupons are already visible, since onPromotionsLoaded for
     * the cache has already hidden it.
     */
    private void performCouponsRequest() {
        showLoadingView(true);

        couponService.getCouponsRequest(mRID, getTab().getIndex(), new Callback<Promotions>() {
            @Override
            public void onSuccess(Promotions promotions) {
                // The response is ignored once the fragment is detached, because getTab, getString
                // and the views would no longer be usable.
                if (isAdded()) {
                    if (promotions != null) {
                        // Keep the locally stored redeem dates for coupons that were already cached
                        if (mPromotions != null) {
                            List<PromotionInfo> promotionInfoList = promotions.getPromotionInfoList();
                            List<PromotionInfo> cachedPromotionInfoList = mPromotions.getPromotionInfoList();

                            if (promotionInfoList != null && cachedPromotionInfoList != null) {
                                for (PromotionInfo promotionInfo : promotionInfoList) {
                                    // Matching relies on PromotionInfo's equals. A coupon that is
                                    // not in the cached list keeps the redeem dates the server
                                    // sent.
                                    int index = cachedPromotionInfoList.indexOf(promotionInfo);
                                    if (index > -1) {
                                        PromotionInfo cachedPromotionInfo = cachedPromotionInfoList.get(index);
                                        promotionInfo.setPromoRedeemDate(cachedPromotionInfo.getPromoRedeemDate());
                                        promotionInfo.setPromoShareToRedeemDate(cachedPromotionInfo.getPromoShareToRedeemDate());
                                    }
                                }
                            }
                        }

                        mPromotions = promotions;
                        // The full list is saved before onPromotionsLoaded removes expired
                        // coupons. Because that removal works on this same list, mPromotions holds
                        // only unexpired coupons afterwards.
                        mCouponCache.save(promotions, mRID, getTab().getIndex());
                        onPromotionsLoaded(mPromotions);
                    } else {
                        // response is null
                        MCLog.e(getString(R.string.response_error));
                    }

                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                showLoadingView(false);
                // With no new data, this still tries to reach a pending scanned coupon in whatever
                // list the adapter already holds, such as the cached one.
                checkAndScrollToPage();
            }
        });
    }

    /**
     * Removes expired coupons in place from the given Promotions object, so the caller's list
     * shrinks too.
     */
    private void onPromotionsLoaded(Promotions promotions) {
        List<PromotionInfo> promotionInfos = promotions.getPromotionInfoList();
        if (promotionInfos != null) {
            for (Iterator<PromotionInfo> iterator = promotionInfos.iterator();
                 iterator.hasNext(); ) {
                PromotionInfo promotionInfo = iterator.next();

                // Each expiry date is compared against the server's time converted to the local
                // time zone, not the device clock.
                boolean isExpired = DateUtils.isCouponExpired(promotionInfo.getPromotionExpiryDate(),
                        DateUtils.covertServerToLocalTimeZone(promotions.getServerTime()));

                if (isExpired) {
                    iterator.remove();
                }
            }
        }

        // Scrolling to a scanned coupon must come after the adapter has the new list, because the
        // search runs over the adapter's coupon list.
        setCouponsToViewPager(promotionInfos);
        checkAndScrollToPage();

        showLoadingView(false);
    }

    public void performCouponRedeemRequest(String promoID) {
        // Sends the restaurant id, this device's id and the promotion id. A success is only logged
        // here; pages were already refreshed by the caller before the request was sent.
        couponService.getCouponRedeemRequest(mRID, ALCUtils.getDeviceID(), promoID, new Callback<CouponRedeemResponse>() {
            @Override
            public void onSuccess(CouponRedeemResponse couponRedeemResponse) {
                if (isAdded()) {
                    String jsonResponse = new Gson().toJson(couponRedeemResponse);
                    MCLog.d(TAG, "Successfully redeemed Coupon");
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                // The error is logged whether or not the fragment is attached, but the toast is
                // shown only while it is, because it needs a context.
                Log.e(TAG, "Failed to redeem coupon", e);
                if (isAdded()) {
                    PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position > -1) {
            // Reports the selected coupon's offer text for analytics, looked up in the adapter's
            // list at the new position.
            GAUtils.trackDetailPageView(getTab().getTitle(), mCouponPageAdapter.getCouponList().get(position).getPromotionOffer());
        }
    }

    /**
     * Returns the first index whose promotion id matches, ignoring case, or -1 if none does.
     * Example: ids "A1", "b2" and search "B2" return 1.
     */
    private int getPromotionCurrentPageIndexFromPromotionId(String promotionId) {
        int currentIndex;
        for (currentIndex = 0; currentIndex < mCouponPageAdapter.getCouponList().size(); currentIndex++) {
            if (mCouponPageAdapter.getCouponList().get(currentIndex).getPromotionID().equalsIgnoreCase(promotionId)) {
                return currentIndex;
            }
        }

        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the active Facebook session, so that a login or share started
        // from a coupon page can finish.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Takes the coupon id left in the GlobalVariables singleton by a scan and scrolls to that
     * coupon's page with an animation. The id is cleared even when the list is empty or the coupon
     * is not found, so it is acted on at most once.
     */
    private void checkAndScrollToPage() {
        String promotionId = GlobalVariables.getInstance().getScannedItemId();
        if (promotionId != null) {
            if (mCouponPageAdapter.getCouponList() != null && mCouponPageAdapter.getCouponList().size() > 0) {
                int promotionCurrentPageIndex = getPromotionCurrentPageIndexFromPromotionId(promotionId);
                if (promotionCurrentPageIndex == -1) {
                    MCLog.d(TAG, "Scanned Item Not Found");
                } else {
                    mCouponViewPager.setCurrentItem(promotionCurrentPageIndex, true);
                }
            } else {
                MCLog.d(TAG, "Local Promotions List is null or empty");
            }

            // Reset the scanned item id
            GlobalVariables.getInstance().setScannedItemId(null);
        }
    }

    @Override
    public void onRedeemCouponButtonClick(String promoID) {
        // A failed redeem request only shows an error toast, so the adapter refresh runs before
        // the request and does not wait for it.
        refreshCouponPageAdapter();
        performCouponRedeemRequest(promoID);
    }

    private void refreshCouponPageAdapter() {
        mCouponPageAdapter.notifyDataSetChanged();
    }

    private void showLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showNoCouponsImage(boolean show) {
        UIUtils.setVisible(mNoCouponImage, show);
    }

    private void showCouponViewPager(boolean show) {
        UIUtils.setVisible(mCouponViewPager, show);
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Forwarded to the listener from the base class; when no listener is set, the request is
        // dropped.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(fragment);
        }
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        // Handled by a helper inherited from FeatureFragment rather than by the listener.
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        if (mFragmentNavigationListener != null) {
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
    public void toggleDrawer() {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.toggleDrawer();
        }
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    /**
     * Creates a NewCouponPageFragment for each coupon, keeps each page's theme in step with the
     * fragment, and tracks live pages by position in mFragments.
     */
    private static class CouponPagerAdapter extends FragmentStatePagerAdapter {
        private List<PromotionInfo> mCouponsList;
        private SparseArray<NewCouponPageFragment> mFragments;

        private String mRID;
        private ThemeInfo mThemeInfo;
        private Tab mTab;
        private boolean mIsTabletSize;

        public CouponPagerAdapter(FragmentManager fm, String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
            super(fm);

            mCouponsList = new ArrayList<>();
            mFragments = new SparseArray<>();

            mRID = rid;
            mThemeInfo = themeInfo;
            mTab = tab;
            mIsTabletSize = isTabletSize;
        }

        public void setThemeInfo(ThemeInfo themeInfo) {
            mThemeInfo = themeInfo;
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not affect the page count.
         */
        public void setPagerData(List<PromotionInfo> coupons) {
            mCouponsList.clear();
            if (coupons != null) {
                mCouponsList.addAll(coupons);
            }
            notifyDataSetChanged();
        }

        public List<PromotionInfo> getCouponList() {
            return mCouponsList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment restored from saved state instead of calling
            // getItem. Re-theming it here makes that fragment match the current theme as well.
            NewCouponPageFragment fragment = (NewCouponPageFragment) super.instantiateItem(container, position);
            if (fragment != null && fragment.isAdded()) {
                fragment.setTheme(mThemeInfo);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            PromotionInfo coupon = mCouponsList.get(position);
            NewCouponPageFragment fragment = NewCouponPageFragment.newInstance(mRID, mThemeInfo, mTab, coupon, mIsTabletSize);
            // Recorded by position so that notifyDataSetChanged can reach the page; the entry is
            // removed in destroyItem when the page leaves the offscreen window.
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mFragments.remove(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // The base pager treats existing pages as unchanged, so only their theme is updated
            // here; new coupon data reaches them when the fragment sets the adapter on the pager
            // again.
            super.notifyDataSetChanged();
            for (int i = 0; i < mFragments.size(); i++) {
                NewCouponPageFragment fragment = mFragments.valueAt(i);
                if (fragment != null && fragment.isAdded()) {
                    fragment.setTheme(mThemeInfo);
                }
            }
        }

        @Override
        public int getCount() {
            // Drives the page count; it is zero until setPagerData is given a non-empty list.
            return mCouponsList.size();
        }
    }
}
