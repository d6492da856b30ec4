/*
 * Shows the paged comment list for one WordPress article, with a header giving the article's total
 * comment count and a toolbar button that opens the add-comment screen. On first creation page 1
 * is requested. The list's load-more callback then advances mCurrentPage while it stays below
 * mMaxNumPages, which each successful response updates, and every page that arrives is appended to
 * the adapter. A swipe refresh or a newly added comment resets to page 1 and requests it again;
 * the adapter is cleared only when that result arrives from a swipe refresh. When the fragment is
 * recreated, the loaded comments and page counters come back from the saved state instead of a new
 * request.
 */
package com.belvinor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.Comment;
import com.belvinor.API.network.wordpress.response.CommentInfoResponse;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class WPCommentsFragment extends BaseListFragment implements WPAddCommentFragment.OnCommentAddedListener {
    private ArticleService mArticleRequests;
    private Tab mFeatureTab;
    private WPArticleDetailResponse mArticleDetails;
    private Article mArticle;
    /**
     * One-based page of the most recent request; a failed load-more steps it back by one.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 0 until the first successful response, so until then load-more only completes without
     * requesting anything.
     */
    private int mMaxNumPages = 0;
    private WPAddCommentFragment mWPAddCommentFragment;
    private WPAPI mWPAPI;

    /**
     * Later code dereferences mArticle, mWPAPI, mArticleDetails and mThemeInfo without null
     * checks, so the arguments bundle must carry every one of these keys.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mArticleRequests = new RetrofitArticleService();
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mFeatureTab = (Tab) getArguments().getParcelable("key_tab");
        mArticleDetails = (WPArticleDetailResponse) getArguments().getParcelable("key_article_detail");
        mArticle = (Article) getArguments().getParcelable("key_article");
        mWPAPI = (WPAPI) getArguments().getParcelable("wp_api");
    }

    public void onSaveInstanceState(Bundle outState) {
        // getCommentsAdapter creates an empty adapter if none is set yet, so saving before any
        // response stores an empty list.
        outState.putParcelableArrayList("comments", getCommentsAdapter().getAllItems());
        outState.putInt("current_page", mCurrentPage);
        outState.putInt("total_pages", mMaxNumPages);
        super.onSaveInstanceState(outState);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEnableSwipeToRefresh(true);
        setHeaderButtons();
        setTopHeaderView();

        if (savedInstanceState == null) {
            performArticleCommentRequest(mCurrentPage);
        } else {
            // A missing page defaults to 1 and a missing total to 0, which leaves load-more inert
            // until a refresh.
            mCurrentPage = savedInstanceState.getInt("current_page", 1);
            mMaxNumPages = savedInstanceState.getInt("total_pages");
            ArrayList<Comment> comments = savedInstanceState.getParcelableArrayList("comments");
            // An empty restored list on page 1 shows the empty text, just as an empty first
            // response would.
            setCommentsToAdapter(comments);

            // An add-comment screen that is still open is found by its class's simple name used as
            // a tag and is pointed back at this instance, so a comment added there still triggers
            // the reload.
            Fragment tagFragment = getActivity().getSupportFragmentManager().findFragmentByTag(WPAddCommentFragment.class.getSimpleName());
            if (tagFragment != null) {
                WPAddCommentFragment addCommentFragment = (WPAddCommentFragment) tagFragment;
                addCommentFragment.setOnCommentAddedListener(this);
            }
        }

        setOnLoadMoreListener(new BaseListFragment.OnLoadMoreListener() {
            public void onLoadMore() {
                // For example, with page 2 of 3 loaded, page 3 is requested; once mCurrentPage
                // equals mMaxNumPages the spinner is just closed.
                if (mCurrentPage < mMaxNumPages) {
                    mCurrentPage++;
                    performArticleCommentRequest(mCurrentPage);
                } else {
                    onLoadMoreComplete();
                }
            }
        });
    }

    private void setTopHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wp_comment_header, null);
        // The header goes into the root container's parent, above the list rather than scrolling
        // inside it.
        addViewToRootContainerParent(view);

        LinearLayout numCommentsContainer = (LinearLayout) view.findViewById(R.id.num_comments_container);
        numCommentsContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));

        TextView numCommentsText = (TextView) view.findViewById(R.id.num_comments);
        numCommentsText.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
        numCommentsText.setTypeface(mThemeInfo.getTitleFontTypeface());
        // The count comes from the article details passed in, not from the comments loaded so far.
        int numComments = mArticleDetails.getCommentCount();
        // A count of 1 picks lbl_num_comment, and any other count picks lbl_num_comments. Both
        // strings take the count as a format argument.
        int txt = numComments == 1 ? R.string.lbl_num_comment : R.string.lbl_num_comments;
        String commentText = String.format(getString(txt), numComments);
        numCommentsText.setText(commentText);

        // if tablet portrait and landscape
        if (MainFragment.isFragmentContainerTabletSize) {
            numCommentsContainer.getLayoutParams().height = ALCUtils.valueToDp(42);
            numCommentsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            getListView().getLayoutParams().width = ALCUtils.valueToDp(540);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getListView().getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            if (getResources().getBoolean(R.bool.is_portrait)) {
                params.width = ALCUtils.valueToDp(540);
            } else {
                params.width = ALCUtils.valueToDp(600);
            }
        } else {
            numCommentsContainer.getLayoutParams().height = ALCUtils.valueToDp(30);
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    private void setHeaderButtons() {
        // setup toolbar
        getToolbar().setToolbarRightButton1(R.drawable.btn_write_comment_new, getString(R.string.title_add_comment),
                new Toolbar.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Taps are ignored while a load-more request is running; the add screen
                        // receives this fragment's own arguments.
                        if (!isLoadingMore()) {
                            mWPAddCommentFragment = new WPAddCommentFragment();
                            mWPAddCommentFragment.setOnCommentAddedListener(WPCommentsFragment.this);
                            AppClient.pushAddFragment(mWPAddCommentFragment, getArguments(), true);
                        }
                        return true;
                    }
                });

        // Phones show the theme's header image, while larger containers show the shared
        // selected-category title instead.
        if (MainFragment.isFragmentContainerPhoneSize) {
            getToolbar().showHeaderImage(mThemeInfo);
        } else {
            getToolbar().showHeaderImageView(false);
            getToolbar().setHeaderTitle(WPFragmentTablet.mSelectedCatTitle);
        }
    }

    private void setCommentsToAdapter(ArrayList<Comment> comments) {
        setListShown(true);

        // Any pending load-more or swipe state is finished first, and a swipe refresh clears the
        // old rows before the new page is added, so the refreshed page replaces the list instead
        // of being appended.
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
        } else {
            // An empty later page leaves the existing rows visible; only an empty first page shows
            // the empty text.
            if (mCurrentPage == 1) {
                showEmptyTextView(true);
            }
        }
    }

    private void performArticleCommentRequest(int pageNumber) {
        String serverCall = mWPAPI.getServer() + mWPAPI.getComments();
        // The server and comments path are joined into one format string, which must take the
        // article GUID and then the page number.
        String request = String.format(serverCall, mArticle.getGuid(), pageNumber);
        mArticleRequests.getCommentListRequest(request, new Callback<CommentInfoResponse>() {
            // on success
            public void onSuccess(CommentInfoResponse response) {
                // There are three outcomes: a parsed success, a parsed error with an optional
                // server message, or an unparsable or null response.
                if (response != null && response.isValidParse()) {
                    if (response.isSuccess()) {
                        // The page total is updated before the rows are added, so the next
                        // load-more checks against the newest total.
                        mMaxNumPages = response.getMaxNumCommentPages();
                        setCommentsToAdapter(response.getCommentsList());
                    } else {
                        setRequestComplete();
                        if (!TextUtils.isEmpty(response.getErrorMessage())) {
                            UIUtils.showMessageToast(getActivity(), response.getErrorMessage());
                        }
                    }
                } else {
                    setRequestComplete();
                    // only show the parse error for the first page
                    if (mCurrentPage == 1) {
                        UIUtils.showMessageToast(getActivity(), getString(R.string.parse_error));
                    }
                    MCLog.e(getString(R.string.response_error));
                }
            }

            // on failure
            public void onFailure(PuttiException exception) {
                if (isLoadingMore()) {
                    // Undoes the increment made by load-more, so the next scroll retries the same
                    // page; for example, a move from 2 to 3 that fails returns to 2.
                    mCurrentPage--;
                }
                setRequestComplete();
                UIUtils.showMessageToast(getActivity(), exception.getMessage());
            }
        });
    }

    /**
     * Ends whichever loading state is active without touching the list, for paths that bring no
     * comments.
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

    protected void beginRefreshRequest() {
        super.beginRefreshRequest();

        // reset the request parameters.
        mCurrentPage = 1;
        performArticleCommentRequest(mCurrentPage);
    }

    /**
     * The adapter is created lazily, so every path that reads or fills the list goes through this
     * method.
     */
    private CommentsAdapter getCommentsAdapter() {
        if (getListAdapter() == null) {
            setListAdapter(new WPCommentsFragment.CommentsAdapter(getActivity()));
        }
        return (CommentsAdapter) getListAdapter();
    }

    private class CommentsAdapter extends ArrayAdapter<Comment> {
        /**
         * Alpha suffix combined with the body font colour for the date text.
         */
        private final String OPACITY_80PERCENT_HEX = "CC";
        private LayoutInflater inflater = null;

        public CommentsAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Theme colours, fonts and tablet sizes are applied only when a row is inflated; a
         * recycled row reuses its holder and only its text is replaced.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.wp_comments_list_item, null);
                holder.author = (TextView) vi.findViewById(R.id.author);
                holder.author.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                holder.author.setTypeface(mThemeInfo.getTitleFontTypeface());
                holder.date = (TextView) vi.findViewById(R.id.date);
                holder.date.setTextColor(ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), OPACITY_80PERCENT_HEX));
                holder.date.setTypeface(mThemeInfo.getBodyFontTypeface());
                holder.comment = (TextView) vi.findViewById(R.id.comment);
                holder.comment.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                holder.comment.setTypeface(mThemeInfo.getBodyFontTypeface());

                if (MainFragment.isFragmentContainerTabletSize) {
                    holder.author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    holder.comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            Comment comment = getItem(position);
            holder.author.setText(comment.getAuthor());
            final String newDateFormat = "yyyy-MM-dd HH:mm";
            // The comment date is reformatted to the fixed pattern before display.
            holder.date.setText(DateUtils.systemFormatDateTime(comment.getDate(), newDateFormat));
            holder.comment.setText(comment.getContent());
            return vi;
        }

        /**
         * Items are added one at a time and the list is notified once at the end.
         */
        private void addAll(ArrayList<Comment> comments) {
            for (Comment comment : comments) {
                add(comment);
            }
            notifyDataSetChanged();
        }

        /**
         * Copies the adapter's rows into a new ArrayList so they can be written into the
         * saved-state Bundle.
         */
        private ArrayList<Comment> getAllItems() {
            ArrayList<Comment> comments = new ArrayList<Comment>();
            int cnt = getCount();
            for (int i = 0; i < cnt; i++) {
                comments.add(getItem(i));
            }
            return comments;
        }
    }

    /**
     * Caches a row's three text views so getView skips findViewById on recycled rows.
     */
    public static class ViewHolder {
        public TextView author;
        public TextView date;
        public TextView comment;
    }

    /**
     * After the confirmation toast, the list reloads from page 1 so the new comment can appear.
     */
    public void onCommentAddedSuccess() {
        UIUtils.showMessageToast(getActivity(), getString(R.string.alert_comment_added));
        beginRefreshRequest();
    }
}
