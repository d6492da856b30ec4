/*
 * Shows WordPress articles in a RecyclerView in one of two modes, chosen by the Type argument. In
 * NORMAL mode it shows the list passed in its arguments and highlights the given article. In
 * SEARCH mode it starts empty and fills page by page from a search endpoint, as the host submits
 * queries and the list asks for more. Row clicks and the first result of a new search go to
 * listeners, and the selected article's guid drives row highlighting in the adapter. The parent
 * fragment must be a NewWPDetailHostFragment, because empty-text messages are sent to it.
 */
package com.belvinor.improved.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewWPArticleListFragment extends NewBaseRecyclerViewFragment {

    /**
     * Keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARGUMENT_WP_API = "wpApi";
    private static final String ARGUMENT_ARTICLE = "article";
    private static final String ARGUMENT_ALL_ARTICLES = "allArticles";
    private static final String ARGUMENT_VIEW_TYPE = "viewType";

    /**
     * Search paging state: mCurrentPage is the 1-based page last requested, and mMaxNumPages comes
     * from the last successful response. With mMaxNumPages at 0, load-more ends at once without a
     * request.
     */
    private String mSearchQuery = "";
    private int mCurrentPage = 1;
    private int mMaxNumPages = 0;
    private WPAPI mWPAPI;
    private Article mSelectedArticle;
    private NewWPDetailHostFragment.Type mType;
    private ArrayList<Article> mAllArticles;
    private ArticleService mArticleService;

    /**
     * Everything goes into the arguments bundle so it survives recreation. allArticles may be
     * null; NORMAL mode then leaves the adapter's contents alone.
     */
    public static NewWPArticleListFragment newInstance(String rid, ThemeInfo themeInfo,
                                                       Tab tab, boolean isTabletSize, WPAPI wpapi,
                                                       Article article, ArrayList<Article> allArticles,
                                                       NewWPDetailHostFragment.Type type) {
        NewWPArticleListFragment fullListFragment = new NewWPArticleListFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putParcelable(ARGUMENT_WP_API, wpapi);
        arguments.putParcelable(ARGUMENT_ARTICLE, article);
        arguments.putParcelableArrayList(ARGUMENT_ALL_ARTICLES, allArticles);
        arguments.putSerializable(NewWPArticleListFragment.ARGUMENT_VIEW_TYPE, type);
        fullListFragment.setArguments(arguments);

        return fullListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here because onActivityCreated branches on mType. If mType is neither NORMAL nor
        // SEARCH, no mode setup runs, but the click listener is still attached.
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
        mType = (NewWPDetailHostFragment.Type) getArguments().getSerializable(ARGUMENT_VIEW_TYPE);
        mSelectedArticle = getArguments().getParcelable(ARGUMENT_ARTICLE);
        mAllArticles = getArguments().getParcelableArrayList(ARGUMENT_ALL_ARTICLES);

        mArticleService = new RetrofitArticleService();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in setOnActivityCreatedForTypeSearch. The adapter's
        // items are copied into an ArrayList because putParcelableArrayList takes that type.
        outState.putInt("current_page", mCurrentPage);
        outState.putInt("total_pages", mMaxNumPages);
        outState.putString("key_search_query", mSearchQuery);
        ArrayList<Article> articleList = new ArrayList<Article>(getArticleAdapter().getAllItems());
        outState.putParcelableArrayList("key_search_article", articleList);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListDividers();
        setEnableSwipeToRefresh(false);
        // Restoring saved state only happens in the SEARCH branch; NORMAL mode rebuilds its list
        // from the arguments every time.
        if (mType == NewWPDetailHostFragment.Type.NORMAL) {
            setOnActivityCreatedForTypeNormal(savedInstanceState);
        } else if (mType == NewWPDetailHostFragment.Type.SEARCH) {
            setOnActivityCreatedForTypeSearch(savedInstanceState);
        }

        // ViewHolder adds a click handler only if mOnItemClickListener is set when the holder is
        // built. Rows built before this listener is in place therefore do not respond to clicks.
        getArticleAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                if (mOnListItemSelectedListener != null) {
                    // Shows loading while the listener opens the article. The highlight then moves
                    // to the clicked row's guid, and every row is rebound so the old highlight is
                    // cleared.
                    showLoadingView(true);
                    mSelectedArticle = getArticleAdapter().getItem(position);
                    mOnListItemSelectedListener.onListItemSelected(mSelectedArticle);
                    getArticleAdapter().setSelectedArticleId(String.valueOf(mSelectedArticle.getGuid()));
                    getArticleAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void setOnActivityCreatedForTypeNormal(@Nullable Bundle savedInstanceState) {
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
        setListShown(true);
        // mSelectedArticle must be non-null in NORMAL mode, or this call throws.
        getArticleAdapter().setSelectedArticleId(String.valueOf(mSelectedArticle.getGuid()));
        if (mAllArticles != null) {
            // Clearing first makes the passed list replace, not extend, whatever the adapter
            // already held.
            getArticleAdapter().clear();
            getArticleAdapter().addAll(mAllArticles);
        }
    }

    private void setOnActivityCreatedForTypeSearch(@Nullable Bundle savedInstanceState) {
        setEmptyText(getString(R.string.alert_enter_value_for_search));
        showEmptyTextView(false);

        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt("current_page", 1);
            mMaxNumPages = savedInstanceState.getInt("total_pages", 0);
            mSearchQuery = savedInstanceState.getString("key_search_query");
            ArrayList<Article> articleList = savedInstanceState.getParcelableArrayList("key_search_article");
            // Restored articles are appended only when a query was active. isRestoring is true so
            // the first item is not reported as newly loaded again.
            if (!TextUtils.isEmpty(mSearchQuery)) {
                setSearchArticleToAdapter(articleList, true);
            }
            if (mSelectedArticle != null) {
                getArticleAdapter().setSelectedArticleId(String.valueOf(mSelectedArticle.getGuid()));
            }
            getArticleAdapter().notifyDataSetChanged();
        }
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with mMaxNumPages 3, page 1 becomes 2 and page 2 is requested. At page
                // 3 the load-more ends with no request.
                if (mCurrentPage < mMaxNumPages) {
                    ++mCurrentPage;
                    performArticleSearchRequest(mSearchQuery, mCurrentPage);
                } else {
                    onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);

        getArticleAdapter().notifyDataSetChanged();
    }

    /**
     * Appends a page of results to the adapter without clearing it. Only on page 1 of a fresh
     * search is the first article reported and highlighted. An empty page 1 shows the host's
     * no-results text and a toast; an empty later page adds nothing and says nothing.
     */
    private void setSearchArticleToAdapter(List<Article> newArticleList, boolean isRestoring) {
        setListShown(true);

        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        if (newArticleList.size() > 0) {
            showHostEmptyTextView(false);
            getArticleAdapter().addAll(newArticleList);
            if (mCurrentPage == 1 && mOnListItemsLoaded != null && !isRestoring) {
                Article article = newArticleList.get(0);
                mOnListItemsLoaded.onListItemsLoaded(article);
                getArticleAdapter().setSelectedArticleId(String.valueOf(article.getGuid()));
                getArticleAdapter().notifyDataSetChanged();
            }
        } else if (mCurrentPage == 1) {
            showHostEmptyTextView(true);
            setHostEmptyText(getString(R.string.no_search_results));
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
        }
    }

    /**
     * An empty query or no network only shows a toast and leaves the current results and paging
     * untouched. Otherwise paging resets to page 1 and old results are cleared before the request.
     */
    public void onSearchQuerySubmit(String searchQuery) {
        if (!TextUtils.isEmpty(searchQuery)) {
            if (ALCUtils.isNetworkConnectivityAvailabe(getContext())) {
                mCurrentPage = 1;
                getArticleAdapter().clear();
                mSearchQuery = searchQuery;
                performArticleSearchRequest(searchQuery, mCurrentPage);
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
            }
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_value_for_search));
        }
    }

    /**
     * Clearing the text empties the list but keeps mSearchQuery and the page counters, so a later
     * load-more still uses the old query.
     */
    public void onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            setHostEmptyText(getString(R.string.alert_enter_value_for_search));
            showHostEmptyTextView(true);
            getArticleAdapter().clear();
        } else {
            showHostEmptyTextView(false);
        }
    }

    /**
     * The URL is the server address followed by the search template, formatted with the
     * URI-encoded query and the page. For example, "a b" becomes "a%20b".
     */
    public void performArticleSearchRequest(String searchQuery, int page) {
        showLoadingView(true);
        // The search template takes the query and the page number
        String searchEndPoint = mWPAPI.getServer() + String.format(mWPAPI.getSearch(), Uri.encode(searchQuery), page);
        mArticleService.searchArticleRequest(searchEndPoint, new Callback<WPArticlesResponse>() {
            @Override
            public void onSuccess(WPArticlesResponse response) {
                // The callback may arrive after the fragment is detached, so UI and adapter work
                // is skipped then.
                if (isAdded()) {
                    if (response != null && response.isSuccess()) {
                        mMaxNumPages = response.getMaxNumPages();
                        setSearchArticleToAdapter(response.getArticleList(), false);
                    } else {
                        if (isLoadingMore()) {
                            onLoadMoreComplete();
                        }
                        // An unsuccessful page rolls the counter back, so the next load-more asks
                        // for the same page again. On page 1 there is nothing to roll back, so the
                        // user gets a toast instead.
                        if (mCurrentPage > 1) {
                            --mCurrentPage;
                        } else {
                            UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
                        }
                    }
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException error) {
                // The rollback happens before the isAdded check, so the counter stays consistent
                // even if the fragment is detached. It never drops below 1, because it only
                // decrements from 2 or more.
                if (mCurrentPage > 1) {
                    --mCurrentPage;
                }
                if (isAdded()) {
                    showLoadingView(false);
                    if (isLoadingMore()) {
                        onLoadMoreComplete();
                    }
                    PuttiExceptionHandler.showErrorToast(getContext(), error, 0);
                }
            }
        });
    }

    /**
     * The cast throws if the parent is not a NewWPDetailHostFragment.
     */
    private void showHostEmptyTextView(boolean isShowing) {
        ((NewWPDetailHostFragment) getParentFragment()).showEmptyTextView(isShowing);
    }

    private void setHostEmptyText(String message) {
        ((NewWPDetailHostFragment) getParentFragment()).setEmptyTextView(message);
    }

    /**
     * Creates the adapter on first access, so every caller works on the one instance attached to
     * the RecyclerView.
     */
    private ArticleAdapter getArticleAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new ArticleAdapter());
        }

        return (ArticleAdapter) getRecyclerView().getAdapter();
    }

    private class ArticleAdapter extends RecyclerArrayAdapter<Article, ArticleAdapter.ViewHolder> {
        /**
         * Compared case-insensitively against String.valueOf(guid) for each bound row; only a
         * matching row gets the selected colours.
         */
        private String selectedArticleId = "";

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.submenu_category_list_item_tablet, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Article article = getItem(position);
            // Selected rows use onSelectedItemColor with the theme's menu category font colour;
            // all others use deSelectedItemColor with the title font colour.
            if (selectedArticleId.equalsIgnoreCase(String.valueOf(article.getGuid()))) {
                holder.itemView.setBackgroundColor(onSelectedItemColor);
                holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
            } else {
                holder.itemView.setBackgroundColor(deSelectedItemColor);
                holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            }
            holder.title.setText(article.getTitle());
            holder.title.setTypeface(getThemeInfo().getTitleFontTypeface());
            // The image view is hidden when the article has no feature image URL. Picasso is
            // called only when a URL exists, showing the theme placeholder until the image loads.
            final boolean hasImage = !TextUtils.isEmpty(article.getFeatureImage());
            UIUtils.setVisible(holder.image, hasImage);
            if (hasImage) {
                Picasso.with(getContext())
                        .load(article.getFeatureImage())
                        .placeholder(getThemeInfo().getPlaceHolderImage())
                        .into(holder.image);

            }
        }

        public void setSelectedArticleId(String id) {
            selectedArticleId = id;
        }

        public String getSelectedArticleId() {
            return selectedArticleId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                if (mOnItemClickListener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getPosition is read at click time, so the reported position reflects
                            // the row's current place, not the place it had when this holder was
                            // built.
                            mOnItemClickListener.onItemClicked(getPosition(), ViewHolder.this.itemView);
                        }
                    });
                }
                title = (TextView) itemView.findViewById(R.id.subcategory_title);
                image = (ImageView) itemView.findViewById(R.id.subcategory_image);
            }
        }
    }

}
