/*
 * Shows the links of one feature tab as a list and, when a row is tapped, opens the email, dialer,
 * in-app web view or map screen that matches the row's type. On a fresh start it fills the list
 * from a cached JSON response if one exists, then always asks the server. The server result
 * replaces the list and the cache unless a cache was read and its version matches the server's. A
 * saved instance state restores the parsed info with no request. The inner adapter inflates rows
 * through a view holder and loads each icon through the shared image loader under a file name
 * built from the link's fields.
 */
package com.belvinor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.LinksInfo;
import com.belvinor.model.Tab;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class LinksFragment extends BaseListFragment {
    private final String LOGID = LinksFragment.class.getSimpleName();

    private Tab mFeatureTab;
    private LinksInfo mLinksInfo;
    /**
     * Raw JSON read from the cache file, kept so the server response can be compared against its
     * version in performLinksRequest.
     */
    private String cacheResponse;
    /**
     * True when a cache file was read; reload and swipe set it false so the next server response
     * is applied even when its version matches.
     */
    private boolean isCacheLinksJsonFileExits = false;

    /**
     * Created only in tablet mode and null otherwise, so every use is guarded by
     * isFragmentContainerTabletSize.
     */
    private FrameLayout mHeaderView;
    private FrameLayout mFooterView;

    public static final String TITLE = "title";
    public static final String ADDRESS = "address";
    /**
     * Compared case-insensitively against Tab.getType() in onListItemClick; a type matching none
     * of these opens nothing but is still tracked.
     */
    private static class LinkType {
        public static final String EMAIL = "Email";
        public static final String PHONE = "Phone";
        public static final String WEBSITE = "Website";
        public static final String MAP = "Map";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must be in the arguments bundle, since the theme and tab are later
        // dereferenced without checks by the adapter, the styling and the request URL.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment rebuilds the list without a network call; if nothing was
        // parsed yet, null is stored and onActivityCreated takes the fresh-start path.
        outState.putParcelable("links_info", mLinksInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Page not found text
        showEmptyTextView(false);
        setEmptyText(getString(R.string.links_empty_text));
        // Swipe-to-refresh is enabled only when the container is phone-sized.
        setEnableSwipeToRefresh((MainFragment.isFragmentContainerPhoneSize) ? true : false);
        if (MainFragment.isFragmentContainerTabletSize) {
            setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
            mHeaderView = new FrameLayout(getActivity());
            // One params object serves both spacers; their height 40 is raw pixels, while the
            // divider height below goes through valueToDp.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, 40);
            mHeaderView.setLayoutParams(lp);
            mFooterView = new FrameLayout(getActivity());
            mFooterView.setLayoutParams(lp);
            // Added as non-selectable, but they still shift item positions, which onListItemClick
            // corrects for.
            getListView().addHeaderView(mHeaderView, null, false);
            getListView().addFooterView(mFooterView, null, false);
            getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
            getListView().setDividerHeight(ALCUtils.valueToDp(20));
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setSelector(android.R.color.transparent);
        }

        // A fresh start shows any cached list first and then requests the server; a restore
        // rebuilds the list from the saved info and makes no request.
        if (savedInstanceState == null || savedInstanceState.getParcelable("links_info") == null) {
            initCacheInfoIfAny();
            performLinksRequest();
        } else {
            mLinksInfo = savedInstanceState.getParcelable("links_info");
            setLinksInfoAdapter();
        }
    }

    private void initCacheInfoIfAny() {
        // If no cache is found the loading view stays up until the request handler hides it.
        showLoadingView(true);
        // Load Links by caching
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.LINKS_JSON(0));
        // A null string means no cache file, so the request handler will apply whatever the server
        // returns.
        isCacheLinksJsonFileExits = (cacheResponse != null) ? true : false;
        if (isCacheLinksJsonFileExits) {
            mLinksInfo = JSONResponseParseHandler.parseLinksResponse(cacheResponse);
            setLinksInfoAdapter();
        }
    }

    private void setHeaderButtons() {
        // Called only from setLinksInfoAdapter, so the reload button appears once a cached,
        // restored or server list has been applied. Tapping it clears the cache flag so the
        // response is applied regardless of version, and sets mIsSwipeToRefresh so the reload
        // follows the swipe path.
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new,
                getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(mFeatureTab.getTitle(),
                                getString(R.string.button_reload));
                        isCacheLinksJsonFileExits = false;
                        mIsSwipeToRefresh = true;
                        showLoadingView(true);
                        performLinksRequest();
                        return true;
                    }
                });
    }

    private void setLinksInfoAdapter() {
        // The list should now be shown.
        setListShown(true);
        // Rows are appended to whatever the adapter already holds. Here only a swipe or reload
        // clears it first.
        if (isFromSwipeToRefresh()) {
            getLinksAdapter().clear();
            setSwipeToRefreshComplete();
        }
        showLoadingView(false);
        // With rows, the spacers are shown around them; with none, the spacers are hidden so only
        // the empty text remains.
        if (mLinksInfo.getLinksList().size() > 0) {
            showEmptyTextView(false);
            // Uses the adapter's ArrayList overload, which adds the rows one at a time.
            getLinksAdapter().addAll
                    (mLinksInfo.getLinksList());
            getLinksAdapter().notifyDataSetChanged();
            if (MainFragment.isFragmentContainerTabletSize) {
                mHeaderView.setVisibility(View.VISIBLE);
                mFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            if (MainFragment.isFragmentContainerTabletSize) {
                mHeaderView.setVisibility(View.GONE);
                mFooterView.setVisibility(View.GONE);
            }
            showEmptyTextView(true);
        }
        setHeaderButtons();
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);
        // The list position counts header views (one on tablet, none on phone); e.g. a tablet tap
        // at position 1 maps to adapter item 0.
        int i = position - lv.getHeaderViewsCount();
        Tab tab = (Tab)getLinksAdapter().getItem(i);
        ShareUtils shareUtils = new ShareUtils(getActivity());
        if (tab.getType().equalsIgnoreCase(LinkType.EMAIL)) {
            // Only the target address is passed; the other fields are left empty.
            shareUtils.openEmailView(tab.getTarget(), "", "", "", "");
        } else if (tab.getType().equalsIgnoreCase(LinkType.PHONE)) {
            shareUtils.openPhoneDialer(tab.getTarget());
        } else if (tab.getType().equalsIgnoreCase(LinkType.WEBSITE)){
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putSerializable("view_type", WebViewFragment.WebViewType.EXTERNAL);
            bundle.putString("launch_url", tab.getTarget());
            AppClient.pushAddFragment(new WebViewFragment(), bundle, true);
        } else if (tab.getType().equalsIgnoreCase(LinkType.MAP)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", mThemeInfo);
            // Unlike the website branch, view_type is passed here as a plain string.
            bundle.putString("view_type", "Links");
            bundle.putString("key_title", tab.getTitle());
            bundle.putString(ADDRESS, tab.getTarget());
            AppClient.pushAddFragment(new MapFragment(), bundle, true);
        }
        // Runs for every tap, unmatched types included; the label joins type and target with a
        // space, e.g. type Map and target "Main St 1" give "Map Main St 1".
        GAUtils.trackDetailPageView(mFeatureTab.getTitle(),
                String.format("%s %s", tab.getType(), tab.getTarget()));
    }

    /**
     * Created on first use, so the cache, restore and server paths all fill the same adapter
     * instance.
     */
    private LinksAdapter getLinksAdapter() {
        if (getListAdapter() == null) {
            setListAdapter(new LinksAdapter(getActivity()));
        }
        return (LinksAdapter)getListAdapter();
    }

    private void performLinksRequest() {
        HttpConnection httpConnection = new HttpConnection(getActivity());
        // A Handler made with no looper argument runs on the thread that creates it; here that is
        // the UI thread of the lifecycle or click callback, so the list can be updated directly.
        httpConnection.setHandler(new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case HttpConnection.DID_ERROR:
                    // On failure any cached list stays on screen; only the loading and refresh
                    // indicators end.
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        showLoadingView(false);
                        setSwipeToRefreshComplete();
                        break;
                    case HttpConnection.DID_SUCCEED:
                        String serverResponse = (String) message.obj;
                        showLoadingView(false);
                        LinksInfo linksInfo = JSONResponseParseHandler.parseLinksResponse(serverResponse);
                        if (linksInfo != null) {
                            // Without a cache this is false and the condition below applies the
                            // response; with a cache and differing versions it is true and applies
                            // it; with a cache and equal versions the response is dropped and the
                            // cached list kept.
                            boolean isVersionChanged = (isCacheLinksJsonFileExits
                                    && !JSONResponseParseHandler.isServerAndCacheVersionSame(serverResponse, cacheResponse)) ? true : false;
                            if (!(isCacheLinksJsonFileExits && !isVersionChanged)) {
                                // Written under the same key initCacheInfoIfAny reads, so the next
                                // fresh start shows this response first.
                                FileLoader.cacheJSONResponseAsFile(serverResponse,
                                        FileCache.LINKS_JSON(0));
                                mLinksInfo = linksInfo;
                                // Needed because setLinksInfoAdapter clears only on swipe or
                                // reload; without it the server rows would be appended after the
                                // cached ones.
                                getLinksAdapter().clear();
                                setLinksInfoAdapter();
                            } else {
                                showLoadingView(false);
                                setSwipeToRefreshComplete();
                            }
                        } else {
                            MCLog.e(getString(R.string.response_error));
                            showLoadingView(false);
                            setSwipeToRefreshComplete();
                        }
                        break;

                }
            }
        });
        // The pattern's two placeholders take the theme's RID and the tab index, in that order.
        httpConnection.get(String.format(PuttiService.
                        getCompleteURL("v2/links.php?rid=%s&no=%s"),
                mThemeInfo.getRID(),
                mFeatureTab.getIndex()));
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Cleared so the swipe's server result replaces the list even when its version is
        // unchanged.
        isCacheLinksJsonFileExits = false;
        performLinksRequest();
    }

    public class LinksAdapter extends ArrayAdapter<Tab> {
        private LayoutInflater inflater=null;

        public LinksAdapter (Context context) {
            // Resource 0 because getView inflates its own row layout.
            super(context, 0);
            inflater = (LayoutInflater)getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            ViewHolder holder;
            // New rows inflate the phone or tablet layout, apply theme fonts and colors once and
            // store the holder in the tag; recycled rows reuse the holder and only get text and
            // image rebound.
            if (convertView == null) {
                final int layout = (MainFragment.isFragmentContainerPhoneSize) ?
                        R.layout.links_list_item : R.layout.links_list_item_tablet;
                vi = inflater.inflate(layout, null);
                holder = new ViewHolder();
                holder.title = (EllipsizingTextView) vi.findViewById(R.id.title);
                holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
                holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                holder.title.enableAutoResize(true);
                holder.title.setMinTextSize(12);
                holder.description = (TextView) vi.findViewById(R.id.description);
                holder.description.setTypeface(mThemeInfo.getBodyFontTypeface());
                holder.description.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                holder.icon = (ImageView) vi.findViewById(R.id.image);
                if (MainFragment.isFragmentContainerTabletSize) {
                    holder.itemBgView = vi.findViewById(R.id.item_bg_view);
                    ((GradientDrawable)holder.itemBgView
                            .getBackground()).setColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
                }

                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            Tab linkItem = getItem(position);
            holder.title.setText(linkItem.getTitle());
            holder.description.setText(linkItem.getTarget());

            // Displaying images
            final Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
            // Caching based on LinkID + Type + Link image date
            final String linkImageName = String.format("link%s_%s_%s.png",
                    linkItem.getId(),
                    linkItem.getType(),
                    linkItem.getImageDate());
            ImageLoader.getInstance().setDefualtStub(-1);
            // The loading placeholder is shown only when no file with this name is cached yet.
            if (!ImageLoader.getInstance().isFileExits(
                    linkImageName)) {
                // Set loading image
                if (loadingThumb != null)
                    holder.icon.setImageBitmap(loadingThumb);
            }
            holder.icon.setTag(linkImageName);
            ImageLoader.getInstance().DisplayImage(linkItem.getImgUrl(),
                    holder.icon, linkImageName, new SimpleImageLoadingListener());

            return vi;
        }

        /**
         * Overload taking an ArrayList; it adds the items one by one and then notifies once.
         */
        public void addAll(ArrayList<Tab> links) {
            for (Tab link : links) {
                add(link);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's subviews so recycled rows skip lookups; itemBgView is set only for the tablet
     * layout.
     */
    public static class ViewHolder{
        public EllipsizingTextView title;
        public TextView description;
        public ImageView icon;
        public View itemBgView;
    }

    private ALCToolbar getMainFragmentToolbar() {
        // Requires the parent fragment to be a MainFragment; any other parent makes this cast
        // fail.
        return ((MainFragment)getParentFragment()).getToolbar();
    }
}
