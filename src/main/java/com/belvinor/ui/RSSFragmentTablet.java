/*
 * Shows RSS content in two panes: a category list in list_container and the feed items in
 * detail_container. On first creation, onActivityCreated gives both children one shared argument
 * bundle holding the remembered or first Rss, the theme info and the RSSInfo read in onCreate. On
 * restore, it finds the children again by container id. Category picks come back through
 * onListItemSelected, which makes the list fragment request that feed's URL.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

/** Description: This fragment is used to show the content of RSS in tablet mode only. */
public class RSSFragmentTablet extends Fragment implements BaseRecyclerViewFragment.OnListItemSelectedListener {

	private RSSListFragment mRSSListFragment;
	private RSSCategoryFragment mRSSCategoryFragment;
	private RSSInfo mRSSInfo;
	// Kept for passing down to child fragments
	private ThemeInfo mThemeInfo;
	private Tab mFeatureTab;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThemeInfo = getArguments().getParcelable("key_theme_info");
		mFeatureTab = getArguments().getParcelable("key_tab");
		mRSSInfo = (RSSInfo) getArguments().getSerializable("rss_info");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The orientation flag picks the layout, and setupViews reads the same flag, so both
		// always agree.
		View view = inflater.inflate(getResources().getBoolean(R.bool.is_portrait)?
				R.layout.fragment_tablet_port:
				R.layout.fragment_tablet_land_left_list_pane, container, false);
		setupViews(view);
		return view;
	}

	private void setupViews(View v) {
		// In portrait the category pane is held to a fixed height of valueToDp(60) so the item
		// list gets the rest of the screen.
		if(getResources().getBoolean(R.bool.is_portrait))
			v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(60);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState == null) {
			// Transfer information required to RSS info details
			Bundle bundle = new Bundle();
			bundle.putSerializable("rss", getPreviousSelectedRss());
			bundle.putParcelable("key_theme_info", mThemeInfo);
			bundle.putSerializable("rss_info", mRSSInfo);
			// Both children share one Bundle object, so key_tab put here also reaches the category
			// fragment.
			if (mRSSListFragment == null) {
				bundle.putParcelable("key_tab", mFeatureTab);
				mRSSListFragment = new RSSListFragment();
				mRSSListFragment.setArguments(bundle);
				getChildFragmentManager().beginTransaction()
						.replace(R.id.detail_container, mRSSListFragment, RSSListFragment.class.getSimpleName())
						.commit();
			}
			mRSSCategoryFragment = new RSSCategoryFragment();
			mRSSCategoryFragment.setArguments(bundle);
			mRSSCategoryFragment.setOnListItemSelectedListener(this);
			getChildFragmentManager().beginTransaction()
					.replace(R.id.list_container, mRSSCategoryFragment, RSSCategoryFragment.class.getSimpleName())
					.commit();
		}else{
			// The child manager brings back the fragment objects but not the listener set on the
			// old category instance, so it is set again on the restored one.
			mRSSListFragment = (RSSListFragment) getChildFragmentManager().findFragmentById(R.id.detail_container);
			mRSSCategoryFragment = (RSSCategoryFragment) getChildFragmentManager().findFragmentById(R.id.list_container);
			mRSSCategoryFragment.setOnListItemSelectedListener(this);
		}
	}

	/**
	 * Ids are compared ignoring case, so a saved "abc" matches "ABC"; an unmatched or missing id
	 * falls back to the first entry, and the result is null only when the list is empty.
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

	@Override
	public void onListItemSelected(Object object) {
		// The category fragment must pass an Rss here, or the cast throws.
		mRSSListFragment.performRSSFeedRequest(((Rss) object).getUrl());
	}
}
