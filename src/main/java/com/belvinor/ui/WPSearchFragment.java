/*
 * Runs paged WordPress article searches and shows the results in a recycler list. Submitting a
 * query in the toolbar search view resets to page 1, clears the list and increments
 * mSearchRequestId. It then calls performArticleSearchRequest, which builds the URL from the
 * WPAPI's server and search pattern. A response is dropped if the fragment is no longer added or a
 * newer search has started. Load-more asks for the next page until the mMaxNumPages from the last
 * response is reached. When a later page fails, mCurrentPage is stepped back. Tapping a result
 * opens WPArticleDetailFragment.
 */
package com.belvinor.ui;

import android.graphics.Color;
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
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.adapter.ArticleAdapter;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class WPSearchFragment extends BaseRecyclerViewFragment {

    private final String LOGID = WPSearchFragment.class.getSimpleName();
    private MenuItem mSearchMenuItem;
    /**
     * Page numbers start at 1. mMaxNumPages stays 0 until the first successful response, so
     * load-more cannot request anything before then.
     */
    private int mCurrentPage = 1;
    private int mMaxNumPages = 0;
    private String mSearchQuery = "";
    /**
     * Search generation counter. Each submitted query increments it, and each request remembers
     * the value current when it was sent.
     */
    private int mSearchRequestId = 0;
    private ArticleService mArticleRequests;
    private WPAPI mWPAPI;
    private Tab mFeatureTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticleRequests = new RetrofitArticleService();
        // mThemeInfo is inherited. getArticleAdapter uses it, so it must be assigned here before
        // the adapter is first created.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mWPAPI = getArguments().getParcelable("wp_api");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("wp_api", mWPAPI);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackgroundColor(Color.WHITE);
        setHeaderButtons();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(LOGID, "onActivityCreated()");

        // Starting state: a prompt to enter a query, no spinner, no swipe-to-refresh, and the
        // search itself drives all loading.
        setEmptyText(getString(R.string.alert_enter_value_for_search));
        showEmptyTextView(true);
        showLoadingView(false);
        setEnableSwipeToRefresh(false);
        setupListDividers();
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with mMaxNumPages 3, page 2 moves to 3 and requests it. At page 3, or
                // with mMaxNumPages still 0, the load-more indicator is just stopped.
                if (mCurrentPage < mMaxNumPages) {
                    mCurrentPage++;
                    performArticleSearchRequest(mSearchQuery, mCurrentPage);
                } else {
                    onLoadMoreComplete(); // stop load more
                }
            }
        });
        getArticleAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // The tapped item is cast to Article and passed on together with the theme, tab
                // and WPAPI the detail screen needs.
                Article article = (Article) getArticleAdapter().getItem(position);

                Bundle bundle = new Bundle();
                bundle.putParcelable("key_theme_info", mThemeInfo);
                bundle.putParcelable("key_tab", mFeatureTab);
                bundle.putParcelable("wp_api", mWPAPI);
                bundle.putParcelable("key_article", article);

                WPArticleDetailFragment detailFragment = new WPArticleDetailFragment();
                AppClient.pushAddFragment(detailFragment, bundle, true);
            }
        });
    }

    private void setHeaderButtons() {
        // No click listener is given because the item is turned into a search view by
        // formatSearchItem.
        mSearchMenuItem = getToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.hint_search), null);
        getToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query, or no network, only shows a toast. Page, list and generation
                // stay unchanged.
                if (!TextUtils.isEmpty(query)) {
                    if (ALCUtils.isNetworkConnectivityAvailabe(getContext())) {
                        getToolbar().clearFocus();

                        // clear any existing items from current serch
                        mCurrentPage = 1;
                        getArticleAdapter().clear();

                        showLoadingView(true);

                        mSearchQuery = query;
                        // Incremented before sending, so late responses for the previous query are
                        // discarded.
                        mSearchRequestId++;
                        // search for article items
                        performArticleSearchRequest(query, mCurrentPage);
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
                // clear all items if the query is empty ...
                // ... otherwise keep them (possible results from previous search?)
                if (TextUtils.isEmpty(query)) {
                    setEmptyText(getString(R.string.alert_enter_value_for_search));
                    showEmptyTextView(true);
                    setBackgroundColor(Color.WHITE);
                    getArticleAdapter().clear();
                } else {
                    showEmptyTextView(false);
                    setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
                }
                return true;
            }
        });

        // Search icon
        ALCToolbar.tintHeaderSearchView(mSearchMenuItem);

        // Forced open. The close listener returns true, so it consumes the close and the search
        // field stays expanded.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        searchView.setIconified(false);
        // consume the close event so the search view stays expanded
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });
    }

    private void setSearchArticleToAdapter(WPArticlesResponse articlesInfo) {
        setListShown(true);
        showLoadingView(false);
        // Taken from each response, so the load-more limit follows the latest page returned.
        mMaxNumPages = articlesInfo.getMaxNumPages();
        // turn off load more progress spinner
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }
        // hide or show empty text
        if (articlesInfo.getArticleList().size() > 0) {
            showEmptyTextView(false);
            getArticleAdapter().addAll(articlesInfo.getArticleList());

        } else {
            // only report missing results for the first page
            if (mCurrentPage == 1) {
                showEmptyTextView(true);
                setEmptyText(getString(R.string.no_search_results));
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
            }
        }
    }

    /**
     * search articles
     */
    private void performArticleSearchRequest(String query, int page_id) {
        // URL is the server plus the search pattern formatted with the percent-encoded query and
        // the page. For "a b" on page 2, "a%20b" and 2 fill the pattern's two placeholders in that
        // order.
        String url = mWPAPI.getServer() +
                String.format(mWPAPI.getSearch(),
                                Uri.encode(query), page_id);
        // Captured now. The callbacks compare it with the field, which a newer submit may have
        // incremented.
        final int requestId = mSearchRequestId;
        mArticleRequests.searchArticleRequest(url, new Callback<WPArticlesResponse>() {
            @Override
            public void onSuccess(WPArticlesResponse articlesResponse) {
                // Also avoids getString and UI calls after detach, where getString would throw.
                if (!isAdded() || requestId != mSearchRequestId) {
                    return;
                }
                if (articlesResponse != null && articlesResponse.isSuccess()) {
                    setSearchArticleToAdapter(articlesResponse);
                } else {
                    // if results are empty and page is 1, show result message
                    // especially if status = failed (with 1 page)
                    if (mCurrentPage == 1) {
                        showLoadingView(false);
                        UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
                    } else {
                        mCurrentPage--;
                        onLoadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (!isAdded() || requestId != mSearchRequestId) {
                    return;
                }
                // Only a load-more failure rolls the page back. Every failure that is still
                // current hides the spinner and shows a server-error toast.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    onLoadMoreComplete();
                }
                showLoadingView(false);
                UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
            }
        });
    }

    private ArticleAdapter getArticleAdapter() {
        // The adapter is created lazily on first use with the theme. Every caller goes through
        // here, so there is exactly one adapter to clear and fill.
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new ArticleAdapter(getActivity(), mThemeInfo));
        }
        return (ArticleAdapter) getRecyclerView().getAdapter();
    }

    @Override
    public void onDestroy() {
        // Closes the soft keyboard opened by the search view before the fragment is destroyed.
        UIUtils.closeSoftKeyboard(getActivity(), getToolbar());
        super.onDestroy();
    }
}
