/*
 * Base fragment that shows a themed RecyclerView with an optional toolbar, empty-state image and
 * text, swipe-to-refresh and load-more on scroll. onCreateView inflates the layout, binds the
 * views and paints them from mThemeInfo, which must be assigned before the view is created. The
 * list starts hidden while the host activity's loading view shows, until a subclass calls
 * setListShown(true). Refresh and load-more are guarded by mIsSwipeToRefresh and mIsLoadingMore,
 * which the subclass clears through setSwipeToRefreshComplete and onLoadMoreComplete once its
 * request ends. The host activity must be a BaseActivity, because the loading view is delegated to
 * it.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.recycler.RecyclerViewPositionHelper;
import com.belvinor.ui.widget.recycler.SimpleDividerItemDecoration;
import com.belvinor.ui.widget.recycler.SpaceItemDecoration;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class BaseRecyclerViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public interface OnListItemSelectedListener {
        void onListItemSelected(Object obj);
    }

    public interface OnListItemsLoaded {
        void onListItemsLoaded(Object obj);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Alpha strings passed to getColorIntWithAlpha when building divider colors in
     * setupListDividers.
     */
    private String OPACITY_50PERCENT_HEX = "80";
    private String OPACITY_25PERCENT_HEX = "40";

    public ThemeInfo mThemeInfo;

    private ALCToolbar mToolbar;

    private RecyclerView mRecyclerView;

    private ImageView mEmptyImageView;

    private TextView mEmptyTextView;

    private View mMainLayout;
    private View mListContainer;

    /**
     * Set in initViews from the theme's menu category background, and deSelectedItemColor from
     * transparent, for subclasses to use when coloring rows.
     */
    protected int onSelectedItemColor;

    protected int deSelectedItemColor;

    protected OnListItemSelectedListener mOnListItemSelectedListener;

    protected OnListItemsLoaded mOnListItemsLoaded;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    public boolean mIsSwipeToRefresh = false;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;

    /**
     * Updated by onScrollStateChanged and read in onScrolled, so load-more fires only while the
     * user is dragging or flinging.
     */
    private int mCurrentScrollState;
    /**
     * These three counts are recomputed on every onScrolled call and only feed the end-of-list
     * check.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    private RecyclerViewPositionHelper mRecyclerViewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_recycler_view, container, false);
        initViews(view);
        initSwipeToRefresh();
        return view;
    }

    /**
     * Tracks the current visibility of mListContainer so setListShown acts only when the state
     * changes.
     */
    private boolean mListShown;

    private void initViews(View v) {
        // Dereferences mThemeInfo, so it must be set before onCreateView runs.
        onSelectedItemColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor());
        deSelectedItemColor = getResources().getColor(R.color.transparent);
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mMainLayout = v.findViewById(R.id.main_layout);
        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = (TextView) v.findViewById(R.id.empty_text);
        mEmptyImageView = (ImageView) v.findViewById(R.id.empty_image);
        // Forcing true first makes the next call see a change, so the hide branch runs: the
        // container goes invisible and the activity loading view is shown.
        mListShown = true;
        setListShown(false, false);

        // Installs a default linear layout manager; subclasses can replace it later with
        // setupGridRecyclerView.
        setupListRecyclerView();

        // Basic background theme
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        mEmptyTextView.setTypeface(mThemeInfo.getTitleFontTypeface());

        setupToolBarButtons();
    }

    public void setupListRecyclerView(){
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        if (isDualScrollOnOrientation()) {
            // Scrolls horizontally only when the fragment container is tablet-sized and the
            // is_portrait resource is true; otherwise vertical.
            boolean isHorizontalScrolling = MainFragment.isFragmentContainerTabletSize && getResources().getBoolean(R.bool.is_portrait);
            llm.setOrientation(isHorizontalScrolling ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        }else {
            llm.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerView.setLayoutManager(llm);
    }

    /**
     * Subclasses override this to return false when the list must always scroll vertically.
     */
    public boolean isDualScrollOnOrientation(){
        return true;
    }

    public void setupGridRecyclerView(int numColumns, int itemSpacing){
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numColumns));
        if (itemSpacing > 0){
            // Half the spacing goes to the RecyclerView padding and the full spacing to each
            // item's decoration; for itemSpacing 16 that is valueToDp(8) padding, and for 5
            // integer division gives valueToDp(2).
            int recyclerViewPadding = ALCUtils.valueToDp(itemSpacing/2);
            mRecyclerView.setPadding(recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, recyclerViewPadding);
            // Each call adds another decoration and replaces the layout manager.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(ALCUtils.valueToDp(itemSpacing)));
        }
    }

    public void setupListDividers(){
        // Tablets use the body font color at the 25% alpha, other devices the title font color at
        // the 50% alpha.
        int dividerColor = getResources().getBoolean(R.bool.is_tablet) ? ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), OPACITY_25PERCENT_HEX) : ALCUtils.getColorIntWithAlpha(mThemeInfo.getTitleFontColor(), OPACITY_50PERCENT_HEX);
        int direction = LinearLayoutManager.VERTICAL;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Reads the orientation from the installed manager, so dividers follow whatever
        // setupListRecyclerView chose; call this after the layout manager is set.
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            direction = ((LinearLayoutManager) layoutManager).getOrientation();
        }
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity(), direction, dividerColor));
    }


    public void setBackgroundColor(int bgColor) {
        mMainLayout.setBackgroundColor(bgColor);
        mListContainer.setBackgroundColor(bgColor);
    }

    private void setupToolBarButtons() {
        // hasToolbar returns false here, so only subclasses that override it get the back arrow,
        // which pops the top fragment.
        if (hasToolbar()) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppClient.popTopFragment();
                }
            });
        }
    }

    public ALCToolbar getToolbar() {
        return mToolbar;
    }

    public boolean hasToolbar() {
        return false;
    }

    public void setListShown(boolean shown, boolean animate) {

        boolean defaultValue = false;
        // Repeated calls with the same state are ignored, so animations do not replay.
        if (mListShown != shown) {
            mListShown = shown;
            // Without an attached activity the visibility change is skipped, but mListShown is
            // still updated.
            if(getActivity() != null) {
                if (shown) {
                    if (animate) {
                        mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                android.R.anim.fade_in));
                    }
                    mListContainer.setVisibility(View.VISIBLE);
                } else {
                    if (animate) {
                        mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                android.R.anim.fade_out));
                    }
                    mListContainer.setVisibility(View.INVISIBLE);
                }
            }
            // Equivalent to showLoadingView(!shown): hiding the list shows the activity loading
            // view, and showing the list hides it.
            showLoadingView(!shown ? true : defaultValue);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public void showEmptyImageView(boolean show) {
        mEmptyImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int resId) {
        mEmptyImageView.setImageResource(resId);
    }


    public void showEmptyTextView(boolean show) {
        mEmptyTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(CharSequence text) {
        mEmptyTextView.setText(text);
    }

    public void showLoadingView(boolean showLoadingView) {
        // Casts the host to BaseActivity; any other host activity would throw ClassCastException.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(showLoadingView);
        }
    }

    protected boolean isLoading() {
        // Unlike showLoadingView, this does not check for a detached activity.
        return ((BaseActivity) getActivity()).isLoading();
    }

    protected void initSwipeToRefresh() {
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        // Swipe-to-refresh starts disabled; subclasses opt in with setEnableSwipeToRefresh(true).
        setEnableSwipeToRefresh(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isFromSwipeToRefresh() {
        return mIsSwipeToRefresh;
    }

    @Override
    public void onRefresh() {
        // A gesture made while a refresh is already running is ignored.
        if (!mIsSwipeToRefresh) {
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                // With no network the spinner is stopped at once and an alert is shown instead of
                // a request.
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    /**
     * Subclasses override this to start their request; the flag stays set, blocking both further
     * refreshes and load-more, until setSwipeToRefreshComplete is called.
     */
    protected void beginRefreshRequest() {
        mIsSwipeToRefresh = true;
        // The swipe spinner already shows progress, so the activity loading view is hidden.
        showLoadingView(false);
    }

    public void setEnableSwipeToRefresh(boolean isEnabled) {
        mSwipeRefreshLayout.setEnabled(isEnabled);
    }

    public void setSwipeToRefreshComplete() {
        mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setOnListItemSelectedListener(OnListItemSelectedListener listener) {
        mOnListItemSelectedListener = listener;
    }

    public void setOnListItemsLoaded(OnListItemsLoaded listener) {
        mOnListItemsLoaded = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        // The scroll listener is registered only when a non-null listener is given.
        registerOnScrollListener();
    }

    private void registerOnScrollListener() {
        if (mOnLoadMoreListener != null) {
            mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(getRecyclerView());
            // setOnScrollListener replaces any scroll listener set earlier rather than adding to
            // it.
            getRecyclerView().setOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            mCurrentScrollState = newState;
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            visibleItemCount = recyclerView.getChildCount();
                            totalItemCount = recyclerView.getLayoutManager().getItemCount();
                            firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

                            // Load more once the end of the list is reached while scrolling
                            if (visibleItemCount != totalItemCount) {
                                // Example: first visible 15, 5 visible, 20 total gives 20 >= 20,
                                // so the end is reached.
                                boolean isAtEnd = (firstVisibleItem + visibleItemCount) >= totalItemCount;
                                if (!mIsLoadingMore && !mIsSwipeToRefresh && ALCUtils.isNetworkAvailable(getActivity())) {
                                    // Requiring a non-idle state keeps layout passes that call
                                    // onScrolled without user scrolling from triggering a load.
                                    if (isAtEnd && mCurrentScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                                        // Set before calling onLoadMore so further scroll events
                                        // do not start duplicate loads until onLoadMoreComplete
                                        // clears it.
                                        mIsLoadingMore = true;
                                        onLoadMore();
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Calling this directly does not set mIsLoadingMore, so the scroll guard does not block
     * duplicate loads in that case.
     */
    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            showLoadingView(false);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Subclasses must call this after each load finishes; otherwise load-more never fires again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }

    public boolean isLoadingMore(){
        return mIsLoadingMore;
    }
}
