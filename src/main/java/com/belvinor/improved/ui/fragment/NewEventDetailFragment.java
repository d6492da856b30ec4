package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.event.EventService;
import com.belvinor.API.network.event.RetrofitEventService;
import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.event.EventResponseCache;
import com.belvinor.cache.event.OrmliteEventResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.facebook.Session;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import belrinix.utils.MCLog;

/**
 * Uses the base class for mRID, the tab, theme, toolbar, WebView and tablet flag; as a
 * ShareListener it only receives the Twitter sharing fragment, which it stacks on top.
 */
public class NewEventDetailFragment extends NewBaseWebViewFragment implements ShareUtils.ShareListener {

    /**
     * Tag for the debug log line written for every intercepted WebView URL.
     */
    private final String TAG = NewEventDetailFragment.class.getSimpleName();

    /**
     * The same key is used for the fragment arguments and for saved instance state, so one
     * parcelable event format serves both.
     */
    private static final String ARGUMENT_EVENT = "event";
    private EventResponse mSelectedEvent;
    /**
     * Local file path of the event's preview image. It is empty until a cached preview is found or
     * a download succeeds, and getMailAttachmentFilePath reads it as a fallback attachment.
     */
    private String mOriginalImgPath;
    private final String ICON_MAP_PIN_NAME = "ic_map_pin.png";
    private final String ICON_CALENDER_NAME = "ic_calendar.png";
    private final String ICON_PHONE_NAME = "ic_phone.png";
    private final String ICON_SHARE = "ic_share_tablet.png";

    /**
     * Both are created in onCreate; the cache is written after every successful detail fetch.
     */
    private EventResponseCache mEventCache;
    private EventService mEventService;

    public NewEventDetailFragment() {
        super();
        // Starts as an empty string rather than null, so the length() checks in
        // getMailAttachmentFilePath work before any image path is known.
        mOriginalImgPath = "";
    }

    /**
     * Packs everything into the argument bundle so the fragment can be recreated by the framework.
     * RID may be null, but tab must not be, because its title is read here and stored under
     * key_tab_name for the analytics calls later on.
     */
    public static NewEventDetailFragment newInstance(@Nullable String RID, @NonNull ThemeInfo themeInfo,
            @NonNull Tab tab, @NonNull EventResponse event, boolean isTabletSize) {

        NewEventDetailFragment fragment = new NewEventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", RID);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", tab);
        bundle.putString("key_tab_name", tab.getTitle());
        bundle.putParcelable(ARGUMENT_EVENT, event);
        bundle.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own cache and service objects.
        mEventCache = new OrmliteEventResponseCache(getContext());
        mEventService = new RetrofitEventService();
        mSelectedEvent = getArguments().getParcelable(ARGUMENT_EVENT);

        // Saved state takes precedence over the arguments, so an event already replaced by a fetch
        // survives recreation instead of reverting to the one first passed in.
        if (savedInstanceState != null) {
            mSelectedEvent = savedInstanceState.getParcelable(ARGUMENT_EVENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current event, which may be the refreshed copy rather than the original
        // argument.
        outState.putParcelable(ARGUMENT_EVENT, mSelectedEvent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getWebView().setWebViewClient(new MenuWebViewClient());
    }

    @Override
    public void twitterShare(Fragment fragment) {
        // Called back by ShareUtils, which receives this fragment as its listener in onShareClick.
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh is enabled only on phone layouts.
        setEnableSwipeToRefresh(!isTabletSize());
        setupToolbarShareButton();
        // Nothing is drawn yet; the page is rendered from the request callback, after either
        // success or failure.
        performEventDetailRequest();
        applyTheme(getThemeInfo());
    }

    @Override
    public boolean isShowLoadingOnRestoring() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return !isTabletSize();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
    }

    private void setupToolbarShareButton() {
        // The guard keeps getToolbar from being called on tablet layouts.
        if (hasToolbar()) {
            getToolbar().setToolbarRightButton1(R.drawable.ic_share_new, getString(R.string.toolbar_btn_share),
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            onShareClick();
                            return true;
                        }
                    });
        }
    }

    /**
     * Every fragment defaults to an empty string, so a template slot stays blank when the matching
     * data is missing or a condition fails. All format strings here use %% to produce a literal
     * percent sign in the String.format output.
     */
    private void setEventInfoToTagsAndLoadInToWebView() {

        String mTitleTag = "";
        String mDescTag = "";
        String mImageTag = "";
        String mCalendarButtonTag = "";
        String mPhoneButtonTag = "";
        String mLocationButtonTag = "";
        String mLeftOptionTag = "";
        String mRightOptionTag = "";

        // The title is HTML-escaped, and its colour comes from the theme's title font colour.
        if (!TextUtils.isEmpty(mSelectedEvent.getTitle())) {
            String HTML_TITLE_TAG = isTabletSize() ?
                    "<div style='text-align:left; font-family:titlefont; color:%s; font-size:26px; margin-top:24px; margin-bottom:24px;'>%s</div>"
                    : "<div style='text-align:center; font-family:titlefont; color:%s; font-size:23px; margin-top:16px'>%s</div><br>";
            mTitleTag = String.format(HTML_TITLE_TAG, ALCUtils.getColorString(getThemeInfo().getTitleFontColor()),
                    TextUtils.htmlEncode(mSelectedEvent.getTitle()));
        }

        // The description is not HTML-escaped, so markup in it renders; only newlines are turned
        // into <br>. The phone variant colours paragraphs through a p style rule rather than the
        // div.
        if (!TextUtils.isEmpty(mSelectedEvent.getDescription())) {
            String HTML_DESC_TAG = isTabletSize() ?
                    "<div style='text-align:left; font-family:bodyfont; color:%s; font-size:14px; line-height:22px;'>%s<br><br></div>"
                    : "<style type='text/css'> p {color: %s}</style> <div style='font-family:bodyfont; font-size:14px; line-height:22px;'>%s<br><br><br></div>";
            mDescTag = String.format(HTML_DESC_TAG, ALCUtils.getColorString(getThemeInfo().getBodyFontColor()),
                    mSelectedEvent.getDescription().replace("\n", "<br>"));
        }

        // The map button appears only for coordinates that ALCUtils accepts. On phones it is a
        // full-width row with a fixed label; on tablets it is a list item showing the distance
        // text, or the fixed label when no distance is present.
        if (ALCUtils.isLatLngValid(mSelectedEvent.getLatitude(), mSelectedEvent.getLongitude())) {

            if (!isTabletSize()) {
                String HTML_LOCATION_BUTTON_TAG =
                        "<a href=\"%s\" style='text-decoration:none'><div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\"><table width=\"100%%\" cellspacing=\"0\" "
                                + "cellpadding=\"5\" border=\"0\" bgcolor=#333333 style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\"><td width=\"10%%\" "
                                + "align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/></td><td width=\"80%%\" "
                                + "style=\"color:#FFFFFF;font-weight:bold;font-size:14px;font-family:titlefont;\">%s</td><td width=\"10%%\" align=\"center\"><img "
                                + "src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/></td></tr></table></div></a>";
                mLocationButtonTag = String.format(HTML_LOCATION_BUTTON_TAG, "inapp://openMapEvent", ICON_MAP_PIN_NAME,
                        getString(R.string.btn_show_on_map));
            } else {
                String HTML_LOCATION_LIST_BUTTON_TAG =
                        "<li><a href=\"inapp://openMapEvent\" style=\"text-decoration:none\"><div "
                                + "class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/"
                                + "><p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>";
                mLocationButtonTag = String.format(HTML_LOCATION_LIST_BUTTON_TAG, ICON_MAP_PIN_NAME,
                        TextUtils.isEmpty(mSelectedEvent.getDistanceWithUnit()) ?
                                getString(R.string.btn_show_on_map) :
                                TextUtils.htmlEncode(mSelectedEvent.getDistanceWithUnit()));
            }
        }

        // The calendar button needs both the OS check and a real start date (see
        // isValidEventDateTime); its link is handled by onLinkSaveInCalenderClick.
        if (ALCUtils.isOSVersionIsICS() && isValidEventDateTime()) {

            String titleStr = String.format(getString(R.string.btn_add_to_calender),
                    TextUtils.htmlEncode(String.valueOf(mSelectedEvent.getEventDateInfo())));
            if (!isTabletSize()) {
                String HTML_CALENDAR_BUTTON_TAG =
                        "<a href=\"%s\" style='text-decoration:none'><div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\"><table width=\"100%%\" "
                                + "cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 "
                                + "style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\"><td width=\"10%%\" align=\"right\"><img "
                                + "src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/></td><td width=\"80%%\" "
                                + "style=\"color:#FFFFFF;font-weight:bold;font-size:14px;font-family:titlefont;\">%s</td><td width=\"10%%\" align=\"center\"><img "
                                + "src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/></td></tr></table></div></a>";
                mCalendarButtonTag = String.format(HTML_CALENDAR_BUTTON_TAG, "inapp://openCalendar", ICON_CALENDER_NAME, titleStr);
            } else {
                String HTML_CALENDAR_BUTTON_TAG =
                        "<li><a href='inapp://openCalendar' style='text-decoration:none'> <div "
                                + "class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/"
                                + "><p class=\"detail-button\" style=\"display: inline;\">&nbsp; Add to Calendar</p></div></a></li>";
                mCalendarButtonTag = String.format(HTML_CALENDAR_BUTTON_TAG, ICON_CALENDER_NAME);
            }
        }

        if (!TextUtils.isEmpty(mSelectedEvent.getPhone())) {
            if (!isTabletSize()) {
                String encodedPhone = TextUtils.htmlEncode(mSelectedEvent.getPhone());
                String phoneLink = String.format("tel://%s", encodedPhone);
                String HTML_PHONE_BUTTON_TAG =
                        "<a href=\"%s\" style='text-decoration:none'><div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\"><table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\"><td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/></td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;font-family:titlefont;\">%s</td><td width=\"10%%\" align=\"center\"><img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/></td></tr></table></div></a>";
                mPhoneButtonTag = String.format(HTML_PHONE_BUTTON_TAG, phoneLink, ICON_PHONE_NAME, encodedPhone);
            } else {
                String HTML_PHONE_LIST_BUTTON_TAG =
                        "<li><a href='tel://%s' style='text-decoration:none'><div class=\"detail-button-div\"><img id='' "
                                + "width='24px' height='24px' src='file:///android_res/drawable/%s' "
                                + "style=\"display: inline;\"/><p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>";
                mPhoneButtonTag = String.format(HTML_PHONE_LIST_BUTTON_TAG, TextUtils.htmlEncode(mSelectedEvent.getPhone()),
                        ICON_PHONE_NAME, "");

            }
        }

        // The plain image template is chosen before the media checks, because the video branch
        // also uses it for its offline error image.
        String HTML_IMAGE_TAG;
        if (!isTabletSize()) {
            HTML_IMAGE_TAG = "<tr><td align='center' width='100%%; height:100%%' class='video-thumb'><img id "
                    + "='img01' width='100%%' border='0' alt='Client Logo' title='' src='%s'/></td></tr>";
        } else {
            HTML_IMAGE_TAG = "<div id ='image-container'><img id='img01' src='%s' style='max-width:100%%; max-height:100%%;; width: 100%%; height: auto'/></div>";
        }

        // Set whenever a media URL exists, even offline, and used later only to pick the tablet
        // media height.
        boolean isVideoMedia = false;

        // With a media URL, an online device shows the original image as a background behind a
        // play overlay linking to the media URL; offline it shows the bundled error image.
        if (!TextUtils.isEmpty(mSelectedEvent.getMediaURL())) {
            isVideoMedia = true;
            if (ALCUtils.checkConnection(getActivity())) {
                String HTML_VIDEO_TAG = isTabletSize() ?
                        "<div id ='image-container' style='background:black url(%s) center no-repeat;'/><span "
                                + "class='Centerer'></span><a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png'></a></div>"
                        : "<tr><td align='center' id ='img01' style=\"text-align:center;background-image:url('%s'); width:100%%; height:250px; "
                                + "background-repeat:no-repeat;background-size: 100%% 100%%\"><a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png' "
                                + "style='height:auto; width:30%%;'></a></td></tr>";
                mImageTag = String.format(HTML_VIDEO_TAG, htmlEncodeOrEmpty(mSelectedEvent.getOriginalImageURL()),
                        htmlEncodeOrEmpty(mSelectedEvent.getMediaURL()));
            } else {
                mImageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
            }
        } else if (!TextUtils.isEmpty(mSelectedEvent.getOriginalImageURL())) {
            // Cache file name built from the news id and the image date with spaces turned into
            // underscores; for example, id "42" and date "a b" give "event42_preview_a_b.png".
            String previewImageName =
                    String.format("event%s_preview_%s.png", mSelectedEvent.getNewsID(),
                            mSelectedEvent.getImageDate().replace(' ', '_'));

            // Three cases: a cached preview is shown at once and its path remembered; when online,
            // a loading placeholder is shown while the download runs and later swaps the image;
            // when offline, the error image is shown.
            if (ImageLoader.getInstance().isFileExits(previewImageName)) {
                mOriginalImgPath = ImageLoader.getInstance().getBitmapLoacation("", previewImageName);
                mImageTag = String.format(HTML_IMAGE_TAG, getCompletePath(mOriginalImgPath));
            } else if (ALCUtils.checkConnection(getActivity())) {
                mImageTag = String.format(HTML_IMAGE_TAG, getCompletePath(ALCSettings.LOADING_DETAIL_IMAGE));
                performEventDetailImageRequest(mSelectedEvent.getOriginalImageURL(), previewImageName);
            } else {
                mImageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
            }
        }

        // On tablets, share sits in the left option list, and location, phone and calendar are
        // joined in that order on the right.
        if (isTabletSize()) {
            String HTML_SHARE_LIST_BUTTON_TAG = "<li><a href='inapp://share' style='text-decoration:none'><p "
                    + "style ='font-family: font-size:15px color:#FFFFFF'><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>";
            mLeftOptionTag = String.format(HTML_SHARE_LIST_BUTTON_TAG, ICON_SHARE);
            mRightOptionTag = mLocationButtonTag + mPhoneButtonTag + mCalendarButtonTag;
        }

        // The arguments are positional and must match the %s placeholders of the raw template:
        // nine for the phone template, twelve for the tablet one. Any exception, such as a missing
        // template or a format mismatch, is only printed, and the page is then not loaded.
        try {
            String finalTemplate;
            if (!isTabletSize()) {
                String templateString = getTemplate("event_detail_template");
                finalTemplate = String.format(templateString, getThemeInfo().getTitleFontFileName(),
                        getThemeInfo().getBodyFontFileName(), ALCUtils.getColorString(getThemeInfo().getBgColor()), mImageTag,
                        mCalendarButtonTag, mPhoneButtonTag, mLocationButtonTag, mTitleTag, mDescTag);
            } else {
                String pageMargin;
                String mediaHeight;
                // Margins and media height depend on the orientation resource. The height is set
                // only for video; images pass an empty string.
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    pageMargin = "40px 30px";
                    mediaHeight = isVideoMedia ? "445px" : "";
                } else {
                    pageMargin = "34px 36px";
                    mediaHeight = isVideoMedia ? "435px" : "";
                }
                String templateString = getTemplate("detail_template_tablet");
                finalTemplate = String.format(templateString, getThemeInfo().getTitleFontFileName(),
                        getThemeInfo().getBodyFontFileName(), ALCUtils.getColorString(getThemeInfo().getBgColor()), pageMargin,
                        ALCUtils.getColorString(getThemeInfo().getHeaderBGColor()),
                        ALCUtils.getColorString(getThemeInfo().getBgColor()), mediaHeight, mImageTag, mLeftOptionTag,
                        mRightOptionTag, mTitleTag, mDescTag);
            }
            getWebView().loadDataWithBaseURL("file:///", finalTemplate, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performEventDetailRequest() {

        // Shows the loading view; one of the two callbacks then renders the page.
        showLoadingView(true);
        mEventService.getEventDetailsRequest(mRID, mSelectedEvent.getNewsID(), new Callback<EventResponse>() {
            @Override
            public void onSuccess(EventResponse eventResponse) {
                // The callback can arrive after the fragment is detached, and getTab or getContext
                // would not be usable then, so the result is dropped.
                if (isAdded()) {
                    mSelectedEvent = eventResponse;
                    // Cached under the RID, the tab index and the event's news id.
                    mEventCache.save(eventResponse, mRID, getTab().getIndex(), eventResponse.getNewsID());
                    setEventInfoToTagsAndLoadInToWebView();
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    // Renders with the event already held (from the arguments, saved state or an
                    // earlier fetch), so the page still appears after an error.
                    setEventInfoToTagsAndLoadInToWebView();
                    // The refresh indicator is stopped here explicitly on the failure path.
                    setSwipeToRefreshComplete();
                }
            }
        });
    }

    /**
     * Downloads the preview image and reports back through a Handler. On success msg.obj is a
     * local path string, and an empty string counts as failure. Message codes other than the three
     * handled ones are ignored.
     */
    private void performEventDetailImageRequest(String url, String fileName) {
        //LoadImage in Background
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        String response = (String) msg.obj;
                        if (!TextUtils.isEmpty(response)) {
                            mOriginalImgPath = response;
                            changeDetailImage(getCompletePath(mOriginalImgPath));
                        } else {
                            changeDetailImage("file:///android_res/raw/loading_error.png");
                        }
                        break;

                    case HttpConnection.DID_ERROR:
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        changeDetailImage("file:///android_res/raw/loading_error.png");
                        break;
                }
            }
        });
        // Saves the download under fileName through ImageLoader, so a later render finds it with
        // isFileExits and skips the network.
        httpConnection.bitmap(url, ImageLoader.getInstance(), fileName);
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        performEventDetailRequest();

        if (getTab() != null && mSelectedEvent != null) {
            GAUtils.trackDetailEvent(getTab().getTitle(), mSelectedEvent.getTitle(), "Reload");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards activity results to the active Facebook session, if one exists, so its login or
        // share flow can finish.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Tracks the share, then fills ShareData for every channel. The explicit share URL is used
     * when it is non-empty; otherwise a link is built, e.g. server "S", rid "7", event id "42"
     * give "S/share/event.php?rid=7&eid=42".
     */
    private void onShareClick() {
        GAUtils.trackDetailEvent(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle(), "Share");
        ShareData mShareData = new ShareData();
        String link;
        if (mSelectedEvent.getShareURL().length() != 0) {
            link = mSelectedEvent.getShareURL();
        } else {
            String mShareLink = "%s/share/event.php?rid=%s&eid=%s";
            link = String.format(mShareLink, getThemeInfo().getShareServerUrl(), mRID, mSelectedEvent.getNewsID());
        }

        // Mail body layout: the title, the link and the description, each separated by blank
        // lines.
        String mailBody = String.format("<br><font font-size='12px'>%s</font><br><br>%s<br><br>%s<br><br>",
                mSelectedEvent.getTitle(), link, mSelectedEvent.getDescription());

        mShareData.setTitle(mSelectedEvent.getTitle());
        mShareData.setDescription(mSelectedEvent.getSynopsis());
        mShareData.setLink(link);
        mShareData.setMailBody(mailBody);
        mShareData.setMailSubject(mSelectedEvent.getTitle());
        mShareData.setMailTo("");
        mShareData.setMailAttachment(getMailAttachmentFilePath());
        mShareData.setImageURL(mSelectedEvent.getOriginalImageURL());
        mShareData.setFbImageURL("");
        mShareData.setFbShareType(ShareUtils.ShareType.LINK);
        mShareData.setSmsBody("" + link);

        // Passing this as the listener lets a Twitter share come back through twitterShare.
        ShareUtils mShareUtils = new ShareUtils(getActivity(), mShareData, getThemeInfo(), this);
        mShareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);

    }

    /**
     * Tracks the tap with the tab name and event title, then dials the event's phone number
     * through ShareUtils.
     */
    private void onLinkCallClick() {
        GAUtils.trackCustomDetailEvent(String.format("%s > %s", getArguments().getString("key_tab_name"),
                mSelectedEvent.getTitle()), String.format("Tap to call %s", mSelectedEvent.getPhone()), "Call");

        ShareUtils mShareUtils = new ShareUtils(getActivity());
        mShareUtils.openPhoneDialer(mSelectedEvent.getPhone());
    }

    /**
     * Opens the map screen for this event through the navigation listener; when no listener is
     * set, nothing is opened.
     */
    private void onLinkOpenMapClick() {
        GAUtils.trackDetailEvent(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle(), "Show on Map");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_theme_info", getThemeInfo());
        bundle.putString("view_type", "Event");
        bundle.putString("key_title", mSelectedEvent.getTitle());
        bundle.putString("address", mSelectedEvent.getAddress());
        LatLng latLng = new LatLng(mSelectedEvent.getLatitude(), mSelectedEvent.getLongitude());
        bundle.putParcelable("lat_lng", latLng);
        NewMapFragment newMapFragment = NewMapFragment.newInstance(mRID, getThemeInfo(), mSelectedEvent);
        if (mFragmentNavigationListener != null) mFragmentNavigationListener.addFragmentOnTop(newMapFragment);
    }

    /**
     * Only a non-one-day event gets an end date. If the end date fails to parse, a null end is
     * passed on; if the start date fails to parse, no calendar event is opened at all.
     */
    private void onLinkSaveInCalenderClick() {
        GAUtils.trackDetailEvent(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle(),
                "Add to Calender");
        try {
            // The pattern must match the server's date-time string; an English locale keeps the
            // parsing independent of the device's language.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date start_dtObj = df.parse(mSelectedEvent.getEventDateTime());
            Date end_dtObj = null;
            if (mSelectedEvent.getPeriodType() != EventResponse.PeriodType.ONE_DAY) {
                try {
                    end_dtObj = df.parse(mSelectedEvent.getEventEndDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            ShareUtils mShareUtils = new ShareUtils(getActivity());
            mShareUtils.openCalendarEvent(mSelectedEvent.getTitle(), mSelectedEvent.getSynopsis(), start_dtObj, end_dtObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe version of TextUtils.htmlEncode, used for the video URLs, which may be absent.
     */
    private static String htmlEncodeOrEmpty(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * A start date counts as valid when it is non-empty and is not the all-zero placeholder value.
     */
    private boolean isValidEventDateTime() {
        return !(TextUtils.isEmpty(mSelectedEvent.getEventDateTime()) || mSelectedEvent.getEventDateTime()
                .equalsIgnoreCase("0000-00-00 00:00:00"));
    }

    /**
     * Chooses an image file to attach to mail. For video events, the thumbnail file (named with
     * the raw image date, without the underscore replacement) is moved to the SD card, with
     * mOriginalImgPath as a fallback; otherwise the original image is moved. The result is empty
     * when no image path is known.
     */
    private String getMailAttachmentFilePath() {
        String filePath = "";
        if (mSelectedEvent.getMediaURL().length() > 0) {

            String thumbnailFileName = String.format("event%s_thumbnail_%s.png", mSelectedEvent.getNewsID(),
                    mSelectedEvent.getImageDate());

            String thumbnailPath = ImageLoader.getInstance().getBitmapLoacation("", thumbnailFileName);
            String sdCardFilePath = ImageLoader.getInstance().moveFileToSDCard(thumbnailPath);

            if (sdCardFilePath.length() > 0) {
                filePath = sdCardFilePath;
            } else {
                filePath = mOriginalImgPath;
            }
        } else if (mOriginalImgPath.length() != 0) {
            String sdCardFilePath = ImageLoader.getInstance().moveFileToSDCard(mOriginalImgPath);

            if (sdCardFilePath.length() > 0) {
                filePath = sdCardFilePath;
            } else {
                filePath = mOriginalImgPath;
            }
        }
        return filePath;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is tracked on every resume, not only on first display.
        GAUtils.trackDetailPageView(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle());
    }

    /**
     * Routes the page's custom links to this fragment's handlers and passes everything else to the
     * base detail client.
     */
    private class MenuWebViewClient extends DetailWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!TextUtils.isEmpty(url)) {
                MCLog.d(TAG, "URL :" + url);
                if (url.equalsIgnoreCase("inapp://openCalendar")) {
                    onLinkSaveInCalenderClick();
                } else if (url.equalsIgnoreCase("inapp://share")) {
                    onShareClick();
                } else if (url.equalsIgnoreCase("inapp://openMapEvent")) {
                    onLinkOpenMapClick();
                } else if (url.startsWith("tel://")) {
                    onLinkCallClick();
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }
    }
}
