/*
 * Lists the menu categories passed in its arguments in a recycler list and reports the chosen
 * category to listeners. On first creation it picks the first category, or the one whose id
 * matches the globally stored scanned item id. If selection is required it marks that category,
 * and it hands it to the load listener. After recreation the list and selected id come back from
 * saved state. Adapter callbacks open product options or a map on top.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.adapter.NewSubMenuAdapter;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link NewSubMenuCategoryFragment#newInstance} factory method to create an instance of this fragment.
 */
public class NewSubMenuCategoryFragment extends NewBaseRecyclerViewFragment implements NewSubMenuAdapter.Listener {

	/**
	 * The same key is used for the arguments bundle and for saved state.
	 */
	private static final String MENU_CAT_KEY = (NewSubMenuCategoryFragment.class.getSimpleName() + "_menu_info");

	private ArrayList<MenuCategory> mMenuCategories;
	/**
	 * While false, setSelectedCategory ignores every id.
	 */
	private boolean mIsCategorySelectionRequired = false;

	public static NewSubMenuCategoryFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
	                                                     ArrayList<MenuCategory> menuCategories) {
		NewSubMenuCategoryFragment newSubMenuCategoryFragment = new NewSubMenuCategoryFragment();
		Bundle args = new Bundle();
		args.putString("rid", rid);
		args.putParcelable("themeInfo", themeInfo);
		args.putParcelable("featureTab", tab);
		args.putBoolean("isTabletSize", isTabletSize);
		args.putParcelableArrayList(MENU_CAT_KEY, menuCategories);
		newSubMenuCategoryFragment.setArguments(args);
		return newSubMenuCategoryFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuCategories = getArguments().getParcelableArrayList(MENU_CAT_KEY);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the categories currently held by the adapter, so pages added through
		// setNextPageCategories survive recreation, not just the original arguments.
		outState.putString("key_menu_cat_id", getSubMenuCategoryAdapter().getSelectedCategoryId());
		outState.putParcelableArrayList(MENU_CAT_KEY, getAllMenuCategories());
		super.onSaveInstanceState(outState);
	}

	public void setCategorySelectionRequired(boolean isRequired) {
		mIsCategorySelectionRequired = isRequired;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupListDividers();

		setEnableSwipeToRefresh(false);

		setEmptyText(getString(R.string.no_results));

		if (savedInstanceState == null) {
			if (mMenuCategories != null && mMenuCategories.size() > 0) {
				MenuCategory mMenuCategory = mMenuCategories.get(0);
				// If several categories match the scanned id, the last one wins. If none match,
				// the first category stays. A null category id throws here.
				if (GlobalVariables.getInstance().getScannedItemId() != null) {
					for (MenuCategory menuCategory : mMenuCategories) {
						if (menuCategory.getCategoryId().equals(GlobalVariables.getInstance().getScannedItemId())) {
							mMenuCategory = menuCategory;
						}
					}
				}
				setSelectedCategory(mMenuCategory.getCategoryId());
				// The load listener hears only about the first-creation choice, not about
				// restores.
				if (mOnListItemsLoaded != null) {
					mOnListItemsLoaded.onListItemsLoaded(mMenuCategory);
				}
			}
		} else {
			// Replaces the argument list with the saved one, which may be longer if more pages
			// were added.
			mMenuCategories = savedInstanceState.getParcelableArrayList(MENU_CAT_KEY);
			setSelectedCategory(savedInstanceState.getString("key_menu_cat_id"));
		}

		setSubMenuCategoriesToAdapter();
		getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a selection listener, taps are ignored completely, including the
				// selection highlight.
				if (mOnListItemSelectedListener != null) {
					MenuCategory menuCategory = (MenuCategory) getSubMenuCategoryAdapter().getItem(position);
					setSelectedCategory(menuCategory.getCategoryId());
					// Redraws the list so the new selection highlight appears.
					getSubMenuCategoryAdapter().notifyDataSetChanged();
					mOnListItemSelectedListener.onListItemSelected(menuCategory);
				}
			}
		}));

		applyTheme(getThemeInfo());
	}

	@Override
	public void applyTheme(ThemeInfo themeInfo) {
		super.applyTheme(themeInfo);
		getSubMenuCategoryAdapter().applyTheme(themeInfo);
	}

	private void setSelectedCategory(String menuCatId) {
		// The selection is only kept after setCategorySelectionRequired(true), which must be called
		// before onActivityCreated to affect the initial choice.
		if (mIsCategorySelectionRequired) {
			getSubMenuCategoryAdapter().setSelectedCategoryId(menuCatId);
		}
	}

	private void setSubMenuCategoriesToAdapter() {
		setListShown(true);
		showLoadingView(false);
		if (mMenuCategories != null && mMenuCategories.size() > 0) {
			showEmptyTextView(false);
			getSubMenuCategoryAdapter().addAll(mMenuCategories);
		} else {
			showEmptyTextView(true);
		}
	}

	public void setNextPageCategories(List<MenuCategory> menuCategories) {
		// Appends to the adapter's items. Duplicates are not filtered here.
		getSubMenuCategoryAdapter().addAll(menuCategories);
		getSubMenuCategoryAdapter().notifyDataSetChanged();
	}

	public ArrayList<MenuCategory> getAllMenuCategories() {
		ArrayList<MenuCategory> menuCategories = new ArrayList<>();
		for (MultiTierMenu multiTierMenu : getSubMenuCategoryAdapter().getAllItems()) {
			// Keeps only MenuCategory entries and skips nulls and other menu kinds the adapter may
			// hold.
			if (multiTierMenu != null && multiTierMenu instanceof MenuCategory) {
				menuCategories.add((MenuCategory) multiTierMenu);
			}
		}
		return menuCategories;
	}

	private NewSubMenuAdapter getSubMenuCategoryAdapter() {
		// The adapter is created on first use, so any caller of this method installs it. The
		// recycler view must already exist.
		if (getRecyclerView().getAdapter() == null) {
			getRecyclerView().setAdapter(new NewSubMenuAdapter(this, getThemeInfo(), isTabletSize(), this,
					getTab().getType()));
		}
		return (NewSubMenuAdapter) getRecyclerView().getAdapter();
	}

	@Override
	public void onAddToCart(ProductItem newProductItem) {
		NewProductOptionsFragment productOptionsFragment =
				NewProductOptionsFragment.newInstance(mRID, getThemeInfo(), getTab(),
						isTabletSize(), newProductItem, NewProductOptionsFragment.Type.VIEW);

		addFragmentToTopContainer(productOptionsFragment);
	}

	@Override
	public void onLocationClick(SubMenu subMenu) {
		LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
		// Opens a map at the sub-menu's coordinates, labelled with its title and address.
		NewMapFragment mapFragment = NewMapFragment.newInstance(mRID, getThemeInfo(), "Directory",
				subMenu.getTitle(), subMenu.getAddress(), latLng);
		addFragmentToTopContainer(mapFragment);
	}

}
