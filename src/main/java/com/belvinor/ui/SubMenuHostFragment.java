/*
 * Hosts a sub-menu screen made of a toolbar and a child SubMenuFragment that is added only on
 * first creation; the toolbar's back arrow closes the soft keyboard and pops the top fragment. On
 * tablet-size containers the host receives the loaded category list and, when it is non-empty,
 * puts a SubMenuCategoryFragment in the list pane next to the sub menus; an empty list hides that
 * pane and its shadow. Choosing a category pushes a new instance of this same host, whose
 * arguments carry the theme and tab plus that category's id and title. The category count is saved
 * across recreation so an empty pane stays hidden.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SubMenuHostFragment extends Fragment implements BaseRecyclerViewMapFragment.OnListItemsLoaded, BaseRecyclerViewFragment.OnListItemSelectedListener {

    private ThemeInfo mThemeInfo;

    private ALCToolbar mToolbar;

    private FrameLayout mListContainer;

    private View mShadowView;

    private SubMenuCategoryFragment mSubMenuCategoryFragment;

    private Tab mFeatureTab;

    /**
     * Count from the last onListItemsLoaded call; saved in onSaveInstanceState and read back in
     * onActivityCreated, where zero hides the list pane.
     */
    private int mCategoriesSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("menu_category_size", mCategoriesSize);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Phone-size containers get a single pane, while other sizes get the layout that also has
        // a detail container.
        View view = inflater.inflate(MainFragment.isFragmentContainerPhoneSize ? R.layout.fragment_onepane : R.layout.fragment_top_left_list_pane, container, false);
        setupViews(view);
        setupToolBarButtons();
        return view;
    }

    private void setupViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, true);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

        // mListContainer and mShadowView are looked up only on tablet size and stay null on other
        // sizes.
        if (MainFragment.isFragmentContainerTabletSize) {
            v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
            mListContainer = (FrameLayout) v.findViewById(R.id.list_container);
            mShadowView = v.findViewById(R.id.shadow_view);
        }
    }

    private void setupToolBarButtons() {
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
                AppClient.popTopFragment();
            }
        });
    }

    public ALCToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String subMenuFragmentTag = SubMenuFragment.class.getSimpleName();
        // On first creation the child is built from this fragment's own arguments. After
        // recreation the child fragment manager restores the children, so only the listeners,
        // which the new instances lack, are attached again.
        if (savedInstanceState == null) {
            SubMenuFragment subMenuFragment = new SubMenuFragment();
            subMenuFragment.setArguments(getArguments());
            if (MainFragment.isFragmentContainerTabletSize) {
                subMenuFragment.setOnListItemsLoaded(this);
            }
            // On phone the sub-menu list fills list_container. On tablet it goes to
            // detail_container, which leaves list_container free for the category pane.
            int i = MainFragment.isFragmentContainerPhoneSize ? R.id.list_container : R.id.detail_container;
            getChildFragmentManager().beginTransaction().add(i, subMenuFragment, subMenuFragmentTag).commit();

        } else {
            // Assumes the child added under this tag was restored; the cast result is used without
            // a null check.
            SubMenuFragment subMenuFragment = (SubMenuFragment) getChildFragmentManager().findFragmentByTag(subMenuFragmentTag);
            subMenuFragment.setOnListItemsLoaded(this);
            mSubMenuCategoryFragment = (SubMenuCategoryFragment) getChildFragmentManager().findFragmentByTag(SubMenuCategoryFragment.class.getSimpleName());
            if ((mSubMenuCategoryFragment != null)) {
                mSubMenuCategoryFragment.setOnListItemSelectedListener(this);
            }
            mCategoriesSize = savedInstanceState.getInt("menu_category_size", 0);
            // Zero means no categories were loaded before the save (an empty list, or no callback
            // yet), so the pane is hidden again.
            if (mCategoriesSize == 0) {
                showListContainer(false);
            }
        }
    }

    @Override
    public void onListItemSelected(Object object) {
        // A null selection does nothing. Because the tag includes the category id, each pushed
        // level is distinct; for example, id "12" gives the tag "SubMenuHostFragment12".
        if (object != null) {
            MenuCategory menuCategory = (MenuCategory) object;
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putParcelable("key_tab", mFeatureTab);
            bundle.putString("key_menu_cat_id", menuCategory.getCategoryId());
            bundle.putString("key_menu_cat_title", menuCategory.getTitle());

            SubMenuHostFragment subMenuHostFragment = new SubMenuHostFragment();
            String subMenuHostFragmentTag = SubMenuHostFragment.class.getSimpleName() + menuCategory.getCategoryId();
            AppClient.pushAddFragment(subMenuHostFragment, bundle, subMenuHostFragmentTag, true);
        }
    }

    @Override
    public void onListItemsLoaded(Object object) {
        // Ignored on phone size, where the category pane does not exist.
        if (MainFragment.isFragmentContainerTabletSize && (object != null)) {
            ArrayList<MenuCategory> menuCategories = (ArrayList<MenuCategory>) object;
            mCategoriesSize = menuCategories.size();
            if (mCategoriesSize > 0) {
                showListContainer(true);
                // The list is written into this fragment's own arguments bundle, and that same
                // bundle is handed to the category fragment.
                Bundle bundle = getArguments();
                bundle.putParcelableArrayList("key_menu_cat_list", (ArrayList<? extends Parcelable>) object);
                mSubMenuCategoryFragment = new SubMenuCategoryFragment();
                mSubMenuCategoryFragment.setArguments(bundle);
                mSubMenuCategoryFragment.setOnListItemSelectedListener(this);
                // replace swaps out any earlier category fragment in list_container, so a repeated
                // load does not stack panes.
                getChildFragmentManager().beginTransaction().replace(R.id.list_container, mSubMenuCategoryFragment, SubMenuCategoryFragment.class.getSimpleName()).commit();
            } else {
                showListContainer(false);
            }
        }
    }

    /**
     * Does nothing until the category pane has been created by onListItemsLoaded.
     */
    public void loadNextPageCategories(List<MenuCategory> menuCategories) {
        if (mSubMenuCategoryFragment != null) {
            mSubMenuCategoryFragment.setNextPageCategories(menuCategories);
        }
    }

    public ArrayList<MenuCategory> getAllMenuCategories() {
        // Returns an empty list rather than null when there is no category pane.
        return mSubMenuCategoryFragment != null ? mSubMenuCategoryFragment.getAllMenuCategories() : new ArrayList<MenuCategory>();
    }

    private MainFragment getMainFragment() {
        return (MainFragment) getParentFragment();
    }

    private void showListContainer(boolean show) {
        UIUtils.setVisible(mListContainer, show);
        UIUtils.setVisible(mShadowView, show);
    }
}
