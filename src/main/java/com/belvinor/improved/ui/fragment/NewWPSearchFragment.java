/*
 * Runs a paged WordPress article search inside a recycler list fragment. Submitting a query in the
 * toolbar search view resets the page to 1, clears the adapter and bumps a request id. It then
 * builds a URL from the WPAPI server and search format. Load-more asks for the next page while the
 * current page is below the page count reported by the last response. A response is dropped when
 * the fragment is no longer added or a newer search has been submitted; otherwise it appends
 * articles or rolls the page back on failure. Tapping a result opens an article detail fragment in
 * the top container.
 */
package com.belvinor.improved.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.adapter.NewArticleAdapter;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

/**
 * WordPress Search Fragment
 */
public class NewWPSearchFragment extends NewBaseRecyclerViewFragment {

    private static final String TAG = NewWPSearchFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the WPAPI and onCreate reads it back.
     */
    private static final String ARGUMENT_WP_API = "wpiApi";

    private WPAPI mWPAPI;
    private MenuItem mSearchMenuItem;
    private ArticleService mArticleService;

    /**
     * One-based page of the latest request: reset to 1 on submit, raised by load-more and lowered
     * again when a later page fails.
     */
    private int mCurrentPage = 1;
    /**
     * Page total from the last successful response; it stays 0 until one arrives, so load-more
     * before any result only completes.
     */
    private int mMaxNumPages = 0;
    /**
     * Kept so load-more repeats the same query for later pages.
     */
    private String mSearchQuery = "";
    // Incremented on each submit so responses to earlier searches can be told apart.
    private int mSearchRequestId = 0;

    /**
     * The other four keys are string literals that also appear in the tablet fragment's factory,
     * so they must stay in step.
     */
    public static NewWPSearchFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                                  boolean isTabletSize, WPAPI wpiApi) {
        NewWPSearchFragment fragment = new NewWPSearchFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(ARGUMENT_WP_API, wpiApi);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed later to build search URLs and to open article details.
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
        mArticleService = new RetrofitArticleService();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A clickable root consumes touch events, so taps on its empty areas are not passed to
        // views beneath it.
        v.setClickable(true);

        setHeaderButtons();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(TAG, "onActivityCreated()");

        // The list starts with the prompt to enter a query, not a loading view; swipe-to-refresh
        // stays off because there is no search to repeat yet.
        setEmptyText(getString(R.string.alert_enter_value_for_search));
        showEmptyTextView(true);

        showLoadingView(false);
        setEnableSwipeToRefresh(false);

        setupListDividers();
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With mMaxNumPages of 3, two scrolls request pages 2 and 3; the next scroll finds
                // 3 not below 3 and only completes load-more.
                if (mCurrentPage < mMaxNumPages) {
                    mCurrentPage++;
                    performArticleSearchRequest(mSearchQuery, mCurrentPage);
                } else {
                    onLoadMoreComplete();
                }
            }
        });

        getArticleAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Article article = getArticleAdapter().getItem(position);

                NewWPArticleDetailFragment fragment = NewWPArticleDetailFragment.newInstance(mRID,
                        getThemeInfo(), getTab(), isTabletSize(), mWPAPI, article);
                addFragmentToTopContainer(fragment);
            }
        });

        applyTheme(getThemeInfo());
    }

    /**
     * Puts the search item in the toolbar's third right slot and wires its listeners; it runs in
     * onViewCreated, so the item exists before applyTheme tints it in onActivityCreated.
     */
    private void setHeaderButtons() {
        mSearchMenuItem = getToolbar().setToolbarRightButton3(R.drawable.btn_search_new,
                getString(R.string.hint_search), null);

        getToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // An empty query or no network only shows a toast, leaving the current results,
                // query and page untouched.
                if (!TextUtils.isEmpty(s)) {
                    if (ALCUtils.isNetworkConnectivityAvailabe(getContext())) {
                        getToolbar().clearFocus();

                        mCurrentPage = 1;
                        getArticleAdapter().clear();
                        showLoadingView(true);
                        mSearchQuery = s;
                        // Raising the id before sending makes callbacks from any earlier search,
                        // including its load-more pages, fail the id check.
                        mSearchRequestId++;
                        performArticleSearchRequest(s, mCurrentPage);
                    } else {
                        UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
                    }
                } else {
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_value_for_search));
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the text empties the list and brings back the prompt; typing hides the
                // empty text without starting a request.
                if (TextUtils.isEmpty(query)) {
                    setEmptyText(getString(R.string.alert_enter_value_for_search));
                    showEmptyTextView(true);
                    setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

                    getArticleAdapter().clear();
                } else {
                    showEmptyTextView(false);
                    setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
                }

                return true;
            }
        });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        // The view opens expanded, ready for typing; the close listener returns true, which tells
        // SearchView the close is handled, so it neither clears nor collapses.
        searchView.setIconified(false);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);

        NewALCToolbar.tintHeaderSearchView(mSearchMenuItem, getThemeInfo());
        getArticleAdapter().setThemeInfo(theme);
    }

    /**
     * Reached only for successful responses of the current search; each page refreshes the page
     * total.
     */
    private void setSearchArticleToAdapter(WPArticlesResponse wpArticlesResponse) {
        setListShown(true);
        showLoadingView(false);

        mMaxNumPages = wpArticlesResponse.getMaxNumPages();

        // Ends the load-more state so the listener can fire again on the next scroll.
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        // An empty later page adds nothing and stays silent; only an empty first page shows the
        // no-results text and toast.
        if (wpArticlesResponse.getArticleList().size() > 0) {
            showEmptyTextView(false);
            getArticleAdapter().addAll(wpArticlesResponse.getArticleList());
        } else if (mCurrentPage == 1){
            showEmptyTextView(true);
            setEmptyText(getString(R.string.no_search_results));
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
        }
    }

    private void performArticleSearchRequest(String search, int page) {
        // The server prefix is followed by the search format, whose placeholders are filled with
        // the URI-encoded query first and the page number second.
        String url = mWPAPI.getServer() + String.format(mWPAPI.getSearch(), Uri.encode(search), page);
        // The id current at send time is captured here and compared with mSearchRequestId when the
        // callback runs.
        final int requestId = mSearchRequestId;

        mArticleService.searchArticleRequest(url, new Callback<WPArticlesResponse>() {
            @Override
            public void onSuccess(WPArticlesResponse wpArticlesResponse) {
                // isAdded keeps the callback from touching views or getActivity after the fragment
                // is detached.
                if (isAdded() && requestId == mSearchRequestId) {
                    if (wpArticlesResponse != null && wpArticlesResponse.isSuccess()) {
                        setSearchArticleToAdapter(wpArticlesResponse);
                    } else {
                        // A failed response on a later page silently ends load-more and rolls the page back.
                        if (mCurrentPage == 1) {
                            showLoadingView(false);
                            UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
                        } else {
                            mCurrentPage--;
                            onLoadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded() && requestId == mSearchRequestId) {
                    showLoadingView(false);
                    // A failed later page is rolled back so the next scroll retries it: if page 3
                    // fails, mCurrentPage returns to 2 and load-more requests 3 again.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                        onLoadMoreComplete();
                    }
                    UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Creates the adapter on first use, so submit, clicks and theming all share one instance; the
     * cast relies on no other adapter being set on the recycler view.
     */
    private NewArticleAdapter getArticleAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new NewArticleAdapter(getActivity(),
                    getThemeInfo(), isTabletSize()));
        }

        return (NewArticleAdapter) getRecyclerView().getAdapter();
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy while the activity and toolbar are still reachable.
        UIUtils.closeSoftKeyboard(getActivity(), getToolbar());
        super.onDestroy();
    }
}
