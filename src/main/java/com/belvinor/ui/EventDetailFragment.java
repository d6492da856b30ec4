package com.belvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.Event;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.ShareUtils;
import com.facebook.Session;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import belrinix.utils.MCLog;

public class EventDetailFragment extends BaseWebViewFragment {
	/**
	 * Tag for the debug log of URLs intercepted by the web view client.
	 */
	private final String LOGID = EventDetailFragment.class.getSimpleName();

	private Event mSelectedEvent;
	private Tab mFeatureTab;

	private final String ICON_MAP_PIN_NAME = "ic_map_pin.png";
	private final String ICON_CALENDER_NAME = "ic_calendar.png";
	private final String ICON_PHONE_NAME = "ic_phone.png";
	private final String ICON_SHARE = "ic_share_tablet.png";
	/**
	 * Local path of the cached or downloaded detail image, empty until one is known. It is set
	 * while rendering or when the image download completes, and read when building the share
	 * attachment.
	 */
	private String mOriginalImgPath = "";

	public EventDetailFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry the event under key_event, because most later steps dereference
		// it without a null check. mThemeInfo is an inherited field.
		mSelectedEvent = (Event) getArguments().getParcelable("key_event");
		mThemeInfo = (ThemeInfo) getArguments().getParcelable(
				"key_theme_info");
		mFeatureTab = (Tab) getArguments().getParcelable(
				"key_tab");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the event is saved, because it may now hold parsed server detail. The theme and tab
		// are read again from the arguments in onCreate.
		outState.putParcelable("key_event", mSelectedEvent);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getWebView().setWebViewClient(new MenuWebViewClient());
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Swipe to refresh is enabled only when the container is phone-sized.
		setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
		setupToolbarShareButton();
		// A fresh start fetches the detail from the server. On restore, the saved event is
		// rendered at once without a new request.
		if (savedInstanceState == null) {
			performEventDetailRequest();
		} else {
			mSelectedEvent = (Event) savedInstanceState
					.getParcelable("key_event");
			setEventInfoToTagsAndLoadInToWebView();
		}
	}

	@Override
	public boolean isShowLoadingOnRestoring() {
		// Returns false, so restoring does not ask for a loading view, since rendering from saved
		// state is immediate.
		return false;
	}

	@Override
	public boolean hasToolbar() {
		return (MainFragment.isFragmentContainerPhoneSize);
	}

	private void setupToolbarShareButton() {
		if (hasToolbar()) {
			getToolbar().setToolbarRightButton1(R.drawable.ic_share_new,
					getString(R.string.toolbar_btn_share),
					new Toolbar.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							EventDetailFragment.this.onShareClick();
							return true;
						}
					});
		}
	}

	/**
	 * Each fragment stays an empty string when its data is missing, so its slot in the template
	 * renders as nothing. Steps run in this order: title, description, map, calendar, phone,
	 * image, tablet option lists, then the template fill and load.
	 */
	private void setEventInfoToTagsAndLoadInToWebView() {

		String mTitleTag = "";
		String mDescTag = "";
		String mImageTag = "";
		String mCalendarButtonTag = "";
		String mPhoneButtonTag = "";
		String mLocationButtonTag = "";
		String calenderDateTextTag = "";
		String leftOptions = "";
		String rightOptions = "";

		String HTML_TEMPLATE;
		if (!TextUtils.isEmpty(mSelectedEvent.getTitle())) {
			if (MainFragment.isFragmentContainerTabletSize) {
				HTML_TEMPLATE = "<div style='text-align:left; font-family:titlefont; color:%s; font-size:26px; margin-top:24px; margin-bottom:24px;'>%s</div>";
			} else {
				HTML_TEMPLATE = "<div style='text-align:center; font-family:titlefont; color:%s; font-size:23px; margin-top:16px'>%s</div><br>";
			}

			// The title is HTML-encoded, so a title such as A & B is written as A &amp; B and
			// cannot break the markup.
			mTitleTag = String.format(HTML_TEMPLATE,
					ALCUtils.getColorString(mThemeInfo.getTitleFontColor()),
					TextUtils.htmlEncode(mSelectedEvent.getTitle()));
		}

		if (!TextUtils.isEmpty(mSelectedEvent.getDescription())) {
			if (MainFragment.isFragmentContainerTabletSize) {
				HTML_TEMPLATE = "<div style='text-align:left; font-family:bodyfont; color:%s; font-size:14px; line-height:22px;'>%s<br><br></div>";
			} else {
				HTML_TEMPLATE = "<style type='text/css'> p {color: %s}</style> <div style='font-family:bodyfont; font-size:14px; line-height:22px;'>%s<br><br><br></div>";
			}
			// Newlines become <br> so line breaks survive in HTML; for example, "a\nb" renders as
			// two lines.
			mDescTag = String
					.format(HTML_TEMPLATE,
							ALCUtils.getColorString(mThemeInfo
									.getBodyFontColor()),
							mSelectedEvent.getDescription().replace("\n", "<br>"));
		}

		if (ALCUtils.isLatLngValid(mSelectedEvent.getLatitude(),
				mSelectedEvent.getLongitude())) {

			if (MainFragment.isFragmentContainerPhoneSize) {
				// In these templates, %% yields a literal % after String.format. The three %s
				// slots are filled with the link, the icon file and the label.
				HTML_TEMPLATE = "<a href=\"%s\" style='text-decoration:none'><div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\"><table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\"><td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/></td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;font-family:titlefont;\">%s</td><td width=\"10%%\" align=\"center\"><img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/></td></tr></table></div></a>";
				mLocationButtonTag = String.format(HTML_TEMPLATE,
						"inapp://openMapEvent", ICON_MAP_PIN_NAME,
						getString(R.string.btn_show_on_map));

			} else {
				HTML_TEMPLATE = "<li><a href=\"%s\" style=\"text-decoration:none\"><div class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/><p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>";
				// On tablets the button label shows the event's distance with its unit when that
				// is non-empty, and otherwise the generic show-on-map text.
				mLocationButtonTag = String
						.format(HTML_TEMPLATE,
								"inapp://openMapEvent",
								ICON_MAP_PIN_NAME,
								mSelectedEvent.getDistanceWithUnit().isEmpty() ? getString(R.string.btn_show_on_map)
										: TextUtils.htmlEncode(mSelectedEvent.getDistanceWithUnit()));
			}
		}
		
		// The calendar button appears only when the OS version check passes and the event has a
		// real date.
		if (ALCUtils.isOSVersionIsICS()) {
			if (isValidEventDateTime()) {
				// The date is parsed with the event_date_format resource. If parsing fails,
				// eventDate is null and the date text stays empty, but the button is still shown.
				Date eventDate = DateUtils.dateFromString(mSelectedEvent.getEventDateTime(), getString(R.string.event_date_format));
				String dateStrCalender = "";
				if (eventDate != null) {
					dateStrCalender = DateUtils.getFormatedSystemTime("dd MMM yyyy", eventDate.getTime());
				}
				// btn_add_to_calender is a format string whose single slot takes the dd MMM yyyy
				// date.
				String titleStr = String.format(getString(R.string.btn_add_to_calender), dateStrCalender);

				if (MainFragment.isFragmentContainerPhoneSize) {
					HTML_TEMPLATE = "<a href=\"%s\" style='text-decoration:none'><div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\"><table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\"><td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/></td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;font-family:titlefont;\">%s</td><td width=\"10%%\" align=\"center\"><img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/></td></tr></table></div></a>";
					mCalendarButtonTag = String.format(HTML_TEMPLATE,
							"inapp://openCalendar", ICON_CALENDER_NAME,
							titleStr);

				} else {
					HTML_TEMPLATE = "<li><a href='inapp://openCalendar' style='text-decoration:none'> <div class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/><p class=\"detail-button\" style=\"display: inline;\">&nbsp; Add to Calendar</p></div></a></li>";
					mCalendarButtonTag = String
							.format(HTML_TEMPLATE, ICON_CALENDER_NAME);	
					// On tablets the date is shown as its own list item next to the calendar
					// button.
					calenderDateTextTag = String.format("<li style ='border-left:0px'><a><p style ='font-family:titlefont; font-size:20px; color:#ffffff'>%s</p></a></li>", dateStrCalender);
				}
			}	
		}
		

		if (!TextUtils.isEmpty(mSelectedEvent.getPhone())) {
			
			if (MainFragment.isFragmentContainerPhoneSize) {
				String phoneLink = String.format("tel://%s",mSelectedEvent.getPhone());
				HTML_TEMPLATE = "<a href=\"%s\" style='text-decoration:none'><div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\"><table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\"><td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/></td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;font-family:titlefont;\">%s</td><td width=\"10%%\" align=\"center\"><img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/></td></tr></table></div></a>";
				mPhoneButtonTag = String.format(HTML_TEMPLATE,
						TextUtils.htmlEncode(phoneLink), ICON_PHONE_NAME,
						TextUtils.htmlEncode(mSelectedEvent.getPhone()));

			} else {
				HTML_TEMPLATE = "<li><a href='tel://%s' style='text-decoration:none'><div class=\"detail-button-div\"><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s' style=\"display: inline;\"/><p class=\"detail-button\" style=\"display: inline;\">&nbsp; %s</p></div></a></li>";
				// On tablets the phone button is icon-only, with an empty label.
				mPhoneButtonTag = String.format(HTML_TEMPLATE,
						TextUtils.htmlEncode(mSelectedEvent.getPhone()),
						ICON_PHONE_NAME, "");
			}
		}

		// Generic image markup with one %s slot for the image source. It is also used for the
		// offline error image and the loading placeholder.
		String HTML_IMAGE_TAG;
		if (MainFragment.isFragmentContainerPhoneSize) {
			HTML_IMAGE_TAG = "<tr><td align='center' width='100%%; height:100%%' class='video-thumb'><img id ='img01' width='100%%' border='0' alt='Client Logo' title='' src='%s'/></td></tr>";
		} else {
			HTML_IMAGE_TAG = "<div id ='image-container'><img id='img01' src='%s' style='max-width:100%%; max-height:100%%;; width: 100%%; height: auto'/></div>";
		}
		
		// A media URL takes precedence over a plain image. The image becomes the background, and
		// the play overlay links to the media URL, which the client passes on to the base handler.
		// When offline, the error image is shown instead.
		if (!TextUtils.isEmpty(mSelectedEvent.getMediaURL())) {
			if (ALCUtils.checkConnection(getActivity())) {
				if (MainFragment.isFragmentContainerPhoneSize) {
					HTML_TEMPLATE = "<tr><td align='center' id ='img01' style=\"text-align:center;background-image:url('%s'); width:100%%; height:250px; background-repeat:no-repeat;background-size: 100%% 100%%\"><a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png' style='height:auto; width:30%%;'></a></td></tr>";
				} else {
					HTML_TEMPLATE = "<div id ='image-container' style='background:black url(%s) center no-repeat;'/><span class='Centerer'></span><a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png'></a></div>";
				}

				mImageTag = String.format(HTML_TEMPLATE,
						TextUtils.htmlEncode(mSelectedEvent.getOriginalImageURL()),
						TextUtils.htmlEncode(mSelectedEvent.getMediaURL()));
			} else {
				mImageTag = String.format(HTML_IMAGE_TAG,
						"file:///android_res/raw/loading_error.png");
			}
		} else if (!TextUtils.isEmpty(mSelectedEvent.getOriginalImageURL())) {
			// The cache name combines event id and image date, with spaces replaced by
			// underscores. For example, id 12 with image date "a b" gives event12_preview_a_b.png.
			String previewImageName = String.format("event%s_preview_%s.png",
					mSelectedEvent.getNewsID(), mSelectedEvent.getImageDate()
							.replace(' ', '_'));
			// A cached file is used directly. Otherwise a placeholder is shown and the download
			// starts, and its handler later swaps in the real image. Offline, the error image is
			// used.
			if (ImageLoader.getInstance().isFileExits(previewImageName)) {
				mOriginalImgPath = ImageLoader.getInstance().getBitmapLoacation(
						"", previewImageName);
				mImageTag = String.format(HTML_IMAGE_TAG,
						getCompletePath(mOriginalImgPath));
			} else if (ALCUtils.checkConnection(getActivity())) {
				mImageTag = String.format(HTML_IMAGE_TAG,
						getCompletePath(ALCSettings.LOADING_DETAIL_IMAGE));
				performEventDetailImageRequest(
						mSelectedEvent.getOriginalImageURL(), previewImageName);
			} else {
				mImageTag = String.format(HTML_IMAGE_TAG,
						"file:///android_res/raw/loading_error.png");
			}

		} 
		
		// The tablet template takes the share link as the left list and all action buttons as the
		// right list. The phone template gives each button its own slot instead.
		if (MainFragment.isFragmentContainerTabletSize) {
			String shareTag = String
					.format("<li><a href='inapp://share' style='text-decoration:none'><p style ='font-family: font-size:15px color:#FFFFFF'><img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>",
							ICON_SHARE);
			leftOptions = shareTag;
			rightOptions = mLocationButtonTag + mPhoneButtonTag + mCalendarButtonTag + calenderDateTextTag;
		}

		try {

			if (MainFragment.isFragmentContainerPhoneSize) {
				// Arguments must match the template's %s slots in count and order: title font,
				// body font, background colour, image, calendar, phone, location, title,
				// description.
				HTML_TEMPLATE = getTemplate("event_detail_template");
				HTML_TEMPLATE = String.format(HTML_TEMPLATE, mThemeInfo
						.getTitleFontFileName(), mThemeInfo.getBodyFontFileName(), ALCUtils
						.getColorString(mThemeInfo.getBgColor()), mImageTag,
						mCalendarButtonTag, mPhoneButtonTag,
						mLocationButtonTag, mTitleTag, mDescTag);
			} else {
				String margins;
				String imageheight;
				// The is_portrait resource picks the margins and image height for the tablet
				// layout.
				if (getResources().getBoolean(R.bool.is_portrait)) {
					margins = "40px 30px";
					imageheight = "445px";
				} else {
					margins = "34px 36px";
					imageheight = "435px";
				}
				HTML_TEMPLATE = getTemplate("detail_template_tablet");
				HTML_TEMPLATE = String.format(HTML_TEMPLATE, mThemeInfo
						.getTitleFontFileName(), mThemeInfo.getBodyFontFileName(), ALCUtils
						.getColorString(mThemeInfo.getBgColor()), margins, ALCUtils
						.getColorString(mThemeInfo.getHeaderBGColor()), ALCUtils
						.getColorString(mThemeInfo.getBgColor()), imageheight,
						mImageTag, leftOptions, rightOptions, mTitleTag,
						mDescTag);				
			}

			// The page overwrites event_temp.html on every render and is loaded from that file
			// path.
			FileLoader.cacheJSONResponseAsFile(HTML_TEMPLATE, "event_temp.html");
			loadWebViewWithURL(FileLoader.getFilePath("event_temp.html"));
		} catch (Exception e) {
			// Any failure here, such as reading the template, a slot mismatch or the file write,
			// is only printed, and the web view keeps whatever it showed before.
			e.printStackTrace();
		}

	}

	/**
	 * Returning true tells the web view not to load the URL itself. This also holds for an empty
	 * URL, so nothing is loaded for it. Unknown URLs are delegated to the base client.
	 */
	private class MenuWebViewClient extends DetailWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				MCLog.d(LOGID, "URL :" + url);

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

	/**
	 * The handler ignores messages once the fragment has no activity. On error or no connectivity,
	 * the page is still rendered from the event data already held, which came from the arguments
	 * or a saved state.
	 */
	private void performEventDetailRequest() {
		HttpConnection httpConnection = new HttpConnection(getActivity());
		httpConnection.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (getActivity() != null) {
					switch (msg.what) {
					case HttpConnection.DID_START:
						showLoadingView(true);
						break;
					case HttpConnection.DID_ERROR:
					case HttpConnection.NO_NETWORK_CONNECTIVITY: {
						setEventInfoToTagsAndLoadInToWebView();
						setSwipeToRefreshComplete();
						showLoadingView(false);
						break;
					}
					case HttpConnection.DID_SUCCEED: {
						final String serverResponse = (String) msg.obj;
						// Parsing fills fields into mSelectedEvent in place. isValidParse then
						// decides whether to render; if it fails, only an error is logged and the
						// previous page stays.
						JSONResponseParseHandler.parseEventDetail(serverResponse,
								mSelectedEvent);
						if (mSelectedEvent.isValidParse() && isAdded()
								&& getActivity() != null) {
							setEventInfoToTagsAndLoadInToWebView();
						} else {
							MCLog.e(getString(R.string.response_parsing_error_message));
						}
						setSwipeToRefreshComplete();
						showLoadingView(false);

						break;
					}

					default:
						break;
					}
				}
			}
		});

		// The request uses the theme's rid and the event's id as eid.
		String url = String.format(PuttiService.getCompleteURL("v2/event_detail.php?rid=%s&eid=%s"),
				mThemeInfo.getRID(), mSelectedEvent.getNewsID());

		httpConnection.get(url);
	}

	/**
	 * On success, msg.obj is taken as the local path of the saved image and stored in
	 * mOriginalImgPath for the mail attachment. An empty or failed result shows the error image.
	 */
	private void performEventDetailImageRequest(String url, final String fileName) {
		HttpConnection httpConnection = new HttpConnection(getActivity());
		httpConnection.setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpConnection.DID_ERROR:
				case HttpConnection.NO_NETWORK_CONNECTIVITY:
					changeDetailImage("file:///android_res/raw/loading_error.png");
					break;
				case HttpConnection.DID_SUCCEED: {
					final String response = (String) msg.obj;
					if (!TextUtils.isEmpty(response)) {
						mOriginalImgPath = response;
						changeDetailImage(getCompletePath(mOriginalImgPath));
					} else {
						changeDetailImage("file:///android_res/raw/loading_error.png");
					}
					break;
				}
				}
			}
		});
		httpConnection.bitmap(url, ImageLoader.getInstance(), fileName);
	}

	@Override
	protected void beginRefreshRequest() {
		// A manual refresh fetches the detail again, and logs a Reload analytics event only when
		// both the tab and the event are known.
		super.beginRefreshRequest();
		performEventDetailRequest();
		if (mFeatureTab != null && mSelectedEvent != null) {
			GAUtils.trackDetailEvent(mFeatureTab.getTitle(),
					mSelectedEvent.getTitle(), "Reload");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards activity results to the active Facebook session, so a login started from
		// sharing can complete.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(getActivity(),
					requestCode, resultCode, data);
		}
	}

	private void onShareClick() {
		GAUtils.trackDetailEvent(getArguments().getString(
				"key_tab_name"), mSelectedEvent.getTitle(), "Share");
		ShareData shareData = new ShareData();
		String link;
		// Uses the event's own share URL when it is non-empty. Otherwise the link is built from
		// the theme's share server, rid and event id; for example, server S, rid 5 and eid 9 give
		// S/share/event.php?rid=5&eid=9.
		if (mSelectedEvent.getShareURL().length() != 0) {
			link = mSelectedEvent.getShareURL();
		} else {
			link = String.format("%s/share/event.php?rid=%s&eid=%s", mThemeInfo.getShareServerUrl(),
					mThemeInfo.getRID(), mSelectedEvent.getNewsID());
		}
		// The mail body holds the title, link and description, separated by blank lines.
		String mailBody = String.format(
				"<br><font font-size='12px'>%s</font><br><br>%s<br><br>%s<br><br>",
				mSelectedEvent.getTitle(), link,
				mSelectedEvent.getDescription());

		shareData.setTitle(mSelectedEvent.getTitle());
		shareData.setDescription(mSelectedEvent.getSynopsis());
		shareData.setLink(link);
		shareData.setMailBody(mailBody);
		shareData.setMailSubject(mSelectedEvent.getTitle());
		shareData.setMailTo("");
		// May be an empty path when the event has neither media nor a known image.
		shareData.setMailAttachment(getMailAttachmentFilePath());
		shareData.setImageURL(mSelectedEvent.getOriginalImageURL());
		shareData.setFbImageURL("");
		shareData.setFbShareType(ShareUtils.ShareType.LINK);
		shareData.setSmsBody("" + link);

		ShareUtils mShareUtils = new ShareUtils(getActivity(), shareData,
				mThemeInfo, null);
		mShareUtils.showShareOptionView(getActivity(),
				ShareUtils.OptionMenuType.COMMON);
	}

	private void onLinkCallClick() {
		// Labels the call event as "tab > title" with the dialed number in the action text.
		GAUtils.trackCustomDetailEvent(
				String.format(
						"%s > %s",
						getArguments().getString("key_tab_name"),
						mSelectedEvent.getTitle()),
				String.format("Tap to call %s", mSelectedEvent.getPhone()), "Call");
		ShareUtils shareUtils = new ShareUtils(getActivity());
		shareUtils.openPhoneDialer(mSelectedEvent.getPhone());
	}

	private void onLinkOpenMapClick() {
		GAUtils.trackDetailEvent(getArguments().getString(
				"key_tab_name"), mSelectedEvent.getTitle(),
				"Show on Map");
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_theme_info", mThemeInfo);
		bundle.putString("view_type", "Event");
		bundle.putString("key_title", mSelectedEvent.getTitle());
		bundle.putString("address", mSelectedEvent.getAddress());
		// The map fragment receives the theme, title, address and event coordinates, and is pushed
		// onto the fragment stack.
		LatLng latLng = new LatLng(mSelectedEvent.getLatitude(), mSelectedEvent.getLongitude());
		bundle.putParcelable("lat_lng", latLng);
		AppClient.pushAddFragment(new MapFragment(), bundle, true);
	}

	private void onLinkSaveInCalenderClick() {
		GAUtils.trackDetailEvent(getArguments().getString(
				"key_tab_name"), mSelectedEvent.getTitle(),
				"Add to Calender");
		ShareUtils shareUtils = new ShareUtils(getActivity());
		// The calendar entry receives the raw event date string, not the formatted one shown on
		// the button.
		shareUtils.openCalenderEvent(mSelectedEvent.getTitle(),
				mSelectedEvent.getSynopsis(), mSelectedEvent.getEventDateTime());
	}

	private boolean isValidEventDateTime() {
		// An empty date or the all-zero timestamp both count as having no date, which hides the
		// calendar button.
		return (!TextUtils.isEmpty(mSelectedEvent.getEventDateTime()) && !mSelectedEvent
				.getEventDateTime().equalsIgnoreCase("0000-00-00 00:00:00"));
	}

	private String getMailAttachmentFilePath() {
		String path = "";
		// For media events, the thumbnail name keeps the image date unchanged, unlike the preview
		// name, which replaces spaces. If moveFileToSDCard returns an empty path, the method falls
		// back to mOriginalImgPath.
		if (mSelectedEvent.getMediaURL().length() > 0) {
			String tmpName = String.format("event%s_thumbnail_%s.png",
					mSelectedEvent.getNewsID(), mSelectedEvent.getImageDate());
			path = ImageLoader.getInstance().moveFileToSDCard(
					ImageLoader.getInstance().getBitmapLoacation("", tmpName));

			if (path.length() > 0) {
				return path;
			}

			return mOriginalImgPath;

		} else if (mOriginalImgPath.length() != 0) {
			path = ImageLoader.getInstance().moveFileToSDCard(
					mOriginalImgPath);

			if (path.length() > 0) {
				return path;
			}
			return mOriginalImgPath;
		}
		return path;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Logs a detail page view on every resume, including returns from the map or share
		// screens.
		GAUtils.trackDetailPageView(
				getArguments().getString("key_tab_name"),
				mSelectedEvent.getTitle());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the files ImageLoader keeps on the SD card when this fragment is destroyed.
		ImageLoader.getInstance().clearSDCardFiles();
	}
}
