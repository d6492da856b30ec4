package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.RetrofitWordpressService;
import com.belvinor.API.network.wordpress.WordpressService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.adapter.ArticleAdapter;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

/**
 * Lists WordPress articles for one feature tab. It loads the WPAPI description (server and URL
 * templates), keeps it in a JSON file cache, then loads article pages by category. On phone size
 * it uses a list with swipe to refresh; otherwise it uses a grid that opens the detail host.
 */
public class WPArticlesFragment extends BaseRecyclerViewFragment{

    /**
     * Sentinel category id: it selects the "latest" URL template instead of the category template.
     * WPCategoryFragment also uses it as its initial selection.
     */
    public static final String LATEST_ARTICLE_ID = "_LATEST_ARTICLES_";
    private static final int NUM_COLUMNS_GRID = 2;
    private static final int ITEM_SPACING_GRID = 20;
    private final String LOGID = WPArticlesFragment.class.getSimpleName();
    public Tab mFeatureTab;
    public WPAPI mWPAPI;
    private String cacheAPIResponse;
    /**
     * True only when a cached WPAPI JSON was read at startup. beginRefreshRequest clears it so the
     * next server response takes the fresh-install branch.
     */
    private boolean isCacheAPIJsonExits = false;
    private String mCurrentCategoryID = LATEST_ARTICLE_ID;
    /**
     * Pages are 1-based. Load more compares this value with getMaxNumPages().
     */
    private int mCurrentPage = 1; // initial page number should 1
    private ArticleService mArticleRequests;
    private WordpressService mWordpressRequests;
    private WPArticlesResponse mArticlesInfo;
    private boolean isSearching;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArticleRequests = new RetrofitArticleService();
        mWordpressRequests = new RetrofitWordpressService();
        // The arguments must carry "key_theme_info" and "key_tab". Without arguments,
        // getArguments() is null and this line throws.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onActivityCreated.
        outState.putSerializable("article_info", mArticlesInfo);
        outState.putParcelable("wp_api", mWPAPI);
        // A load more still under way has already stepped the page on, so that page is asked for
        // again after the rebuild.
        outState.putInt("current_page", isLoadingMore() ? mCurrentPage - 1 : mCurrentPage);
        outState.putString("category_id", mCurrentCategoryID);
        if (getView() != null) {
            outState.putParcelableArrayList("articles", new ArrayList<>(getArticleAdapter().getAllItems()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d(LOGID, "onActivityCreated()");

        setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);

        if (MainFragment.isFragmentContainerPhoneSize) setupListDividers();
        else setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);

        setEmptyText(getString(R.string.no_articles_mssg));

        // On first creation the cache is read before the server request. This sets
        // isCacheAPIJsonExits and the cached mWPAPI, which the server response is then compared
        // against. On restore, the saved articles, page and category are shown and nothing is
        // requested; a rebuild before the first page arrived has none saved, so it starts like a
        // first creation.
        if (savedInstanceState == null || savedInstanceState.getSerializable("article_info") == null) {
            showLoadingView(true);
            initCacheIfAny();
            performWPAPIRequest();
        } else {
            mArticlesInfo = (WPArticlesResponse) savedInstanceState.getSerializable("article_info");
            mWPAPI = savedInstanceState.getParcelable("wp_api");
            mCurrentPage = savedInstanceState.getInt("current_page", 1);
            mCurrentCategoryID = savedInstanceState.getString("category_id", LATEST_ARTICLE_ID);
            // The saved response holds only the last page loaded, so it is shown with every
            // article loaded before the rebuild.
            ArrayList<Article> savedArticles = savedInstanceState.getParcelableArrayList("articles");
            if (savedArticles != null) mArticlesInfo.setArticleList(savedArticles);
            setArticlesInfoToAdapter(mArticlesInfo);
        }

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // load more article if article adapter has any data
                if (mArticlesInfo != null) {
                    // increase page and load more articles
                    // if current page is less than the max page number.
                    if (mCurrentPage < mArticlesInfo.getMaxNumPages()) {
                        // The page moves forward before the request. setRequestCompleted steps it
                        // back if the load fails, so a retry asks for the same page.
                        ++mCurrentPage;
                        performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
                    } else onLoadMoreComplete(); // max page number reached. end
                }
            }
        });

        getArticleAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Article item = getArticleAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_theme_info", mThemeInfo);
                bundle.putParcelable("key_tab", mFeatureTab);
                bundle.putParcelable("wp_api", mWPAPI);
                bundle.putParcelable("key_article", item);
                // Phone opens a single article. Tablet passes every loaded article so the detail
                // host can page through them.
                if (MainFragment.isFragmentContainerPhoneSize) {
                    /* push add article detail fragment
                    * we dont need to put articles list for phone size*/
                    AppClient.pushAddFragment(new WPArticleDetailFragment(), bundle, true);
                } else {
                    ArrayList<Article> articleList = new ArrayList<>(
                            getArticleAdapter().getAllItems());
                    bundle.putParcelableArrayList("articles", articleList);
                    bundle.putSerializable("view_type", WPDetailHostFragment.Type.NORMAL);
                    // return back to search result
                    if (isSearching) bundle.putBoolean("key_is_from_search", true);
                    AppClient.pushAddFragment(new WPDetailHostFragment(), bundle, true);
                }
            }
        });
    }

    /**
     * Appends the response's articles to the adapter. The list is cleared first only for a swipe
     * refresh, so a refresh replaces the list instead of duplicating it. An empty first page shows
     * the empty text. An empty later page keeps the items already shown.
     */
    public void setArticlesInfoToAdapter(WPArticlesResponse articlesInfo) {
        mArticlesInfo = articlesInfo;
        setListShown(true);
        showLoadingView(false);

        if (isFromSwipeToRefresh()) {
            // for swipe refresh, clear update the articles list
            getArticleAdapter().clear();
            setSwipeToRefreshComplete();
        }

        // this will remove onLoadMore footer view
        // if no more items to load
        if (isLoadingMore()) onLoadMoreComplete();

        if (articlesInfo.getArticleList().size() > 0) {
            // hide and show empty view
            showEmptyTextView(false);
            // update articles adapter
            getArticleAdapter().addAll(articlesInfo.getArticleList());
        } else if (mCurrentPage == 1) { // there might be empty page coming from server
            showEmptyTextView(true);
            setEmptyText(getString(R.string.no_search_results));
        }

    }

    private void initCacheIfAny() {
        showLoadingView(true);

        // Cache slot 0. A null result means no cached API exists.
        cacheAPIResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.WPAPI_JSON((0)));
        isCacheAPIJsonExits = (cacheAPIResponse != null);

        // The cached API lets articles load before the server's WPAPI arrives.
        if (isCacheAPIJsonExits) {
            // construct API from cache json file
            mWPAPI = JSONResponseParseHandler.parseWPApiResponse(cacheAPIResponse);
            // load articles using the cached API.
            performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
        }
    }

    private void performWPAPIRequest() {

        isSearching = false; // we are not in searching request mode

        mWordpressRequests.getWordpressRequest(mThemeInfo.getRID(), mFeatureTab.getIndex(),
                new Callback<WPAPI>() {

                    @Override
                    public void onSuccess(WPAPI wpapi) {
                        if (!isAdded()) {
                            return;
                        }

                        WPAPI serverWPApi = wpapi;
                        // getting the server wpapi api
                        if (serverWPApi != null) {
                            if (!TextUtils.isEmpty(serverWPApi.getServer())) {
                                // This can be true only when a cache existed. Without a cache it
                                // is always false. Hosts are compared case-insensitively.
                                boolean isServerAPIChanged = (isCacheAPIJsonExits) ? !serverWPApi.getServer()
                                        .equalsIgnoreCase(mWPAPI.getServer()) : false;

                                // fresh install OR
                                // we don't have cache wpapi json and server api json
                                if (!isServerAPIChanged && !isCacheAPIJsonExits) {

                                    // cache server wpapi json file for further comparision
                                    FileLoader.cacheJSONResponseAsFile(new Gson().toJson(wpapi),
                                            FileCache.WPAPI_JSON(0));

                                    // mWPAPI must be set before the request below, because the
                                    // article URL is built from it.
                                    mWPAPI = serverWPApi;
                                    getArticleAdapter().clear();
                                    // load new article from wp server.
                                    performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);

                                } else if (isServerAPIChanged) {

                                    // server api changed
                                    MCLog.d(LOGID, "WP server api is changed");

                                    // change the selected category to latest articles.
                                    // and start from page 1
                                    mCurrentCategoryID = LATEST_ARTICLE_ID;
                                    // Category ids from the previous server may not exist on the
                                    // new one, so the fragment falls back to latest, page 1.
                                    mCurrentPage = 1;

                                    // cache server wpapi json file for further comparision
                                    FileLoader.cacheJSONResponseAsFile(new Gson().toJson(wpapi),
                                            FileCache.WPAPI_JSON(0));

                                    mWPAPI = serverWPApi;
                                    getArticleAdapter().clear();
                                    // load new article from wp server.
                                    performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);

                                }

                            } else {
                                // The server returned no WordPress host, so the loading state is
                                // ended without any article request.
                                MCLog.d(LOGID, "No WP server url");
                                UIUtils.showMessageToast(getActivity(),
                                        getString(R.string.invaild_wp_url));
                                showLoadingView(false);
                                // when swipe to refresh is disable,
                                // you don't need to call this..
                                // but you can call it if u want.
                                setSwipeToRefreshComplete();
                            }

                        }

                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        if (!isAdded()) {
                            return;
                        }
                        showLoadingView(false);
                        UIUtils.showMessageToast(getActivity(), e.getMessage());
                        // when swipe to refresh is disable,
                        // you don't need to call this..
                        // but you can call it if u want.
                        setSwipeToRefreshComplete();
                    }
                });

    }

    /**
     * Builds the request URL from mWPAPI, which must already be set. Every "@" in the articles
     * template becomes "s" before formatting. That template receives categoryId, then pageNumber.
     * The latest template receives only pageNumber.
     */
    private void performArticleRequestByCategory(String categoryId, int pageNumber) {

        isSearching = false; // we are not in search request.

        // the json api method url from server
        String tempArticleMethod = mWPAPI.getArticles().replaceAll("@", "s");
        String wpUrl = String.format(mWPAPI.getServer() + tempArticleMethod, categoryId, pageNumber);

        if (categoryId.equalsIgnoreCase(LATEST_ARTICLE_ID)) {
            wpUrl = String.format(
                    String.format(mWPAPI.getServer() + mWPAPI.getLatest(), pageNumber));
        }

        mArticleRequests.getArticlesRequest(wpUrl, new Callback<WPArticlesResponse>() {
            @Override
            public void onSuccess(WPArticlesResponse wpArticlesResponse) {
                if (!isAdded()) {
                    return;
                }

                if (wpArticlesResponse != null) {
                    // Categories go to the drawer on every non-null response, even an unsuccessful
                    // one.
                    setCategoryInfoToDrawer(wpArticlesResponse.getCategories());
                    if (wpArticlesResponse.isSuccess()) {
                        // success. update articles list
                        setArticlesInfoToAdapter(wpArticlesResponse);
                    } else {

                        // failed. load latest article. if failed is because we are not able to find
                        // the specified category article
                        if (!mCurrentCategoryID.equals(LATEST_ARTICLE_ID)) {
                            UIUtils.showMessageToast(getActivity(),
                                    wpArticlesResponse.getErrorMessage() + ". Loading Latest articles.");
                            // set to latest articles
                            mCurrentCategoryID = LATEST_ARTICLE_ID;
                            mCurrentPage = 1;
                            // load latest
                            performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
                        } else {
                            UIUtils.showMessageToast(getActivity(), wpArticlesResponse.getErrorMessage());
                            setRequestCompleted();
                        }

                    }
                } else setRequestCompleted();

            }

            @Override
            public void onFailure(PuttiException e) {
                if (!isAdded()) {
                    return;
                }
                updateCacheArticlesInfo();
                UIUtils.showMessageToast(getActivity(), e.getMessage());
                setRequestCompleted();
            }
        });

    }

    /**
     * Page resets to 1 and the cache flag is cleared. The server response then rewrites the cache,
     * clears the adapter and reloads the current category from page 1.
     */
    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();

        mCurrentPage = 1;// start from first page

        isCacheAPIJsonExits = false;// clear. since it will start to load.
        // newest article.
        performWPAPIRequest();
    }

    /**
     * A category switch always starts from an empty list at page 1.
     */
    public void loadSelectedCategoryArticles(Category data) {
        showLoadingView(true);

        mCurrentPage = 1; // reset the current page. every time we access fresh, start
        // fresh from first page
        mCurrentCategoryID = data.getCategoryID();
        getArticleAdapter().clear();
        performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
    }

    private void setRequestCompleted() {
        showLoadingView(false);
        setSwipeToRefreshComplete();// when swipe to refresh is disable,
        // you don't need to call this..
        // but you can call it if u want.

        //we failed to load more article. re-try shows in infinite listview footer
        if (isLoadingMore()) {
            onLoadMoreComplete();
            // Undoes the increment made in onLoadMore. For example, if loading page 3 fails the
            // page goes back to 2, and the next load more asks for page 3 again.
            --mCurrentPage;
        }
    }

    private void updateCacheArticlesInfo() {
    }

    /**
     * call when WP API get success. even each time user select category, wordpres will return all the
     * categories, so we method will get all the category info from API. Now we adding those category tab
     * info to Drawer and display it to user,
     * <p/>
     * And for tablet UI, it will simply pass the categories to the items loaded listener
     *
     * @param categories category info array list.
     */
    private void setCategoryInfoToDrawer(List<Category> categories) {

        // the category that has been selected.
        // we need manually select that current category
        // while showing to user.

        addLatestCategory(categories);

        // On phone size the parent fragment must be a WPFragmentPhone, or the cast throws.
        if (MainFragment.isFragmentContainerPhoneSize) {
            ((WPFragmentPhone) getParentFragment())
                    .setCategoriesToDrawer(categories, mCurrentCategoryID);
        } else {
            if (mOnListItemsLoaded != null) mOnListItemsLoaded.onListItemsLoaded(categories);
        }

    }

    /**
     * Inserts a "Latest" entry at index 0 of the given list, which must be mutable. Calling this
     * twice on the same list would add it twice.
     */
    private void addLatestCategory(List<Category> categories) {
        Category latestCategory = new Category();
        latestCategory.setCategoryID(LATEST_ARTICLE_ID);
        latestCategory.setCategoryName("Latest");
        categories.add(0, latestCategory);
    }

    /**
     * this method will make sure only one instance of {@link ArticleAdapter} is created
     * if one if already created, then it will returned existed one.
     *
     * @return {@link ArticleAdapter}
     */
    private ArticleAdapter getArticleAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new ArticleAdapter(getActivity(), mThemeInfo));
        }
        return (ArticleAdapter) getRecyclerView().getAdapter();
    }

    public boolean isSearching() {
        return isSearching;
    }

    public void setSearching(boolean searching) {
        isSearching = searching;
    }

}
