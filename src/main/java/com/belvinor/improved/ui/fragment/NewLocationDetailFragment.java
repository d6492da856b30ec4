/*
 * Shows one location branch in detail: its name, address, opening hours in a WebView, a map
 * marker, and buttons for email, phone and directions. The phone and tablet layouts are built and
 * wired differently. The branch is passed as a serialized argument and read in onCreate.
 * onCreateView inflates and binds the views, onViewCreated applies the theme and wires the
 * buttons, and onActivityCreated creates the map and places the marker. The MapView lifecycle is
 * forwarded from onResume, onPause, onLowMemory and onDestroy, and setBranchTablet swaps the shown
 * branch once the views exist.
 */
package com.belvinor.improved.ui.fragment;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.booking.ui.booking.fragment.BaseFragment;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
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
import com.squareup.picasso.Picasso;

public class NewLocationDetailFragment extends FeatureFragment {

	private static final String TAG = NewLocationDetailFragment.class.getSimpleName();
	/**
	 * Bundle key under which newInstance stores the LocationBranch as a Serializable and onCreate
	 * reads it back.
	 */
	private static final String ARGUMENT_BRANCH = "branch";

	private MapView mMapView;
	/**
	 * Obtained once in setUpMapIfNeeded; stays null if the MapView yields no map, and clearMap
	 * then does nothing.
	 */
	private GoogleMap mMap;

	private NewALCToolbar mToolbar;
	/**
	 * Comes from the arguments and is replaced by setBranchTablet; the click handlers read email,
	 * phone, coordinates and name from it.
	 */
	private LocationBranch mSelectedBranch;
	/**
	 * Recreated on each click with the current activity, so it never holds a stale activity.
	 */
	private ShareUtils mShareUtils;
	private ScrollView mScrollView;
	private TextView branchName;
	private TextView branchAddress;
	private WebView branchDescription;

	/**
	 * Assigned only in setupTabletViews, so they stay null with the phone layout; the tablet
	 * branch of applyTheme and setBranchTablet rely on them.
	 */
	private MCIconButton mEmailBtn;
	private MCIconButton mPhoneBtn;
	private MCIconButton mDirectionBtn;

	public NewLocationDetailFragment() {
	}

	/**
	 * putSerializable only compiles because LocationBranch is Serializable; the other four values
	 * go under the keys "rid", "themeInfo", "featureTab" and "isTabletSize".
	 */
	public static NewLocationDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTablet, LocationBranch branch) {

		NewLocationDetailFragment fragment = new NewLocationDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("rid", rid);
		bundle.putParcelable("themeInfo",themeInfo);
		bundle.putParcelable("featureTab",tab);
		bundle.putBoolean("isTabletSize", isTablet);
		bundle.putSerializable(ARGUMENT_BRANCH,branch);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May yield null if no branch was stored; setupViews checks for that before binding text.
		mSelectedBranch = (LocationBranch) getArguments().getSerializable(ARGUMENT_BRANCH);
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {

		if (mToolbar != null)
			mToolbar.setThemeInfo(themeInfo);

		// The theme stores colours as strings; ALCUtils turns the background colour into an int
		// that fills both the scroll view and the root view.
		int color = ALCUtils.getColorInt(themeInfo.getBgColor());
		mScrollView.setBackgroundColor(color);

		getView().setBackgroundColor(color);

		branchName.setTypeface(themeInfo.getTitleFontTypeface());
		branchAddress.setTypeface(themeInfo.getTitleFontTypeface());


		// Differences between phone and tablet
		if (isTabletSize()) {
			// Must run before the lines below because it is what assigns mEmailBtn and
			// mDirectionBtn; the phone button is already styled inside it.
			setupTabletViews(getView(), themeInfo);
			getView().findViewById(R.id.content_layout).setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
			int textColor = ALCUtils.getColorInt(themeInfo.getTitleFontColor());
			((TextView) getView().findViewById(R.id.branch_name)).setTextColor(textColor);
			((TextView) getView().findViewById(R.id.branch_address)).setTextColor(textColor);

			mEmailBtn.setThemeInfo(themeInfo);
			mEmailBtn.setTypeface(themeInfo.getBodyFontTypeface());
			mEmailBtn.setBackgroundColorNoRoundCorners(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
			mDirectionBtn.setThemeInfo(themeInfo);
			mDirectionBtn.setTypeface(themeInfo.getBodyFontTypeface());
			mDirectionBtn.setBackgroundColorNoRoundCorners(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
		} else {
			// Themes the three RelativeLayout buttons with the header colours and attaches their
			// click handlers.
			setupPhoneViews(getView(), themeInfo);

			// A header bitmap cached in GlobalVariables is used first. Otherwise Picasso loads the
			// image from a URL built from the 1x and 2x icon names, showing the theme placeholder
			// while it loads. The view is tagged with a "header_<date>.png" name.
			Bitmap bm = GlobalVariables.getInstance().getHeaderBitmap();
			if (bm != null)
				getToolbar().getHeaderImageView().setImageBitmap(bm);
			else {
				String headerImageName = String.format("header_%s.png", themeInfo.getHeaderLogoIconDate());
				String headerImagePath = JSONResponseParseHandler.getHeaderImageURL(themeInfo.getHeaderLogoIcon(), themeInfo.getHeaderLogoIcon2x());
				getToolbar().getHeaderImageView().setTag(headerImageName);
				Picasso.with(getContext()).load(headerImagePath).placeholder(getThemeInfo().getPlaceHolderImage()).into(getToolbar().getHeaderImageView());
			}
		}
	}

	public boolean hasToolbar() {
		// Always true here, so setupToolBar always configures the toolbar on phones.
		return true;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only the phone layout holds the toolbar and the touch-wrapping map frame.
		View view = inflater.inflate(!isTabletSize() ? R.layout.fragment_new_location_detail : R.layout.fragment_location_detail_tablet, container, false);
		if (getArguments() != null) {
			// Skipped when there are no arguments, which leaves every view field null.
			setupViews(view);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView has bound the fields, and at a point where getView() is
		// non-null; applyTheme needs both.
		applyTheme(getThemeInfo());
	}

	private void setupViews(View v) {

		if (!isTabletSize()) {
			// The tablet layout has no toolbar, so mToolbar stays null there, which is why
			// applyTheme checks it.
			mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
			setupToolBar();
		}

		mScrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		mMapView = (MapView) v.findViewById(R.id.mapview);

		if (!isTabletSize()) {
			// On phones the map sits inside the ScrollView. While the map frame is touched, the
			// scroll view is told not to intercept, so vertical drags pan the map instead of
			// scrolling the page.
			TouchableWrapper mapFrame = (TouchableWrapper) v.findViewById(R.id.map_frame);
			mapFrame.setOnWrapperTouchListener(new TouchableWrapper.OnWrapperTouchListener() {
				@Override
				public void onWrapperTouch(boolean viewIsTouched) {
					mScrollView.requestDisallowInterceptTouchEvent(viewIsTouched);
				}
			});
		}

		branchName = (TextView) v.findViewById(R.id.branch_name);
		branchDescription = (WebView) v.findViewById(R.id.webView_description);
		branchAddress = (TextView) v.findViewById(R.id.branch_address);
		if (mSelectedBranch != null) {
			branchName.setText(mSelectedBranch.getBranchName());
			branchAddress.setText(mSelectedBranch.getAddress());

			// The hours are rendered as themed HTML through BaseFragment.setWebViewText; a null
			// value hides the WebView entirely.
			if (mSelectedBranch.getHours() != null) {
				BaseFragment.setWebViewText(branchDescription,getThemeInfo(),mSelectedBranch.getHours());
			} else {
				branchDescription.setVisibility(View.GONE);
			}
		}
	}

	private void setupPhoneViews(View v, ThemeInfo themeInfo) {
		if (v != null) {

			// Email and phone are hidden below when the branch field is empty, while the direction
			// button is always left visible.
			RelativeLayout emailBtn = (RelativeLayout) v.findViewById(R.id.btn_email);
			setupContainerTheme(emailBtn, themeInfo);
			emailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEmailClick();
				}
			});

			RelativeLayout phoneBtn = (RelativeLayout) v.findViewById(R.id.btn_phone);
			setupContainerTheme(phoneBtn, themeInfo);
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPhoneClick();
				}
			});

			RelativeLayout directionBtn = (RelativeLayout) v.findViewById(R.id.btn_direction);
			setupContainerTheme(directionBtn, themeInfo);
			directionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDirectionClick();
				}
			});

			// Hide Email button if there is no email
			UIUtils.setVisible(emailBtn,!TextUtils.isEmpty(mSelectedBranch.getEmail()));
			// Hide phone button if there is no phone number
			UIUtils.setVisible(phoneBtn,!TextUtils.isEmpty(mSelectedBranch.getPhone()));

		} // End if

	}

	/**
	 * With the tablet layout the buttons are MCIconButtons. The phone button shows the number in
	 * an alert through onPhoneTabletClick instead of opening the dialer.
	 */
	private void setupTabletViews(View v, ThemeInfo themeInfo) {
		if (v != null) {

			mEmailBtn = (MCIconButton) v.findViewById(R.id.btn_email);
			mEmailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onEmailClick();
				}
			});

			mPhoneBtn = (MCIconButton) v.findViewById(R.id.btn_phone);
			mPhoneBtn.setTypeface(getThemeInfo().getBodyFontTypeface());
			mPhoneBtn.setThemeInfo(themeInfo);
			mPhoneBtn.setBackgroundColorNoRoundCorners(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
			mPhoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPhoneTabletClick();
				}
			});

			mDirectionBtn = (MCIconButton) v.findViewById(R.id.btn_direction);
			mDirectionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDirectionClick();
				}
			});

			if (mSelectedBranch != null) {
				// Hide Email button if there is no email
				UIUtils.setVisible(mEmailBtn,!TextUtils.isEmpty(mSelectedBranch.getEmail()));
				// Hide phone button if there is no phone number
				UIUtils.setVisible(mPhoneBtn,!TextUtils.isEmpty(mSelectedBranch.getPhone()));

				if (!TextUtils.isEmpty(mSelectedBranch.getHours())) {
					String branchInfo = mSelectedBranch.getHours();
					String bgcolor = branchInfo.replace("%BodyBGColor%", ALCUtils.getColorString(themeInfo.getBgColor()));
					String txtColor = bgcolor.replace("%BodyFontColor%", ALCUtils.getColorString(themeInfo.getBodyFontColor()));
				}
			}
		} // End if
	}


	/**
	 * Refreshes the name, address, hours and button visibility for a newly chosen branch. It needs
	 * the views to be bound already, and it needs mEmailBtn and mPhoneBtn from the tablet layout.
	 */
	public void setBranchTablet(LocationBranch branch) {
		mSelectedBranch = branch;
		branchName.setText(mSelectedBranch.getBranchName());
		branchAddress.setText(mSelectedBranch.getAddress());
		// web view
		if (mSelectedBranch.getHours() != null) {
			BaseFragment.setWebViewText(branchDescription,getThemeInfo(),mSelectedBranch.getHours());
		} else {
			branchDescription.setVisibility(View.GONE);
		}

		// Hide Email button if there is no email
		UIUtils.setVisible(mEmailBtn,!TextUtils.isEmpty(mSelectedBranch.getEmail()));
		// Hide phone button if there is no phone number
		UIUtils.setVisible(mPhoneBtn,!TextUtils.isEmpty(mSelectedBranch.getPhone()));
	}

	/**
	 * Shows the header image and a back arrow. Tapping the arrow asks mFragmentNavigationListener
	 * to remove this fragment from the top, and nothing happens if no listener is set.
	 */
	private void setupToolBar() {
		if (hasToolbar()) {
			// Show toolbar header image control
			getToolbar().showHeaderImageView(true);
			getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
			// Toolbar navigation back listener
			getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Remove current fragment from top of the stack
					if (mFragmentNavigationListener != null)
						mFragmentNavigationListener.removeFragmentFromTop(NewLocationDetailFragment.this);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/**Grab the passed in arguments**/
		if (getArguments() != null) {
			if (mMapView != null) {
				// MapView.onCreate has to run before the map is requested. Passing null means no
				// saved map state is restored.
				mMapView.onCreate(null);
				setUpMapIfNeeded();
			}

			/**Initialize the Google Maps view**/
			MapsInitializer.initialize(getActivity());
			addMarkerToMap();
		}
	}

	private NewALCToolbar getToolbar() {
		return mToolbar;
	}

	/**
	 * Paints the container with the header background colour and recolours only its direct
	 * children. An ImageView child is tinted and a TextView child gets its text colour, so a
	 * button made of an icon and a label ends up fully in the header colour.
	 */
	private void setupContainerTheme(ViewGroup parent, ThemeInfo themeInfo) {

		int bgColor = ALCUtils.getColorInt(themeInfo.getHeaderBGColor());
		int fontColor = ALCUtils.getColorInt(themeInfo.getHeaderColor());
		parent.setBackgroundColor(bgColor);
		for (int i=0;i<parent.getChildCount();i++) {
			View view = parent.getChildAt(i);
			if (view instanceof ImageView) {
				((ImageView) view).setColorFilter(fontColor);
			} else if (view instanceof TextView) {
				((TextView) view).setTextColor(fontColor);
			}
		}

	}

	/**
	 * Opens an email composer addressed to the branch with every other field empty. It then logs
	 * an analytics event labelled "<tab title> > <branch name>", with a description formatted from
	 * ga_email_desc and the email.
	 */
	private void onEmailClick() {
		mShareUtils = new ShareUtils(getActivity());
		mShareUtils.openEmailView(mSelectedBranch.getEmail(),"", "", "", "");

		// Track Google Analytics Event
		GAUtils.trackCustomDetailEvent(String.format("%s > %s", getTab().getTitle(),mSelectedBranch.getBranchName()), String.format(getString(R.string.ga_email_desc), mSelectedBranch.getEmail()), "Email");
	}

	private void onPhoneTabletClick() {
		UIUtils.simpleMessageAlert(getActivity(), mSelectedBranch.getPhone());
	}

	private void onPhoneClick() {
		mShareUtils = new ShareUtils(getActivity());
		mShareUtils.openPhoneDialer(mSelectedBranch.getPhone());
	}

	/**
	 * With a known device location, both ends of the route are coordinates. For example, a device
	 * at 40.0,-74.0 and a branch at 40.7,-73.9 give saddr=40.0,-74.0&daddr=40.7,-73.9. Without
	 * one, saddr is left empty and the maps app picks the start point.
	 */
	private void onDirectionClick() {

		Location currentLocation = GlobalVariables.getInstance().getCurrentLocation();
		String directionURL;
		if (currentLocation != null) {
			directionURL = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
					String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()), mSelectedBranch.getLatitude(), mSelectedBranch.getLongitude());
		} else {
			directionURL = String.format("http://maps.google.com/maps?saddr=&daddr=%s,%s", mSelectedBranch.getLatitude(), mSelectedBranch.getLongitude());
		}

		mShareUtils = new ShareUtils(getActivity());
		mShareUtils.showDirections(directionURL);

		// Track Google Analytics Event

		GAUtils.trackCustomDetailEvent(String.format("%s > %s", getTab().getTitle(),mSelectedBranch.getBranchName()), String.format(getString(R.string.ga_direction_desc), mSelectedBranch.getAddress()), getString(R.string.ga_direction));
	}

	/**
	 * setMyLocationEnabled throws a SecurityException unless a location permission has been
	 * granted.
	 */
	private void setUpMap() {
		/**Enable user location**/
		mMap.setMyLocationEnabled(true);

		/**Hide the zoom controls**/
		mMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * getMap can return null, so setUpMap runs only once a map is actually obtained; later calls
	 * do nothing once mMap is set.
	 */
	private void setUpMapIfNeeded() {
		/** Do a null check to confirm that we have not already instantiated the map.**/
		if (mMap == null) {
			// Try to obtain the map from the MapView.
			mMap = getMapView().getMap();
			/**Check if we were successful in obtaining the map.**/
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void clearMap() {
		if (mMap != null)
			mMap.clear();
	}

	/**
	 * Clears the map, then adds a marker only for coordinates that pass isLatLngValid and fall
	 * within ±90 for latitude and ±180 for longitude; a latitude of 95, for example, adds nothing.
	 * The marker's title is the distance with its unit, its info window opens at once, and the
	 * camera moves to zoom 12. Exceptions are printed rather than thrown, so the map simply stays
	 * empty.
	 */
	private void addMarkerToMap() {
		clearMap();
		LatLng latLng = null;
		try {
			if (ALCUtils.isLatLngValid(mSelectedBranch.getLatitude(), mSelectedBranch.getLongitude()) && ALCUtils.validGPSRange(mSelectedBranch.getLatitude(), 90.0d) && ALCUtils.validGPSRange(mSelectedBranch.getLongitude(), 180.0d)) {
				latLng = new LatLng(mSelectedBranch.getLatitude(), mSelectedBranch.getLongitude());
				Marker marker = mMapView.getMap().addMarker(new MarkerOptions().position(latLng).title(mSelectedBranch.getDistanceWithUnit()).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
				marker.showInfoWindow();

				// zoom to selected point
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0F));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	protected MapView getMapView() {
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must resume map otherwise the map will stop rendering
		if (getArguments() != null) {
			if (getMapView() != null)
				getMapView().onResume();

			// Track Google Analytics page view
			if (mSelectedBranch != null)
				GAUtils.trackDetailPageView(getTab().getTitle(), mSelectedBranch.getBranchName());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (getMapView() != null)
			getMapView().onLowMemory();
	}

	@Override
	public void onPause() {
		// The map is paused before super.onPause, the reverse of onResume, where super runs first.
		if (getMapView() != null)
			getMapView().onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getMapView() != null)
			getMapView().onDestroy();
	}
}
