/*
 * Phone layout of the feature: a drawer layout holding an article-list child in the main frame and
 * a category list in a right-side drawer. Its categories and search buttons go on the parent
 * host's toolbar, so this fragment only works as a child of NewWPHostFragment. Picking a category
 * closes the drawer, marks the category and tells the article child to load it. Search opens a
 * search fragment on top, built with the API object the article child holds, and
 * setCategoriesToDrawer fills the drawer from outside.
 */
package com.belvinor.improved.ui.fragment;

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

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.RSSWPRightDrawer;

import java.util.List;

public class NewWPPhoneFragment extends FeatureFragment implements FragmentNavigationListener {

    private static final String TAG_WP_ARTICLES_FRAGMENT
            = NewWPArticlesFragment.class.getSimpleName();
    private static final String TAG = NewWPPhoneFragment.class.getSimpleName();

    private DrawerLayout mDrawerLayout;
    private RSSWPRightDrawer mWPRightDrawer;

    /**
     * Shared with the article child in onActivityCreated so it can show loading state.
     */
    private View mLoadingIndicator;

    private NewWPArticlesFragment mWPArticlesFragment;

    public static NewWPPhoneFragment newInstance(String rid, ThemeInfo themeInfo,
                                                 Tab tab, boolean isTablet) {
        NewWPPhoneFragment fragment = new NewWPPhoneFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTablet);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_wp_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        setHeaderButtons();
        applyTheme(getThemeInfo());
    }

    private void setupViews(View view) {
        mLoadingIndicator = view.findViewById(R.id.loading_indicator);
        mWPRightDrawer = (RSSWPRightDrawer) view.findViewById(R.id.right_drawer);
        mWPRightDrawer.setThemeInfo(getThemeInfo());
        mWPRightDrawer.setDrawerItemClickListener(mDrawerItemClickListener);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // Locking it closed stops the drawer opening by swipe; openDrawer and closeDrawer in code
        // still work, so only the toolbar button opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Built as a field at construction, so it already exists when setupViews attaches it to the
     * drawer.
     */
    private AdapterView.OnItemClickListener mDrawerItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Category category = (Category) parent.getItemAtPosition(position);
            // The drawer closes on every tap, even when the item at the position is null and
            // nothing is loaded.
            mDrawerLayout.closeDrawer(Gravity.END);
            if (category != null) {
                mWPRightDrawer.setSelectedId(category.getCategoryID());
                // Uses the article child set in onActivityCreated; the drawer can only be opened
                // after that.
                mWPArticlesFragment.loadSelectedCategoryArticles(category);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a restore the fragment manager already holds the child under this tag, so it is
        // reused; a new one is created and added only when none is found.
        mWPArticlesFragment = (NewWPArticlesFragment) getChildFragmentManager().
                findFragmentByTag(TAG_WP_ARTICLES_FRAGMENT);
        if (mWPArticlesFragment == null) {
            mWPArticlesFragment =
                    NewWPArticlesFragment.newInstance(
                            mRID,
                            getThemeInfo(),
                            getTab(),
                            isTabletSize());

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_content_frame,
                            mWPArticlesFragment,
                            TAG_WP_ARTICLES_FRAGMENT)
                    .commit();
        }

        // Passed on both paths because the indicator view is recreated with every view.
        mWPArticlesFragment.setLoadingIndicator(mLoadingIndicator);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mWPRightDrawer.setThemeInfo(themeInfo);
    }

    public void setCategoriesToDrawer(List<Category> list, String selectedCategoryId) {
        // Hands the list and the id of the category to mark as selected to the drawer.
        mWPRightDrawer.setWPCategoryInfo(list, selectedCategoryId);
    }

    private void setHeaderButtons() {
        // Button 1 toggles the category drawer and button 2 opens search; both are placed on the
        // parent host's toolbar.
        getToolbar().setToolbarRightButton1(
                R.drawable.btn_right_slider,
                getString(R.string.toolbar_btn_categories),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        toggleRightDrawer();
                        return true;
                    }
                });
        getToolbar().setToolbarRightButton2(R.drawable.btn_search_new,
                getString(R.string.toolbar_btn_search),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Reads the API object straight from the article child; while it is null
                        // the search button does nothing but still reports the click as handled.
                        WPAPI wpApi = mWPArticlesFragment.mWPAPI;
                        if (wpApi != null) {
                            NewWPSearchFragment fragment =
                                    NewWPSearchFragment.newInstance(
                                            mRID,
                                            getThemeInfo(),
                                            getTab(),
                                            isTabletSize(), wpApi);
                            addFragmentToTopContainer(fragment);
                        }
                        return true;
                    }
                });
    }

    private void toggleRightDrawer() {
        // Gravity.END is the drawer edge set up in the layout, so repeated taps alternate between
        // open and closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    private NewALCToolbar getToolbar() {
        // The cast fails with ClassCastException if the parent is anything but NewWPHostFragment.
        NewWPHostFragment parent = (NewWPHostFragment) getParentFragment();
        return parent.getToolbar();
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
    public void removeFragmentFromTop(Fragment mFragment) {
        removeFragmentFromTopContainer(mFragment);
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {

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
