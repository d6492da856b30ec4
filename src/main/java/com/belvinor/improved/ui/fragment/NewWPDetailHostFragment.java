/*
 * Shows a two-pane article screen: a list child in list_container and a detail child in
 * detail_container, both wired to one shared loading indicator. Two factories set the mode. NORMAL
 * opens on a given article with its sibling articles listed, and SEARCH starts with a prompt and a
 * toolbar search field whose text goes to the list child. onCreate reads the arguments,
 * onCreateView builds the views and toolbar from the mode, and onActivityCreated creates or
 * re-finds the children. A selected or loaded article then replaces the detail child, so mType
 * must be set before onCreateView runs.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

public class NewWPDetailHostFragment extends FeatureFragment
        implements FragmentNavigationListener,
        NewBaseRecyclerViewFragment.OnListItemSelectedListener,
        NewBaseRecyclerViewFragment.OnListItemsLoaded {

    /**
     * Keys for this fragment's own arguments; the shared "rid", "themeInfo", "featureTab" and
     * "isTabletSize" keys are written as literals in every factory of these host fragments.
     */
    private static final String ARGUMENT_WP_API = "wpApi";
    private static final String ARGUMENT_ARTICLE = "article";
    private static final String ARGUMENT_ALL_ARTICLES = "allArticles";
    private static final String ARGUMENT_VIEW_TYPE = "viewType";
    private static final String ARGUMENT_IS_FROM_SEARCHING = "isFromSearching";

    private NewALCToolbar mToolbar;

    private View mMainLayout;
    private TextView mEmptyTextView;
    private View mShadowView;
    private View mListContainerView;
    private View mLoadingIndicator;

    private WPAPI mWPAPI;
    private Article mArticle;
    private ArrayList<Article> mAllArticles;
    private Type mType = Type.NORMAL;
    private boolean isFromSearching;

    private NewWPArticleListFragment mWPArticleListFragment;
    private NewWPArticleDetailFragment mWPArticleDetailFragment;

    private MenuItem mSearchMenuItem;

    /**
     * Fixes the mode to NORMAL and isFromSearching to false, so the header shows the category
     * title and the given article is pushed into the detail pane at start.
     */
    public static NewWPDetailHostFragment newInstanceNormalType(String rid,
                                                            ThemeInfo themeInfo,
                                                            Tab tab,
                                                            boolean isTablet,
                                                            WPAPI wpAPI, Article article, ArrayList<Article> allArticles) {
        NewWPDetailHostFragment fragment = new NewWPDetailHostFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTablet);
        args.putParcelable(ARGUMENT_WP_API, wpAPI);
        args.putParcelable(ARGUMENT_ARTICLE, article);
        args.putParcelableArrayList(ARGUMENT_ALL_ARTICLES, allArticles);
        args.putSerializable(ARGUMENT_VIEW_TYPE, Type.NORMAL);
        args.putBoolean(ARGUMENT_IS_FROM_SEARCHING, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts no article or article list, so onCreate reads both back as null; the list child then
     * gets nulls and a SEARCH mode.
     */
    public static NewWPDetailHostFragment newInstanceSearchType(String rid,
                                                            ThemeInfo themeInfo,
                                                            Tab tab,
                                                            boolean isTablet, WPAPI wpAPI, boolean isFromSearching) {
        NewWPDetailHostFragment fragment = new NewWPDetailHostFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTablet);
        args.putParcelable(ARGUMENT_WP_API, wpAPI);
        args.putSerializable(ARGUMENT_VIEW_TYPE, Type.SEARCH);
        args.putBoolean(ARGUMENT_IS_FROM_SEARCHING, isFromSearching);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by one of the factories; a missing key reads back as
        // null, or false for the boolean.
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
        mArticle = getArguments().getParcelable(ARGUMENT_ARTICLE);
        mAllArticles = getArguments().getParcelableArrayList(ARGUMENT_ALL_ARTICLES);
        // Overwrites the NORMAL default; both factories always put this key, so the cast gets a
        // Type.
        mType = (Type) getArguments().getSerializable(ARGUMENT_VIEW_TYPE);
        isFromSearching = getArguments().getBoolean(ARGUMENT_IS_FROM_SEARCHING, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Called from onCreateView after setupViews and setupToolBarButtons, so the toolbar, the
        // main layout and any search item already exist here.
        mToolbar.setThemeInfo(themeInfo);
        // Only SEARCH mode creates the search item; in NORMAL mode it stays null and tinting is
        // skipped.
        if (mSearchMenuItem != null) {
            NewALCToolbar.tintHeaderSearchView(mSearchMenuItem, getThemeInfo());
        }
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int res = R.layout.fragment_new_top_left_list_pane;
        View v = inflater.inflate(res, container, false);
        setupViews(v);
        setupToolBarButtons();
        applyTheme(getThemeInfo());

        return v;
    }

    private void setupViews(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, true);

        mMainLayout = v.findViewById(R.id.main_layout);

        mEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
        mEmptyTextView.setGravity(Gravity.CENTER);
        mShadowView = v.findViewById(R.id.shadow_view);
        // In landscape the list container's parent is stored, so showing the empty text hides the
        // list's whole wrapper; in portrait only the container itself is hidden.
        if (!getResources().getBoolean(R.bool.is_portrait)) {
            mListContainerView = (View) v.findViewById(R.id.list_container).getParent();
        } else {
            mListContainerView = v.findViewById(R.id.list_container);
        }
        mLoadingIndicator = v.findViewById(R.id.loading_indicator);

        // SEARCH mode starts with the prompt visible and the list and shadow hidden until results
        // arrive.
        if (mType == Type.SEARCH) {
            showEmptyTextView(true);
            setEmptyTextView(getString(R.string.alert_enter_value_for_search));
        }
    }

    /**
     * Toggles the empty text against the shadow and list pane; when it is shown, the current
     * detail child is removed and pending transactions run at once, so the detail pane is empty
     * before this returns.
     */
    public void showEmptyTextView(boolean shouldShow) {
        UIUtils.setVisible(mEmptyTextView, shouldShow);
        UIUtils.setVisible(mShadowView, !shouldShow);
        UIUtils.setVisible(mListContainerView, !shouldShow);

        if (shouldShow) {
            if (mWPArticleDetailFragment != null) {
                getChildFragmentManager().beginTransaction().remove(mWPArticleDetailFragment).commit();
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    public void setEmptyTextView(String text) {
        mEmptyTextView.setText(text);
    }

    private void setupToolBarButtons() {
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, since the search field may still hold focus when the
                // screen is popped.
                UIUtils.closeSoftKeyboard(getActivity(), mToolbar);

                removeFragmentFromTopContainer(NewWPDetailHostFragment.this);
            }
        });

        // SEARCH mode turns the third right toolbar button into a SearchView; both query callbacks
        // use the list child, which is only assigned in onActivityCreated.
        if (mType == Type.SEARCH) {
            mSearchMenuItem = mToolbar.setToolbarRightButton3(
                    R.drawable.btn_search_new, getString(R.string.hint_search), null);
            mToolbar.formatSearchItem(mSearchMenuItem,
                    new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String searchQuery) {
                            // Clearing focus dismisses the keyboard before the list child runs the
                            // submitted query; returning true marks the submit as handled.
                            mToolbar.clearFocus();
                            mWPArticleListFragment.onSearchQuerySubmit(searchQuery);
                            return true;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            mWPArticleListFragment.onQueryTextChange(newText);
                            return true;
                        }
                    });
            SearchView searchView = (SearchView)
                    MenuItemCompat.getActionView(mSearchMenuItem);
            // Expanding the field at once lets the user type without tapping the icon first.
            searchView.setIconified(false);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return true;
                }
            });
        } else {
            // The header reads "Search" when opened from a search result, else the category title
            // held in a static field of the tablet fragment.
            mToolbar.setHeaderTitle(isFromSearching ? "Search" : NewWPTabletFragment.mSelectedCatTitle);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String listTag = NewWPArticleListFragment.class.getSimpleName();
        // On a first start the children are built here; after a restore the fragment manager has
        // re-created them, and only the listeners and references are set again.
        if (savedInstanceState == null) {
            mWPArticleListFragment =
                    NewWPArticleListFragment.newInstance(
                            mRID, getThemeInfo(), getTab(), isTabletSize(),
                            mWPAPI, mArticle, mAllArticles, mType);
            // The list reports taps back to this host, which swaps the detail pane.
            mWPArticleListFragment.setOnListItemSelectedListener(this);

            // NORMAL shows the given article at once; SEARCH waits for onListItemsLoaded, because
            // there is nothing to show until a query returns.
            if (mType == Type.NORMAL) {
                pushWPDetailFragment(mArticle);
            } else if (mType == Type.SEARCH) {
                mWPArticleListFragment.setOnListItemsLoaded(this);
            }

            getChildFragmentManager().beginTransaction()
                    .add(R.id.list_container, mWPArticleListFragment, listTag)
                    .commit();
        } else {
            mWPArticleListFragment =
                    (NewWPArticleListFragment) getChildFragmentManager().
                            findFragmentByTag(listTag);
            // Listener fields are not part of saved state, so they are reattached to the restored
            // list child on every restore.
            mWPArticleListFragment.setOnListItemSelectedListener(this);

            if (mType == Type.SEARCH) {
                mWPArticleListFragment.setOnListItemsLoaded(this);
            }

            // Found by the tag that pushWPDetailFragment commits with; this stays null if no
            // detail child was present.
            mWPArticleDetailFragment =
                    (NewWPArticleDetailFragment) getChildFragmentManager().
                            findFragmentByTag(NewWPArticleDetailFragment.class.getSimpleName());
        }
        // The indicator view is new each time the view is created, so it is passed to the list
        // child on both paths.
        mWPArticleListFragment.setLoadingIndicator(mLoadingIndicator);
    }

    @Override
    public void onListItemSelected(Object object) {
        // The cast assumes the list hands back Article items; any other type throws
        // ClassCastException.
        pushWPDetailFragment((Article) object);
    }

    @Override
    public void onListItemsLoaded(Object object) {
        pushWPDetailFragment((Article) object);
    }

    /**
     * Builds a new detail child for the article and replaces whatever sits in detail_container.
     * The class-name tag lets onActivityCreated find it again after a restore, and the field keeps
     * the newest instance so showEmptyTextView can remove it.
     */
    private void pushWPDetailFragment(Article article) {
        mWPArticleDetailFragment = NewWPArticleDetailFragment.newInstance(
                mRID,
                getThemeInfo(),
                getTab(),
                isTabletSize(),
                mWPAPI, article);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_container, mWPArticleDetailFragment,
                        NewWPArticleDetailFragment.class.getSimpleName())
                .commit();
        mWPArticleDetailFragment.setLoadingIndicator(mLoadingIndicator);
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

    /**
     * Carried in the arguments as a Serializable and passed on to the list child.
     */
    public enum Type {
        NORMAL,
        SEARCH
    }
}
