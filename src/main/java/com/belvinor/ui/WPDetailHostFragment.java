/*
 * Hosts an article list pane and an article detail pane as child fragments, under a toolbar that
 * shows either a title or, in search mode, an expanded search field. The list fragment goes into
 * list_container. Each article the list reports, either by selection or, in search mode, through
 * its items-loaded callback, replaces the detail fragment in detail_container, built from this
 * fragment's arguments plus that article. In NORMAL mode the article passed in the arguments is
 * shown at once. After recreation both children are found again by their class-name tags and the
 * listeners are reattached.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class WPDetailHostFragment extends Fragment implements BaseRecyclerViewFragment.OnListItemSelectedListener, BaseRecyclerViewFragment.OnListItemsLoaded {
    private ThemeInfo mThemeInfo;
    /**
     * Overwritten in onCreate by the "view_type" argument, so the NORMAL default applies only
     * before then.
     */
    private Type mType = Type.NORMAL;
    private WPArticleListFragment mWPArticleListFragment;
    private WPArticleDetailFragment mWPArticleDetailFragment;
    /**
     * Chooses between the literal "Search" title and the selected category title when not in
     * search mode.
     */
    private boolean isFromSearching;
    private TextView mEmptyTextView;
    private ALCToolbar mToolbar;
    private MenuItem mSearchMenuItem;
    private View mShadowView;
    /**
     * The view hidden while the empty text shows: in landscape the parent row of list_container,
     * in portrait the container itself.
     */
    private View mListContainerView;

    public enum Type {
        NORMAL, SEARCH
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mType = (Type) getArguments().getSerializable("view_type");
        isFromSearching =  getArguments().getBoolean("key_is_from_search", false);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_left_list_pane, container, false);
        setupViews(rootView);
        setupToolBarButtons();
        return rootView;
    }

    private void setupViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        UIUtils.setVisible(mToolbar, true);

        View mMainLayout = v.findViewById(R.id.main_layout);
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));

        mEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
        mShadowView = v.findViewById(R.id.shadow_view);

        // Check the orientation of the tablet
        if (!getResources().getBoolean(R.bool.is_portrait)) {
            // Get the parent layout View (match screen width)
            mListContainerView = (View) v.findViewById(R.id.list_container).getParent();
        } else {
            mListContainerView = v.findViewById(R.id.list_container);
        }

        // Search mode opens with the prompt text shown and the list and shadow hidden until
        // results arrive.
        if (mType == Type.SEARCH) {
            showEmptyTextView(true);
            setEmptyTextView(getString(R.string.alert_enter_value_for_search));
        }
    }

    public void showEmptyTextView(boolean visible) {
        UIUtils.setVisible(mEmptyTextView, visible);
        UIUtils.setVisible(mShadowView, !visible);
        UIUtils.setVisible(mListContainerView, !visible);

        // Remove the detail fragment if this detail fragment was added
        if (visible && mWPArticleDetailFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mWPArticleDetailFragment).commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public void setEmptyTextView(String message) {
        mEmptyTextView.setText(message);
    }

    private void setupToolBarButtons() {
        // setup toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // close keyboard here
                UIUtils.closeSoftKeyboard(getActivity(), mToolbar);
                // Closes the keyboard before popping this host off the stack.
                AppClient.popTopFragment();
            }
        });

        // The list fragment is assigned in onActivityCreated, after this runs, but the query
        // callbacks fire only on user input, so it is set by then.
        if (mType == Type.SEARCH) {
            mSearchMenuItem = mToolbar.setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.hint_search), null);
            mToolbar.formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String searchQuery) {
                    // Clearing focus on submit takes the cursor out of the search field; the query
                    // itself is handled by the list fragment.
                    mToolbar.clearFocus();
                    mWPArticleListFragment.onSearchQuerySubmit(searchQuery);
                    return true;
                }

                public boolean onQueryTextChange(String s) {
                    mWPArticleListFragment.onQueryTextChange(s);
                    return true;
                }
            });
            ALCToolbar.tintHeaderSearchView(mSearchMenuItem);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
            // The search field starts expanded, and returning true from onClose consumes the close
            // event, so the field does not collapse.
            searchView.setIconified(false);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                public boolean onClose() {
                    return true;
                }
            });
        } else {
            mToolbar.setHeaderTitle(isFromSearching ? "Search" : WPFragmentTablet.mSelectedCatTitle);
        }
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String articleListTag = WPArticleListFragment.class.getSimpleName();

        // The child fragment manager restores both children after recreation, so new ones are
        // created only on first creation.
        if (savedInstanceState == null) {
            mWPArticleListFragment = new WPArticleListFragment();
            mWPArticleListFragment.setOnListItemSelectedListener(this);
            mWPArticleListFragment.setArguments(getArguments());

            if (mType == Type.NORMAL) {
                // In NORMAL mode the detail for the argument article is committed before the list
                // is added.
                pushWPDetailFragment((Article) getArguments().getParcelable("key_article"));
            } else if (mType == Type.SEARCH) {
                // Only search mode listens for loaded items, so the detail pane follows the search
                // results.
                mWPArticleListFragment.setOnListItemsLoaded(this);
            }

            getChildFragmentManager().beginTransaction().add(R.id.list_container, mWPArticleListFragment, articleListTag).commit();
        } else {
            // A restored list no longer holds this host as a listener, so the listeners are set
            // again here.
            mWPArticleListFragment = (WPArticleListFragment) getChildFragmentManager().findFragmentByTag(articleListTag);
            mWPArticleListFragment.setOnListItemSelectedListener(this);

            if (mType == Type.SEARCH) {
                mWPArticleListFragment.setOnListItemsLoaded(this);
            }

            mWPArticleDetailFragment = (WPArticleDetailFragment) getChildFragmentManager().findFragmentByTag(WPArticleDetailFragment.class.getSimpleName());
        }
    }

    public void onListItemSelected(Object object) {
        pushWPDetailFragment((Article) object);
    }

    public void onListItemsLoaded(Object object) {
        pushWPDetailFragment((Article) object);
    }

    /**
     * Copies all host arguments and overrides key_article; replace keeps at most one detail
     * fragment under its class-name tag.
     */
    private void pushWPDetailFragment(Article article) {
        Bundle arguments = new Bundle();
        arguments.putAll(getArguments());
        arguments.putParcelable("key_article", article);

        // push WPDetailFragment
        mWPArticleDetailFragment = new WPArticleDetailFragment();
        mWPArticleDetailFragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mWPArticleDetailFragment, WPArticleDetailFragment.class.getSimpleName()).commit();
    }
}
