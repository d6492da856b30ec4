/*
 * Android list fragment that shows one tier of menu rows, either category headers or sub menus,
 * from the MenuInfo passed in its arguments, with an optional map of markers for non-Menu tabs.
 * onCreate reads the arguments, builds the cart cache and registers the cart badge receiver, which
 * onDestroy unregisters. onActivityCreated sets up the parent toolbar, the map when hasMapTab
 * allows it, and fills the adapter. Refreshes go out through MenuListener, and new data comes back
 * through setOnSwipeToRefreshComplete. Row and info-window clicks end in pushSubMenuHostFragment,
 * which opens detail or search fragments on top.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.MenuFragment;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import belrinix.utils.MCLog;

public class NewMenuSingleTierFragment extends NewBaseListFragment implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	private GoogleMap mMap;
	private MenuInfo mMenuInfo;
	private MenuListener mMenuListener;
	/**
	 * Maps each map marker to the list position of its sub menu at the time addMarkersToMap ran;
	 * onInfoWindowClick reads it back as an adapter position.
	 */
	private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<Marker, Integer>();
	private static final String ARGUMENT_MENU_INFO = NewMenuSingleTierFragment.class.getSimpleName() + "_menu_info";
	private MenuItem mSearchMenuItem;
	/**
	 * Any local broadcast with action "shopping_cart_badge" makes the toolbar re-read the cart
	 * count.
	 */
	private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateCartBadge();
		}
	};
	/**
	 * Cart contents for this restaurant id and tab index; its item count feeds the toolbar cart
	 * badge.
	 */
	private MenuOrderCache mMenuOrderCache;

	/**
	 * Packs the restaurant id, theme, tab, tablet flag and menu data into the argument bundle, so
	 * the fragment can be rebuilt by the framework with the same data.
	 */
	public static NewMenuSingleTierFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
														boolean isTabletSize, MenuInfo menuInfo) {
		NewMenuSingleTierFragment menuFragment = new NewMenuSingleTierFragment();
		Bundle arguments = new Bundle();
		arguments.putString("rid", rid);
		arguments.putParcelable("themeInfo", themeInfo);
		arguments.putParcelable("featureTab", tab);
		arguments.putBoolean("isTabletSize", isTabletSize);
		arguments.putParcelable(ARGUMENT_MENU_INFO, menuInfo);
		menuFragment.setArguments(arguments);
		return menuFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCLog.e("onCreate()");

		mMenuInfo = (MenuInfo) getArguments().getSerializable(ARGUMENT_MENU_INFO);

		// Needs mRID and getTab(), both taken from the arguments set in newInstance, so this must
		// run after super.onCreate.
		mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());

		// Register for shopping cart badge.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));
	}

	@Override
	public void onResume() {
		super.onResume();

		updateCartBadge();
	}

	private void setToolbar() {
		getParentToolbar().setHeaderTitle(getTab().getTitle());

		// Freestyle layouts get a home button that calls the container two levels up; other
		// layouts get a button that toggles the host's navigation drawer.
		if (getThemeInfo().isLayoutFreestyle()) {
			getParentToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
			getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The grandparent is checked with instanceof, so the click does nothing when
					// this fragment is not nested under a ContainerFragment.
					Fragment containerFragment = getParentFragment().getParentFragment();
					if (containerFragment instanceof ContainerFragment) {
						((ContainerFragment) containerFragment).navigationBtnOnClick();
					}
				}
			});
		} else {
			getParentToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
			// This listener casts the parent to NewMenuHostFragment with no check, so in the
			// non-freestyle layout the fragment must be hosted by one.
			getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NewMenuHostFragment) getParentFragment()).toggleNavigationDrawer();
				}
			});
		}
	}

	private NewALCToolbar getParentToolbar() {
		Fragment fragment = getParentFragment();
		// Uses the host's toolbar when nested in NewMenuHostFragment and falls back to this
		// fragment's own toolbar otherwise; every toolbar change below goes through here.
		return fragment instanceof NewMenuHostFragment ? ((NewMenuHostFragment) fragment).getHostToolbar() : getToolbar();
	}

	@Override
	public boolean hasToolbar() {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isPinnedSectionListView() {
		return true;
	}

	@Override
	public boolean hasMapTab() {
		// A map is shown only for tabs whose type is not "Menu" and whose tab data asks for one;
		// Menu tabs show the cart instead.
		return !isMenu() && getTab().isShowMap();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MCLog.d("onActivityCreated()");
		// The data is already in the arguments, so setMenuInfoToAdapter below hides this loading
		// view again right away.
		showLoadingView(true);

		setEmptyText(getString(R.string.links_empty_text));
		setEnableSwipeToRefresh(true);
		setToolbar();

		if (hasMapTab()) {
			// The MapView needs onCreate before getMap works, and MapsInitializer must run before
			// BitmapDescriptorFactory builds the marker icons in addMarkersToMap.
			getMapView().onCreate(null);
			MapsInitializer.initialize(getContext());
			setUpMapIfNeeded();
		}

		setMenuInfoToAdapter();

		applyTheme(getThemeInfo());
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		super.applyTheme(themeInfo);

		// Redraws the rows after the base class applies the theme.
		getMenuSingleTierAdapter().notifyDataSetChanged();
	}

	/**
	 * Must be called before the list fills on a map tab or before any refresh, because
	 * sortMenuItems and onRefresh are called on this listener without a null check.
	 */
	public void setmMenuListener(MenuListener mListener) {
		this.mMenuListener = mListener;
	}

	private void setMenuInfoToAdapter() {
		setListShown(true);
		showLoadingView(false);

		// A refresh re-adds the whole list, so the adapter is cleared first to avoid duplicate
		// rows; for example onLocationChanged sets the flag so the re-sorted list replaces the old
		// one.
		if (isFromSwipeToRefresh()) {
			getMenuSingleTierAdapter().clear();
			setSwipeToRefreshComplete();
		}

		if (mMenuInfo != null) {
			if (mMenuInfo.getMultiTierMenuListForMenuTier().size() > 0) {
				showEmptyTextView(false);

				// Order matters: distances are computed before sorting so the listener can sort by
				// them, and markers are added after sorting so their stored indexes match the
				// positions the adapter receives next.
				if (hasMapTab()) {
					// update distance with units
					updateDistanceForSubMenuItems(mMenuInfo.getMultiTierMenuListForMenuTier());
					// sort the currents list
					mMenuListener.sortMenuItems(mMenuInfo.getMultiTierMenuListForMenuTier());
					// add markers to map
					addMarkersToMap(mMenuInfo.getMultiTierMenuListForMenuTier());
				}

				getMenuSingleTierAdapter().addAll(mMenuInfo.getMultiTierMenuListForMenuTier());
			} else {
				showEmptyTextView(true);
			}
		}

		// Header buttons are rebuilt on every fill, including refreshes, so the cart and refresh
		// buttons follow the latest isUsingCart value.
		setHeaderButtons();
	}

	/**
	 * Entry point for data from a finished refresh; a null menuInfo leaves the list as it was and
	 * hides the header buttons' setup.
	 */
	public void setOnSwipeToRefreshComplete(MenuInfo menuInfo) {
		mMenuInfo = menuInfo;

		setMenuInfoToAdapter();
	}

	private void pushSubMenuHostFragment(SubMenu subMenu, String searchTxt) {
		// Depends on mSearchMenuItem, which setHeaderButtons only sets when menu data exists.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
		// collapse the search view (if it is expanded)
		searchView.setIconified(true);
		UIUtils.closeSoftKeyboard(getContext(), getView());

		// A non-empty search text opens search results and subMenu is ignored, so performSearch
		// can pass null; an empty text opens the given sub menu's detail page.
		boolean isSearch = !TextUtils.isEmpty(searchTxt);
		NewSubMenuFragment.Type type = isSearch ? NewSubMenuFragment.Type.SEARCH : NewSubMenuFragment.Type.NORMAL;

		if (isSearch) {
			NewSubMenuHostFragment subMenuHostFragment = NewSubMenuHostFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), searchTxt, getString(R.string.hint_search), type, "");
			addFragmentToTopContainer(subMenuHostFragment);
		} else {
			// The detail page reads the tab type and the cart flag from the sub menu itself, so
			// both are copied onto it before it is passed on.
			subMenu.setSubMenuType(getTab().getType());
			subMenu.setUsingCart(mMenuInfo.isUsingCart());
			NewMenuDetailFragment menuDetailFragment = NewMenuDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), subMenu, false);
			addFragmentToTopContainer(menuDetailFragment);
		}
	}

	private void setHeaderButtons() {
		if (mMenuInfo != null) {
			// The search button sits in right slot 3, clear of the cart and refresh buttons
			// handled in updateCartButtonVisibility.
			mSearchMenuItem = getParentToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), null);

			getParentToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Input is trimmed first, so a query of only spaces becomes empty and
					// performSearch shows the "enter text" toast instead of searching.
					performSearch(query.trim());
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Returning false leaves typing to the SearchView's default handling; only
					// submit triggers a search.
					return false;
				}
			});

			getParentToolbar().tintHeaderSearchView(mSearchMenuItem, getThemeInfo());

			updateCartButtonVisibility();
		}
	}

	private void updateCartButtonVisibility() {
		if (mMenuInfo != null) {
			final boolean showCartMenu = mMenuInfo.isUsingCart() && isMenu();;
			// For example, a phone on a Menu tab that uses the cart shows only the cart, the same
			// tab on a tablet shows cart and refresh, and a tab without cart shows only refresh.
			final boolean showRefreshMenu = isTabletSize() || !showCartMenu;

			// For smartphone, either Cart or Refresh.  For tablet, both.
			if (showCartMenu) {
				getParentToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						GAUtils.trackEvent(getTab().getTitle(), getString(R.string.lbl_cart));
						MainFragment.setShoppingCartInitiatedFragmentName(MainFragment.class.getSimpleName());
						addFragmentToTopContainer(NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
						return true;
					}
				}, 0);
				// Right slot 1 is emptied so a phone never shows refresh next to the cart; on a
				// tablet the block below fills it again.
				getParentToolbar().setToolbarRightButton1(0, null, null);

				updateCartBadge();
			} else {
				getParentToolbar().removeCartButton();
			}

			if (showRefreshMenu) {
				getParentToolbar().setToolbarRightButton1(
						R.drawable.btn_reload_square_new,
						getString(R.string.toolbar_btn_refresh),
						new Toolbar.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem menuItem) {
								// Marks the reload as a refresh, so when data returns through
								// setOnSwipeToRefreshComplete the adapter is cleared before
								// re-adding.
								mIsSwipeToRefresh = true;
								mMenuListener.onRefresh(false, false);
								return true;
							}
						});
			}
		}
	}

	private void updateCartBadge() {
		// Uses the same cart-and-Menu-tab condition as showCartMenu, so the badge is only touched
		// when the cart button is shown.
		if (mMenuInfo != null && mMenuInfo.isUsingCart() && isMenu()) {
			getParentToolbar().updateCartNumber(mMenuOrderCache.getItemCount());
		}
	}

	private void performSearch(String searchTxt) {
		UIUtils.closeSoftKeyboard(getContext(), getView());

		// test network
		if (ALCUtils.checkConnection(getContext())) {
			// An empty query only shows a toast; a connection check runs first, so no search runs
			// while offline.
			if (searchTxt.length() > 0) {
				GAUtils.trackEvent(String.format("%s > Searched <%s>", getTab().getTitle(), searchTxt), getString(R.string.toolbar_btn_search));

				// empty the search box
				SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
				// The box is cleared and collapsed before the results open, so returning to this
				// screen does not show the old query.
				searchView.setQuery("", false);
				searchView.setIconified(true);

				// open the search results
				pushSubMenuHostFragment(null, searchTxt);
			} else {
				UIUtils.showMessageToast(getContext(), getString(R.string.alert_search_message));
			}
		} else {
			UIUtils.showMessageToast(getContext(), getString(R.string.no_network));
		}
	}

	/**
	 * Sub menus without valid coordinates are skipped and keep whatever distance they had before;
	 * category rows never get a distance.
	 */
	private void updateDistanceForSubMenuItems(List<MultiTierMenu> subMenuList) {
		Location location = getLocation();
		double distance;
		for (MultiTierMenu mt : subMenuList) {
			if (mt instanceof SubMenu) {
				SubMenu submenu = (SubMenu) mt;
				if (ALCUtils.isLatLngValid(submenu.getLatitude(), submenu.getLongitude())) {
					// Distance is stored in meters for sorting and also as text formatted in
					// kilometers, which the row's distance label shows.
					distance = LocationUtils.getDistanceInMeters(submenu.getLatitude(), submenu.getLongitude(), location);
					submenu.setDistance(distance);
					String distText = LocationUtils.getDistance(distance, LocationUtils.DISTANCE_KM);
					submenu.setDistanceWithUnit(distText);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A location change rebuilds the list as a refresh: the adapter is cleared, distances are
		// recomputed, and on a map tab the rows are re-sorted and the markers redrawn.
		mIsSwipeToRefresh = true;
		showLoadingView(true);

		// refresh the distances of the current list
		setMenuInfoToAdapter();
	}

	@Override
	protected void beginRefreshRequest() {
		super.beginRefreshRequest();

		// Pull-to-refresh asks for a blocking progress indicator, unlike the toolbar refresh
		// button, which passes false for both flags.
		mMenuListener.onRefresh(false, true);
	}

	private void setUpMap() {
		// Both marker listeners point here; setMyLocationEnabled shows the user's position on the
		// map.
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setMyLocationEnabled(true);
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the MapView.
			mMap = getMapView().getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// mMap stays null when the map could not be obtained, so the listeners are only
				// attached once a real map exists.
				setUpMap();
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		try {
			// The stored value is a position in the list the markers were built from.
			int index = mMarkerObjectMap.get(marker);
			int count = getMenuSingleTierAdapter().getCount();

			// The index is checked against the adapter's current size, since the adapter may have
			// changed since the markers were added.
			if (index != -1 && index < count) {
				MultiTierMenu multiTierMenu = getMenuSingleTierAdapter().getItem(index);
				if (multiTierMenu != null) {
					if (multiTierMenu instanceof SubMenu) {
						pushSubMenuHostFragment((SubMenu) multiTierMenu, "");
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	public void clearMap() {
		// mMap is only set on map tabs where getMap succeeded, so this is a no-op elsewhere.
		if (mMap != null) {
			mMap.clear();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker behaviour, which centres on the marker
		// and opens its info window.
		return false;
	}

	private void addMarkersToMap(List<MultiTierMenu> allMenuList) {
		clearMap();
		// Map markers and the marker-to-index map are cleared together, so no index can point at a
		// marker from an earlier list.
		mMarkerObjectMap.clear();

		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			LatLng latLng;
			Marker marker;
			boolean shouldMoveCamera = false;

			// An empty or null list leaves the map blank and the camera where it was.
			if (allMenuList != null && allMenuList.size() > 0) {
				for (int i = 0; i < allMenuList.size(); ++i) {
					MultiTierMenu menu = allMenuList.get(i);

					if (menu != null && menu instanceof SubMenu) {
						SubMenu subMenu = (SubMenu) menu;
						if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
							// The camera only moves if at least one marker was placed, since an
							// empty bounds builder cannot be built.
							shouldMoveCamera = true;

							latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());

							marker = getMapView().getMap().addMarker(new MarkerOptions()
									.position(latLng)
									.title(subMenu.getTitle())
									.snippet(subMenu.getAddress())
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));

							builder.include(latLng);

							// Stores the position i in the full list, not a marker count, so
							// category rows keep the indexes aligned with adapter positions.
							mMarkerObjectMap.put(marker, i);
						}
					}
				}

				if (shouldMoveCamera) {
					// newLatLngBounds without a view size needs the map already laid out, so the
					// camera move waits for the map-loaded callback; the 50 is padding in pixels
					// around the bounds.
					mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
						@Override
						public void onMapLoaded() {
							mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface MenuListener {
		void onRefresh(boolean isRetryFlow, boolean isShowBlockingProgress);

		void sortMenuItems(List<MultiTierMenu> mMenuList);
	}

	private MenuSingleTierAdapter getMenuSingleTierAdapter() {
		// Created lazily on first use, so applyTheme and setMenuInfoToAdapter can both ask for it
		// in any order.
		if (getListAdapter() == null) {
			setListAdapter(new MenuSingleTierAdapter(getContext()));
		}

		return (MenuSingleTierAdapter) getListAdapter();
	}

	/**
	 * Opens the product options for the selected menu item.
	 *
	 * @param selectedMenu
	 */
	private void onAddToCartClick(SubMenu selectedMenu) {
		GAUtils.trackDetailEvent(getTab().getTitle(), selectedMenu.getTitle(), getString(R.string.btn_add_to_cart));

		// Only the product id and name are filled in; the options screen opens in VIEW mode with
		// that minimal item.
		ProductItem item = new ProductItem();
		item.setProductId(selectedMenu.getMenuID());
		item.setProductName(selectedMenu.getTitle());

		NewProductOptionsFragment fragment = NewProductOptionsFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
				item, NewProductOptionsFragment.Type.VIEW);
		addFragmentToTopContainer(fragment);
	}

	private void onDirectoryLocationClick(SubMenu selectedMenu) {
		LatLng latLng = new LatLng(selectedMenu.getLatitude(), selectedMenu.getLongitude());
		// Opens a single-pin map for this entry, with "Directory" passed as the screen label.
		addFragmentToTopContainer(NewMapFragment.newInstance(mRID, getThemeInfo(), "Directory", selectedMenu.getTitle(), selectedMenu.getAddress(), latLng));
	}

	private void onDirectoryCallClick(SubMenu selectedMenu) {
		ShareUtils shareUtils = new ShareUtils(getActivity());
		// Hands the entry's phone number to the dialer helper; the Call button is only shown when
		// that number is non-empty.
		shareUtils.openPhoneDialer(selectedMenu.getPhone());
	}

	public class MenuSingleTierAdapter extends ArrayAdapter<MultiTierMenu> {

		private LayoutInflater inflater = null;

		/**
		 * View type values must run from 0 to getViewTypeCount() minus one for ListView recycling,
		 * matching the count of 2 returned below.
		 */
		private static final int TYPE_CATEGORY = 0;
		private static final int TYPE_SUB_MENU = 1;

		public MenuSingleTierAdapter(Context ctx) {
			super(ctx, 0);
			inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			MultiTierMenu menuItem = getItem(position);
			// Anything that is not a SubMenu is treated as a category, and getView then casts it
			// to MenuCategory.
			return menuItem instanceof SubMenu ? TYPE_SUB_MENU : TYPE_CATEGORY;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			final int type = getItemViewType(pos);

			// Since there are two view types, a recycled convertView always has the layout and
			// holder of the same type as this position.
			if (convertView == null) {
				holder = new ViewHolder();

				switch (type) {
					case TYPE_CATEGORY:
						vi = inflater.inflate(R.layout.menu_category_item_single_tier, null);

						holder.categoryName = (EllipsizingTextView) vi.findViewById(R.id.category_name);
						holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
						holder.categoryName.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
						holder.categoryName.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));

						break;
					case TYPE_SUB_MENU:
						vi = inflater.inflate(R.layout.sub_menu_list_item_phone, null);

						// The row itself is made non-focusable, and the buttons inside are too, so
						// they do not take focus away from the list row.
						vi.setFocusable(false);

						holder.title = (EllipsizingTextView) vi.findViewById(R.id.title);
						holder.title.setTypeface(getThemeInfo().getTitleFontTypeface());
						holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));

						holder.synopsis = (EllipsizingTextView) vi.findViewById(R.id.synopsis);
						holder.synopsis.setTypeface(getThemeInfo().getBodyFontTypeface());
						holder.synopsis.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));

						holder.imageFrame = (FrameLayout) vi.findViewById(R.id.image_frame);
						holder.image = (ImageView) vi.findViewById(R.id.image);
						holder.specialImg = (ImageView) vi.findViewById(R.id.special_img);
						holder.videoOverlayImg = (ImageView) vi.findViewById(R.id.video_overlay_img);

						holder.btnAddToCart = (MCIconButton) vi.findViewById(R.id.btn_add_to_cart);
						holder.btnAddToCart.setThemeInfo(getThemeInfo());
						holder.btnAddToCart.setFocusable(false);
						holder.btnAddToCart.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
						holder.btnAddToCart.updateColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));

						holder.btnMapIt = (MCIconButton) vi.findViewById(R.id.btn_map_it);
						holder.btnMapIt.setThemeInfo(getThemeInfo());
						holder.btnMapIt.setFocusable(false);
						holder.btnMapIt.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
						holder.btnMapIt.updateColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));

						holder.btnCallNow = (MCIconButton) vi.findViewById(R.id.btn_call_now);
						holder.btnCallNow.setThemeInfo(getThemeInfo());
						holder.btnCallNow.setFocusable(false);
						holder.btnCallNow.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
						holder.btnCallNow.updateColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));

						// price
						holder.textPrice = (TextView) vi.findViewById(R.id.price_text);
						holder.textPrice.setTypeface(Typeface.SANS_SERIF);
						holder.textPrice.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));

						// special price
						holder.textSpecialPrice = (TextView) vi.findViewById(R.id.special_price_text);
						holder.textSpecialPrice.setTypeface(Typeface.SANS_SERIF);
						holder.textSpecialPrice.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));

						// distance
						holder.textDistance = (TextView) vi.findViewById(R.id.distance_text);
						holder.textDistance.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
						holder.textDistance.setTypeface(getThemeInfo().getBodyFontTypeface());

						// phone
						holder.textCall = (TextView) vi.findViewById(R.id.call_text);
						holder.textCall.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
						holder.textCall.setTypeface(getThemeInfo().getBodyFontTypeface());

						break;
				}

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// Binding runs for both new and recycled rows, so every field of the holder is set or
			// hidden here to avoid data left from an earlier item.
			MultiTierMenu multiTierMenu = getItem(pos);

			switch (type) {
				case TYPE_CATEGORY:
					MenuCategory menuCategory = (MenuCategory) multiTierMenu;
					holder.categoryName.setText(menuCategory.getTitle());
					break;
				case TYPE_SUB_MENU:
					final SubMenu subMenu = (SubMenu) multiTierMenu;
					holder.title.setText(subMenu.getTitle());
					holder.synopsis.setText(subMenu.getSynopsis());

					boolean isShown = ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude());
					UIUtils.setVisible(holder.btnMapIt, isShown);
					// Click listeners are only set when a button is shown; a hidden button may
					// keep an older item's listener, but it cannot be tapped.
					if (isShown) {
						holder.btnMapIt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onDirectoryLocationClick(subMenu);
							}
						});
					}

					boolean showCallNowBtn = !TextUtils.isEmpty(subMenu.getPhone());
					UIUtils.setVisible(holder.btnCallNow, showCallNowBtn);
					if (showCallNowBtn) {
						holder.btnCallNow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onDirectoryCallClick(subMenu);
							}
						});
					}

					// add to cart
					isShown = subMenu.isInStock();
					UIUtils.setVisible(holder.btnAddToCart, isShown);
					if (isShown) {
						holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onAddToCartClick(subMenu);
							}
						});
					}

					// price
					isShown = MenuFragment.isPriceValid(subMenu.getPrice());
					UIUtils.setVisible(holder.textPrice, isShown);
					if (isShown) {
						holder.textPrice.setText(subMenu.getPrice());
					}

					// special price
					boolean showSpecialPrice = MenuFragment.isPriceValid(subMenu.getSpecialPrice());
					UIUtils.setVisible(holder.textSpecialPrice, showSpecialPrice);
					if (showSpecialPrice) {
						holder.textSpecialPrice.setText(subMenu.getSpecialPrice());
						// With a special price, the regular price is struck through and the
						// special price shown beside it.
						holder.textPrice.setPaintFlags(holder.textPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					} else {
						// Without a special price the regular price takes the special price view's
						// paint flags, to which this code never adds strike-through, so a recycled
						// row loses the strike-through from an earlier item.
						holder.textPrice.setPaintFlags(holder.textSpecialPrice.getPaintFlags());
					}

					// distance
					isShown = !TextUtils.isEmpty(subMenu.getDistanceWithUnit());
					UIUtils.setVisible(holder.textDistance, isShown);
					if (isShown) {
						holder.textDistance.setText(subMenu.getDistanceWithUnit());
					}

					// phone
					UIUtils.setVisible(holder.textCall, showCallNowBtn);
					if (showCallNowBtn) {
						holder.textCall.setText(subMenu.getPhone());
					}

					// IMAGE
					boolean showMenuImage = !TextUtils.isEmpty(subMenu.getThumbnailImageURL());
					boolean showMediaOverlayImage = !TextUtils.isEmpty(subMenu.getMediaURL());

					UIUtils.setVisible(holder.imageFrame, showMenuImage);
					// The special badge needs both a thumbnail and a special price; the video
					// overlay depends only on a media URL.
					UIUtils.setVisible(holder.specialImg, showMenuImage && showSpecialPrice);
					UIUtils.setVisible(holder.videoOverlayImg, showMediaOverlayImage);

					if (showMenuImage) {
						Bitmap defaultBmp = GlobalVariables.getInstance().getLoadingThumbImage();
						// Builds the cache file name from the menu id and image date; for id 12
						// and image date 5 it is "menu12_thumbnail_5.png".
						String imageName = String.format("menu%s_thumbnail_%s.png", subMenu.getMenuID(), subMenu.getImageDate());

						ImageLoader.getInstance().setDefualtStub(-1);
						// The loading bitmap is shown only when no cached file exists for this
						// name and a loading bitmap is available; the image tag holds the same
						// name.
						if (!ImageLoader.getInstance().isFileExits(imageName) && defaultBmp != null)
							holder.image.setImageBitmap(defaultBmp);
						holder.image.setTag(imageName);
						if (!subMenu.getThumbnailImageURL().isEmpty())
							Picasso.with(getContext()).load(subMenu.getThumbnailImageURL()).placeholder(getThemeInfo().getPlaceHolderImage()).into(holder.image);
					}

					break;
			}

			// The position is read again at click time, and only SubMenu rows open a detail page;
			// category rows collapse the search and close the keyboard but go nowhere.
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// collapse the search view and close the soft keyboard
					SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
					searchView.setIconified(true);
					UIUtils.closeSoftKeyboard(getContext(), NewMenuSingleTierFragment.this.getView());

					MultiTierMenu multiTierMenu = getMenuSingleTierAdapter().getItem(pos);
					if (multiTierMenu != null) {
						if (multiTierMenu instanceof SubMenu) {
							pushSubMenuHostFragment((SubMenu) multiTierMenu, "");
						}
					}
				}
			});

			return vi;
		}

		/**
		 * Adds items one by one in list order, so adapter positions equal list indexes, which
		 * onInfoWindowClick relies on.
		 */
		public void addAll(List<MultiTierMenu> items) {
			for (MultiTierMenu item : items) {
				add(item);
			}
		}
	}

	/**
	 * One holder type serves both rows: category rows fill only categoryName, sub menu rows fill
	 * all the other fields.
	 */
	public static class ViewHolder {
		public ImageView image, specialImg, videoOverlayImg;
		public FrameLayout imageFrame;
		public EllipsizingTextView title, synopsis, categoryName;
		public MCIconButton btnAddToCart, btnMapIt, btnCallNow;
		public TextView textPrice, textSpecialPrice, textDistance, textCall;
	}

	private boolean isMenu() {
		// Compares the tab type ignoring case, so "menu" and "MENU" also count as a Menu tab.
		return getTab().getType().equalsIgnoreCase("Menu");
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate, so the receiver lives exactly as long as the
		// fragment instance.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShoppingCartBadgeReceiver);

		super.onDestroy();
	}

}
