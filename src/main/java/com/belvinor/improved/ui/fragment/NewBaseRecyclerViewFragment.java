/*
 * Base fragment that inflates a layout holding a toolbar, a swipe-refresh layout, a RecyclerView,
 * an empty-state image and text, and a loading indicator, then themes them and gives subclasses
 * helpers for list or grid layouts, dividers, visibility, pull-to-refresh and paged loading.
 * onCreateView runs initViews and then initSwipeToRefresh, so the view fields stay null until it
 * returns and most public methods assume it has run. Refresh and load-more share two flags,
 * mIsSwipeToRefresh and mIsLoadingMore. A subclass must call setSwipeToRefreshComplete or
 * onLoadMoreComplete when its request ends, or further refreshes and page loads stay blocked.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerViewPositionHelper;
import com.belvinor.ui.widget.recycler.SimpleDividerItemDecoration;
import com.belvinor.ui.widget.recycler.SpaceItemDecoration;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class NewBaseRecyclerViewFragment extends FeatureFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Alpha prefixes passed to ALCUtils.getColorIntWithAlpha: hex 80 is 128 of 255, about half
     * opacity, and hex 40 is 64 of 255, about a quarter.
     */
    private String OPACITY_50PERCENT_HEX = "80";
    private String OPACITY_25PERCENT_HEX = "40";

    //SimpleDividerItemDecoration
    private SimpleDividerItemDecoration mSimpleDividerItemDecoration;

    public interface OnListItemSelectedListener {
        void onListItemSelected(Object item);
    }

    public interface OnListItemsLoaded {
        void onListItemsLoaded(Object item);
    }

    //Views
    private NewALCToolbar mToolbar;

    private View mMainLayout;
    private View mLoadingIndicator;
    private View mListContainer;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    //ListContainer Visible
    private boolean mListShown;

    protected OnListItemSelectedListener mOnListItemSelectedListener;
    protected OnListItemsLoaded mOnListItemsLoaded;

    //Recycler View
    private RecyclerViewPositionHelper mRecyclerViewHelper;

    //Color States
    protected int onSelectedItemColor;
    protected int deSelectedItemColor;

    /**
     * True from beginRefreshRequest until setSwipeToRefreshComplete; while set, a second pull is
     * ignored and load-more is suppressed.
     */
    public boolean mIsSwipeToRefresh = false;

    //Load More Item Page Vals
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Snapshot taken on each onScrolled call and used only to decide whether the end of the list
     * is reached.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Last state reported by the scroll listener; load-more fires only while this is not idle.
     */
    private int mCurrentScrollState;
    /**
     * Set just before a page load starts and cleared only by onLoadMoreComplete, so one page is
     * requested at a time.
     */
    private boolean mIsLoadingMore = false;

    public void setOnListItemSelectedListener(OnListItemSelectedListener onListItemSelectedListener){
        mOnListItemSelectedListener = onListItemSelectedListener;
    }

    public void setOnListItemsLoaded(OnListItemsLoaded onListItemsLoaded){
        mOnListItemsLoaded = onListItemsLoaded;
    }

    public interface OnLoadMoreListener{

        public void onLoadMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_new_base_recycler_view, container, false);
        initViews(view);
        initSwipeToRefresh();
        return view;
    }

    private void initViews(View v){
        onSelectedItemColor = ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor());
        deSelectedItemColor = getResources().getColor(R.color.transparent);

        mToolbar = (NewALCToolbar)v.findViewById(R.id.toolbar_base);
        // hasToolbar defaults to false, so the toolbar stays hidden unless a subclass overrides
        // it.
        UIUtils.setVisible(mToolbar, hasToolbar());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.recyclerView);

        mMainLayout = v.findViewById(R.id.main_layout);
        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = (TextView)v.findViewById(R.id.empty_text);
        mEmptyImageView = (ImageView)v.findViewById(R.id.empty_image);

        // Forcing true first makes the next call see a change, so the container really gets
        // hidden; if the field started false the guard would skip the hide.
        mListShown = true;
        setListShown(false, false);

        // An indicator supplied through setLoadingIndicator before the view exists is kept; the
        // layout's own one is used only when none was given.
        if (mLoadingIndicator == null){
            mLoadingIndicator = v.findViewById(R.id.loading_indicator);
        }

        // The default is a list; subclasses can call setupGridRecyclerView afterwards to replace
        // the layout manager.
        setupListRecyclerView();

        mToolbar.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        mEmptyTextView.setTypeface(getThemeInfo().getTitleFontTypeface());

        setupToolBarButtons();
    }

    public void setupListRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());


        if (isDualScrollOnOrientation()){

            // Horizontal only when isTabletSize() and is_portrait are both true; a tablet in
            // landscape or any phone scrolls vertically.
            boolean isHorizontalScrolling = isTabletSize() && getResources().getBoolean(R.bool.is_portrait);

            linearLayoutManager.setOrientation(isHorizontalScrolling ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        }else{
            //allow vertical scrolling for fragments that don't specify
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Subclasses return false to always scroll vertically whatever the device or orientation.
     */
    public boolean isDualScrollOnOrientation(){
        return true;
    }

    public void setupGridRecyclerView(int columnCount, int spacing) {

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),columnCount));

        // Example: spacing 10 pads the RecyclerView by valueToDp(5) on each side and spaces items
        // by valueToDp(10); integer division makes spacing 3 pad by valueToDp(1).
        if(spacing > 0){
            int gutter = ALCUtils.valueToDp(spacing / 2);
            mRecyclerView.setPadding(gutter, gutter, gutter, gutter);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(ALCUtils.valueToDp(spacing)));
        }
    }

    public void setupListDividers() {
        if(mSimpleDividerItemDecoration != null){
            mRecyclerView.removeItemDecoration(mSimpleDividerItemDecoration);
        }
        // Tablets use the body font colour at 25% alpha, other devices the title font colour at
        // 50% alpha.
        int color = getResources().getBoolean(R.bool.is_tablet) ?
                ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_25PERCENT_HEX) :
                ALCUtils.getColorIntWithAlpha(getThemeInfo().getTitleFontColor(), OPACITY_50PERCENT_HEX);

        //get the RecyclerView orientation
        int orientation = LinearLayoutManager.VERTICAL;
        // The orientation comes from whichever layout manager is set now, so call this after
        // setupListRecyclerView or setupGridRecyclerView; a GridLayoutManager is a
        // LinearLayoutManager and so passes the check.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

        if(layoutManager != null && layoutManager instanceof LinearLayoutManager){
            orientation = ((LinearLayoutManager)layoutManager).getOrientation();
        }

        mSimpleDividerItemDecoration = new SimpleDividerItemDecoration(getActivity(), orientation, color);
        mRecyclerView.addItemDecoration(mSimpleDividerItemDecoration);
        // Forces existing items to be laid out again with the new divider.
        mRecyclerView.invalidateItemDecorations();
    }

    public void setBackgroundColor(int color){
        mMainLayout.setBackgroundColor(color);
        mListContainer.setBackgroundColor(color);
    }

    protected void setupToolBarButtons() {
        if(hasToolbar()) {
            // Init Toolbar
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            // Back arrow asks the navigation listener to pop this fragment; nothing happens if no
            // listener is set.
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mFragmentNavigationListener != null)
                        mFragmentNavigationListener.removeFragmentFromTop(NewBaseRecyclerViewFragment.this);
                }
            });
        }
    }

    public NewALCToolbar getToolbar() { return mToolbar; }

    public void setLoadingIndicator(View loadingIndicator){
        mLoadingIndicator = loadingIndicator;
    }

    public boolean hasToolbar() { return false; }

    /**
     * Does nothing when the state is unchanged; the view is only touched while attached to an
     * activity. Hiding uses INVISIBLE, so the container keeps its space in the layout.
     */
    public void setListShown(boolean shown, boolean animate){
        if (mListShown != shown){
            mListShown = shown;

            if(getActivity() != null) {
                if (shown) {
                    if (animate) {
                        mListContainer.startAnimation(AnimationUtils.loadAnimation(
                                getActivity(), android.R.anim.fade_in));
                    }
                    mListContainer.setVisibility(View.VISIBLE);
                } else {
                    if (animate) {
                        mListContainer.startAnimation(AnimationUtils.loadAnimation(
                                getActivity(), android.R.anim.fade_out));
                    }
                    mListContainer.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    /**
     * Animated form; setListShownNoAnimation is the instant form.
     */
    public void setListShown(boolean shown) {

        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {

        setListShown(shown, false);
    }

    public void showEmptyImageView(boolean shown){
        mEmptyImageView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int drawableID){
        mEmptyImageView.setImageResource(drawableID);
    }

    public void showEmptyTextView(boolean shown){
        mEmptyTextView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(CharSequence text){
        mEmptyTextView.setText(text);
    }

    /**
     * Guarded because the indicator may be absent from the layout and never supplied.
     */
    public void showLoadingView(boolean show){
        if ((mLoadingIndicator != null)) {
            mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The listener is registered even though refresh starts disabled, so a subclass only has to
     * call setEnableSwipeToRefresh(true).
     */
    protected void initSwipeToRefresh() {
        //We do not enable swipe to refresh by default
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
        // A pull is ignored while a refresh is running; with no network the spinner is stopped
        // straight away and an alert is shown.
        if(!mIsSwipeToRefresh){

            if (ALCUtils.isNetworkAvailable(getActivity())){

                beginRefreshRequest();

            }else {
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    /**
     * Subclasses override this to start their request and should call super so the flag is set;
     * the loading indicator is hidden because the swipe spinner already shows progress.
     */
    protected void beginRefreshRequest(){
        mIsSwipeToRefresh = true;
        showLoadingView(false);
    }

    /**
     * Whether or not swipe to refresh is enabled
     * @param enabled
     */
    public void setEnableSwipeToRefresh(boolean enabled){
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshComplete() {
        mIsSwipeToRefresh = false;

        // Null-checked because it may run before onCreateView has set the layout.
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo info) {
        // Only the selected colour follows the new theme; deSelectedItemColor stays transparent.
        onSelectedItemColor = ALCUtils.getColorInt(info.getMenuCategoryBGColor());

        mToolbar.setThemeInfo(info);
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(info.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(info.getTitleFontColor()));
        mEmptyTextView.setTypeface(info.getTitleFontTypeface());

        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(info.getHeaderBGColor()));
    }

    //Load More Item Methods
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.mOnLoadMoreListener = onLoadMoreListener;

        // Must be called after onCreateView because registering uses the RecyclerView. A null
        // listener registers nothing, and onLoadMore then does nothing.
        registerOnScrollListener();
    }

    private void registerOnScrollListener(){

        if (mOnLoadMoreListener != null){

            mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(getRecyclerView());

            // setOnScrollListener replaces any scroll listener set this way before, so only one is
            // active.
            getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {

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

                    // Example: first visible 40, 10 children, 50 items gives 50 >= 50, so the end
                    // is reached.
                    boolean isAtEnd = ((firstVisibleItem+visibleItemCount) >= totalItemCount);

                    // Load more if we have reach the end to the recyclerView and
                    // if loadmore is not already in progress
                    if (!mIsLoadingMore && !mIsSwipeToRefresh &&
                            ALCUtils.isNetworkAvailable(getActivity()) &&
                            isAtEnd && (mCurrentScrollState != RecyclerView.SCROLL_STATE_IDLE)) {

                        // Set before the call so the stream of onScrolled events during the same
                        // scroll cannot request the page again.
                        mIsLoadingMore = true;

                        //User has scrolled to the end of the current page,
                        // the next page should begin loading
                        onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Also public, so a subclass can request the next page directly; the busy flag is not set on
     * that path.
     */
    public void onLoadMore(){
        if (mOnLoadMoreListener != null){
            //Hide loading view
            showLoadingView(false);

            //call method to load the next page
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Call when the page request finishes, whether it succeeded or failed, or no further pages
     * will load.
     */
    public void onLoadMoreComplete(){
        mIsLoadingMore = false;
    }

    public boolean isLoadingMore(){
        return mIsLoadingMore;
    }
}
