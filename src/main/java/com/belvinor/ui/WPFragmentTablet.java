/*
 * Lays out a two-pane tablet screen. WPCategoryFragment goes in list_container and
 * WPArticlesFragment in detail_container. The portrait or landscape layout is chosen by the
 * is_portrait resource. When the articles child reports loaded categories through
 * onListItemsLoaded, they are forwarded to the category child. A selection coming back through
 * onListItemSelected records the category name in the static mSelectedCatTitle and makes the
 * articles child load that category. Toolbar buttons reload the articles or open a
 * WPDetailHostFragment in SEARCH mode. Both buttons read the articles child only when tapped.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

public class WPFragmentTablet extends Fragment
        implements BaseRecyclerViewFragment.OnListItemsLoaded,
        BaseRecyclerViewFragment.OnListItemSelectedListener {

    /**
     * Static, so every instance shares it. It starts as "Latest" and is overwritten with the
     * category name on each selection.
     */
    public static String mSelectedCatTitle = "Latest";
    private WPCategoryFragment mWPCategoryFragment;
    private WPArticlesFragment mWPArticlesFragment;
    private String searchContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The same is_portrait flag decides the layout here and the fixed-height step in
        // setupViews, so the two always agree.
        View v = inflater.inflate(getResources().getBoolean(R.bool.is_portrait) ? R.layout.fragment_tablet_port :
                R.layout.fragment_tablet_land_left_list_pane, container, false);
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        if(getResources().getBoolean(R.bool.is_portrait)) {
            // force a fixed height
            v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(60);
        }
        // Runs from onCreateView, before onActivityCreated has created the children. The click
        // handlers therefore read mWPArticlesFragment only when tapped.
        setHeaderButtons();
    }

    private void setHeaderButtons() {
        // reload articles
        getToolbar().setToolbarRightButton0(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_reload), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Asks the articles child to refresh. It relies on onActivityCreated having set
                // mWPArticlesFragment.
                mWPArticlesFragment.beginRefreshRequest();
                return true;
            }
        });
        // fragment search
        getToolbar().setToolbarRightButton1(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Needs both the articles child and its WPAPI. Theme and tab are taken from that
                // child, not from this fragment's arguments.
                if (mWPArticlesFragment != null && mWPArticlesFragment.mWPAPI != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_theme_info", mWPArticlesFragment.mThemeInfo);
                    bundle.putParcelable("key_tab", mWPArticlesFragment.mFeatureTab);
                    bundle.putParcelable("wp_api", mWPArticlesFragment.mWPAPI);
                    bundle.putSerializable("view_type", WPDetailHostFragment.Type.SEARCH);
                    AppClient.pushAddFragment(new WPDetailHostFragment(), bundle, true);
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final String wpArticlesFragmentTag = WPArticlesFragment.class.getSimpleName();
        final String wpCategoryFragmentTag = WPCategoryFragment.class.getSimpleName();
        if (savedInstanceState == null) {
            // articles fragment
            Bundle bundle = getArguments();
            mWPArticlesFragment = new WPArticlesFragment();
            mWPArticlesFragment.setArguments(bundle);
            // Callbacks are attached before commit, so the children can report back as soon as
            // they are running.
            mWPArticlesFragment.setOnListItemsLoaded(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_container, mWPArticlesFragment, wpArticlesFragmentTag)
                    .commit();
            // categories fragment
            mWPCategoryFragment = new WPCategoryFragment();
            mWPCategoryFragment.setArguments(bundle);
            mWPCategoryFragment.setOnListItemSelectedListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, mWPCategoryFragment, wpCategoryFragmentTag)
                    .commit();

        } else {
            // The restored children are new objects, so both callbacks are attached to this
            // instance again. Without this, loaded categories and selections would no longer reach
            // this fragment.
            mWPCategoryFragment = (WPCategoryFragment) getChildFragmentManager().findFragmentByTag(wpCategoryFragmentTag);
            mWPCategoryFragment.setOnListItemSelectedListener(this);
            mWPArticlesFragment = (WPArticlesFragment) getChildFragmentManager().findFragmentByTag(wpArticlesFragmentTag);
            mWPArticlesFragment.setOnListItemsLoaded(this);
        }
    }

    @Override
    public void onListItemsLoaded(Object object) {
        // A null result is ignored. Otherwise the object is cast to ArrayList<Category> without a
        // check and shown in the category pane.
        if (object != null)
            mWPCategoryFragment.setCategoriesToAdapter((ArrayList<Category>)object);
    }

    @Override
    public void onListItemSelected(Object object) {
        // The name is stored in the static field before the articles child starts loading the
        // category.
        Category category = (Category) object;
        mSelectedCatTitle = category.getCategoryName();
        mWPArticlesFragment.loadSelectedCategoryArticles(category);
    }

    /**
     * Public and does nothing once detached. It assumes the host activity is a BaseActivity.
     */
    public void showLoadingView(boolean show) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }

    private ALCToolbar getToolbar() {
        // Casts the parent fragment, so this screen must be hosted inside a WPHostFragment.
        return ((WPHostFragment) getParentFragment()).getToolbar();
    }
}
