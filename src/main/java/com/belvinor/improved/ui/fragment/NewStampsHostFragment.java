/*
 * Shows a tab's stamp cards as swipeable pages, one per branch, below a toolbar that has a reload
 * button. When the activity is created, the pager is first filled from the local stamp cache,
 * keyed by rid and tab index. The stamp service is then asked for branches, and the pages and
 * cache are replaced only when the response's version differs from the one held. The branch list
 * and page index are kept across recreation through saved state. The inner adapter tracks the page
 * on screen, so pass-code checks and listener wiring reach that page.
 */
package com.belvinor.improved.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.stamps.RetrofitStampService;
import com.belvinor.API.network.stamps.StampService;
import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.R;
import com.belvinor.cache.stamp.OrmliteStampCache;
import com.belvinor.cache.stamp.StampCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NewStampsHostFragment extends FeatureFragment
		implements NewStampPageFragment.Listener {

	private static final String STATE_BRANCH_INFO = "branchInfo";
	private static final String STATE_CURRENT_PAGE_INDEX = "currentPageIndex";
	private static final String TAG = NewStampsHostFragment.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance. It is set to true when reload is pressed and
	 * reset to false only on request failure or when a list with a valid card reaches the pager.
	 */
	public static boolean isReloading = false;

	private View mMainLayout;
	private ALCViewPager mStampsViewPager;
	private View mLoadingView;
	private CirclePageIndicator mPageIndicator;
	private ImageView mNoOfferImageView;
	private NewALCToolbar mToolbar;

	/**
	 * Its version string is compared with each server response to decide whether the pages are
	 * rebuilt. The value restored in onCreate is later replaced by whatever the cache returns in
	 * onActivityCreated, including null.
	 */
	private BranchesResponse mBranchesInfo;
	/**
	 * Page selected whenever the pager is repopulated. It is kept current by the page-change
	 * listener.
	 */
	private int mCurrentPageIndex;

	private ProgressDialog mProgressDialog;

	private StampService mStampService;
	private StampsPagerAdapter mStampsPageAdapter;

	private StampCache mStampCache;

	public static NewStampsHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
		final NewStampsHostFragment newStampsFragment = new NewStampsHostFragment();
		final Bundle args = new Bundle();
		args.putString("rid", rid);
		args.putParcelable("themeInfo", themeInfo);
		args.putParcelable("featureTab", tab);
		args.putBoolean("isTabletSize", isTabletSize);
		newStampsFragment.setArguments(args);
		return newStampsFragment;
	}

	/**
	 * The listener goes only to the page the adapter last recorded as primary. If no page is
	 * primary yet, nothing happens. The listener is not stored here, so pages shown later do not
	 * receive it.
	 */
	public void setmPassCodeVerifyListener(NewStampPageFragment.PassCodeVerifyListener mPassCodeVerifyListener) {
		// The adapter is created in setupViews, so calling this before onCreateView throws a
		// NullPointerException.
		final NewStampPageFragment currentPageFragment = mStampsPageAdapter.getCurrentFragment();
		if (currentPageFragment != null)
			currentPageFragment.setmPassCodeVerifyListener(mPassCodeVerifyListener);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStampService = new RetrofitStampService();
		mStampCache = new OrmliteStampCache(getContext());

		if (savedInstanceState != null) {
			mBranchesInfo = (BranchesResponse) savedInstanceState.getSerializable(STATE_BRANCH_INFO);
			mCurrentPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_new_stamps_host, container, false);
		setupViews(v);
		return v;
	}

	private void setupViews(View v) {
		mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
		mToolbar.setHeaderTitle(getTab().getTitle());

		if (getThemeInfo().isLayoutFreestyle()) {
			mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Fragment parentFragment = getParentFragment();
					if (parentFragment instanceof ContainerFragment) {
						((ContainerFragment) parentFragment).navigationBtnOnClick();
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

		mMainLayout = v.findViewById(R.id.main_layout);
		mNoOfferImageView = (ImageView) v.findViewById(R.id.no_stamp_view);
		mLoadingView = v.findViewById(R.id.loading_indicator);
		mLoadingView.setVisibility(View.VISIBLE);
		mStampsViewPager = (ALCViewPager) v.findViewById(R.id.view_pager);
		// Uses the child fragment manager so the page fragments belong to this fragment's
		// lifecycle.
		mStampsPageAdapter = new StampsPagerAdapter(getChildFragmentManager());
		mStampsViewPager.setAdapter(mStampsPageAdapter);
		// Pre-load the next three page in case if an user swipe
		mStampsViewPager.setOffscreenPageLimit(3);

		mStampsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Remembered so that setStampsToViewPager can return to the same page after a
				// reload rebuilds the pager.
				mCurrentPageIndex = position;
			}
		});

		mPageIndicator = (CirclePageIndicator) v.findViewById(R.id.page_indicators);
		mPageIndicator.setViewPager(mStampsViewPager);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_BRANCH_INFO, mBranchesInfo);
		// Reads the pager directly rather than mCurrentPageIndex, which requires the view to exist
		// when state is saved.
		outState.putInt(STATE_CURRENT_PAGE_INDEX, mStampsViewPager.getCurrentItem());
	}

	/**
	 * This method overrides FeatureFragment protected {@link FeatureFragment#applyTheme(ThemeInfo)} method to style
	 * the toolbar, page indicator and background.
	 *
	 * @param themeInfo contains everything to style views
	 */
	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		mToolbar.setThemeInfo(themeInfo);
		mPageIndicator.setFillColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
		mPageIndicator.setPageColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
		mMainLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cache fill runs before the network request so cached cards show at once. applyTheme
		// runs last and needs the views built in onCreateView.
		setHeaderButtons();
		initCacheInfoIfAny();
		performBranchesRequest();
		applyTheme(getThemeInfo());
	}

	private void initCacheInfoIfAny() {
		mBranchesInfo = mStampCache.get(mRID, getTab().getIndex());
		if (mBranchesInfo != null)
			setStampsToViewPager(mBranchesInfo.getBranches());
	}

	private void performBranchesRequest() {
		// The request uses the theme's rid, while the cache is read and written with mRID.
		mStampService.getBranchesRequest(getThemeInfo().getRID(), getTab().getIndex(), new Callback<BranchesResponse>() {
			@Override
			public void onSuccess(BranchesResponse branchesResponse) {
				// Drops responses that arrive after the fragment is detached. A null response
				// leaves the loading view as it is.
				if (!isAdded() || branchesResponse == null)
					return;

				// For example, held version "3" and response "3" only hides the loader. Held "3"
				// and response "4", or no held list, or an empty held version, saves the response
				// and rebuilds the pages.
				boolean versionChanged = (mBranchesInfo == null ||
						TextUtils.isEmpty(mBranchesInfo.getVersion()) ||
						!mBranchesInfo.getVersion().equals(branchesResponse.getVersion()));

				if (versionChanged) {
					mBranchesInfo = branchesResponse;
					mStampCache.save(mBranchesInfo, mRID, getTab().getIndex());
					setStampsToViewPager(mBranchesInfo.getBranches());
				} else {
					// On this path isReloading stays true if reload was pressed.
					showLoadingView(false);
				}
			}

			@Override
			public void onFailure(PuttiException e) {
				showLoadingView(false);
				isReloading = false;
			}
		});
	}

	private void setHeaderButtons() {
		mToolbar.setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));

				isReloading = true;
				showLoadingView(true);
				performBranchesRequest();
				return true;
			}
		});
	}

	/**
	 * Returns true when at least one branch has a stamp card ID other than "0", and false for an
	 * empty list. The loop does not stop early. A null stamp card ID throws a
	 * NullPointerException.
	 */
	private boolean checkValidBranch(List<Branch> branchList) {
		boolean hasValid = false;
		for (Branch branch : branchList) {
			if (!branch.getStampCardID().equals("0")) {
				hasValid = true;
			}
		}
		return hasValid;
	}

	private void setStampsToViewPager(List<Branch> branches) {
		showLoadingView(false);
		// For example, two branches both with ID "0" show the no-offer image and leave the pager's
		// previous data in place. Branches "0" and "12" show both pages, including the "0" one.
		if (branches == null || branches.size() <= 0) {
			showNoOfferImage(true);
		} else if (checkValidBranch(branches)) {
			showNoOfferImage(false);
			mStampsPageAdapter.setPagerData(branches);
			// Setting the adapter again makes the pager discard its pages and build new ones for
			// the new list. ViewPager clamps the restored index to the new page count.
			mStampsViewPager.setAdapter(mStampsPageAdapter);
			mStampsViewPager.setCurrentItem(mCurrentPageIndex);
			// The indicator must be told the page count changed, or it keeps drawing the old
			// number of dots.
			mPageIndicator.notifyDataSetChanged();
			isReloading = false;
		} else {
			showNoOfferImage(true);
		}
	}

	private void showNoOfferImage(boolean show) {
		UIUtils.setVisible(mNoOfferImageView, show);
	}

	public void showLoadingView(boolean show) {
		mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Verify a pass code for redeeming the stamps
	 */
	public void requestToVerifyPasscode(String passcode, boolean useHash) {
		// The passcode is only forwarded when the visible page has both a branch and stamp info.
		// Otherwise it is logged and dropped.
		final NewStampPageFragment currentStampFragment = mStampsPageAdapter.getCurrentFragment();
		if (currentStampFragment != null && currentStampFragment.getBranch() != null && currentStampFragment.getStampsInfo() != null) {
			currentStampFragment.verifyPasscode(passcode, useHash);
		} else {
			Log.e(TAG, "Could not redeem stamp as something is null");
		}
	}

	private void showProgressDialog(String message) {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	public void onGetStampButtonClick() {
		// The scanner is pushed on top through the navigation listener. If no listener is set, the
		// click does nothing.
		final NewScannerFragment scannerFragment = NewScannerFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), true, true, true);
		if (mFragmentNavigationListener != null)
			mFragmentNavigationListener.addFragmentOnTop(scannerFragment);
	}

	private class StampsPagerAdapter extends FragmentStatePagerAdapter {

		private NewStampPageFragment mCurrentFragment;
		private List<Branch> branchList;

		public StampsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setPagerData(List<Branch> branches) {
			branchList = branches;
		}

		public List<Branch> getBranchList() {
			// Returns a new empty list when no data has been set, so callers never get null.
			return branchList != null ? branchList : new ArrayList<Branch>();
		}

		@Override
		public Fragment getItem(int position) {
			// The pager only asks for positions below getCount, so branchList is set whenever this
			// runs.
			final Branch branchCurrent = branchList.get(position);
			NewStampPageFragment stampPageFragment = NewStampPageFragment
					.newInstance(branchCurrent, mRID, getThemeInfo(), getTab().getIndex(), isTabletSize());

			return stampPageFragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// ViewPager calls this for the page it is showing, which keeps getCurrentFragment in
			// step with swipes.
			if (mCurrentFragment != object) {
				mCurrentFragment = (NewStampPageFragment) object;
			}
			super.setPrimaryItem(container, position, object);
		}

		@Nullable
		public NewStampPageFragment getCurrentFragment() {
			return mCurrentFragment;
		}

		@Override
		public int getCount() {
			return branchList != null ? branchList.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// Runs for each existing page when the pager re-checks positions, for example after
			// notifyDataSetChanged, so live pages refresh their views. The base result keeps each
			// page where it is instead of recreating it.
			if (object instanceof NewStampPageFragment)
				((NewStampPageFragment) object).updateViews();
			return super.getItemPosition(object);
		}
	} // End StampsPagerAdapter.

}
