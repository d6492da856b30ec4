/*
 * Lists menu subcategories from the arguments in a recycler view and reports the chosen one to the
 * listeners inherited from the base fragment. On first creation it picks the first category, or
 * the one whose ID matches the globally scanned item ID, and announces it through the loaded-items
 * listener. Selection highlighting happens only if setCategorySelectionRequired(true) is called
 * before onActivityCreated. Saved state holds the adapter's current categories and the selected
 * ID.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.SubMenuAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays the list of sub category menu.
 */
public class SubMenuCategoryFragment extends BaseRecyclerViewFragment {

    private ArrayList<MenuCategory> mMenuCategories;
    /**
     * Off by default, which makes setSelectedCategory a no-op.
     */
    private boolean mIsCategorySelectionRequired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mThemeInfo is inherited and must be set before the adapter is first created, because the
        // adapter takes it in its constructor.
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mMenuCategories = getArguments().getParcelableArrayList("key_menu_cat_list");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads from the adapter rather than mMenuCategories, so categories appended by
        // setNextPageCategories are saved too.
        outState.putString("key_menu_cat_id", getSubMenuCategoryAdapter().getSelectedCategoryId());
        outState.putParcelableArrayList("key_menu_cat_list", getAllMenuCategories());
        super.onSaveInstanceState(outState);
    }

    public void setCategorySelectionRequired(boolean isRequired) {
        this.mIsCategorySelectionRequired = isRequired;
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
                // The loop does not stop at a match, so if several IDs match, the last one wins.
                // If none match, the first category stays selected.
                if (GlobalVariables.getInstance().getScannedItemId() != null) {
                    for (MenuCategory menuCategory : mMenuCategories) {
                        if (menuCategory.getCategoryId().equals(GlobalVariables.getInstance().getScannedItemId())) {
                            mMenuCategory = menuCategory;
                        }
                    }
                }
                setSelectedCategory(mMenuCategory.getCategoryId());
                if (mOnListItemsLoaded != null) {
                    mOnListItemsLoaded.onListItemsLoaded(mMenuCategory);
                }
            }
        } else {
            mMenuCategories = savedInstanceState.getParcelableArrayList("key_menu_cat_list");
            // On restore the loaded-items listener is not called again; only the highlight is
            // restored.
            setSelectedCategory(savedInstanceState.getString("key_menu_cat_id"));
        }
        setSubMenuCategoriesToAdapter();
        getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no selection listener, a tap does nothing, not even update the highlight.
                if (mOnListItemSelectedListener != null) {
                    MenuCategory menuCategory = (MenuCategory) getSubMenuCategoryAdapter().getItem(position);
                    setSelectedCategory(menuCategory.getCategoryId());
                    getSubMenuCategoryAdapter().notifyDataSetChanged();
                    mOnListItemSelectedListener.onListItemSelected(menuCategory);
                }
            }
        }));
    }

    private void setSelectedCategory(String menuCatId) {
        if (mIsCategorySelectionRequired) getSubMenuCategoryAdapter().setSelectedCategoryId(menuCatId);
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
        getSubMenuCategoryAdapter().addAll(menuCategories);
        getSubMenuCategoryAdapter().notifyDataSetChanged();
    }

    /**
     * Keeps only non-null MenuCategory items, skipping any other MultiTierMenu entries the adapter
     * holds.
     */
    public ArrayList<MenuCategory> getAllMenuCategories() {
        ArrayList<MenuCategory> menuCategories = new ArrayList<>();
        for (MultiTierMenu multiTierMenu : getSubMenuCategoryAdapter().getAllItems()) {
            if (multiTierMenu != null && multiTierMenu instanceof MenuCategory) {
                menuCategories.add((MenuCategory) multiTierMenu);
            }
        }
        return menuCategories;
    }

    /**
     * Creates the adapter on first access, so whichever caller comes first gets an attached
     * adapter.
     */
    private SubMenuAdapter getSubMenuCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new SubMenuAdapter(this, mThemeInfo));
        }
        return (SubMenuAdapter) getRecyclerView().getAdapter();
    }
}
