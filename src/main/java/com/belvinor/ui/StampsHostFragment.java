/*
 * Shows a swipeable pager of stamp cards, one page per branch, and handles collecting stamps by
 * scanned code or typed passcode. onCreate reads the theme, tab, branch list and page index from
 * saved state or the arguments. onActivityCreated then either requests branches or restores the
 * pages and reattaches itself to any scanner or passcode fragment still on the stack. Every branch
 * or stamp response ends in setStampsToViewPager, which rebuilds the pages. Redemption goes from
 * scanResult to requestToVerifyPasscode, then to the redeem request, then to
 * updateStatusOnErrorPasscode, which updates the current page or shows an error toast.
 */
package com.belvinor.ui;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.stamps.RetrofitStampService;
import com.belvinor.API.network.stamps.StampService;
import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ScannerResultHandler;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.Md5;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

/**
 * Hosts a pager of stamp cards, one page per branch.
 */
public class StampsHostFragment extends Fragment implements ScannerResultHandler {

    /**
     * Log tag passed to MCLog.
     */
    private final String LOGID = StampsHostFragment.class.getSimpleName();
    /**
     * Static, so all instances share it. It is set when the reload button is tapped, and cleared
     * when a branch request fails or a non-empty branch list is shown.
     */
    public static boolean isReloading = false;
    /**
     * True when a cached branches JSON string was found. The reload button clears it so that the
     * next successful response is always cached and shown.
     */
    private boolean isCacheCouponJsonFileExits = false;
    private ALCViewPager mStampsViewPager;
    private StampsPagerAdapter mStampsPageAdapter;
    private BranchesResponse mBranchesInfo;
    private Tab mFeatureTab;
    private ThemeInfo mThemeInfo;
    private ProgressDialog mProgressDialog;
    private StampService mStampsRequests;
    private PasscodeFragment mPasscodeFragment;
    private ImageView mNoOfferImageView;
    private CirclePageIndicator mPageIndicator;
    private int mCurrentPageIndex;

    /**
     * Cached branches JSON, compared with each new response to detect a version change.
     */
    private String cacheResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamps_host, container, false);
        setupViews(view);
        return view;
    }

    private void setupViews(View v) {
        FrameLayout mainLayout = (FrameLayout) v.findViewById(R.id.main_layout);
        mNoOfferImageView = (ImageView) v.findViewById(R.id.no_stamp_view);
        mStampsViewPager = (ALCViewPager) v.findViewById(R.id.view_pager);
        mStampsPageAdapter = new StampsPagerAdapter(getChildFragmentManager());
        mStampsViewPager.setAdapter(mStampsPageAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby cards are not
        // rebuilt when swiping.
        mStampsViewPager.setOffscreenPageLimit(3);
        mPageIndicator = (CirclePageIndicator) v.findViewById(R.id.page_indicators);
        // mThemeInfo comes from onCreate, which runs before onCreateView, so the arguments must
        // hold a theme or these colour lookups fail.
        mPageIndicator.setFillColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor())); // Filled circle fill color
        mPageIndicator.setPageColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mPageIndicator.setViewPager(mStampsViewPager);
        mainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_theme_info", mThemeInfo);
        outState.putParcelable("key_tab", mFeatureTab);
        outState.putSerializable("branch_info", mBranchesInfo);
        // Stored so that onCreate can restore the page under the key it reads back into
        // mCurrentPageIndex.
        outState.putInt("key_current_page_index", mStampsViewPager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStampsRequests = new RetrofitStampService();
        // Saved state takes priority over the arguments. A missing page index reads as 0, so a
        // fresh start opens the first branch.
        Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();
        mThemeInfo = b.getParcelable("key_theme_info");
        mFeatureTab = b.getParcelable("key_tab");
        mBranchesInfo = (BranchesResponse) b.getSerializable("branch_info");
        mCurrentPageIndex = b.getInt("key_current_page_index");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderButtons();
        // The scanner and passcode handlers are set through setters rather than saved, so after
        // recreation they must be pointed back at this new instance.
        if (savedInstanceState == null) {
            performBranchesRequest();
        } else {
            Fragment scannerFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ScannerFragment.class.getSimpleName());
            if (scannerFragment != null) ((ScannerFragment) scannerFragment).setScanResultHandler(this);
            Fragment passcodeFragment = getActivity().getSupportFragmentManager().findFragmentByTag(PasscodeFragment.class.getSimpleName());
            if (passcodeFragment != null) { mPasscodeFragment = (PasscodeFragment) passcodeFragment; mPasscodeFragment.setPasscodeRequestHandler(this); }
            if (mBranchesInfo != null) setStampsToViewPager(mBranchesInfo.getBranches());
            else performBranchesRequest();
            // Runs after the pages are set, so the restored index falls within the adapter's
            // count.
            mStampsViewPager.setCurrentItem(mCurrentPageIndex);
        }
    }

    /**
     * Shows the loading view and records whether cached branch JSON exists. When it does, it
     * displays the branches already held in mBranchesInfo, and setStampsToViewPager hides the
     * loading view.
     */
    private void initCacheInfoIfAny() {
        showLoadingView(true);
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.BRANCHES_JSON(0));
        isCacheCouponJsonFileExits = (cacheResponse != null);
        if (isCacheCouponJsonFileExits) setStampsToViewPager(mBranchesInfo.getBranches());
    }

    private void performBranchesRequest() {
        mStampsRequests.getBranchesRequest(mThemeInfo.getRID(), mFeatureTab.getIndex(), new Callback<BranchesResponse>() {

            @Override
            public void onSuccess(final BranchesResponse branchesResponse) {
                mBranchesInfo = branchesResponse;
                if (mBranchesInfo != null) {
                    // No cache means the response is saved and shown. A cache with the same
                    // version only hides the loading view and keeps the current pages. A cache
                    // with a different version is overwritten and the pages are rebuilt.
                    boolean isVersionChanged = (isCacheCouponJsonFileExits && (!JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(branchesResponse), cacheResponse)));
                    if (isCacheCouponJsonFileExits && !isVersionChanged) {
                        showLoadingView(false);
                    } else {
                        //saves the items info as json to the cache
                        FileLoader.cacheJSONResponseAsFile(new Gson().toJson(branchesResponse), FileCache.BRANCHES_JSON(0));
                        setStampsToViewPager(mBranchesInfo.getBranches());
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                // On failure the existing pages stay as they were; only the loading state and
                // reload flag are reset.
                showLoadingView(false);
                isReloading = false;
            }
        });
    }

    private void setHeaderButtons() {
        // Adds the refresh button to the parent MainFragment's toolbar.
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.button_reload));
                isCacheCouponJsonFileExits = false;
                isReloading = true;
                showLoadingView(true);
                performBranchesRequest();
                return true;
            }
        });
    }

    /**
     * Every data change flows through here. Reload is set to true before notifyDataSetChanged, so
     * getItemPosition returns POSITION_NONE and every page fragment is recreated with fresh
     * arguments. Reload is then reset to false so that later notifies keep pages. An empty or null
     * list only shows the no-offer image, leaving the adapter's old data and isReloading
     * untouched.
     */
    private void setStampsToViewPager(List<Branch> branches) {
        showLoadingView(false);
        if (branches != null && branches.size() > 0) {
            showNoOfferImage(false);
            mStampsPageAdapter.setPagerData(branches);
            mStampsPageAdapter.reloadAllViews(true);
            mStampsPageAdapter.notifyDataSetChanged();
            mStampsPageAdapter.reloadAllViews(false);
            mStampsPageAdapter.updateParentFragment();
            mPageIndicator.notifyDataSetChanged();
            isReloading = false;
        } else {
            showNoOfferImage(true);
        }
    }

    private void showNoOfferImage(boolean show) {
        UIUtils.setVisible(mNoOfferImageView, show);
    }

    public void onStampReloadClick(View v) {
    }

    /**
     * Dropping the passcode fragment reference means the next redeem sends the scanned text as is,
     * instead of its MD5. A scanner is added only if none with that tag is already on the stack.
     */
    public void onGetStampClick() {
        if (mPasscodeFragment != null) mPasscodeFragment = null;

        Fragment scannerFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ScannerFragment.class.getSimpleName());
        if (scannerFragment == null) {
            scannerFragment = new ScannerFragment();
            Bundle b = new Bundle();
            b.putString("key_tab_type", mFeatureTab.getType());
            b.putParcelable("key_theme_info", mThemeInfo);
            b.putBoolean("decodeOnlyOnce", true);
            ((ScannerFragment) scannerFragment).setScanResultHandler(this);
            AppClient.pushAddFragment(scannerFragment, b, true);
        }
    }

    /**
     * Resets only the local copy of the current branch's card to zero stamps and not valid for
     * offer; no request is sent.
     */
    public void onStampResetClick(View v) {
        int branchIndex = mStampsViewPager.getCurrentItem();
        StampsInfo stampInfo = mBranchesInfo.getBranches().get(branchIndex).getStampsInfo();
        stampInfo.setStampCollected(0);
        stampInfo.setValidForOffer(false);
        setStampsToViewPager(mBranchesInfo.getBranches());
    }

    /**
     * Clears the stored stamp info for one branch. The index must be within the branch list or get
     * throws.
     */
    public void resetStampsForBranch(int branchIndex) {
        MCLog.d(LOGID, "resetStampsForBranch(): " + branchIndex);
        mBranchesInfo.getBranches().get(branchIndex).setStampsInfo(null);
    }

    /**
     * The position is captured when the request starts. Success marks the info as successful and
     * stores it on that branch. Failure still redraws the pages, using the unchanged data.
     */
    public void requestStampDataForBranch(final int position) {
        String branchId = mBranchesInfo.getBranches().get(position).getBranchID();
        mStampsRequests.getStampsRequest(mThemeInfo.getRID(), branchId, ALCUtils.getDeviceID(), mFeatureTab.getIndex(), new Callback<StampsInfo>() {
            @Override
            public void onSuccess(StampsInfo stampsInfo) {
                stampsInfo.setSuccess(true);
                mBranchesInfo.getBranches().get(position).setStampsInfo(stampsInfo);
                setStampsToViewPager(mBranchesInfo.getBranches());
            }

            @Override
            public void onFailure(PuttiException e) {
                setStampsToViewPager(mBranchesInfo.getBranches());
            }
        });
    }

    /**
     * Works only when the parent fragment is a MainFragment; any other parent causes a
     * ClassCastException.
     */
    private ALCToolbar getMainFragmentToolbar() {
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    public void showLoadingView(boolean show) {
        // Callbacks can arrive after the fragment is detached, when getActivity returns null, so
        // that case is skipped.
        if (getActivity() != null) ((BaseActivity) getActivity()).showLoadingView(show);
    }

    @Override
    public void scanResult(String result) {
        requestToVerifyPasscode(result);
    }

    @Override
    public void onScanCanceled() {
    }

    /**
     * The code is MD5-hashed only while a passcode fragment is active; scanned codes are sent as
     * is. The current branch must already have stamp info, because its card ID is read here.
     */
    public void requestToVerifyPasscode(String Passcode) {
        showProgressDialog(getResources().getString(R.string.validation));

        int currentItemIndex = mStampsViewPager.getCurrentItem();
        final Branch branch = mBranchesInfo.getBranches().get(currentItemIndex);

        // The progress dialog cannot be cancelled, so it stays up until one of the callbacks below
        // dismisses it.
        mStampsRequests.redeemStampRequest(
                (mPasscodeFragment != null) ? Md5.md5(Passcode) : Passcode,
                mThemeInfo.getRID(),
                branch.getBranchID(),
                branch.getStampsInfo().getStampCardID(),
                ALCUtils.getDeviceID(),
                mFeatureTab.getIndex(),
                new Callback<StampsInfo>() {
                    @Override
                    public void onSuccess(StampsInfo o) {
                        // The progress dialog is dismissed for every code. A response with error -1
                        // does nothing else.
                        mProgressDialog.dismiss();
                        if (o.getError() != -1) {
                            updateStatusOnErrorPasscode(o.getError(), new Gson().toJson(o));
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        mProgressDialog.dismiss();
                        UIUtils.showMessageToast(getActivity(), e.getMessage());
                    }
                }
        );
    }

    /* error codes from the server response:
       0: success, the response is the same as a normal stamp response
       1: offer expired
       2: passcode is incorrect
       3: system failure */
    private void updateStatusOnErrorPasscode(final int ErrorCode, final String mResponse) {

        // Codes other than 0 to 3 do nothing. Case 0 example: with a card type of 10 and 9 stamps
        // collected, 9 + 1 equals 10. If the response then reports 0 collected, the card is marked
        // valid for offer instead of copying the reset count into the branch.
        switch (ErrorCode) {
            case 0:
                int currentItemIndex = mStampsViewPager.getCurrentItem();
                Branch branch = mBranchesInfo.getBranches().get(currentItemIndex);
                StampsInfo stampInfo = branch.getStampsInfo();
                if (stampInfo != null) {
                    int stampCollected = stampInfo.getStampCollected();
                    if (stampCollected + 1 == stampInfo.getStampCardType() && JSONResponseParseHandler.parseAndGetNoOfStampsCollected(mResponse) == 0)
                        stampInfo.setValidForOffer(true);
                    else JSONResponseParseHandler.parseAndUpadateBranchStamps(mResponse, branch);
                }
                setStampsToViewPager(mBranchesInfo.getBranches());
                playStampRedeemSound();
                // Pops whichever fragment is on top, either the scanner or the passcode view.
                closeScanner();
                break;
            case 1:
                UIUtils.showMessageToast(getActivity(), getString(R.string.passcode_expired));
                resetPasscodeScan();
                break;

            case 2:
                UIUtils.showMessageToast(getActivity(), getString(R.string.passcode_incorrect));
                resetPasscodeScan();
                break;
            case 3:
                UIUtils.showMessageToast(getActivity(), getString(R.string.passcode_failed));
                resetPasscodeScan();
                break;
        }
    }

    /**
     * The passcode view clears its entry so the user can type again. In the scanner case the
     * scanner is closed instead.
     */
    private void resetPasscodeScan() {
        if (mPasscodeFragment != null) mPasscodeFragment.clearPasscode();
        else closeScanner();
    }

    /**
     * Each call creates a new dialog and overwrites the field, so callbacks dismiss only the most
     * recent one.
     */
    private void showProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * The player releases itself when playback completes, so each call owns a short-lived player.
     */
    private void playStampRedeemSound() {
        final MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.stamp_redeem);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Closes the scanner before pushing the passcode view. Setting mPasscodeFragment makes later
     * codes get MD5-hashed in requestToVerifyPasscode.
     */
    public void showPasscodeView() {
        closeScanner();
        mPasscodeFragment = new PasscodeFragment();
        mPasscodeFragment.setPasscodeRequestHandler(this);
        AppClient.pushAddFragment(mPasscodeFragment, null, true);
    }

    public void closeScanner() {
        AppClient.popTopFragment();
    }

    private class RequestToVerifyPasscodeHandler extends Handler {
    }

    /**
     * Creates one StampPageFragment per branch. FragmentStatePagerAdapter saves and destroys
     * off-screen pages instead of keeping them all in memory.
     */
    private class StampsPagerAdapter extends FragmentStatePagerAdapter {
        private List<Branch> branchList;
        private boolean shouldReloadAllViews = false;
        private FragmentManager fragmentManager;

        public StampsPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        public void setPagerData(List<Branch> branches) {
            branchList = branches;
        }

        public void reloadAllViews(boolean flag) {
            shouldReloadAllViews = flag;
        }

        public List<Branch> getBranchList() {
            // A null list gives a new empty list, which is not stored, so adding to it has no
            // effect on the adapter.
            return (branchList != null) ? branchList : new ArrayList<Branch>();
        }

        /**
         * The host reference is set directly rather than in the bundle, so it is lost when page
         * fragments are restored. updateParentFragment sets it again.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            Branch branch = branchList.get(position);
            b.putSerializable("key_branch", branch);
            b.putParcelable("key_theme_info", mThemeInfo);
            b.putInt("key_branch_index", position);
            StampPageFragment stampPageFragment = new StampPageFragment();
            stampPageFragment.setArguments(b);
            stampPageFragment.setStampsFragment(StampsHostFragment.this);
            return stampPageFragment;
        }

        @Override
        public int getCount() {
            return branchList != null ? branchList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return shouldReloadAllViews ? POSITION_NONE : super.getItemPosition(object);
        }

        /**
         * Casts every non-null fragment in the child manager to StampPageFragment, so that manager
         * must hold only page fragments.
         */
        private void updateParentFragment() {
            if (fragmentManager != null) {
                List<Fragment> listFragments = fragmentManager.getFragments();
                if (listFragments != null) {
                    for (Fragment fragment : listFragments) {
                        if (fragment != null)
                            ((StampPageFragment) fragment).setStampsFragment(StampsHostFragment.this);
                    }
                }
            }
        }
    }

}
