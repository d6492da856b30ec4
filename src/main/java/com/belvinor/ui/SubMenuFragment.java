/*
 * Shows one level of a menu or directory (sub-categories and items), or a page of search results,
 * as a list on phone-size containers or a grid on larger ones, with an optional map of item
 * locations. onCreate reads the arguments. onActivityCreated then either restores a saved
 * MenuInfo, runs a search request, or renders the cached first page and starts a version check
 * that decides whether to refetch. performSubMenuRequest fetches one page, caches page 1 of normal
 * categories, and hands the result to setSubMenuInfoToAdapter, which renders it and refreshes the
 * map markers. The shared state is mMenuInfo (last response, or everything loaded once rebuilt
 * from the adapter) and mCurrentPage; load-more advances the page and a failed request moves it
 * back.
 */
package com.belvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.adapter.SubMenuAdapter;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubMenuFragment extends BaseRecyclerViewMapFragment implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener {
	/**
	 * Initial grid layout only; setSubMenuInfoToAdapter later switches between 2 and 3 columns
	 * depending on whether categories exist.
	 */
	private static final int NUM_COLUMNS_GRID = 2;
	private static final int ITEM_SPACING_GRID = 20;
	private final String LOGID = SubMenuFragment.class.getSimpleName();
	private GoogleMap mMap;
	/**
	 * Values are indexes into the submenu-only list from getSubMenuAdapterItems, not adapter
	 * positions, because categories are left out of that list; rebuilt on every addMarkersToMap
	 * call.
	 */
	private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();
	/**
	 * Stays empty for normal category screens; set from arguments or performSearch in search mode.
	 */
	private String mSearchQuery = "";
	private MenuService mMenuRequests;
	private MenuInfo mMenuInfo;
	private Tab mFeatureTab;
	public enum Type {NORMAL, SEARCH}

	private Type mSubMenuType;
	private MenuItem mSearchMenuItem;
	private MenuItem mListMapToggleMenuItem;
	private boolean isCacheMenuJsonFileExits = false;
	private String mMenuCategoryTitle = "";
	/**
	 * Used as the cid of the request and to name the cache file; search mode never reads it from
	 * arguments, so it keeps "0".
	 */
	private String mMenuCategoryId = "0";
	private String cacheResponse;
	/**
	 * 1-based page; page 1 selects the first-render path (clearing, header buttons, empty views)
	 * in setSubMenuInfoToAdapter.
	 */
	private int mCurrentPage = 1;
	/**
	 * Captured only when page 1 is requested and reused for later pages, so every page of one
	 * result set is queried from the same position.
	 */
	private double lat = 0, lng = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuRequests = new RetrofitMenuService();
		// All of these arguments are required; a pushed instance gets them from
		// pushSubMenuHostFragment's bundle.
		mFeatureTab = getArguments().getParcelable("key_tab");
		mThemeInfo = getArguments().getParcelable("key_theme_info");
		mSubMenuType = (Type) getArguments().getSerializable("key_sub_menu_type");
		if (mSubMenuType == Type.SEARCH) {
			mSearchQuery = getArguments().getString("key_search_query");
			mMenuCategoryTitle = getArguments().getString("key_menu_cat_title");
		} else {
			mMenuCategoryId = getArguments().getString("key_menu_cat_id");
			mMenuCategoryTitle = getArguments().getString("key_menu_cat_title");
		}

		// Registered here and unregistered in onDestroy, so the badge keeps updating while the
		// view is torn down and rebuilt.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver,
				new IntentFilter("shopping_cart_badge"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Rebuilds mMenuInfo from what the adapter actually holds, so the saved state covers every
		// page loaded so far rather than just the last response.
		setSubMenusAndCategoriesToMenuInfo();
		outState.putSerializable("key_menu_info", mMenuInfo);
		outState.putInt("current_page", mCurrentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean hasMapTab() {
		// Only the "Directory" tab type gets a map; this drives map setup, distance updates and
		// marker drawing.
		return mFeatureTab.getType().equalsIgnoreCase("Directory");
	}

	@Override
	public boolean hasToolbar() {
		return false;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(getString(R.string.no_results));
		// Phone-size containers show a divided list; larger ones show a grid whose empty state
		// asks the user to pick a category.
		if (MainFragment.isFragmentContainerPhoneSize) {
			setupListDividers();
		} else {
			// grid layout for larger containers
			setEmptyText(getString(R.string.select_category));
			setEmptyViewImage(R.drawable.ic_select_category);
			setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);

			if (hasMapTab()) {
				hideSlidingTabs();
			}
		}

		if (hasMapTab()) {
			// The MapView needs its own lifecycle call before the map can be obtained in
			// setUpMapIfNeeded.
			getMapView().onCreate(null);// required for Google Map
			MapsInitializer.initialize(getActivity());
			setUpMapIfNeeded();
		}

		// Search results are never cached, so a fresh search always goes to the network; normal
		// screens render from cache first.
		if (mSubMenuType == Type.SEARCH) {
			if (savedInstanceState == null) {
				performSubMenuRequest();
			} else {
				// Passing true skips distance recalculation and the category callback, since the
				// saved items already went through both.
				mMenuInfo = (MenuInfo) savedInstanceState.getSerializable("key_menu_info");
				setSubMenuInfoToAdapter(true);
			}
		} else {
			// Swipe-to-refresh is turned on only for phone-size containers.
			setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize ? true : false);

			if (savedInstanceState == null) {
				initCacheInfoIfAny();// fetch the cached Menu sub menu category details to a variable

				// always perform a version check to update cache file if server version has changed
				performMenuVersionRequest();
			} else {
				mMenuInfo = (MenuInfo) savedInstanceState.getSerializable("key_menu_info");
				setSubMenuInfoToAdapter(true);
			}
		}

		setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (mMenuInfo != null) {
					// Example: total 3 pages and current page 1 requests page 2; once current
					// equals total, load-more is simply marked complete.
					if (mMenuInfo.getTotalPageCount() > mMenuInfo.getCurrentPage()) {
						mCurrentPage = mMenuInfo.getCurrentPage() + 1;
						performSubMenuRequest();
					} else {
						onLoadMoreComplete();
					}
				}
			}
		});

		setHeaderTitle();

		getSubMenuAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClicked(int position, View view) {
				// Categories open a nested host fragment in normal mode (empty query); items open
				// their detail screen.
				MultiTierMenu multiTierMenu = (MultiTierMenu) getSubMenuAdapter().getItem(position);

				if (multiTierMenu instanceof MenuCategory) {
					MenuCategory menuCategory = (MenuCategory) multiTierMenu;
					pushSubMenuHostFragment(menuCategory, "");
				} else if (multiTierMenu instanceof SubMenu) {
					SubMenu subMenu = (SubMenu) multiTierMenu;
					pushMenuDetailHostFragment(subMenu);
				}
			}
		});
	}

	/**
	 * Only SubMenu entries are kept, in adapter order; map marker indexes and the detail screen's
	 * list both rely on this order.
	 */
	private ArrayList<SubMenu> getSubMenuAdapterItems() {
		ArrayList<SubMenu> subMenus = new ArrayList<>();

		for (MultiTierMenu multiTierMenu : getSubMenuAdapter().getAllItems()) {
			if (multiTierMenu != null && multiTierMenu instanceof SubMenu) {
				subMenus.add((SubMenu) multiTierMenu);
			}
		}
		return subMenus;
	}

	/**
	 * On larger containers categories are shown by the parent host fragment rather than this
	 * adapter, so they are taken from there.
	 */
	private void setSubMenusAndCategoriesToMenuInfo() {
		ArrayList<SubMenu> subMenus = new ArrayList<>();
		ArrayList<MenuCategory> menuCategories = new ArrayList<>();

		for (MultiTierMenu multiTierMenu : getSubMenuAdapter().getAllItems()) {
			if (multiTierMenu != null && multiTierMenu instanceof SubMenu) {
				subMenus.add((SubMenu) multiTierMenu);
			}
			if (multiTierMenu != null && multiTierMenu instanceof MenuCategory) {
				menuCategories.add((MenuCategory) multiTierMenu);
			}
		}

		if (mMenuInfo != null) {
			if (MainFragment.isFragmentContainerPhoneSize) {
				mMenuInfo.setMenuCategoryList(menuCategories);
			} else {
				mMenuInfo.setMenuCategoryList(((SubMenuHostFragment) getParentFragment()).getAllMenuCategories());
			}
			mMenuInfo.setSubMenuList(subMenus);
		}
	}

	/**
	 * Stamps the tab type and cart flag onto the item before passing it on; needs mMenuInfo to be
	 * loaded. On larger containers the whole submenu list goes along too.
	 */
	private void pushMenuDetailHostFragment(SubMenu subMenu) {
		subMenu.setSubMenuType(mFeatureTab.getType());
		subMenu.setUsingCart(mMenuInfo.isUsingCart());

		Bundle bundle = new Bundle();
		bundle.putParcelable("key_theme_info", mThemeInfo);
		bundle.putParcelable("key_tab", mFeatureTab);
		bundle.putParcelable("key_sub_menu", subMenu);

		if (MainFragment.isFragmentContainerPhoneSize) {
			AppClient.pushAddFragment(new MenuDetailFragment(), bundle, true);
		} else {
			bundle.putString("key_menu_cat_title", mMenuCategoryTitle);
			bundle.putParcelableArrayList("key_sub_menu_list", getSubMenuAdapterItems());
			AppClient.pushAddFragment(new MenuDetailHostFragment(), bundle, true);
		}
	}

	/**
	 * A non-empty query opens a search screen and menuCategory may be null (performSearch passes
	 * null); an empty query needs a category.
	 */
	private void pushSubMenuHostFragment(MenuCategory menuCategory, String searchQuery) {
		boolean isSearch = !TextUtils.isEmpty(searchQuery);

		Type menuType = isSearch ? Type.SEARCH : Type.NORMAL;

		Bundle bundle = new Bundle();
		if (isSearch) {
			bundle.putString("key_search_query", searchQuery);
			bundle.putString("key_menu_cat_title", getString(R.string.hint_search));
		} else {
			bundle.putString("key_menu_cat_id", menuCategory.getCategoryId());
			bundle.putString("key_menu_cat_title", menuCategory.getTitle());
		}
		bundle.putSerializable("key_sub_menu_type", menuType);
		bundle.putParcelable("key_theme_info", mThemeInfo);
		bundle.putParcelable("key_tab", mFeatureTab);

		SubMenuHostFragment subMenuHostFragment = new SubMenuHostFragment();

		String subMenuHostFragmentTag = SubMenuHostFragment.class.getSimpleName();
		// Example: category id 12 gives the tag "SubMenuHostFragment12", and any search gives
		// "SubMenuHostFragmentSearch", so each category or search has its own tag.
		subMenuHostFragmentTag += isSearch ? "Search" : menuCategory.getCategoryId();
		AppClient.pushAddFragment(subMenuHostFragment, bundle, subMenuHostFragmentTag, true);
	}

	/**
	 * Renders the cached first page right away if one exists; performMenuVersionRequest later
	 * decides whether it must be replaced.
	 */
	private void initCacheInfoIfAny() {
		showLoadingView(true);

		cacheResponse = FileLoader.getCacheJSONResponseFileAsString(
				String.format(getCacheFileType(), mMenuCategoryId));
		// A null string means no cache file; the version check then always fetches.
		isCacheMenuJsonFileExits = cacheResponse == null ? false : true;

		if (isCacheMenuJsonFileExits) {
			mMenuInfo = JSONResponseParseHandler.parseNewMenuResponse(cacheResponse, Type.NORMAL);
			setSubMenuInfoToAdapter(false);
		}
	}

	/**
	 * Central rendering step for fresh, cached, restored and relocated data. isRestoring true
	 * skips the distance update and the loaded-categories callback.
	 */
	private void setSubMenuInfoToAdapter(boolean isRestoring) {
		setListShown(true);
		showLoadingView(false);

		// A swipe refresh replaces the adapter contents instead of appending to them.
		if (isFromSwipeToRefresh()) {
			getSubMenuAdapter().clear();
			setSwipeToRefreshComplete();
		}

		// A new search (page 1) replaces earlier search results.
		if (mSubMenuType == Type.SEARCH && mCurrentPage == 1) {
			getSubMenuAdapter().clear();
		}

		if (isLoadingMore()) {
			onLoadMoreComplete();
		}

		if (mMenuInfo != null) {
			// Both lists are read without a null check, so the parsed MenuInfo must supply them.
			int catSize = mMenuInfo.getMenuCategoryList().size();
			int subMenuSize = mMenuInfo.getSubMenuList().size();

			// Distances are recomputed only for newly received data on map-enabled screens.
			if (subMenuSize > 0 && hasMapTab() && !isRestoring) {
				updateDistanceForSubMenuItems(mMenuInfo.getSubMenuList());
			}

			// The first-page path sets header buttons, empty views and the column count; later
			// pages only append.
			if (mCurrentPage == 1) {
				// first page
				getSubMenuAdapter().setIsMenu(!hasMapTab());
				setHeaderButtons();

				if (MainFragment.isFragmentContainerPhoneSize) {
					if (catSize == 0 && subMenuSize == 0) {
						showEmptyTextView(true);
					} else {
						showEmptyTextView(false);
						getSubMenuAdapter().addAll(mMenuInfo.getMenuCategoryList());
						getSubMenuAdapter().addAll(mMenuInfo.getSubMenuList());
					}
				} else {
					// number of columns
					if (catSize == 0) {
						// With no categories the grid uses 2 columns in portrait and 3 in
						// landscape; with categories it stays at 2.
						updateGridRecyclerViewColumns(getResources().getBoolean(R.bool.is_portrait) ? 2 : 3);
					} else {
						updateGridRecyclerViewColumns(2);
					}

					// On larger containers categories go to the listener (the parent host) instead
					// of this adapter.
					if (mOnListItemsLoaded != null && !isRestoring) {
						mOnListItemsLoaded.onListItemsLoaded(mMenuInfo.getMenuCategoryList());
					}

					if (subMenuSize > 0) {
						showEmptyTextView(false);
						showEmptyImageView(false);
						getSubMenuAdapter().addAll(mMenuInfo.getSubMenuList());
					} else { // 0
						if (catSize == 0) {
							setEmptyText(getString(R.string.no_results));
							showEmptyImageView(false);
							showEmptyTextView(true);
						} else {
							setEmptyText(getString(R.string.select_category));
							showEmptyTextView(true);
							showEmptyImageView(true);
						}
					}
				}
			} else {
				// next pages

				if (catSize > 0) {
					// Extra category pages are appended here on phones or passed to the parent
					// host otherwise.
					if (MainFragment.isFragmentContainerPhoneSize) {
						getSubMenuAdapter().addAll(mMenuInfo.getMenuCategoryList());
					} else {
						((SubMenuHostFragment) getParentFragment()).loadNextPageCategories(
								mMenuInfo.getMenuCategoryList());
					}
				}
				if (subMenuSize > 0) {
					getSubMenuAdapter().addAll(mMenuInfo.getSubMenuList());
				}
			}

			if (hasMapTab()) {
				// Markers are redrawn from every submenu in the adapter, not just the page just
				// added.
				addMarkersToMap(getSubMenuAdapterItems());
			}
		} else {
			// menu is null
			if (mCurrentPage == 1) {
				showEmptyTextView(true);
			}
		}
	}

	/**
	 * Items without valid coordinates keep whatever distance they had; valid ones get meters plus
	 * a kilometer label.
	 */
	private void updateDistanceForSubMenuItems(List<SubMenu> subMenus) {
		Location location = getLocation();

		for (SubMenu subMenu : subMenus) {
			if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
				double dist = LocationUtils.getDistanceInMeters(subMenu.getLatitude(),
						subMenu.getLongitude(), location);

				subMenu.setDistance(dist);
				subMenu.setDistanceWithUnit(LocationUtils.getDistance(dist,
						LocationUtils.DISTANCE_KM));
			}
		}
	}

	/**
	 * mIsSwipeToRefresh is set true, mMenuInfo is rebuilt from the adapter, and page 1 is forced
	 * so setSubMenuInfoToAdapter runs its first-page path and recomputes distances (isRestoring
	 * false). The real page is put back afterwards, so load-more resumes from it.
	 */
	@Override
	public void onLocationChanged(Location location) {
		mIsSwipeToRefresh = true;

		showLoadingView(true);
		setSubMenusAndCategoriesToMenuInfo();
		int currentPage = mCurrentPage;
		mCurrentPage = 1;
		setSubMenuInfoToAdapter(false);
		mCurrentPage = currentPage;
	}

	/**
	 * Creates the adapter on first use; every adapter access in this class goes through here, so
	 * it exists before listeners are attached.
	 */
	private SubMenuAdapter getSubMenuAdapter() {
		if (this.getRecyclerView().getAdapter() == null) {
			getRecyclerView().setAdapter(new SubMenuAdapter(this, mThemeInfo));
		}
		return (SubMenuAdapter) getRecyclerView().getAdapter();
	}

	/**
	 * Asks the server for the category's current version and compares it with the cached JSON
	 * before fetching.
	 */
	private void performMenuVersionRequest() {
		mMenuRequests.getMenuVersionRequest(mThemeInfo.getRID(), mMenuCategoryId,
				MenuFragment.getAPIType(mFeatureTab.getType()), mFeatureTab.getIndex(),
				new Callback<ApiBaseResponse>() {
					@Override
					public void onSuccess(ApiBaseResponse apiBaseResponse) {
						// The response is turned back into JSON so it can be compared as a string
						// with the cached response.
						String serverResponse = new Gson().toJson(apiBaseResponse);

						boolean isVersionChanged = isCacheMenuJsonFileExits &&
								!JSONResponseParseHandler.isServerAndCacheVersionSame(serverResponse, cacheResponse);

						// GPS-enabled directories depend on the device position, so cached data is
						// always treated as stale.
						if (hasMapTab() && mThemeInfo.isGps()) {
							isCacheMenuJsonFileExits = false;
							isVersionChanged = true;
						}

						// Three cases: no cache fetches; a changed version deletes the cache and
						// fetches; the same version only stops the loading indicators.
						if (isVersionChanged || !isCacheMenuJsonFileExits) {
							if (isVersionChanged) {
								FileLoader.deleteCacheJSONHasFileNameStr(MenuFragment.getAPIType(mFeatureTab.getType()));
							}
							performSubMenuRequest();
						} else {
							showLoadingView(false);
							setSwipeToRefreshComplete();
						}
					}

					@Override
					public void onFailure(PuttiException e) {
						showLoadingView(false);
						setSwipeToRefreshComplete();
					}
				});
	}

	/**
	 * Builds the request URL for the current page: normal mode sends the category id, search mode
	 * the URL-encoded query (for example "red wine" becomes "red%20wine") with no category.
	 */
	private void performSubMenuRequest() {
		String requestURL = PuttiService.getCompleteURL(
				"v2/menus.php?rid=%s&cid=%s&type=%s&page=%s&no=%s&api_ver=4");
		requestURL = String.format(requestURL, mThemeInfo.getRID(),
				mMenuCategoryId,
				MenuFragment.getAPIType(mFeatureTab.getType()),
				mCurrentPage,
				mFeatureTab.getIndex());

		if (mSubMenuType == Type.SEARCH) {
			requestURL = PuttiService.getCompleteURL(
					"v2/menu_search.php?rid=%s&type=%s&page=%s&search=%s&no=%s&api_ver=4");
			requestURL = String.format(requestURL, mThemeInfo.getRID(),
					MenuFragment.getAPIType(mFeatureTab.getType()),
					mCurrentPage,
					Uri.encode(mSearchQuery),
					mFeatureTab.getIndex());
		}

		// GPS directories append the position; with no location both values stay 0.
		if (hasMapTab() && mThemeInfo.isGps()) {
			if (mCurrentPage == 1) {
				Location location = getLocation();
				lat = 0;
				lng = 0;
				if (location != null) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
			// The doubles go through %s, for example producing "&lat=1.5&long=103.8".
			requestURL = String.format("%s&lat=%s&long=%s", requestURL, lat, lng);
		}

		mMenuRequests.getSubMenuRequest(requestURL, new Callback<MenuInfo>() {
			@Override
			public void onSuccess(MenuInfo menuInfo) {
				// The typed response is re-serialized and parsed by the handler so search and
				// normal results are interpreted by mode.
				mMenuInfo = JSONResponseParseHandler.parseNewMenuResponse(new Gson().toJson(
						menuInfo), mSubMenuType);

				if (mSubMenuType == Type.NORMAL) {
					// Only page 1 of a normal category is cached, so the cache always holds just
					// the first page.
					if (mMenuInfo != null && mMenuInfo.getCurrentPage() == 1) {
						FileLoader.cacheJSONResponseAsFile(new Gson().toJson(menuInfo),
								String.format(getCacheFileType(), mMenuCategoryId));
					}
				}
				setSubMenuInfoToAdapter(false);
			}

			@Override
			public void onFailure(PuttiException e) {
				showLoadingView(false);
				setSwipeToRefreshComplete();
				// Steps the page back after a failed load-more so the next scroll retries the same
				// page.
				if (isLoadingMore()) {
					mCurrentPage--;
					onLoadMoreComplete();
				}
			}
		});
	}

	@Override
	protected void beginRefreshRequest() {
		super.beginRefreshRequest();

		isCacheMenuJsonFileExits = false;
		mCurrentPage = 1;
		performMenuVersionRequest();
	}

	/**
	 * An empty title shows the header image instead of text.
	 */
	private void setHeaderTitle() {
		if (!TextUtils.isEmpty(mMenuCategoryTitle)) {
			getSubMenuHostToolbar().setHeaderTitle(mMenuCategoryTitle);
			getSubMenuHostToolbar().showHeaderImageView(false);
		} else {
			getSubMenuHostToolbar().showHeaderImageView(true);
		}
	}

	/**
	 * Toolbar buttons are set up only once data exists; called from the first-page render.
	 */
	private void setHeaderButtons() {
		if (mMenuInfo != null) {
			// Search Item for both Menu and Directory
			// ---------------------------------------------------------------
			mSearchMenuItem = getSubMenuHostToolbar().setToolbarRightButton3(R.drawable.btn_search_new,
					getString(R.string.toolbar_btn_search), null);

			// Submitted text is trimmed before searching; text changes are left to the
			// SearchView's default handling.
			getSubMenuHostToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					performSearch(query.trim());
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});

			// tint the search button
			ALCToolbar.tintHeaderSearchView(mSearchMenuItem);

			// On a search screen, shows the current query in the expanded search box without
			// submitting it again.
			if (!TextUtils.isEmpty(mSearchQuery)) {
				SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);

				// populates previous search query but do not fire the query text listener
				searchView.setIconified(false);
				searchView.setQuery(mSearchQuery, false);

				// do  NOT collapse when search view loses focus
				MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						return false;
					}
				});

				UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
			}

			// On tablet-size directory screens this button switches list and map tabs; the icon
			// shows the tab it will switch to.
			if (hasMapTab() && MainFragment.isFragmentContainerTabletSize) {
				// List/Map toggle button for tablets (i.e. Directory)
				// ---------------------------------------------------------------
				mListMapToggleMenuItem = getSubMenuHostToolbar().setToolbarRightButton0(R.drawable.ic_map_pin,
						getString(R.string.toolbar_btn_refresh),
						new Toolbar.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								if (getCurrentTab() == 0) {
									mListMapToggleMenuItem.setIcon(R.drawable.ic_list);
									switchToMapTab();
								} else {
									mListMapToggleMenuItem.setIcon(R.drawable.ic_map_pin);
									switchToListTab();
								}
								return true;
							}
						});
			}

			updateCartButtonVisibility();
		}
	}

	/**
	 * The cart button appears only for "Menu" tabs that use a cart; otherwise it is removed.
	 */
	private void updateCartButtonVisibility() {
		if (mMenuInfo != null) {
			if (mMenuInfo.isUsingCart() && mFeatureTab.getType().equalsIgnoreCase("Menu")) {
				getSubMenuHostToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// user clicked on cart button item
						GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));

						MainFragment.setShoppingCartInitiatedFragmentName(
								SubMenuHostFragment.class.getSimpleName());

						ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("key_theme_info", mThemeInfo);
						AppClient.pushAddFragment(shoppingCartFragment, bundle, true);
						return true;
					}
				}, 0);

				// While the cart button is shown, right button 1 is set with no icon, title or
				// listener.
				getSubMenuHostToolbar().setToolbarRightButton1(0, null, null);

				updateCartBadge();
			} else {
				getSubMenuHostToolbar().removeCartButton();
			}
		}
	}

	/**
	 * Any "shopping_cart_badge" local broadcast refreshes the count shown on the cart button.
	 */
	private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateCartBadge();
		}
	};

	private void updateCartBadge() {
		if (mMenuInfo != null && mMenuInfo.isUsingCart() && mFeatureTab.getType().equalsIgnoreCase("Menu")) {
			getSubMenuHostToolbar().updateCartNumber(MenuFragment.getCartCount());
		}
	}

	/**
	 * Checks connectivity, then a non-empty query. A search screen re-runs the query in place from
	 * page 1; a normal screen clears its search box and pushes a new search screen.
	 */
	private void performSearch(String query) {
		UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
		if (ALCUtils.checkConnection(getActivity())) {
			if (query.length() > 0) {
				GAUtils.trackEvent(String.format("%s > Searched <%s>", mFeatureTab.getTitle(),
						query), "Search");

				if (mSubMenuType == Type.SEARCH) {
					// simply refresh the search result
					mSearchQuery = query;
					mCurrentPage = 1;
					performSubMenuRequest();
					showLoadingView(true);
				} else {
					// clear the previous search entry
					SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
					searchView.setQuery("", false);
					searchView.setIconified(true);

					// open a new child fragment with populated search results
					pushSubMenuHostFragment(null, query);
				}
			} else {
				UIUtils.showMessageToast(getActivity(), getString(R.string.alert_search_message));
			}
		} else {
			UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
		}
	}

	/**
	 * Marker clicks return false in onMarkerClick, so the map keeps its default marker behavior;
	 * info window clicks open the item.
	 */
	private void setUpMap() {
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);

		mMap.setMyLocationEnabled(true);
	}

	/**
	 * Safe to call repeatedly; the listeners are attached only once the map becomes available.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the MapView.
			mMap = getMapView().getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		try {
			// The stored index points into getSubMenuAdapterItems, which is rebuilt here in the
			// same order used when markers were added.
			int position = this.mMarkerObjectMap.get(marker);
			ArrayList<SubMenu> subMenus = getSubMenuAdapterItems();
			int size = subMenus.size();
			if (position != -1 && position < size) {
				SubMenu subMenu = subMenus.get(position);
				pushMenuDetailHostFragment(subMenu);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clear the map from any markers
	 */
	public void clearMap() {
		if (null != mMap) {
			mMap.clear();
		}
	}

	/**
	 * Add markers to the map
	 *
	 * @param list the list of locations with lat and long
	 */
	private void addMarkersToMap(List<SubMenu> list) {
		// Old markers and their index map are cleared together so each index matches the current
		// list.
		clearMap();
		mMarkerObjectMap.clear();
		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			boolean shouldAnimateCamera = false;

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					SubMenu subMenu = list.get(i);
					if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
						shouldAnimateCamera = true;
						LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
						Marker marker = getMapView().getMap().addMarker(new MarkerOptions()
								.position(latLng)
								.title(subMenu.getTitle())
								.snippet(subMenu.getAddress())
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
						builder.include(latLng);
						mMarkerObjectMap.put(marker, i);
					}
				}

				// update camera
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

				// The bounds are animated to once more on the next camera change, then the
				// listener removes itself so later user moves are not reset.
				if (shouldAnimateCamera) {
					final LatLngBounds.Builder finalBuilder = builder;
					mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition cameraPosition) {
							// Move camera
							mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(finalBuilder.build(), 50));
							// Remove listener to prevent position reset on camera move.
							mMap.setOnCameraChangeListener(null);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getCacheFileType() {
		// Format pattern for the cache file name; the category id is filled in when reading and
		// when writing the page-1 cache.
		return mFeatureTab.getType().equalsIgnoreCase("Directory") ?
				FileCache.SUB_DIRECTORY_JSON(0) :
				FileCache.SUB_DIRECTORY_JSON(0);
	}

	private ALCToolbar getSubMenuHostToolbar() {
		// This fragment must be hosted by a SubMenuHostFragment, whose toolbar holds every header
		// button used here.
		return ((SubMenuHostFragment) getParentFragment()).getToolbar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Makes sure the loading indicator does not stay visible after the view is gone.
		showLoadingView(false);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);
		super.onDestroy();
	}
}
