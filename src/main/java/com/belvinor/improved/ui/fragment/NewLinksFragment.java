/*
 * Shows one tab's links (email, phone, website, map) in a list, filled first from a local cache
 * and then from a network request. onActivityCreated builds the service, cache and adapter, shows
 * any cached entries, then starts the request. On success the response replaces mLinksInfo, is
 * saved to the cache and pushed into the adapter through setLinksInfoAdapter. The toolbar reload
 * button and swipe-to-refresh both rerun the same request. Tapping a row branches on the link's
 * type to open an email composer, the dialer, a browser, a web view or a map fragment; on tablets
 * the list gets spacer header and footer views and tinted row backgrounds.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.links.LinkService;
import com.belvinor.API.network.links.RetrofitLinkService;
import com.belvinor.API.network.links.response.LinkListResponse;
import com.belvinor.API.network.links.response.LinkResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.links.LinkListCache;
import com.belvinor.cache.links.OrmliteLinkListCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class NewLinksFragment extends NewBaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * Last list shown, whether rebuilt from cached entries or returned by the server; written to
     * the saved state under "links_info" and stays null until one of those sources yields data.
     */
    private LinkListResponse mLinksInfo;
    private LinksAdapter mLinksAdapter;  
    public static final String TITLE = "title";
    public static final String ADDRESS = "address";
    private final String TAG = NewLinksFragment.class.getSimpleName();
    /**
     * Set true only when initCacheInfoIfAny finds cached entries; reset to false whenever a reload
     * or swipe refresh starts a new request.
     */
    private boolean isCacheLinksJsonFileExits = false;

    /**
     * Header and footer exist only on tablets and stay null on phones, so every use of them is
     * guarded by isTabletSize().
     */
    private FrameLayout mHeaderView;
    private FrameLayout mFooterView;
    
    /** request service */
    private LinkListCache linkListCache;
    private LinkService mLinkService;
    private String cacheResponse;
    /**
     * Entries read from the cache for this RID and tab index; null or empty when nothing was
     * cached.
     */
    private List<LinkResponse> linkResponseList;

    /**
     * Values go through setArguments rather than constructor parameters, so the framework can
     * re-create the fragment with the same values.
     */
    public static NewLinksFragment newInstance(String rid, ThemeInfo themeInfo,
                                               Tab featureTab, boolean isTabletSize) {
        NewLinksFragment fragment = new NewLinksFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);
        return fragment;
    } 
 
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("links_info", mLinksInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters: the service and cache must exist before the cache read and the
        // request, and the adapter must be set before initCacheInfoIfAny, because filling the list
        // goes through getLinksAdapter().
        super.onActivityCreated(savedInstanceState);
        mLinkService = new RetrofitLinkService();
        linkListCache = new OrmliteLinkListCache(getContext());

        /** empty text view */
        showEmptyTextView(false);
        setEmptyText(getString(R.string.links_empty_text));

        setEnableSwipeToRefresh(!isTabletSize()); // disable STR on tablet
        setupToolbar();

        /** behavior */
        getListView().setOnItemClickListener(this);
        
        if (isTabletSize()) {
                mHeaderView = new FrameLayout(getActivity());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 40);
                mHeaderView.setLayoutParams(lp);

                mFooterView = new FrameLayout(getActivity());
                mFooterView.setLayoutParams(lp);

                // Passing false makes these spacers unselectable, yet they still count in list
                // positions, which onItemClick corrects for.
                getListView().addHeaderView(mHeaderView, null, false); // non-selectable header
                getListView().addFooterView(mFooterView, null, false); // non-selectable footer

            getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
            getListView().setDividerHeight(ALCUtils.valueToDp(20));
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setSelector(android.R.color.transparent);
        }

        mLinksAdapter = new LinksAdapter(getActivity());
        // Header and footer are added before the adapter is set, since older ListView versions
        // reject addHeaderView once an adapter is attached.
        setListAdapter(mLinksAdapter);

        initCacheInfoIfAny();

        performLinksRequest();

        // Runs after the adapter exists, because applyTheme calls notifyDataSetChanged on it.
        applyTheme(getThemeInfo());
    }

    /**
     * Sets the tab title and reload button, then picks the navigation icon by layout style:
     * freestyle forwards the tap to a parent ContainerFragment, and the tap does nothing if the
     * parent is any other fragment; otherwise the tap toggles the navigation drawer.
     */
    private void setupToolbar() {
        /** title */
        getToolbar().setHeaderTitle(getTab().getTitle());
        setHeaderButtons();

        if (getThemeInfo().isLayoutFreestyle()) { // freestyle layout
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ((ContainerFragment)fragment).navigationBtnOnClick();
                    }
                }
            });
        } else {  // rainbow layout
            getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    /**
     * The loading view is shown first; if the cache holds entries they are wrapped in a
     * LinkListResponse and displayed at once, which hides it, otherwise it stays until the request
     * callback runs.
     */
    private void initCacheInfoIfAny() {
        /** show cached links while the request runs */
        showLoadingView(true);
        linkResponseList = linkListCache.get(mRID, getTab().getIndex());
        if (linkResponseList != null && linkResponseList.size() > 0) {
            isCacheLinksJsonFileExits = true;
            mLinksInfo = new LinkListResponse();
            mLinksInfo.setLinksList((ArrayList<LinkResponse>)linkResponseList);
            setLinksInfoAdapter();
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);

        if (isTabletSize()) {  // tablet
            // Only tablets get the theme's menu category color as background; phones keep the
            // default.
            setBackgroundColor(ALCUtils.getColorInt(themeInfo.getMenuCategoryBGColor()));
        }

        getLinksAdapter().notifyDataSetChanged();
    }

    /**
     * Called again at the end of every setLinksInfoAdapter, so the reload button is reinstalled
     * each time the list is filled.
     */
    private void setHeaderButtons() {
        /** right button: reload button for reload link list response */
        getToolbar().setToolbarRightButton1(
            R.drawable.btn_reload_square_new,
            getString(R.string.toolbar_btn_refresh),
            new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                /** google analytics tracking */
                GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));
                isCacheLinksJsonFileExits = false;
                // Sets mIsSwipeToRefresh before requesting, as a swipe would, so the result
                // handling treats a button reload like a pull-to-refresh.
                mIsSwipeToRefresh = true;
                showLoadingView(true);
                performLinksRequest();
                return true;
            }
        });
            
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * Needs mLinksInfo to be non-null. With 3 links the adapter is cleared and refilled with those
     * 3 and the tablet spacers are shown; with 0 links the spacers are hidden, the adapter emptied
     * and the empty text shown.
     */
    private void setLinksInfoAdapter() {
        /** show the list */
        setListShown(true);
        
        /** resume refresh status */
        if (isFromSwipeToRefresh()) {
            getLinksAdapter().clear();
            setSwipeToRefreshComplete();
        }
        showLoadingView(false);

        if (mLinksInfo.getLinksList().size() > 0) {
            /** hide empty text view */
            showEmptyTextView(false);

            // Clearing before addAll makes network results replace the cached entries shown
            // earlier rather than append to them.
            getLinksAdapter().clear(); // first clear
            getLinksAdapter().addAll(mLinksInfo.getLinksList()); // then add

            if (isTabletSize()) {
                mHeaderView.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            if (isTabletSize()) {
                mHeaderView.setVisibility(View.GONE);
                mFooterView.setVisibility(View.GONE);
            }
            getLinksAdapter().clear();
            /** show empty text view */
            showEmptyTextView(true);
        }

        setHeaderButtons();
    }

    @Override
    public void
    onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip header views (added on tablet) to get the adapter index
        int linkIndex = position - getListView().getHeaderViewsCount();
        LinkResponse link = getLinksAdapter().getItem(linkIndex);

        ShareUtils shareUtils = new ShareUtils(getActivity());

        // Types are compared case-insensitively with the LinkType constants; a type matching none
        // opens nothing, but the tap is still tracked at the end.
        if (link.getType().equalsIgnoreCase(LinkType.EMAIL)) {
            shareUtils.openEmailView(link.getTarget(), "", "", "", "");
        } else if (link.getType().equalsIgnoreCase(LinkType.PHONE)) {
            shareUtils.openPhoneDialer(link.getTarget());
        } else if (link.getType().equalsIgnoreCase(LinkType.WEBSITE)) {
            /** processing website */
            String url = link.getTarget();
            /** form links open in an external browser */
            if (url.contains("forms.webforms.example")) {
                // These form links leave the app for an external browser, and the early return
                // also skips the analytics call below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            }

            NewWebViewFragment webViewFragment = NewWebViewFragment.newInstance(
                mRID, getThemeInfo(), NewWebViewFragment.WebViewType.EXTERNAL, url);
            // When no navigation listener is attached nothing opens, but the tap is still tracked.
            if (mFragmentNavigationListener != null) {
                mFragmentNavigationListener.addFragmentOnTop(webViewFragment);
            }
        } else if (link.getType().equalsIgnoreCase(LinkType.MAP)) {
            /** processing location */
            NewMapFragment mapFragment = NewMapFragment.newInstance(
                mRID, getThemeInfo(), "Links",
                link.getTitle(), link.getTarget(), null);

            if (mFragmentNavigationListener != null) {
                mFragmentNavigationListener.addFragmentOnTop(mapFragment);
            }          
        }

        /** google analytics tracking */
        GAUtils.trackDetailPageView(getTab().getTitle(),
            String.format("%s %s", link.getType(), link.getTarget()));
    }

    private LinksAdapter getLinksAdapter() {
        return mLinksAdapter;
    }

    /************************************************************************
     * inner class
     ***********************************************************************/
    public class LinksAdapter extends ArrayAdapter<LinkResponse> {
        private LayoutInflater inflater=null;

        public LinksAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Row views are recycled with a ViewHolder, so findViewById runs only when a row is first
         * inflated. The layout depends on isTabletSize(), which is the same for every row of this
         * fragment, so a recycled view always matches the layout a new one would use.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (convertView==null) {
                int layout = !isTabletSize() ? R.layout.links_list_item : R.layout.links_list_item_tablet;
                view = inflater.inflate(layout, null);
                holder = new ViewHolder();
                
                holder.title=(EllipsizingTextView) view.findViewById(R.id.title);

                holder.title.enableAutoResize(true);
                // Auto-resize shrinks long titles, but never below size 12.
                holder.title.setMinTextSize(12);
                
                holder.description=(TextView) view.findViewById(R.id.description);
                holder.icon=(ImageView) view.findViewById(R.id.image);

                /** tablet only */
                if (isTabletSize()) {
                    holder.itemBgView = view.findViewById(R.id.item_bg_view); // item bg view
                }
                view.setTag(holder);
            } else {
                holder=(ViewHolder)view.getTag();
            }

            LinkResponse linkItem = getItem(position);
            holder.title.setText(linkItem.getTitle());
            holder.title.setTypeface(getThemeInfo().getTitleFontTypeface());
            holder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));

            holder.description.setText(linkItem.getTarget());
            holder.description.setTypeface(getThemeInfo().getBodyFontTypeface());
            holder.description.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));


            final Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();

            // The cache file name joins id, type and image date, for example id 7 and type Website
            // give "link7_Website_" plus the date and ".png", so a new image date gives a new
            // name.
            final String linkImageName = String.format("link%s_%s_%s.png", 
                linkItem.getId(), linkItem.getType(), linkItem.getImageDate());

            ImageLoader.getInstance().setDefualtStub(-1);  // no default stub image
            
            // The shared loading thumbnail is set only when this file name is absent from the
            // image cache and the thumbnail has been loaded.
            if (!ImageLoader.getInstance().isFileExits(linkImageName)) {
                if (loadingThumb != null) {
                    holder.icon.setImageBitmap(loadingThumb);
                }
            }

            holder.icon.setTag(linkImageName);

            // Picasso fetches the image from its URL into the icon, showing the theme's
            // placeholder until it arrives.
            Picasso.with(getContext())
                .load(linkItem.getImageUrl())
                .placeholder(getThemeInfo().getPlaceHolderImage())
                .into(holder.icon);

            /** tablet only */
            if (isTabletSize()) {
                // Tablet rows tint their card background with the theme's background color.
                GradientDrawable drawable = (GradientDrawable) holder.itemBgView.getBackground();
                drawable.setColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
            }

            return view;
        }
    }

    /**
     * Holds the child views of one inflated row, stored as the row's tag; itemBgView stays null on
     * phones.
     */
    public static class ViewHolder {
        public EllipsizingTextView title;
        public TextView description;
        public ImageView icon;

        /** tablet only */
        public View itemBgView;
    }

    private void performLinksRequest() {
        // The request is keyed by the theme's RID and the tab index, whereas the cache is read and
        // written under mRID.
        mLinkService.getLinkListRequest(getThemeInfo().getRID(), getTab().getIndex(),
            new Callback<LinkListResponse>() {
            @Override
            public void onSuccess(LinkListResponse response) {
                // The callback can arrive after the fragment has left its activity; isAdded()
                // guards getString and the other view calls that need an attached fragment.
                if (isAdded()) {
                    showLoadingView(false); // hide loading view
                    if (response != null) {
                        mLinksInfo = response;
                        /** cache the fetched links */
                        linkListCache.save(mLinksInfo.getLinksList(), mRID, getTab().getIndex());

                        /** set adapter */                    
                        setLinksInfoAdapter();
                    } else {
                        // A null response leaves the current list as it is and only ends the
                        // loading and refresh indicators.
                        MCLog.e(getString(R.string.response_error));
                        showLoadingView(false);
                        setSwipeToRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(PuttiException error) {
                // Failure likewise leaves any cached list on screen and just stops the loading and
                // refresh indicators.
                showLoadingView(false); // hide loading view
                setSwipeToRefreshComplete();
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        // Called for a swipe refresh; after the base class step the flag is cleared and the same
        // request as the reload button runs.
        super.beginRefreshRequest();
        isCacheLinksJsonFileExits = false;
        performLinksRequest();
    }

    /**
     * Type names compared case-insensitively with LinkResponse.getType() in onItemClick.
     */
    private static class LinkType {
        public static final String WEBSITE = "Website";
        public static final String EMAIL = "Email";
        public static final String PHONE = "Phone";
        public static final String MAP = "Map";
    }
}
