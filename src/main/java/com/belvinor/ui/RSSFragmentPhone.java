package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import belrinix.utils.MCLog;

/** Description: This fragment is used to show the content of RSS on phone-sized containers. */
public class RSSFragmentPhone extends Fragment {

	/** Logging tag */
	private final String LOGID = RSSFragmentPhone.class.getSimpleName();

	private RSSInfo mRSSInfo;
	private Rss mRss;
	private RSSListFragment mRSSListFragment;
	private RSSWPRightDrawer mRSSRightDrawer;
	private DrawerLayout mDrawerLayout;

	// Kept for passing down to child fragments
	private ThemeInfo mThemeInfo;
	private Tab mFeatureTab;

	/**
	 * Arguments come from RSSHostFragment.pushRSSFragment, which fills key_theme_info, key_tab and
	 * rss_info. getArguments() must not be null here.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThemeInfo = getArguments().getParcelable("key_theme_info");
		mFeatureTab = getArguments().getParcelable("key_tab");
		mRSSInfo = (RSSInfo) getArguments().getSerializable("rss_info");
	}

	/**
	 * Saving the current Rss lets onActivityCreated restore the on-screen selection instead of
	 * rereading the stored preference.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("rss", mRss);
		super.onSaveInstanceState(outState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rss_phone, container, false);
		setupViews(view);
		// Set all header right buttons
		setHeaderButtons();
		return view;
	}

	/**
	 * The layout must provide an RSSWPRightDrawer at right_drawer and a DrawerLayout at
	 * drawer_layout, or these casts fail.
	 */
	private void setupViews(View v) {
		mRSSRightDrawer = (RSSWPRightDrawer) v.findViewById(R.id.right_drawer);
		mRSSRightDrawer.setThemeInfo(mThemeInfo);
		mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
		// Drawer is locked; it is opened and closed manually from the category button.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * The drawer gets its category list and click listener before any selection is set on it. On
	 * first creation the selection comes from the stored preference and a new RSSListFragment is
	 * attached. On restore it comes from the saved state.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MCLog.d(LOGID, "onActivityCreated()");
		mRSSRightDrawer.setRSSCategoryInfo(mRSSInfo.getRssList());
		mRSSRightDrawer.setDrawerItemClickListener(mDrawerItemClickListener);
		// Retain  previous saved instance state
		mRss = savedInstanceState == null ? getPreviousSelectedRss() : (Rss) savedInstanceState.getSerializable("rss");
		if(savedInstanceState == null) {
			// Passing information required to item details
			Bundle bundle = new Bundle();
			bundle.putParcelable("key_theme_info", mThemeInfo);
			bundle.putParcelable("key_tab", mFeatureTab);
			bundle.putSerializable("rss", mRss);
			// Load list of first initial fragment
			mRSSListFragment = new RSSListFragment();
			mRSSListFragment.setArguments(bundle);
			getChildFragmentManager().beginTransaction()
					.replace(R.id.main_content_frame, mRSSListFragment, RSSListFragment.class.getSimpleName())
					.commit();
		}else{
			// Reattach to the list fragment restored by the child fragment manager
			mRSSListFragment = (RSSListFragment) getChildFragmentManager()
					.findFragmentByTag(RSSListFragment.class.getSimpleName());
			// Set checked item drawer
			mRSSRightDrawer.setSelectedId(mRss.getId());
		}
	}

	/**
	 * The drawer closes on every click. A null item only closes it.
	 */
	private AdapterView.OnItemClickListener mDrawerItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Rss rss = (Rss) parent.getItemAtPosition(position);
			mDrawerLayout.closeDrawer(Gravity.END);
			if (rss != null)
				loadSelectedRssItem(rss);
		}
	};

	/**
	 * Updates the field that onSaveInstanceState saves, marks the drawer row, loads the feed, and
	 * stores the id so a fresh instance selects it again.
	 */
	public void loadSelectedRssItem(Rss rss) {
		mRss = rss;
		mRSSRightDrawer.setSelectedId(rss.getId());
		mRSSListFragment.performRSSFeedRequest(rss.getUrl());
		// Save last selected RSS item
		ALCUtils.setStringPreference(RSSHostFragment.LAST_SELECTED_CAT_ID, rss.getId());
	}

	/**
	 * Ids match case-insensitively. With ids [a, b, c], a stored "B" returns b and a stored "x"
	 * falls back to a. An empty list returns null.
	 */
	private Rss getPreviousSelectedRss() {
		Rss rss = null;
		String previousSelectedId = ALCUtils.getSharedPreference()
				.getString(RSSHostFragment.LAST_SELECTED_CAT_ID, "");
		// We check if previous selected item exist on current list
		for (Rss r : mRSSInfo.getRssList())
			if (r.getId().equalsIgnoreCase(previousSelectedId)) {
				rss = r;
				break;
			}
		// If not default first item, if any
		if(rss == null && mRSSInfo.getRssList().size() > 0)
			rss = mRSSInfo.getRssList().get(0);
		return rss;
	}

	/** Set all Header right buttons */
	private void setHeaderButtons() {
		((RSSHostFragment) getParentFragment()).getMainFragment().getToolbar()
				.setToolbarRightButton1(R.drawable.btn_right_slider_new, getString(R.string.toolbar_btn_categories), new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						toggleDrawer();
						return true;
					}
				});
	}

	private void toggleDrawer() {
		if (mDrawerLayout.isDrawerOpen(Gravity.END))
			mDrawerLayout.closeDrawer(Gravity.END);
		else
			mDrawerLayout.openDrawer(Gravity.END);
	}
}
