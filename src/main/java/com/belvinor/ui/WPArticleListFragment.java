/*
 * Shows a list of articles in a recycler view in one of two modes chosen by the "view_type"
 * argument: NORMAL displays an article list passed in the arguments, while SEARCH sends paged
 * search requests and appends each page of results as the user scrolls. A single ArticleAdapter is
 * created lazily and shared by every method; it highlights one row by comparing article guids
 * against its selectedArticleId. Page counters, the query, the loaded items and the selection are
 * written to the saved-instance bundle and read back when the activity is recreated. Empty-state
 * messages in search mode are shown by the parent fragment, which must be a WPDetailHostFragment.
 */
package com.belvinor.ui;

import android.graphics.Bitmap;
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
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class WPArticleListFragment extends BaseRecyclerViewFragment {

    /**
     * Currently highlighted article; its guid, turned into a string, is the key the adapter
     * compares against when binding rows.
     */
    private Article mSelectedArticle;
    private WPAPI mWPAPI;
    private WPDetailHostFragment.Type mType;
    private ArticleService mArticleRequests;
    /**
     * Last query that was actually sent; load-more reuses it to fetch later pages.
     */
    private String mSearchQuery = "";
    /**
     * 1-based page of search results last requested; it is advanced before a load-more request and
     * rolled back when that request fails, so it names the last page that really loaded.
     */
    private int mCurrentPage = 1;
    /**
     * Page count from the last successful response; while it is 0, load-more never sends a
     * request, because 1 < 0 is false.
     */
    private int mMaxNumPages = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four values come from the fragment arguments, so the fragment must be created with
        // an arguments bundle.
        mArticleRequests = new RetrofitArticleService();

        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mWPAPI = getArguments().getParcelable("wp_api");
        mType = (WPDetailHostFragment.Type) getArguments().getSerializable("view_type");
        mSelectedArticle = getArguments().getParcelable("key_article");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones setOnActivityCreatedForTypeSearch reads back.
        outState.putInt("current_page", mCurrentPage);
        outState.putInt("total_pages", mMaxNumPages);
        outState.putString("key_search_query", mSearchQuery);
        // The items are copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        outState.putParcelableArrayList("key_search_article", new ArrayList<>(getArticleAdapter().getAllItems()));
        outState.putParcelable("key_article", mSelectedArticle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListDividers();
        setEnableSwipeToRefresh(false);

        // Any other type gets neither setup, only the dividers and the click listener.
        if(mType == WPDetailHostFragment.Type.NORMAL) {
            setOnActivityCreatedForTypeNormal(savedInstanceState);
        } else if(mType == WPDetailHostFragment.Type.SEARCH) {
            setOnActivityCreatedForTypeSearch(savedInstanceState);
        }

        getArticleAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // Clicks change the selection only while a selection listener is set; otherwise
                // nothing happens.
                if(mOnListItemSelectedListener != null) {
                    mSelectedArticle = getArticleAdapter().getItem(position);
                    mOnListItemSelectedListener.onListItemSelected(mSelectedArticle);
                    getArticleAdapter().setSelectedArticleId(String.valueOf(mSelectedArticle.getGuid()));
                    // Rebinds every row so the old highlight is cleared and the new one is drawn.
                    getArticleAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void setOnActivityCreatedForTypeNormal(@Nullable Bundle savedInstanceState) {
        mWPAPI = getArguments().getParcelable("wp_api");

        setListShown(true);
        if(savedInstanceState != null) {
            // A saved selection overrides the article passed in the arguments.
            mSelectedArticle = savedInstanceState.getParcelable("key_article");
        }

        getArticleAdapter().setSelectedArticleId(String.valueOf(mSelectedArticle.getGuid()));

        ArrayList<Article> articles = getArguments().getParcelableArrayList("articles");

        // The adapter is cleared before adding, so setting it up again does not duplicate the
        // rows.
        if(articles != null) {
            getArticleAdapter().clear();
            getArticleAdapter().addAll(articles);
        }
    }

    private void setOnActivityCreatedForTypeSearch(@Nullable Bundle savedInstanceState) {
        setEmptyText(getString(R.string.alert_enter_value_for_search));
        showEmptyTextView(false);

        // Initially the list is loading... but in search case, disable it
        showLoadingView(false);

        if(savedInstanceState != null) {
            // The defaults 1 and 0 match the fields' initial values.
            mCurrentPage = savedInstanceState.getInt("current_page", 1);
            mMaxNumPages = savedInstanceState.getInt("total_pages", 0);

            mSearchQuery = savedInstanceState.getString("key_search_query");

            ArrayList<Article> searchArticles = savedInstanceState.getParcelableArrayList("key_search_article");
            // Items are restored only when a query was saved; isRestoring=true stops the first
            // item from being reported as newly selected again.
            if(!TextUtils.isEmpty(mSearchQuery)) {
                setSearchArticleToAdapter(searchArticles, true);
            }

            mSelectedArticle = savedInstanceState.getParcelable("key_article");

            if(mSelectedArticle != null) {
                getArticleAdapter().setSelectedArticleId(String.valueOf(mSelectedArticle.getGuid()));
            }
            getArticleAdapter().notifyDataSetChanged();
        }

        // Implement load more
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with page 2 of 3 loaded, page 3 is requested; at page 3 of 3 the
                // load-more indicator is simply ended.
                if(mCurrentPage < mMaxNumPages) {
                    mCurrentPage++;
                    performArticleSearchRequest(mSearchQuery, mCurrentPage);
                } else {
                    onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Appends one page of results and does not clear the list first; onSearchQuerySubmit clears
     * the adapter when a new query starts.
     */
    private void setSearchArticleToAdapter(List<Article> articles, boolean isRestoring) {
        setListShown(true);

        showLoadingView(false);

        // Ends the load-more indicator whether this was the first page or a later one.
        if(isLoadingMore()) {
            onLoadMoreComplete();
        }

        if(articles.size() > 0) {
            showHostEmptyTextView(false);
            getArticleAdapter().addAll(articles);
            // Only the first page of a fresh search selects its first result and reports it
            // through mOnListItemsLoaded.
            if(mCurrentPage == 1 && mOnListItemsLoaded != null && !isRestoring) {
                Article selectedArticle = articles.get(0);
                mOnListItemsLoaded.onListItemsLoaded(selectedArticle);
                getArticleAdapter().setSelectedArticleId(String.valueOf(selectedArticle.getGuid()));
                getArticleAdapter().notifyDataSetChanged();
            }
        } else {
            // An empty later page leaves the rows already loaded untouched.
            if(mCurrentPage == 1) {
                // if current page == 1, then showMessageToast else do nothing
                showHostEmptyTextView(true);
                setHostEmptyText(getString(R.string.no_search_results));
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
            }
        }
    }

    public void onSearchQuerySubmit(String searchQuery) {
        if(!TextUtils.isEmpty(searchQuery)) {
            if(ALCUtils.isNetworkConnectivityAvailabe(getContext())) {
                // Resetting to page 1 and clearing the adapter keeps results from an earlier query
                // out of the new list; the query is stored only once a request is really sent.
                mCurrentPage = 1;
                getArticleAdapter().clear();
                showLoadingView(true);
                mSearchQuery = searchQuery;
                performArticleSearchRequest(searchQuery, mCurrentPage);
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
            }
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_value_for_search));
        }
    }

    public void onQueryTextChange(String text) {
        // Clearing the text empties the list and shows the prompt, but mSearchQuery and the page
        // counters keep their values.
        if(TextUtils.isEmpty(text)) {
            setHostEmptyText(getString(R.string.alert_enter_value_for_search));
            showHostEmptyTextView(true);
            getArticleAdapter().clear();
        } else {
            showHostEmptyTextView(false);
        }
    }

    public void performArticleSearchRequest(String query, int pageNumber) {
        // Fills the API's search template with the encoded query and the page number, then
        // prefixes the server address; Uri.encode turns "red shoes" into "red%20shoes".
        String searchURL = mWPAPI.getServer() + String.format(mWPAPI.getSearch(), Uri.encode(query), pageNumber);

        mArticleRequests.searchArticleRequest(searchURL, new Callback<WPArticlesResponse>() {
            @Override
            public void onSuccess(WPArticlesResponse wpArticlesResponse) {
                if(wpArticlesResponse != null && wpArticlesResponse.isSuccess()) {
                    // The page count is refreshed on every successful response, so load-more
                    // always checks against the latest total.
                    mMaxNumPages = wpArticlesResponse.getMaxNumPages();
                    setSearchArticleToAdapter(wpArticlesResponse.getArticleList(), false);
                } else {
                    showLoadingView(false);
                    // On page 1 only a toast is shown; on a later page the counter is moved back
                    // so that the same page is requested on the next load-more.
                    if(mCurrentPage == 1) {
                        UIUtils.showMessageToast(getActivity(), getString(R.string.no_results_try_different_keyword));
                    } else {
                        mCurrentPage--;
                        onLoadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(PuttiException appException) {
                // On page 1 the adapter was already cleared by onSearchQuerySubmit, so a failure
                // leaves the list empty and shows only the error toast.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                    onLoadMoreComplete();
                }
                showLoadingView(false);
                UIUtils.showMessageToast(getActivity(), appException.getMessage());
            }
        });
    }

    private void showHostEmptyTextView(boolean show) {
        // The cast requires the parent fragment to be a WPDetailHostFragment, otherwise a
        // ClassCastException is thrown.
        WPDetailHostFragment hostFragment = (WPDetailHostFragment) getParentFragment();
        hostFragment.showEmptyTextView(show);
    }

    private void setHostEmptyText(String emptyText) {
        WPDetailHostFragment hostFragment = (WPDetailHostFragment) getParentFragment();
        hostFragment.setEmptyTextView(emptyText);
    }

    private ArticleAdapter getArticleAdapter() {
        // Created on first access, so every caller works on the same adapter instance attached to
        // the recycler view.
        if(getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new ArticleAdapter());
        }

        return (ArticleAdapter) getRecyclerView().getAdapter();
    }

    private class ArticleAdapter extends RecyclerArrayAdapter<Article, ArticleAdapter.ViewHolder> {

        /**
         * Guid string of the highlighted row, compared case-insensitively in onBindViewHolder.
         */
        private String selectedArticleId = "";

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflate the custom layout
            View view = LayoutInflater.from(WPArticleListFragment.this.getContext()).inflate(R.layout.submenu_category_list_item_tablet, viewGroup, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Get the data model based on position
            Article article = getItem(i);

            // Both branches set the background and the title color because holders are recycled;
            // without this, a row could keep a previous row's highlight.
            if (selectedArticleId.equalsIgnoreCase(String.valueOf(article.getGuid()))){
                viewHolder.itemView.setBackgroundColor(onSelectedItemColor);
                viewHolder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
            } else {
                viewHolder.itemView.setBackgroundColor(deSelectedItemColor);
                viewHolder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
            }
            
            viewHolder.title.setText(article.getTitle());
            boolean show = !TextUtils.isEmpty(article.getFeatureImage());
            // The image view is hidden when the article has no feature image.
            UIUtils.setVisible(viewHolder.image, show);
            if (show) {
                Bitmap defaultImg = GlobalVariables.getInstance().getLoadingThumbImage();
                // The cache key combines the guid with the file name FileCache derives from the
                // image URL, and the same key is used for the existence check, the view tag and
                // DisplayImage.
                String thumbImagePath = String.format("article%s_%s", article.getGuid(), FileCache.createFileName(article.getFeatureImage()));
                // Resetting to the blank image first stops a recycled holder from showing another
                // article's picture; the loading thumbnail is used only when no cached file exists
                // yet.
                viewHolder.image.setImageResource(R.drawable.ic_blank_img);
                if(!ImageLoader.getInstance().isFileExits(thumbImagePath) && defaultImg != null){
                    viewHolder.image.setImageBitmap(defaultImg);
                }
                viewHolder.image.setTag(thumbImagePath);
                ImageLoader.getInstance().DisplayImage(article.getFeatureImage(), viewHolder.image, thumbImagePath,
                        new SimpleImageLoadingListener());
            }
        }
        
        public void setSelectedArticleId(String id) {
            this.selectedArticleId = id;
        }

        public String getSelectedArticleId() {
            return selectedArticleId;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                // A click handler is attached only if an item listener exists when the holder is
                // created; holders created earlier never get one.
                if(mOnItemClickListener != null) {
                    // Handle item click
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getPosition reads the holder's position when the click happens, not
                            // when the row was bound.
                            mOnItemClickListener.onItemClicked(getPosition(), ViewHolder.this.itemView);
                        }
                    });
                }

                title = (TextView) itemView.findViewById(R.id.subcategory_title);
                // This is the default title color; onBindViewHolder replaces it on each bind
                // according to the selection.
                title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                title.setTypeface(mThemeInfo.getTitleFontTypeface());

                image = (ImageView) itemView.findViewById(R.id.subcategory_image);
            }
        }
    }
}
