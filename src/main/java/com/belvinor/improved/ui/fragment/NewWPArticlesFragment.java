/*
 * Shows one tab's WordPress articles as a paged list on phones or a grid on tablets, after first
 * showing any cached response. On start it fetches the server settings (WPAPI), and when the
 * server is new it builds an article URL from them and requests the current category and page.
 * Each good response is cached and added to the adapter, and its categories, with "Latest" put
 * first, go to the phone parent's drawer or, on tablets, to mOnListItemsLoaded.
 * mCurrentCategoryID, mCurrentPage and mArticlesInfo are shared by refresh, load-more, category
 * selection and error recovery.
 */
package com.belvinor.improved.ui.fragment;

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
import com.belvinor.R;
import com.belvinor.cache.wordpress.OrmliteWPArticlesResponseCache;
import com.belvinor.cache.wordpress.WPArticlesResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.adapter.NewArticleAdapter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class NewWPArticlesFragment extends NewBaseRecyclerViewFragment {
    private final String TAG = NewWPArticlesFragment.class.getSimpleName();
    public static final String LATEST_ARTICLE_ID = "_LATEST_ARTICLES_";
    private static final String STATE_ARTICLE_INFO = "articleInfo";
    private static final String STATE_WP_API = "wpApi";
    private String mCurrentCategoryID = LATEST_ARTICLE_ID;
    private int mCurrentPage = 1;
    public Tab mFeatureTab;
    public WPAPI mWPAPI;
    private WPArticlesResponse mArticlesInfo;
    private boolean isSearching;
    private WPArticlesResponseCache mArticlesResponseCache;
    private static final int NUM_COLUMNS_GRID = 2;
    private static final int ITEM_SPACING_GRID = 20;
    private ArticleService mArticleService;
    private WordpressService mWordpressService;

    public static NewWPArticlesFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewWPArticlesFragment fragment = new NewWPArticlesFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticleService = new RetrofitArticleService();
        mWordpressService = new RetrofitWordpressService();
        mArticlesResponseCache = new OrmliteWPArticlesResponseCache(getContext());


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_ARTICLE_INFO, mArticlesInfo);
        outState.putParcelable(STATE_WP_API, mWPAPI);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListShown(true);
        setEnableSwipeToRefresh(!isTabletSize()); //swipe to refresh only on phones; tablets show a grid
        if (!isTabletSize()) {
            setupListDividers();
        } else {
            setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);
        }

        setEmptyText(getString(R.string.no_articles_mssg));
        initCacheIfAny();
        performWPAPIRequest();

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mArticlesInfo != null) {
                    // Pages are only fetched below the response's page count: with
                    // getMaxNumPages() 3 and mCurrentPage 3, the load-more spinner just ends.
                    // Without a response there is no page count, so nothing is requested.
                    if (mCurrentPage < mArticlesInfo.getMaxNumPages()) {

                        // The page is raised before the request, and setRequestCompleted lowers it
                        // again if the request fails, so the next load-more retries the same page.
                        mCurrentPage++;
                        performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);

                    } else {
                        onLoadMoreComplete();
                    }
                }
            }
        });


        getArticleAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Article article = getArticleAdapter().getItem(position);
                // Phones open a single detail fragment. Tablets open a host fragment that gets a
                // copy of every loaded article as well as the clicked one.
                if (!isTabletSize()) {
                    NewWPArticleDetailFragment articleDetailFragment = NewWPArticleDetailFragment.newInstance(
                            mRID, getThemeInfo(), getTab(), isTabletSize(), mWPAPI, article);

                    addFragmentToTopContainer(articleDetailFragment);


                } else {
                    ArrayList<Article> articles = new ArrayList<>(getArticleAdapter().getAllItems());
                    NewWPDetailHostFragment detailHostFragment = NewWPDetailHostFragment.newInstanceNormalType(
                            mRID, getThemeInfo(), getTab(), isTabletSize(), mWPAPI, article, articles);

                    addFragmentToTopContainer(detailHostFragment);
                }
            }
        });


        applyTheme(getThemeInfo());

    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getArticleAdapter().setThemeInfo(themeInfo);
    }

    //if there are no articles, we'll just display empty content if first page. Otherwise, it would cause confusion in mistaking that category is incorrect, when it was just next page was empty!
    public void setArticlesInfoToAdapter(WPArticlesResponse articlesInfo) {
        setListShown(true);
        // A swipe refresh always asks for page 1, so the old rows are dropped before the new page
        // is added rather than appended after them.
        if (isFromSwipeToRefresh()) {
            getArticleAdapter().clear();
            setSwipeToRefreshComplete();
        }
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        // A null response leaves the list as it is. An empty later page adds nothing and shows no
        // empty text. isSearching only picks which empty message is shown.
        if (articlesInfo != null && articlesInfo.getArticleList().size() > 0) {
            showEmptyTextView(false);
            getArticleAdapter().addAll(articlesInfo.getArticleList());
        } else if (articlesInfo != null && mCurrentPage == 1) {
            showEmptyTextView(true);
            setEmptyText(getString(isSearching ? R.string.no_search_results : R.string.no_articles_mssg));
        }

    }

    private void initCacheIfAny() {
        // The cache key is the category, mRID and the tab index. On a first start the category is
        // still LATEST_ARTICLE_ID.
        mArticlesInfo = mArticlesResponseCache.get(mCurrentCategoryID, mRID,
                getTab().getIndex());
        if (mArticlesInfo != null) {
            setArticlesInfoToAdapter(mArticlesInfo);
        }
    }

    private void performWPAPIRequest() {
        isSearching = false;
        mWordpressService.getWordpressRequest(mRID, getTab().getIndex(), new Callback<WPAPI>() {
            @Override
            public void onSuccess(WPAPI serverWPApi) {

                // The callback may come back after the fragment is detached, and getString or
                // getActivity cannot be used then, so all UI work waits for isAdded.
                if (isAdded()) {
                    if (serverWPApi != null) {
                        if (!TextUtils.isEmpty(serverWPApi.getServer())) {

                            // Articles are requested on first load, on a swipe refresh, or when the
                            // server address differs, ignoring case. A new server resets the category to latest
                            // and the page to 1.
                            boolean shouldRequest = false;
                            //If wp url is same to the old one, then no need to refresh.
                            if (mWPAPI == null
                                    || !serverWPApi.getServer().equalsIgnoreCase(mWPAPI.getServer())) {
                                shouldRequest = true;
                            }

                            if (shouldRequest) {
                                if (shouldRequest) {
                                    MCLog.d(TAG, "WP server api is changed");
                                    // A new server always starts again at page 1 of the latest
                                    // articles, whatever category was chosen before.
                                    mCurrentCategoryID = LATEST_ARTICLE_ID;
                                    mCurrentPage = 1;
                                }

                                // mWPAPI must be set before the request, because
                                // performArticleRequestByCategory builds its URL from it.
                                mWPAPI = serverWPApi;
                                performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
                            } else if (isFromSwipeToRefresh()) {
                                performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
                            }
                        } else {
                            MCLog.d(TAG, "No WP server url");
                            UIUtils.showMessageToast(getActivity(), getString(R.string.invaild_wp_url));
                            // With an empty server address nothing is requested, so the refresh
                            // spinner is stopped here. A null WPAPI is ignored with no UI change.
                            setSwipeToRefreshComplete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), e, 0);
                }
            }
        });
    }

    private void performArticleRequestByCategory(String categoryId, int pageNumber) {
        showLoadingView(true);
        isSearching = false;
        // Every "@" in the articles path template becomes "s", so a template holding "%@" gets a
        // "%s" specifier that String.format fills with categoryId, followed by pageNumber.
        String tempArticleMethod = mWPAPI.getArticles().replaceAll("@", "s");
        String wpUrl = String.format(mWPAPI.getServer() + tempArticleMethod,
                categoryId,
                pageNumber);

        // The latest template takes only the page number and replaces the category URL built
        // above.
        if (categoryId.equalsIgnoreCase(LATEST_ARTICLE_ID)) {
            wpUrl = String.format(mWPAPI.getServer() + mWPAPI.getLatest(),
                    pageNumber);

        }

        mArticleService.getArticlesRequest(wpUrl, new Callback<WPArticlesResponse>() {
            @Override
            public void onSuccess(WPArticlesResponse wpArticlesResponse) {
                if (isAdded()) {
                    if (wpArticlesResponse != null) {
                        // Categories are sent to the drawer for any non-null response, including
                        // ones that report failure.
                        setCategoryInfoToDrawer(wpArticlesResponse.getCategories());
                        if (wpArticlesResponse.isSuccess()) {
                            mArticlesInfo = wpArticlesResponse;
                            mArticlesResponseCache.save(mArticlesInfo, mRID, getTab().getIndex());
                            // Page 1 replaces whatever is shown, including cached items.
                            if (mCurrentPage == 1) {
                                getArticleAdapter().clear();
                            }
                            setArticlesInfoToAdapter(mArticlesInfo);
                        } else {
                            //if not latest, then it must error by category, and we will switch it to latest if its not already latest, otherwise just let it error.
                            if (!mCurrentCategoryID.equals(LATEST_ARTICLE_ID)) {
                                // The fallback recurses once at most, because the repeated request
                                // is for LATEST_ARTICLE_ID and a failed latest request takes the
                                // branch that only shows the message.
                                UIUtils.showMessageToast(getActivity(), wpArticlesResponse.getErrorMessage() + ". Loading Latest articles.");
                                mCurrentCategoryID = LATEST_ARTICLE_ID;
                                mCurrentPage = 1;
                                performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
                            } else {
                                UIUtils.showMessageToast(getActivity(), wpArticlesResponse.getErrorMessage());
                                // This ends the spinners and, if a load-more was running, undoes
                                // its page increment.
                                setRequestCompleted();
                            }
                        }
                    } else {
                        setRequestCompleted();
                    }
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    updateCacheArticlesInfo();
                    setRequestCompleted();
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), e, 0);
                }
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // The refresh starts at page 1 and fetches the server settings again. That callback then
        // requests the articles, either because the server changed or because a swipe refresh is
        // running.
        mCurrentPage = 1;
        performWPAPIRequest();
    }

    /**
     * Called when a category is chosen. The adapter is cleared first so the new category's page 1
     * does not appear after the old items.
     */
    public void loadSelectedCategoryArticles(Category category) {
        showLoadingView(true);
        mCurrentPage = 1;
        mCurrentCategoryID = category.getCategoryID();
        getArticleAdapter().clear();
        performArticleRequestByCategory(mCurrentCategoryID, mCurrentPage);
    }

    private void setRequestCompleted() {
        setSwipeToRefreshComplete();
        if (isLoadingMore()) {
            onLoadMoreComplete();
            // This undoes the increment made by onLoadMore: a failed page 3 sets the page back to
            // 2, and the next scroll asks for page 3 again.
            mCurrentPage--;
        }
    }

    private void updateCacheArticlesInfo() {

    }

    //set the drawer categories
    private void setCategoryInfoToDrawer(List<Category> categories) {
        // The list passed in is changed in place, so the caller's category list also gets the
        // "Latest" entry.
        addLatestCategory(categories);
        if (!isTabletSize()) {
            ((NewWPPhoneFragment) getParentFragment()).setCategoriesToDrawer(categories, mCurrentCategoryID);
        } else {
            //Notify it is finished loading, then we can update the category fragment.
            if (mOnListItemsLoaded != null) {
                // On tablets the categories only go out if a listener has been set.
                mOnListItemsLoaded.onListItemsLoaded(categories);
            }
        }
    }


    //We add a dummy category class so we can append this to beginning
    private void addLatestCategory(List<Category> categories) {
        // The entry uses LATEST_ARTICLE_ID, so choosing it runs the latest-articles branch of
        // performArticleRequestByCategory.
        Category category = new Category();
        category.setCategoryID(LATEST_ARTICLE_ID);
        category.setCategoryName("Latest");
        categories.add(0, category);
    }

    /**
     * The adapter is created on first use and kept by the RecyclerView. Every access goes through
     * here, so the click listener, theme and items all reach the same instance.
     */
    private NewArticleAdapter getArticleAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new NewArticleAdapter(getActivity(), getThemeInfo(), isTabletSize()));
        }
        return (NewArticleAdapter) getRecyclerView().getAdapter();
    }

    public boolean isSearching() {
        return isSearching;
    }

    /**
     * Each article request sets the flag back to false, so a caller must set it after starting its
     * search for the search empty text to show.
     */
    public void setSearching(boolean searching) {
        isSearching = searching;
    }
}
