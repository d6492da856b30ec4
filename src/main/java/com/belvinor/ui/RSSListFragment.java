/*
 * Shows the items of one RSS feed as a list when the container is phone-sized, or otherwise as a
 * two-column grid. The arguments supply the theme, the tab and the Rss whose url is fetched. Each
 * feed response is turned into serializable RssItem objects held in mRssItems; those are saved
 * with the instance state and handed to the inner adapter. On a fresh start, phone layouts ask the
 * parent RSSFragmentPhone to load the selected feed, and larger layouts request it directly; a
 * restored instance rebinds the saved items without a network call. Swipe-to-refresh reloads
 * through the RSSHostFragment two parent levels up, and tapping an item opens its link in a
 * WebViewFragment.
 */
package com.belvinor.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import belrinix.utils.MCLog;

public class RSSListFragment extends BaseRecyclerViewFragment {
  private final String LOGID = RSSListFragment.class.getSimpleName();
  /**
   * Feed descriptor from the "rss" argument; its url is what performRSSFeedRequest fetches on
   * larger layouts.
   */
  private Rss mRss;
  private static final int ITEM_SPACING_GRID = 20;
  private static final int NUM_COLUMNS_GRID = 2;
  private RssService mRssRequests;
  /**
   * Items from the last converted feed, rebuilt from scratch on each successful response. Saved
   * under "rss_items" and restored in onActivityCreated; stays null until a feed has loaded.
   */
  private ArrayList<RssItem> mRssItems;
  private Tab mFeatureTab;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mRssRequests = new RetrofitRssXmlService();
    mThemeInfo = getArguments().getParcelable("key_theme_info");
    mFeatureTab = getArguments().getParcelable("key_tab");
    mRss = (Rss) getArguments().getSerializable("rss");
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("rss_items", mRssItems);
    super.onSaveInstanceState(outState);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    MCLog.d(LOGID, "onActivityCreated()");

    // Swipe-to-refresh is turned on only for phone-sized containers, so beginRefreshRequest is
    // reachable only there.
    setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
    showLoadingView(true);

    if (MainFragment.isFragmentContainerPhoneSize) {
      setupListDividers();
    } else {
      // Grid layout: 2 columns with 20 as the spacing value.
      setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);
    }

    setEmptyText(getString(R.string.no_results));

    // The listener must be set before any row is created, because each ViewHolder attaches a click
    // handler only if a listener exists when it is constructed. getRSSAdapter creates the adapter
    // here if needed.
    getRSSAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
      @Override public void onItemClicked(int position, View v) {
        //start webview
        if (ALCUtils.checkConnection(getActivity())) {
          RssItem rssItem = getRSSAdapter().getItem(position);

          if (rssItem != null) {
            // Relies on the "key_tab" argument being present, since mFeatureTab is dereferenced
            // without a check.
            GAUtils.trackDetailPageView(mFeatureTab.getTitle(), rssItem.getTitle());
            Bundle args = new Bundle();
            args.putParcelable("key_theme_info", mThemeInfo);
            args.putSerializable("view_type", WebViewFragment.WebViewType.RSS);
            args.putString("launch_url", rssItem.getLink());

            AppClient.pushAddFragment(new WebViewFragment(), args, true);
          }
        } else {
          UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
      }
    });

    // A null bundle means a fresh creation, so the feed has to be fetched. A restored fragment
    // reuses the saved items instead.
    if (savedInstanceState == null) {

      if (mRss != null) {
        if (MainFragment.isFragmentContainerPhoneSize) {
          ((RSSFragmentPhone) getParentFragment()).loadSelectedRssItem(mRss);
        } else {
          performRSSFeedRequest(mRss.getUrl());
        }
      }
    } else {
      // The saved list can be null if no feed had loaded before the state was saved;
      // setRSSInfoToAdapter then shows the empty text.
      mRssItems = (ArrayList<RssItem>) savedInstanceState.getSerializable("rss_items");
      setRSSInfoToAdapter(mRssItems);
    }
  }

  /**
   * Binds a converted item list and hides the loading view. After a swipe refresh it clears the
   * old rows first, so new items replace the old ones instead of being appended. A null or empty
   * list shows the "no results" text.
   */
  private void setRSSInfoToAdapter(ArrayList<RssItem> rssItems) {
    MCLog.d(LOGID, "setRSSInfoToAdapter()");

    setListShown(true);
    showLoadingView(false);

    if (isFromSwipeToRefresh()) {
      //update listview
      getRSSAdapter().clear();
      setSwipeToRefreshComplete();
    }

    if (rssItems != null && rssItems.size() > 0) {
      //success
      showEmptyTextView(false);
      getRSSAdapter().addAll(rssItems);
    } else {
      showEmptyTextView(true);
    }
  }

  /**
   * Clears the list at once and shows the loading view until the asynchronous callback reports
   * back. A null response body is treated as a format error and shown as a toast. A failure only
   * stops the loading and refresh indicators and leaves the list empty without a message.
   */
  public void performRSSFeedRequest(final String feedUrl) {
    MCLog.d(LOGID, "performRSSFeedRequest() " + feedUrl);

    //update listview
    getRSSAdapter().clear();
    showLoadingView(true);

    mRssRequests.getFeedRequest(feedUrl, new Callback<RssXml>() {

      @Override public void onSuccess(RssXml rssXml) {
        // A reply that arrives after the fragment was detached does nothing: getString would throw.
        if (!isAdded()) return;
        if (rssXml != null) {
          setFeedToSerializableRssItems(rssXml);
          setRSSInfoToAdapter(mRssItems);
        } else {
          // Error handling and diplay
          setSwipeToRefreshComplete();
          showLoadingView(false);
          UIUtils.showMessageToast(getActivity(),
              getString(R.string.rss_format_error));
        }
      }

      @Override public void onFailure(PuttiException error) {
        showLoadingView(false);
        setSwipeToRefreshComplete();
      }
    });
  }

  @Override
  protected void beginRefreshRequest() {
    super.beginRefreshRequest();

    // The double cast assumes this fragment sits inside a child of RSSHostFragment; any other
    // nesting throws ClassCastException. The host's cache flag is reset before it is asked to
    // request the RSS info again.
    RSSHostFragment rssHostFrag = (RSSHostFragment) getParentFragment().getParentFragment();
    rssHostFrag.isCacheRssJsonFileExits = false;
    rssHostFrag.performRssInfoRequest();
  }

  /**
   * Creates the adapter the first time it is needed and attaches it to the RecyclerView, so every
   * caller shares the same instance.
   */
  private RSSAdapter getRSSAdapter() {
    if (getRecyclerView().getAdapter() == null) {
      getRecyclerView().setAdapter(new RSSAdapter());
    }

    return (RSSAdapter) getRecyclerView().getAdapter();
  }

  /**
   * Converts each parsed Item into an RssItem. The description comes from the first media entry,
   * the image from the first content url, and the link from the last non-null link, because the
   * loop overwrites it. For example, links [null, "a", "b"] give "b". Items without media or
   * contents keep those fields unset.
   */
  private void setFeedToSerializableRssItems(RssXml feedInfo) {
    mRssItems = new ArrayList<>();
    RssItem rssItem;
    for (Item item : feedInfo.getChannel().getItemList()) {
      rssItem = new RssItem();
      rssItem.setTitle(item.getTitle());

      if (item.getMedias().size() > 0) {
        rssItem.setDescription(item.getMedias().get(0).description);
      }

      if (item.getContents().size() > 0) {
        rssItem.setImageLink(item.getContents().get(0).url);
      }

      for (Item.Link link : item.getLinks()) {
        if (link.link != null) {
          rssItem.setLink(link.link);
        }
      }

      // Pattern is English-only and reads RFC 822 dates such as "Wed, 01 May 2024 09:00:00 +1200".
      // Any parse failure, including a null pubDate, keeps the current time, so such items show as
      // today.
      DateFormat dateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
      Date pubDate = new Date();
      try {
        pubDate = dateFormat.parse(item.getPubDate());
      } catch (Exception e) {
      }
      // Null parse results or failures never reach here as exceptions. The item gets either the
      // parsed date or the time of conversion.
      rssItem.setPublicationDate(pubDate);

      rssItem.setAuthor(item.getAuthor());
      mRssItems.add(rssItem);
    }
  }

  /**
   * Rows are backed by the RssItem list; the layout and the image handling depend on
   * MainFragment.isFragmentContainerPhoneSize.
   */
  private class RSSAdapter extends RecyclerArrayAdapter<RssItem, RSSAdapter.ViewHolder> {

    /**
     * Non-greedy match of any tag, including tags that span newlines. For example,
     * "<p>Hi<br/>there</p>" becomes "Hithere".
     */
    private static final String HTML_TAGS_PATTERN = "<(.|\n)*?>";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      int layout = MainFragment.isFragmentContainerPhoneSize ? R.layout.rss_list_item : R.layout.rss_grid_item;
      View itemView = LayoutInflater.from(getContext())
          .inflate(layout, viewGroup, false);
      return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      RssItem rssItem = getItem(position);

      //set feed title
      holder.title.setText(rssItem.getTitle());

      //set feed description - set if available only
      String description = "";
      // A null or empty description becomes "" so the tag stripping below never runs on null.
      if (!TextUtils.isEmpty(rssItem.getDescription())) {
        description = rssItem.getDescription();
      }
      holder.description.setText(description.replaceAll(HTML_TAGS_PATTERN, ""));

      //set feed date
      holder.date.setText(getDateString(rssItem.getPublicationDate()));

      //set feed image (not available for tablet view)
      //loads only if item has image
      boolean hasImage = false;
      // Only phone rows can show an image, so in the grid hasImage is always false. The else
      // branch below therefore always shows the description and hides the image.
      if (MainFragment.isFragmentContainerPhoneSize) {
        if (!TextUtils.isEmpty(rssItem.getImageLink())) {
          hasImage = true;
        }
      }

      if (MainFragment.isFragmentContainerPhoneSize) {
        UIUtils.setVisible(holder.imageFrame, hasImage);
        holder.date.setGravity(hasImage ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
      } else {
        UIUtils.setVisible(holder.description, !hasImage);
        UIUtils.setVisible(holder.image, hasImage);
      }

      if (hasImage) {
        // The image is cached under a file name derived from its url.
        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
        String rssImageName = String.format("rss_%s.png", FileCache.createRssFileName(rssItem.getImageLink()));

        // A recycled row is reset to a blank image before the asynchronous load. This keeps it
        // from briefly showing the previous item's picture. The loading thumbnail replaces the
        // blank only when the file is not yet cached.
        holder.image.setImageResource(R.drawable.ic_blank_img);

        if ((!ImageLoader.getInstance().isFileExits(rssImageName)) && loadingThumb != null) {
          holder.image.setImageBitmap(loadingThumb);
        }

        // The tag records the cache file name this row expects, set before DisplayImage starts
        // loading into the view.
        holder.image.setTag(rssImageName);
        ImageLoader.getInstance().DisplayImage(rssItem.getImageLink(), holder.image,
            rssImageName,
            new SimpleImageLoadingListener());
      }
    }

    /**
     * Items dated today show only the time in the default locale, such as "9:05 AM". Others show
     * the system-formatted date. A null date or any formatting exception gives "".
     */
    private String getDateString(Date pubDate) {
      String feedDate = "";
      try {
        if (pubDate != null) {
          SimpleDateFormat formatter = null;
          feedDate = DateUtils.systemFormatDate(pubDate);
          String todayDate = DateUtils.systemFormatDate(new Date());

          if (todayDate.equals(feedDate)) {
            formatter = new SimpleDateFormat("h:mm a");
            feedDate = formatter.format(pubDate);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        return "";
      }

      return feedDate;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

      public LinearLayout rootLayout;
      public TextView title;
      public TextView description;
      public TextView date;
      public FrameLayout imageFrame;
      public ImageView image;

      public ViewHolder(View itemView) {
        super(itemView);

        // The click handler is attached only if a listener was registered before this holder was
        // built. Holders created earlier stay unclickable.
        if (mOnItemClickListener != null) {
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mOnItemClickListener.onItemClicked(getPosition(), itemView);
            }
          });
        }

        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);

        title = (TextView) itemView.findViewById(R.id.title);
        // Requires the theme from the "key_theme_info" argument; the typefaces and colors below
        // all read it.
        title.setTypeface(mThemeInfo.getTitleFontTypeface());

        int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        description = (TextView) itemView.findViewById(R.id.description);
        description.setTypeface(mThemeInfo.getBodyFontTypeface());

        date = (TextView) itemView.findViewById(R.id.date);
        date.setTextColor(bodyFontColor);

        imageFrame = (FrameLayout) itemView.findViewById(R.id.image_frame);
        image = (ImageView) itemView.findViewById(R.id.image);

        // Phone rows use the title and body colors. Grid rows use the menu-category background and
        // paint the title, description and date in the category font color, which overrides the
        // body color already set on the date.
        if (MainFragment.isFragmentContainerPhoneSize) {
          title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
          description.setTextColor(bodyFontColor);
        } else {
          rootLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));

          int catFontColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor());
          title.setTextColor(catFontColor);
          description.setTextColor(catFontColor);
          date.setTextColor(catFontColor);
        }
      }
    }
  }
}
