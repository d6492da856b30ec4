/*
 * Tablet layout for the WordPress feature: a category list fills list_container and an articles
 * list fills detail_container, and the two child fragments share one loading indicator. A category
 * selection stores its title in a static field and loads that category's articles. Items loaded by
 * the articles fragment are passed to the category fragment as its categories. Toolbar buttons on
 * the parent host refresh the articles or open a search host with the articles fragment's WPAPI.
 * The navigation listener methods forward to the feature fragment's container helpers.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

public class NewWPTabletFragment extends FeatureFragment implements FragmentNavigationListener,
        NewBaseRecyclerViewFragment.OnListItemsLoaded, NewBaseRecyclerViewFragment.OnListItemSelectedListener {

    /**
     * Tags used to find the child fragments again after recreation.
     */
    private static final String TAG_WP_CATEGORY_FRAGMENT = NewWPCategoryFragment.class.getSimpleName();
    private static final String TAG_WP_ARTICLES_FRAGMENT = NewWPArticlesFragment.class.getSimpleName();

    /**
     * Static, so all instances share one selected title, which outlives this fragment; it starts
     * as "Latest" and changes on each selection.
     */
    public static String mSelectedCatTitle = "Latest";

    private String searchContent;

    private View mLoadingIndicator;
    private NewWPArticlesFragment mWPArticlesFragment;
    private NewWPCategoryFragment mWPCategoryFragment;

    public static NewWPTabletFragment newInstance(String rid, ThemeInfo theme, Tab tab,
                                                  boolean isTabletSize) {
        NewWPTabletFragment fragment = new NewWPTabletFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", theme);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Passes the theme only to children that exist; before onActivityCreated both are null and
     * nothing happens.
     */
    @Override
    protected void applyTheme(ThemeInfo theme) {
        if (mWPCategoryFragment != null) {
            mWPCategoryFragment.setTheme(theme);
        }

        if (mWPArticlesFragment != null) {
            mWPArticlesFragment.setTheme(theme);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final int ID_LAYOUT = R.layout.fragment_new_top_left_list_pane;
        View v = inflater.inflate(ID_LAYOUT, container, false);

        setupViews(v);

        return v;
    }

    private void setupViews(View v) {
        mLoadingIndicator = v.findViewById(R.id.loading_indicator);

        v.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        // In portrait the category pane gets a fixed height from ALCUtils.valueToDp(60) instead of
        // the layout's own.
        if (getResources().getBoolean(R.bool.is_portrait)) {
            v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(60);
        }

        // getToolbar casts the parent to NewWPHostFragment, so this fragment has to be nested in
        // one.
        setHeaderButtons();
    }

    private void setHeaderButtons() {
        // refresh button
        getToolbar().setToolbarRightButton0(R.drawable.btn_reload_square_new,
                getString(R.string.toolbar_btn_reload), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Shows the articles loading view first, then starts the refresh request
                        // in the articles fragment.
                        mWPArticlesFragment.showLoadingView(true);
                        mWPArticlesFragment.beginRefreshRequest();
                        return true;
                    }
                });

        // search button
        getToolbar().setToolbarRightButton1(R.drawable.btn_search_new,
                getString(R.string.toolbar_btn_search), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Search opens only when the articles fragment has a WPAPI; otherwise the
                        // tap is consumed with no effect.
                        if (mWPArticlesFragment != null && mWPArticlesFragment.mWPAPI != null) {
                            NewWPDetailHostFragment fragment = NewWPDetailHostFragment.newInstanceSearchType(mRID,
                                    getThemeInfo(), getTab(), isTabletSize(), mWPArticlesFragment.mWPAPI, false);
                            addFragmentToTopContainer(fragment);
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the children are built and added under their tags. After recreation
        // the FragmentManager restores them, so only the references and listeners, which are plain
        // fields, are set again.
        if (savedInstanceState == null) {
            mWPArticlesFragment = NewWPArticlesFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
            mWPArticlesFragment.setOnListItemsLoaded(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, mWPArticlesFragment, TAG_WP_ARTICLES_FRAGMENT)
                    .commit();

            mWPCategoryFragment = NewWPCategoryFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
            mWPCategoryFragment.setOnListItemSelectedListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, mWPCategoryFragment, TAG_WP_CATEGORY_FRAGMENT)
                    .commit();
        } else {
            mWPArticlesFragment = (NewWPArticlesFragment) getChildFragmentManager().findFragmentByTag(TAG_WP_ARTICLES_FRAGMENT);
            mWPArticlesFragment.setOnListItemsLoaded(this);

            mWPCategoryFragment = (NewWPCategoryFragment) getChildFragmentManager().findFragmentByTag(TAG_WP_CATEGORY_FRAGMENT);
            mWPCategoryFragment.setOnListItemSelectedListener(this);
        }

        // Set on both paths because the indicator view is new each time the view is created.
        mWPArticlesFragment.setLoadingIndicator(mLoadingIndicator);
        mWPCategoryFragment.setLoadingIndicator(mLoadingIndicator);
    }

    @Override
    public void onListItemsLoaded(Object items) {
        // Null is ignored; any other value is cast unchecked to ArrayList<Category> and given to
        // the category list.
        if (items != null) {
            mWPCategoryFragment.setCategoriesToAdapter((ArrayList<Category>) items);
        }
    }

    @Override
    public void onListItemSelected(Object listItem) {
        // The cast relies on the category list reporting Category objects.
        Category category = (Category) listItem;

        mSelectedCatTitle = category.getCategoryName();

        mWPArticlesFragment.loadSelectedCategoryArticles(category);
    }

    /**
     * Borrows the toolbar of the parent host rather than owning one.
     */
    private NewALCToolbar getToolbar() {
        return ((NewWPHostFragment) getParentFragment()).getToolbar();
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int nBackstackCount) {

    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }
}
