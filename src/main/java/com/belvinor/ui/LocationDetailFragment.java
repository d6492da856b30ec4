/*
 * Shows one branch location: its name, address, themed opening-hours HTML, a map marker, and
 * buttons that open email, the phone dialer or directions. onCreate reads the theme, tab and
 * branch from the arguments. onCreateView then inflates a phone or tablet layout, chosen by the
 * static MainFragment.isFragmentContainerPhoneSize flag, and wires the views. After that,
 * onActivityCreated creates the map and places the marker. setBranchTablet lets callers swap the
 * branch on an existing tablet view, and each button click also sends an analytics event.
 */
package com.belvinor.ui;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.TouchableWrapper;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import belrinix.utils.MCLog;

public class LocationDetailFragment extends Fragment {

	/**
	 * Tag passed to MCLog by the web view client's link handling.
	 */
	private static String LOGID = LocationDetailFragment.class.getSimpleName();

	private ThemeInfo mThemeInfo;
	private Tab mFeatureTab;
	/**
	 * Branch being displayed; replaced by setBranchTablet, and read by every click handler and the
	 * marker code.
	 */
	private LocationBranch mSelectedBranch;
	/**
	 * Rebuilt on every button click with the current activity, so it never outlives the activity
	 * it was created with.
	 */
	private ShareUtils mShareUtils;

	private MapView mMapView;
	private GoogleMap mMap;
	private TextView branchName;
	private TextView branchAddress;
	private WebView mHoursWebView;
	private ALCToolbar mToolbar;
	/**
	 * Assigned only in setupTabletViews, so setBranchTablet relies on the tablet layout having
	 * been set up first.
	 */
	private MCIconButton mEmailBtn;


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mThemeInfo = getArguments().getParcelable("key_theme_info");
			mFeatureTab = getArguments().getParcelable("key_tab");
			mSelectedBranch = (LocationBranch) getArguments().getSerializable("selected_branch");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public boolean hasToolbar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The same static flag also decides toolbar setup, the map touch wrapper and phone or
		// tablet wiring, so it must not change between these calls.
		View v = inflater.inflate(MainFragment.isFragmentContainerPhoneSize ? R.layout.fragment_location_detail :
				R.layout.fragment_location_detail_tablet, container, false);

		if (getArguments() != null) {
			setupViews(v);
		}

		return v;
	}

	/**
	 * Every branch of this method dereferences mThemeInfo, so it requires a theme in the
	 * arguments; the branch itself is null-checked only around the name and address.
	 */
	private void setupViews(final View v) {

		if (MainFragment.isFragmentContainerPhoneSize) {
			mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
			mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
			setupToolBar();
		}

		// background color
		int bgColor = ALCUtils.getColorInt(mThemeInfo.getBgColor());
		final ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		scrollView.setBackgroundColor(bgColor);
		v.setBackgroundColor(bgColor);

		mMapView = (MapView) v.findViewById(R.id.mapview);

		if (MainFragment.isFragmentContainerPhoneSize) {

			// keep the scroll view from stealing touches while the map is dragged
			TouchableWrapper mapFrame = (TouchableWrapper) v.findViewById(R.id.map_frame);
			mapFrame.setOnWrapperTouchListener(new TouchableWrapper.OnWrapperTouchListener() {
				@Override
				public void onWrapperTouch(boolean viewIsTouched) {
					// Passing true while the map frame is touched stops the ScrollView from taking
					// over the gesture; passing false on release hands scrolling back.
					scrollView.requestDisallowInterceptTouchEvent(viewIsTouched);
				}
			});
		}

		branchName = (TextView) v.findViewById(R.id.branch_name);
		branchName.setTypeface(mThemeInfo.getTitleFontTypeface());
		branchAddress = (TextView) v.findViewById(R.id.branch_address);
		branchAddress.setTypeface(mThemeInfo.getTitleFontTypeface());

		if (mSelectedBranch != null) {
			branchName.setText(mSelectedBranch.getBranchName());
			branchAddress.setText(mSelectedBranch.getAddress());
		}

		mHoursWebView = ((WebView)v.findViewById(R.id.hours_webview));
		mHoursWebView.setWebViewClient(new DetailWebViewClient() {
			// Any page load error hides the hours view rather than showing the WebView's error
			// page.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mHoursWebView.setVisibility(View.GONE);
			}
		});

		// setLayerType only exists from API 11, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mHoursWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		if (MainFragment.isFragmentContainerPhoneSize) {
			setupPhoneViews(v);
		} else {
			setupTabletViews(v);
		}
	}

	private void setupPhoneViews(final View v) {

		RelativeLayout emailBtn = (RelativeLayout)v.findViewById(R.id.btn_email);
		setupContainerTheme(emailBtn);
		emailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onEmailClick();
			}
		});

		RelativeLayout phoneBtn = (RelativeLayout)v.findViewById(R.id.btn_phone);
		setupContainerTheme(phoneBtn);
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPhoneClick();
			}
		});

		RelativeLayout directionBtn = (RelativeLayout)v.findViewById(R.id.btn_direction);
		setupContainerTheme(directionBtn);
		directionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDirectionClick();
			}
		});

		// Email and phone rows are shown only when the branch has a non-empty value, so a click
		// never opens an empty address or number.
		UIUtils.setVisible(emailBtn, TextUtils.isEmpty(mSelectedBranch.getEmail()) == false);
		UIUtils.setVisible(phoneBtn, TextUtils.isEmpty(mSelectedBranch.getPhone()) == false);

		if (TextUtils.isEmpty(mSelectedBranch.getHours()) == false) {

			mHoursWebView.setVisibility(View.VISIBLE);
			String hoursStr = mSelectedBranch.getHours();
			// String.replace swaps every occurrence of each placeholder, so the hours HTML can use
			// the theme's background and body colors as often as it likes.
			hoursStr = hoursStr.replace("%BodyBGColor%", ALCUtils.getColorString(mThemeInfo.getBgColor()));
			hoursStr = hoursStr.replace("%BodyFontColor%", ALCUtils.getColorString(mThemeInfo.getBodyFontColor()));
			mHoursWebView.loadDataWithBaseURL(null, hoursStr, "text/html", "UTF-8", null);
		} else {
			mHoursWebView.setVisibility(View.GONE);
		}
	}

	/**
	 * The tablet layout uses MCIconButton instead of RelativeLayout rows and has no phone button,
	 * so only email visibility depends on the branch here.
	 */
	private void setupTabletViews(final View v) {

		View contentView = v.findViewById(R.id.content_layout);
		contentView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));

		int titleFontColor = ALCUtils.getColorInt(mThemeInfo.getTitleFontColor());

		((TextView)v.findViewById(R.id.branch_name)).setTextColor(titleFontColor);
		((TextView)v.findViewById(R.id.branch_address)).setTextColor(titleFontColor);

		mEmailBtn = (MCIconButton) v.findViewById(R.id.btn_email);
		mEmailBtn.setTypeface(mThemeInfo.getBodyFontTypeface());
		mEmailBtn.setBackgroundColorNoRoundCorners(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
		mEmailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onEmailClick();
			}
		});

		MCIconButton directionBtn = (MCIconButton) v.findViewById(R.id.btn_direction);
		directionBtn.setTypeface(mThemeInfo.getBodyFontTypeface());
		directionBtn.setBackgroundColorNoRoundCorners(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
		directionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDirectionClick();
			}
		});

		if (mSelectedBranch != null) {
			UIUtils.setVisible(mEmailBtn, TextUtils.isEmpty(mSelectedBranch.getEmail()) == false);

			if (TextUtils.isEmpty(mSelectedBranch.getHours()) == false) {

				String hoursStr = mSelectedBranch.getHours();
				hoursStr = hoursStr.replace("%BodyBGColor%", ALCUtils.getColorString(mThemeInfo.getBgColor()));
				hoursStr = hoursStr.replace("%BodyFontColor%", ALCUtils.getColorString(mThemeInfo.getBodyFontColor()));
				mHoursWebView.loadDataWithBaseURL(null, hoursStr, "text/html", "UTF-8", null);

			} else {
				mHoursWebView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must be called after onCreateView has set up the tablet views, since it writes straight into
	 * branchName, branchAddress, mEmailBtn and mHoursWebView without null checks.
	 */
	public void setBranchTablet(LocationBranch branch) {

		mSelectedBranch = branch;

		branchName.setText(mSelectedBranch.getBranchName());
		branchAddress.setText(mSelectedBranch.getAddress());

		UIUtils.setVisible(mEmailBtn, TextUtils.isEmpty(mSelectedBranch.getEmail()) == false);

		if (TextUtils.isEmpty(mSelectedBranch.getHours()) == false) {

			// Made visible again because an earlier branch with no hours may have hidden the view.
			mHoursWebView.setVisibility(View.VISIBLE);
			String hoursStr = mSelectedBranch.getHours();

			hoursStr = hoursStr.replace("%BodyBGColor%", ALCUtils.getColorString(mThemeInfo.getBgColor()));
			hoursStr = hoursStr.replace("%BodyFontColor%", ALCUtils.getColorString(mThemeInfo.getBodyFontColor()));

			// Loading a blank page first resets the WebView before the new branch's HTML is loaded
			// into it.
			mHoursWebView.loadUrl("about:blank");
			mHoursWebView.loadDataWithBaseURL(null, hoursStr, "text/html", "UTF-8", null);

		} else {
			mHoursWebView.setVisibility(View.GONE);
		}
	}

	private void setupToolBar() {

		// hasToolbar always returns true here, so the header, back arrow and navigation listener
		// are always set up.
		if (hasToolbar()) {
			getToolbar().showHeaderImageView(true);

			// A header bitmap cached in GlobalVariables is used directly; only when none is cached
			// is the image loaded from the URL built from the theme's header icons.
			Bitmap bm = GlobalVariables.getInstance().getHeaderBitmap();
			if (bm != null) {
				getToolbar().getHeaderImageView().setImageBitmap(bm);
			} else {
				// The cache name embeds the theme's header logo value; for example "v3" gives
				// "header_v3.png", which is also stored as the image view's tag.
				final String headerImageName = String.format("header_%s.png", mThemeInfo.getHeaderLogoIconDate());
				final String headerImageUrl = JSONResponseParseHandler.getHeaderImageURL(mThemeInfo.getHeaderLogoIcon(), mThemeInfo.getHeaderLogoIcon2x());
				getToolbar().getHeaderImageView().setTag(headerImageName);
				ImageLoader.getInstance().DisplayImage(headerImageUrl, getToolbar().getHeaderImageView(), headerImageName, new SimpleImageLoadingListener());
			}

			getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
			getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppClient.popTopFragment();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			if (mMapView != null) {
				// A null bundle is passed, so the MapView never restores any saved map state.
				mMapView.onCreate(null);
				setUpMapIfNeeded();
			}

			// The Maps library is initialized before addMarkerToMap, which uses
			// BitmapDescriptorFactory and CameraUpdateFactory.
			MapsInitializer.initialize(getActivity());
			addMarkerToMap();
		}
	}

	private ALCToolbar getToolbar() {
		return mToolbar;
	}

	/**
	 * Only direct children are tinted: ImageViews get a color filter and TextViews a text color,
	 * both from the header color, so nested views keep their layout colors.
	 */
	private void setupContainerTheme(final ViewGroup parent) {
		int headerBgColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
		int headerColor = ALCUtils.getColorInt(mThemeInfo.getHeaderColor());
		parent.setBackgroundColor(headerBgColor);

		for (int i = 0; i < parent.getChildCount(); i++) {
			View view = parent.getChildAt(i);
			if (view instanceof ImageView) {
				((ImageView)view).setColorFilter(headerColor);
			} else if (view instanceof TextView) {
				((TextView)view).setTextColor(headerColor);
			}
		}
	}

	private void onEmailClick() {
		// Display compose email view piece
		mShareUtils = new ShareUtils(getActivity());
		mShareUtils.openEmailView(mSelectedBranch.getEmail(), "", "", "", "");
		GAUtils.trackCustomDetailEvent(String.format("%s > %s",
				mFeatureTab.getTitle(), mSelectedBranch.getBranchName()),
				String.format(getString(R.string.ga_email_desc), mSelectedBranch.getEmail()),
				"Email");
	}

	private void onPhoneClick() {
		// call dialog piece
		mShareUtils = new ShareUtils(getActivity());
		mShareUtils.openPhoneDialer(mSelectedBranch.getPhone());
		GAUtils.trackCustomDetailEvent(String.format("%s > %s",
				mFeatureTab.getTitle(), mSelectedBranch.getBranchName()),
				String.format(getString(R.string.ga_call), mSelectedBranch.getPhone()),
				"Call");
	}

	private void onDirectionClick() {
		Location currentLocation = GlobalVariables.getInstance().getCurrentLocation();
		String directionURL;
		// With a known position, both ends are filled in; for example current 40.5,-3.7 and branch
		// 41.0,2.1 give saddr=40.5,-3.7&daddr=41.0,2.1. Without one, saddr is left empty and only
		// the destination is sent.
		if (currentLocation != null) {
			directionURL = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
					String.valueOf(currentLocation.getLatitude()),
					String.valueOf(currentLocation.getLongitude()),
					mSelectedBranch.getLatitude(),
					mSelectedBranch.getLongitude());
		} else {
			directionURL = String.format("http://maps.google.com/maps?saddr=&daddr=%s,%s",
					mSelectedBranch.getLatitude(),
					mSelectedBranch.getLongitude());
		}

		// directions
		mShareUtils = new ShareUtils(getActivity());
		mShareUtils.showDirections(directionURL);
		GAUtils.trackCustomDetailEvent(String.format("%s > %s",
					mFeatureTab.getTitle(), mSelectedBranch.getBranchName()),
					String.format(getString(R.string.ga_direction_desc),
					mSelectedBranch.getAddress()), getString(R.string.ga_direction));
	}

	private void setUpMap() {
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * getMap can return null when the map is not ready; mMap then stays null, and the next call
	 * tries again.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			mMap = getMapView().getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Removes any earlier marker so that only the current branch is shown.
	 */
	private void clearMap() {
		if (mMap != null) {
			mMap.clear();
		}
	}

	private void addMarkerToMap() {

		clearMap();

		try {
			// The limits 90 and 180 match the degree bounds for latitude and longitude;
			// coordinates that fail any check leave the map without a marker.
			if (ALCUtils.isLatLngValid(mSelectedBranch.getLatitude(), mSelectedBranch.getLongitude())
					&& ALCUtils.validGPSRange(mSelectedBranch.getLatitude(), 90)
					&& ALCUtils.validGPSRange(mSelectedBranch.getLongitude(), 180)) {

				LatLng latLng = new LatLng(mSelectedBranch.getLatitude(), mSelectedBranch.getLongitude());
				Marker marker = mMapView.getMap().addMarker(new MarkerOptions()
						.position(latLng)
						.title(mSelectedBranch.getDistanceWithUnit())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
				// The info window is opened at once, so the distance text set as the marker title
				// shows without a tap.
				marker.showInfoWindow();
				// Zoom level 12 centers the camera on the branch at a city-wide scale.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	protected MapView getMapView() {
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getArguments() != null) {
			// Map resume, pause, low memory and destroy are forwarded on both layouts.
			if (getMapView() != null) {
				getMapView().onResume();
			}

			if (mSelectedBranch != null) {
				// Only a page view is logged here; the email, call and direction events are logged
				// by the click handlers.
				GAUtils.trackDetailPageView(mFeatureTab.getTitle(), mSelectedBranch.getBranchName());
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (getMapView() != null) {
			getMapView().onLowMemory();
		}
	}

	@Override
	public void onPause() {
		// The map is paused before super.onPause, the reverse of onResume, where it resumes after
		// super.
		if (getMapView() != null) {
			getMapView().onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getMapView() != null) {
			getMapView().onDestroy();
		}
	}

	private class DetailWebViewClient extends WebViewClient {

		// Links in the hours page are handed to the scan result processing
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MCLog.d(LOGID, "shouldOverrideUrlLoading()");
			MCLog.d(LOGID, "URL :" + url);

			final String prefix = "file:///android_res/raw/";
			if (url.startsWith(prefix)) {
				url = url.substring(prefix.length());
			}

			LaunchScreen launchScreen = new LaunchScreen(getActivity());
			launchScreen.processScannedResults(url, mThemeInfo);

			// Returning true stops the WebView from loading the link itself, so the hours page
			// stays in place.
			return true;
		}
	}

}
