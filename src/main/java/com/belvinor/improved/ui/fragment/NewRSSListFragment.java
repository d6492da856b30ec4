/*
 * Shows the items of one RSS feed in a RecyclerView, as a list on phones and as a two-column grid
 * on tablets. The feed arrives as a Serializable Rss argument. On tablets this fragment fetches
 * the feed itself, and on phones it asks its NewRSSFragmentPhone parent to load the feed.
 * performRSSFeedRequest first shows cached items for the feed URL, rid and tab index, then
 * requests the XML, converts it into RssItem objects (which also overwrites the cache) and shows
 * them. Tapping an item opens its link in a web view fragment, and a swipe-refresh asks the
 * grandparent NewRSSHostFragment to fetch the RSS info again.
 */
package com.belvinor.improved.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.RetrofitRssXmlService;
import com.belvinor.API.network.RSS.RssService;
import com.belvinor.API.network.RSS.response.Item;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.API.network.RSS.response.RssItem;
import com.belvinor.API.network.RSS.response.RssXml;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.rss.OrmliteRssItemCache;
import com.belvinor.cache.rss.RssItemCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import belrinix.utils.MCLog;

public class NewRSSListFragment extends NewBaseRecyclerViewFragment {
    private static final String TAG = NewRSSListFragment.class.getSimpleName();
    private static final String ARGUMENT_RSS = "rss";
    /**
     * These grid settings are used only on tablets and are passed to setupGridRecyclerView.
     */
    private static final int ITEM_SPACING_GRID = 20;
    private static final int NUM_COLUMNS_GRID = 2;

    /**
     * The feed chosen by the caller. When it is null, an empty list with the no-results text is
     * shown.
     */
    private Rss mRss;
    private RssService mRssService;
    /**
     * The items currently displayed. A cache read or a feed conversion replaces this list.
     */
    private List<RssItem> mRssItems;
    private RssItemCache mRssItemCache;

    public NewRSSListFragment() {
        //Empty
    }

    public static NewRSSListFragment newInstance(String rID, ThemeInfo themeInfo,
                                                 Tab tab, boolean isTabletSize, Rss rss) {
        NewRSSListFragment rssFragment = new NewRSSListFragment();
        Bundle args = new Bundle();
        args.putString("rid", rID);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_RSS, rss);

        rssFragment.setArguments(args);
        return rssFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRss = (Rss) getArguments().getSerializable(ARGUMENT_RSS);
        mRssService = new RetrofitRssXmlService();
        mRssItemCache = new OrmliteRssItemCache(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MCLog.d(TAG, "onActivityCreated()");
        // Swipe-to-refresh is turned on only on phones.
        setEnableSwipeToRefresh(!isTabletSize());
        this.showLoadingView(true);
        if (!isTabletSize()) {
            setupListDividers();
        } else {
            setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);
        }
        setEmptyText(getString(R.string.no_results));

        // getRSSAdapter creates the adapter here, so the listener is in place before any
        // ViewHolder is built. A holder only attaches a click handler if the listener already
        // exists when it is constructed.
        getRSSAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                // Without a connection, a toast is shown instead of the web view.
                if (ALCUtils.checkConnection(getActivity())) {
                    RssItem rssItem = getRSSAdapter().getItem(position);
                    if (rssItem != null) {
                        GAUtils.trackDetailPageView(getTab().getTitle(), rssItem.getTitle());
                        /**
                         * Launch full story in webview
                         */

                        Fragment fragment = NewWebViewFragment.newInstance(mRID, getThemeInfo(), NewWebViewFragment.WebViewType.RSS, rssItem.getLink());
                        addFragmentToTopContainer(fragment);
                    }
                } else {
                    UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
                }

            }
        });

        if(mRss != null) {
            //Load the specified RSS item.
            if (!isTabletSize()) {
                ((NewRSSFragmentPhone) getParentFragment()).loadSelectedRssItem(mRss);
            } else {
                performRSSFeedRequest(mRss.getUrl());
            }
        }else{
            this.setRSSInfoToAdapter(new ArrayList<RssItem>());
        }
        // applyTheme needs the parent toolbar, which comes from the size-specific parent fragment.
        applyTheme(getThemeInfo());
    }

    private void setRSSInfoToAdapter(List<RssItem> rssItems) {
        MCLog.d(TAG, "setRSSInfoToAdapter()");
        setListShown(true);
        showLoadingView(false);
        // The adapter is cleared before items are added, so repeated calls replace the list
        // instead of appending to it.
        getRSSAdapter().clear();
        // The refresh spinner is ended here only when a swipe started this load.
        if (isFromSwipeToRefresh()) {
            setSwipeToRefreshComplete();
        }

        if (rssItems != null && rssItems.size() > 0) {
            showEmptyTextView(false);
            getRSSAdapter().addAll(rssItems);
        } else {
            showEmptyTextView(true);
        }
    }

    public void performRSSFeedRequest(String feedUrl) {
        // Cached items are shown right away if there are any. The loading view is then turned back
        // on until the network callback runs.
        mRssItems = mRssItemCache.get(feedUrl, mRID, getTab().getIndex());
        if (mRssItems != null) {
            setRSSInfoToAdapter(mRssItems);
        }
        showLoadingView(true);
        mRssService.getFeedRequest(feedUrl, new Callback<RssXml>() {
            @Override
            public void onSuccess(RssXml result) {
                if (isAdded()) {
                    if (result != null) {
                        // The conversion replaces mRssItems and saves it to the cache before it is
                        // displayed.
                        setFeedToSerializableRssItems(result, feedUrl);
                        setRSSInfoToAdapter(mRssItems);
                    } else {
                        // When the result is null, any cached list stays on screen and a
                        // format-error toast is shown.
                        setSwipeToRefreshComplete();
                        showLoadingView(false);
                        UIUtils.showMessageToast(getActivity(), getString(R.string.rss_format_error));
                    }
                }
            }

            @Override
            public void onFailure(PuttiException ex) {
                // On failure the cached items, if any, stay shown and no message appears.
                showLoadingView(false);
                setSwipeToRefreshComplete();
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // The cast assumes this list sits two levels below a NewRSSHostFragment.
        NewRSSHostFragment rssHostFragment = (NewRSSHostFragment) getParentFragment().getParentFragment();
        //Refresh rss info.
        rssHostFragment.performRssInfoRequest();
        setSwipeToRefreshComplete();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        getParentToolbar().setThemeInfo(themeInfo);
        // Rebinding every row applies the new theme colours, because onBindViewHolder reads them
        // on each bind.
        getRSSAdapter().notifyDataSetChanged();
    }

    private NewALCToolbar getParentToolbar(){
        Fragment parentFragment = getParentFragment();
        // The toolbar comes from whichever size-specific parent hosts this list. Any other parent
        // gives null.
        return   parentFragment instanceof NewRSSFragmentTablet? ((NewRSSFragmentTablet) parentFragment).getParentToolbar() :
                (parentFragment instanceof NewRSSFragmentPhone? ((NewRSSFragmentPhone) parentFragment).getParentToolbar() : null);
    }

    private class RSSAdapter extends RecyclerArrayAdapter<RssItem, RSSAdapter.ViewHolder> {
        /**
         * The non-greedy pattern removes everything from a '<' to the nearest '>', across newlines
         * too. For example, "<b>Hi</b> there" becomes "Hi there".
         */
        private static final String HTML_TAGS_PATTERN = "<(.|\n)*?>";

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            int resID = !isTabletSize() ? R.layout.rss_list_item : R.layout.rss_grid_item;
            View view = LayoutInflater.from(getContext()).inflate(resID, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());

            viewHolder.title.setTypeface(getThemeInfo().getTitleFontTypeface());
            viewHolder.description.setTypeface(getThemeInfo().getBodyFontTypeface());
            viewHolder.date.setTextColor(bodyFontColor);
            viewHolder.date.setTypeface(getThemeInfo().getBodyFontTypeface());
            // Phones use the title and body font colours. Tablets use the menu-category colours
            // for the background and all text.
            if (!isTabletSize()) {
                viewHolder.title.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
                viewHolder.description.setTextColor(bodyFontColor);
            } else {
                viewHolder.rootLayout.setBackgroundColor(
                        ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor())
                );
                int menuCatFontColor = ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor());
                viewHolder.title.setTextColor(menuCatFontColor);
                viewHolder.description.setTextColor(menuCatFontColor);
                viewHolder.date.setTextColor(menuCatFontColor);
            }

            RssItem rssItem = getItem(position);
            viewHolder.title.setText(rssItem.getTitle());

            // A null or empty description becomes "" before tags are stripped, so the replaceAll
            // call never sees null.
            String description = "";
            if (!TextUtils.isEmpty(rssItem.getDescription())) {
                description = rssItem.getDescription();
            }
            description = description.replaceAll(HTML_TAGS_PATTERN, "");

            viewHolder.description.setText(description);
            viewHolder.date.setText(getDateString(rssItem.getPublicationDate()));

            boolean displayImage = false;
            if (!isTabletSize()) { // Images are shown on phone only, and only if there's an image link.
                displayImage = !TextUtils.isEmpty(rssItem.getImageLink());
            }

            // On phones the date is centred when an image is shown and left-aligned when it is
            // not.
            if (!isTabletSize()) {
                UIUtils.setVisible(viewHolder.imageFrame, displayImage);
                viewHolder.date.setGravity(displayImage ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            } else { // tablet
                // On tablets displayImage is always false, so the description is shown and the
                // image is hidden.
                UIUtils.setVisible(viewHolder.description, !displayImage);
                UIUtils.setVisible(viewHolder.image, displayImage);
            }

            if (displayImage) {
                Bitmap thumbImage = GlobalVariables.getInstance().getLoadingThumbImage();
                // The cache file name has the form "rss_" + createRssFileName(link) + ".png". It
                // is used for the existence check and as the view tag.
                String fileName = String.format("rss_" + "%s.png", FileCache.createRssFileName(rssItem.getImageLink()));

                // Holders are recycled, so the image is reset to the blank drawable first. It is
                // swapped for the shared loading thumbnail when no cached file exists yet.
                viewHolder.image.setImageResource(R.drawable.ic_blank_img);
                if (!ImageLoader.getInstance().isFileExits(fileName)) {
                    if (thumbImage != null)
                        viewHolder.image.setImageBitmap(thumbImage);
                }
                viewHolder.image.setTag(fileName);
                // Picasso loads the link into the view and shows the theme's placeholder until the
                // load finishes.
                Picasso.with(getContext())
                        .load(rssItem.getImageLink())
                        .placeholder(getThemeInfo().getPlaceHolderImage())
                        .into(viewHolder.image);
            }
        }

        /**
         * A publication date that falls on today, by DateUtils' day-month format, shows as a time
         * with the "h:mm a" pattern, such as "3:05 PM". Any other date shows in the day-month
         * form, and a null date gives "".
         */
        private String getDateString(Date pubDate) {
            try {
                String sPubDate = "";
                if (pubDate != null) {
                    sPubDate = DateUtils.systemFormatDateDayMonth(pubDate);

                    String sToday = DateUtils.systemFormatDateDayMonth(new Date());

                    if (sToday.equals(sPubDate)) {
                        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
                        sPubDate = timeFormat.format(pubDate);
                    }
                }
                return sPubDate;

            } catch (Exception e) {
                e.printStackTrace();
                try{
                    return "";
                }catch (Exception e1){
                    e1.printStackTrace();
                }

            }
            return "";
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout rootLayout;
            public TextView title;
            public TextView description;
            public TextView date;
            public ImageView image;
            public FrameLayout imageFrame;

            public ViewHolder(View vi) {
                super(vi);
                // getPosition gives the holder's current adapter position, which the click
                // listener receives.
                if (mOnItemClickListener != null) {
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClicked(getPosition(), itemView);
                        }
                    });
                }
                rootLayout = (LinearLayout) vi.findViewById(R.id.root_layout);
                title = (TextView) vi.findViewById(R.id.title);
                description = (TextView) vi.findViewById(R.id.description);
                date = (TextView) vi.findViewById(R.id.date);
                imageFrame = (FrameLayout) vi.findViewById(R.id.image_frame);
                image = (ImageView) vi.findViewById(R.id.image);
            }
        }
    }

    /**
     * The adapter is created and installed on the first call, so every caller works on the same
     * instance.
     */
    private RSSAdapter getRSSAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new RSSAdapter());
        }
        return (RSSAdapter) getRecyclerView().getAdapter();
    }

    /**
     * Each Item becomes an RssItem. The description comes from the first media entry, the image
     * link from the first content entry, and the link from the first non-null link. The full list
     * is saved to the cache at the end.
     */
    private void setFeedToSerializableRssItems(RssXml feedInfo, String feedUrl) {
        mRssItems = new ArrayList<>();
        List<Item> itemList = feedInfo.getChannel().getItemList();
        for (Item item : itemList) {
            RssItem rssItem = new RssItem();
            rssItem.setTitle(item.getTitle());

            if (item.getMedias().size() > 0) {
                rssItem.setDescription(item.getMedias().get(0).description);
            }

            if (item.getContents().size() > 0) {
                rssItem.setImageLink(item.getContents().get(0).url);
            }
            //Link
            for (int i = 0; i < item.getLinks().size(); i++) {
                if (item.getLinks().get(i).link != null) {
                    rssItem.setLink(item.getLinks().get(i).link);
                    break;
                }
            }

            //Date
            DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            try {
                date = format.parse(item.getPubDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            rssItem.setPublicationDate(date);
            rssItem.setAuthor(item.getAuthor());

            mRssItems.add(rssItem);
        }
        // The cache entry for this feed URL, rid and tab index is written only after all items are
        // built, and performRSSFeedRequest reads it back first on its next call.
        mRssItemCache.save(mRssItems, feedUrl, mRID, getTab().getIndex());
    }

}
