/*
 * Shows a paged list of comments for one WordPress article, with a header giving the total count,
 * swipe-to-refresh, load-more paging and a toolbar button that opens the add-comment screen. The
 * article, its details and the API description arrive as fragment arguments and are read in
 * onCreate. onActivityCreated then builds the toolbar, header and adapter, and either requests
 * page 1 or restores the saved comments and paging state. Each request's callback either feeds
 * results to setCommentsToAdapter or unwinds the loading state through setRequestComplete.
 * mCurrentPage and mMaxNumPages are shared by the load-more listener, the request callbacks and
 * refresh, which resets paging to page 1.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.Comment;
import com.belvinor.API.network.wordpress.response.CommentInfoResponse;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.WPFragmentTablet;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * WordPress screen comments fragment
 */
public class NewWPCommentsFragment extends NewBaseListFragment {
    /**
     * Argument keys; each must match between newInstance, which writes it, and onCreate, which
     * reads it back.
     */
    private static final String ARGUMENT_ARTICLE_DETAILS = "articleDetails";
    private static final String ARGUMENT_ARTICLE = "article";
    private static final String ARGUMENT_WP_API = "wpiApi";

    /**
     * Keys for the saved comment list and paging counters, written in onSaveInstanceState and read
     * back in onActivityCreated.
     */
    private static final String STATE_CURRENT_PAGE = "currentPage";
    private static final String STATE_TOTAL_PAGES = "totalPages";
    private static final String STATE_COMMENTS = "comments";

    private ArticleService mArticleService;
    /**
     * 1-based number of the page most recently requested; stepped back by one when a later page
     * fails.
     */
    private int mCurrentPage = 1;
    /**
     * Page total from the last successful response; it stays zero until one arrives, so load-more
     * cannot advance before the first page has loaded.
     */
    private int mMaxNumPages = 0;
    private CommentsAdapter mCommentsAdapter;

    private WPAPI mWPAPI;
    private Article mArticle;
    private WPArticleDetailResponse mArticleDetails;

    private View mCommentsContainer;
    private TextView mTextCommentsCount;

    private NewWPAddCommentFragment mWPAddCommentFragment;

    /**
     * Packs every input into the arguments bundle so the fragment can be rebuilt from its
     * arguments alone.
     */
    public static NewWPCommentsFragment
    newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                boolean isTabletSize, WPAPI wpapi, Article article, WPArticleDetailResponse article_details) {

        NewWPCommentsFragment frag = new NewWPCommentsFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(ARGUMENT_WP_API, wpapi);
        args.putParcelable(ARGUMENT_ARTICLE, article);
        args.putParcelable(ARGUMENT_ARTICLE_DETAILS, article_details);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticleService = new RetrofitArticleService();

        // Read here rather than later because setTopHeaderView dereferences mArticleDetails and
        // every request needs mWPAPI and mArticle.
        mArticleDetails = getArguments().getParcelable(ARGUMENT_ARTICLE_DETAILS);
        mArticle = getArguments().getParcelable(ARGUMENT_ARTICLE);
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the rows currently in the adapter with both page counters, so a restore shows the
        // same list without fetching again.
        ArrayList<Comment> commentsToSave = getCommentsAdapter().getAllItems();

        outState.putParcelableArrayList(STATE_COMMENTS, commentsToSave);
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPage);
        outState.putInt(STATE_TOTAL_PAGES, mMaxNumPages);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEnableSwipeToRefresh(true);

        // The toolbar and header views must exist before applyTheme runs at the end of this
        // method, because it styles them and refreshes the adapter.
        setHeaderButtons();
        setTopHeaderView();

        mCommentsAdapter = new CommentsAdapter(getActivity());
        setListAdapter(mCommentsAdapter);

        // On a fresh start page 1 is fetched. On restore the counters are set before the rows are
        // re-added, so the empty-list check in setCommentsToAdapter sees the restored page number.
        if (savedInstanceState == null) {
            performArticleCommentRequest(mCurrentPage);
        } else {
            mCurrentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE, 1);
            mMaxNumPages = savedInstanceState.getInt(STATE_TOTAL_PAGES);

            final ArrayList<Comment> commentsSavedInstance = savedInstanceState.getParcelableArrayList(STATE_COMMENTS);
            setCommentsToAdapter(commentsSavedInstance);
        }

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with mCurrentPage 2 and mMaxNumPages 3, page 3 is requested; at 3 of 3
                // the load-more state is just ended.
                if (mCurrentPage < mMaxNumPages) {
                    mCurrentPage++;
                    performArticleCommentRequest(mCurrentPage);

                } else {
                    onLoadMoreComplete();
                }
            }
        });

        applyTheme(getThemeInfo());
    }

    private void setTopHeaderView() {
        // Inflated without a parent and handed to the base class to place above the list.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.wp_comment_header, null);
        addViewToRootContainerParent(v);

        mCommentsContainer = v.findViewById(R.id.num_comments_container);
        mTextCommentsCount = (TextView) v.findViewById(R.id.num_comments);
        // The label resource is chosen on whether the count is one, and the count fills the
        // format argument.
        mTextCommentsCount.setText(String.format(getString(mArticleDetails.getCommentCount() == 1 ? R.string.lbl_num_comment : R.string.lbl_num_comments), mArticleDetails.getCommentCount()));

        // On tablets the header is taller and its text larger, and the list is centred with width
        // ALCUtils.valueToDp(540) in portrait or valueToDp(600) in landscape. listParam is the
        // same LayoutParams object assigned just above, so its width is set a second time here.
        if (isTabletSize()) {
            mCommentsContainer.getLayoutParams().height = ALCUtils.valueToDp(42);
            mTextCommentsCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            getListView().getLayoutParams().width = ALCUtils.valueToDp(540);

            FrameLayout.LayoutParams listParam = (FrameLayout.LayoutParams) getListView().getLayoutParams();
            listParam.gravity = Gravity.CENTER_HORIZONTAL;
            if (getResources().getBoolean(R.bool.is_portrait)) {
                listParam.width = ALCUtils.valueToDp(540);
            } else {
                listParam.width = ALCUtils.valueToDp(600);
            }
        } else {
            mCommentsContainer.getLayoutParams().height = ALCUtils.valueToDp(30);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);

        // Header colours come from the theme's menu category colours. notifyDataSetChanged redraws
        // the rows so getView applies the new theme.
        mCommentsContainer.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getMenuCategoryBGColor()));
        mTextCommentsCount.setTextColor(ALCUtils.getColorInt(themeInfo.getMenuCategoryFontColor()));
        mTextCommentsCount.setTypeface(themeInfo.getTitleFontTypeface());
        mCommentsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    private void setHeaderButtons() {
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation removes this fragment from the top container.
                removeFragmentFromTopContainer(NewWPCommentsFragment.this);
            }
        });

        getToolbar().setToolbarRightButton1(R.drawable.btn_write_comment_new, getString(R.string.title_add_comment), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The add-comment screen opens only while no load-more is in flight; the click is
                // consumed either way.
                if (!isLoadingMore()) {
                    mWPAddCommentFragment = NewWPAddCommentFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mWPAPI, mArticle);
                    addFragmentToTopContainer(mWPAddCommentFragment);
                }
                return true;
            }
        });

        // Phones show the themed header image. Tablets hide it and show the title stored in
        // WPFragmentTablet.mSelectedCatTitle instead.
        if (!isTabletSize()) {
            getToolbar().showHeaderImage(getThemeInfo());
        } else {
            getToolbar().showHeaderImageView(false);
            getToolbar().setHeaderTitle(WPFragmentTablet.mSelectedCatTitle);
        }
    }

    /**
     * Ends any pending load-more or refresh state, then adds rows. A swipe refresh clears the old
     * rows first, so its page 1 replaces the list, while other pages append. An empty result shows
     * the empty text only on page 1; an empty later page leaves the existing rows alone.
     */
    private void setCommentsToAdapter(ArrayList<Comment> comments) {
        setListShown(true);
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        if (isFromSwipeToRefresh()) {
            getCommentsAdapter().clear();
            setSwipeToRefreshComplete();
        }

        if (comments.size() > 0) {
            showEmptyTextView(false);
            getCommentsAdapter().addAll(comments);

        } else if (mCurrentPage == 1) {
            showEmptyTextView(true);
        }
    }

    private void performArticleCommentRequest(final int pageNumber) {
        // Server plus comments path acts as the format pattern; its placeholders receive the
        // article guid and then the page number, in that order.
        String requestUrl = String.format(mWPAPI.getServer() + mWPAPI.getComments(),
                mArticle.getGuid(),
                pageNumber
        );

        mArticleService.getCommentListRequest(requestUrl, new Callback<CommentInfoResponse>() {

            @Override
            public void onSuccess(CommentInfoResponse response) {
                // The callback may arrive after the fragment is detached, when getActivity and
                // getString would not work, so such results are dropped.
                if (isAdded()) {
                    if (response != null && response.isValidParse()) {
                        if (response.isSuccess()) {
                            final int maxNumCommentPages = response.getMaxNumCommentPages();
                            // Taken from every successful response, so the load-more limit follows
                            // what the server last reported.
                            mMaxNumPages = maxNumCommentPages;

                            final ArrayList<Comment> listAppInfo = response.getCommentsList();
                            setCommentsToAdapter(listAppInfo);

                        } else {
                            // The server reported a failure: loading state is unwound and its
                            // message is shown only when it is non-empty.
                            setRequestComplete();

                            if (!TextUtils.isEmpty(response.getErrorMessage())) {
                                UIUtils.showMessageToast(getActivity(), response.getErrorMessage());
                            }
                        }

                    } else {
                        // The response could not be parsed. A toast is shown only while on page 1.
                        // For a later page the counter is rolled back: if load-more advanced it to
                        // 3 and page 3 fails, it returns to 2 so the next load-more asks for 3
                        // again. The equality check skips the rollback if a refresh has reset the
                        // counter meanwhile.
                        setRequestComplete();
                        if (mCurrentPage == 1) {
                            UIUtils.showMessageToast(getActivity(), getString(R.string.parse_error));
                        }
                        if (pageNumber > 1 && mCurrentPage == pageNumber) {
                            mCurrentPage--;
                        }
                        MCLog.e(getString(R.string.response_error));
                    }
                }
            }

            @Override
            public void onFailure(PuttiException error) {
                if (isAdded()) {
                    // Network failure: same unwinding and page rollback as a parse failure, then
                    // an error toast from the shared handler.
                    setRequestComplete();
                    showLoadingView(false);
                    if (pageNumber > 1 && mCurrentPage == pageNumber) {
                        mCurrentPage--;
                    }
                    PuttiExceptionHandler.showErrorToast(getContext(), error, 0);
                }
            }
        });
    }

    /**
     * Hides the loading view and ends whichever of load-more or swipe-refresh is active, leaving
     * the list contents unchanged.
     */
    private void setRequestComplete() {
        showLoadingView(false);
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }
        if (isFromSwipeToRefresh()) {
            setSwipeToRefreshComplete();
        }
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Paging restarts at page 1; the old rows are cleared in setCommentsToAdapter only when
        // isFromSwipeToRefresh reports a swipe.
        mCurrentPage = 1;
        performArticleCommentRequest(mCurrentPage);
    }

    private CommentsAdapter getCommentsAdapter() {
        return mCommentsAdapter;
    }

    /**
     * Confirms the new comment with a toast, then reloads from page 1 so the list is fetched
     * again.
     */
    public void onCommentAddedSuccess() {
        UIUtils.showMessageToast(getActivity(), getString(R.string.alert_comment_added));

        beginRefreshRequest();
    }

    /**
     * ArrayAdapter class for comments result
     */
    private class CommentsAdapter extends ArrayAdapter<Comment> {
        /**
         * Alpha prefix for the date colour: 0xCC is 204 of 255, about 80% opacity.
         */
        private final String OPACITY_80PERCENT_HEX = "CC";
        private LayoutInflater inflater = null;

        public CommentsAdapter(Context context) {
            // Resource id 0 because getView inflates its own row layout.
            super(context, 0);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // A new row is inflated and sized once and its holder is stored in the tag; recycled
            // rows reuse that holder. Theme colours and fonts are set on every bind, so recycled
            // rows follow the current theme.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.wp_comments_list_item, null);

                holder.author = (TextView) vi.findViewById(R.id.author);
                holder.date = (TextView) vi.findViewById(R.id.date);
                holder.comment = (TextView) vi.findViewById(R.id.comment);

                if (isTabletSize()) {
                    holder.author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    holder.comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            Comment item = getItem(position);

            holder.author.setText(item.getAuthor());
            holder.author.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            holder.author.setTypeface(getThemeInfo().getTitleFontTypeface());

            // Comment date formatted with the "yyyy-MM-dd HH:mm" pattern.
            holder.date.setText(DateUtils.systemFormatDateTime(item.getDate(), "yyyy-MM-dd HH:mm"));
            holder.date.setTextColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_80PERCENT_HEX));
            holder.date.setTypeface(getThemeInfo().getBodyFontTypeface());

            holder.comment.setText(item.getContent());
            holder.comment.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
            holder.comment.setTypeface(getThemeInfo().getBodyFontTypeface());

            return vi;
        }

        /**
         * Adds each comment in order, then sends one change notification for the whole batch.
         */
        private void addAll(ArrayList<Comment> items) {
            for (Comment commentElem : items) {
                add(commentElem);
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the rows into a new ArrayList, the type putParcelableArrayList takes when the
         * list is saved.
         */
        private ArrayList<Comment> getAllItems() {
            ArrayList<Comment> items = new ArrayList<>();
            int count = getCount();

            for (int i = 0; i < count; i++) {
                items.add(getItem(i));
            }

            return items;
        }
    }

    /**
     * Caches a row's three TextViews so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView author;
        public TextView date;
        public TextView comment;
    }
}
