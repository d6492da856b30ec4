/*
 * Shows a WordPress article list on phones, with a right-hand drawer for picking a category.
 * onCreate reads the theme and tab from the arguments. onCreateView wires the drawer and the
 * toolbar buttons. onActivityCreated creates or restores the WPArticlesFragment child in
 * main_content_frame. A drawer tap marks the category as selected and asks that child to load it.
 * setCategoriesToDrawer is how callers fill the drawer. The search button opens WPSearchFragment
 * with the child's WPAPI. The toolbar belongs to the parent, which must be a WPHostFragment.
 */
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

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.widget.ALCToolbar;

import java.util.List;

import belrinix.utils.MCLog;

public class WPFragmentPhone extends Fragment {

    private final String LOGID = RSSFragmentPhone.class.getSimpleName();
    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;

    private DrawerLayout mDrawerLayout;
    private RSSWPRightDrawer mWPRightDrawer; // right hand drawer for categories selection
    private WPArticlesFragment mWPArticlesFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. These two keys are the same ones passed on to the
        // articles child and to the search screen.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rss_phone, container, false);
        setupViews(v);
        setHeaderButtons();
        return v;
    }

    private void setupViews(View v) {
        // drawer
        mWPRightDrawer = v.findViewById(R.id.right_drawer);
        mWPRightDrawer.setThemeInfo(mThemeInfo);
        mWPRightDrawer.setDrawerItemClickListener(mDrawerItemClickListener);
        mDrawerLayout = v.findViewById(R.id.drawer_layout);
        // Locked closed stops the user from swiping the drawer open, so it opens only through
        // toggleDrawer from the toolbar button.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(LOGID, "onActivityCreated()");

        final String wpArticlesFragmentTag = WPArticlesFragment.class.getSimpleName();
        // On first creation a new child gets this fragment's theme and tab. After recreation the
        // child fragment manager has already restored it, so it is looked up by tag rather than
        // added a second time.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putParcelable("key_tab", mFeatureTab);
            mWPArticlesFragment = new WPArticlesFragment();
            mWPArticlesFragment.setArguments(bundle);

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_content_frame, mWPArticlesFragment, wpArticlesFragmentTag)
                    .commit();
        } else {
            mWPArticlesFragment = (WPArticlesFragment) getChildFragmentManager().findFragmentByTag(wpArticlesFragmentTag);
        }
    }

    /**
     * Selects catId in the drawer's list. It needs mWPRightDrawer, so call it only after
     * onCreateView has run setupViews.
     */
    public void setCategoriesToDrawer(List<Category> categoryList, String catId) {
        mWPRightDrawer.setWPCategoryInfo(categoryList, catId);
    }

    private void setHeaderButtons() {
        // menu
        getToolbar().setToolbarRightButton1(R.drawable.btn_right_slider, getString(R.string.toolbar_btn_categories), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                toggleDrawer();
                return true;
            }
        });
        // search
        getToolbar().setToolbarRightButton2(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The WPAPI is read from the articles child when the button is tapped, not when
                // the button is set up. While it is still null the tap does nothing but is still
                // consumed.
                WPAPI wpapi = mWPArticlesFragment.mWPAPI;
                if (wpapi != null) {
                    WPSearchFragment wpSearchFragment = new WPSearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_theme_info", mThemeInfo);
                    bundle.putParcelable("key_tab", mFeatureTab);
                    bundle.putParcelable("wp_api", wpapi);
                    AppClient.pushAddFragment(wpSearchFragment, bundle, true);
                }
                return true;
            }
        });
    }

    /**
     * The drawer sits on the END edge, so both the open check and the open/close calls must use
     * Gravity.END.
     */
    private void toggleDrawer(){
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    private AdapterView.OnItemClickListener mDrawerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The drawer closes even when the tapped row holds no Category. A null item changes
            // nothing else.
            Category category = (Category) adapterView.getItemAtPosition(position);
            // close drawer
            mDrawerLayout.closeDrawer(Gravity.END);
            if (category != null) {
                // Highlights the chosen category in the drawer, then hands it to the articles
                // child, which loads its articles.
                mWPRightDrawer.setSelectedId(category.getCategoryID());
                mWPArticlesFragment.loadSelectedCategoryArticles(category);
            }
        }
    };

    private void showLoadingView(boolean show) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }

    private ALCToolbar getToolbar() {
        // Casts the parent fragment, so this fragment only works when hosted inside a
        // WPHostFragment.
        return ((WPHostFragment) getParentFragment()).getToolbar();
    }
}
