/*
 * Provides a map screen for picking an order address. When the user lets go of the map, the camera
 * target is reverse-geocoded and shown in an annotation; tapping the annotation opens the address
 * screen with that text and position. Toolbar search forward-geocodes a query with the platform
 * Geocoder. Both lookups fall back to a web request through GeocodeService when the Geocoder
 * throws. The GoogleMap is taken lazily from the MapView in setUpMapIfNeeded, set to null in
 * onPause and fetched again in onResume, so listeners and the initial camera move are reapplied on
 * each resume.
 */
package com.belvinor.improved.ui.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.geocode.GeocodeService;
import com.belvinor.API.network.geocode.RetrofitGeocodeService;
import com.belvinor.API.network.geocode.response.GeocodeInfo;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.TouchableWrapper;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import belrinix.utils.MCLog;

/**
 * Registers as the map's my-location-button and camera-change listener in setUpMap, so that a
 * camera move caused by the button can trigger an address lookup.
 */
public class NewOrderMapFragment extends FeatureFragment implements GoogleMap.OnMyLocationButtonClickListener,
		GoogleMap.OnCameraChangeListener {

    /**
     * Selects the forward-geocode branch in requestToGetGeoAddressLatLng, which moves the camera
     * to the found coordinates and sets the address text.
     */
    private static final int GEOCODE_API_ADDRESS = 1;

    /**
     * Selects the reverse-geocode branch, which only updates the annotation text and leaves the
     * camera where it is.
     */
    private static final int GEOCODE_API_LAT_LNG = 2;
	
	private static final String LOGID = NewOrderMapFragment.class.getSimpleName();
	
	/**
	 * Argument keys are prefixed with the class simple name so they cannot collide with the shared
	 * "rid", "themeInfo" and similar keys.
	 */
	private static final String ARGUMENT_ADDRESS = LOGID + "ARGUMENT_ADDRESS";

    private static final String ARGUMENT_LOCATION = LOGID + "ARGUMENT_LOCATION";

    private static final String ARGUMENT_LATLNG = LOGID + "ARGUMENT_LATLNG";

	/**
	 * Stays null until setUpMapIfNeeded gets it from the MapView, and becomes null again in
	 * onPause; pushAddressScreen, updateMapAnnotationOnTouch and the search camera update all
	 * dereference it without a check.
	 */
	private GoogleMap mMap;

    private TextView mAddress;

    private TextView mAddressTitle;

    private ProgressBar mAnnotationSpinner;

    private View mAnnotationTextContainer;

    private ProgressBar mSearchSpinner;

    private MapView mMapView;

    private GeocodeService mGeocodeService;

    private MenuItem mSearchItem;

	/**
	 * Set by onMyLocationButtonClick and consumed, then cleared, by the next onCameraChange.
	 */
	private boolean isMyLocationButtonClicked = false;

	/**
	 * Any of address, location and latlng may be null; setUpMap decides from them where the camera
	 * starts.
	 */
	public static NewOrderMapFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
			String address, Location location, LatLng latlng) {
		NewOrderMapFragment newOrderMapFragment = new NewOrderMapFragment();
		Bundle bundle = new Bundle();
		bundle.putString("rid", rid);
		bundle.putParcelable("themeInfo", themeInfo);
		bundle.putParcelable("featureTab", tab);		
		bundle.putBoolean("isTabletSize", isTabletSize);
		bundle.putString(ARGUMENT_ADDRESS, address);
        bundle.putParcelable(ARGUMENT_LOCATION, location);
        bundle.putParcelable(ARGUMENT_LATLNG, latlng);
		newOrderMapFragment.setArguments(bundle);
		return newOrderMapFragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGeocodeService = new RetrofitGeocodeService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_order_map, container, false);

        setupViews(view);

        return view;
    }
    
    /**
	 * Set up all UI actions and take necessary actions with listeners
	 * 
	 * @param v
	 */
	private void setupViews(View v) {
		v.findViewById(R.id.main_container)
				.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        // Create, add and set up toolbar
        NewALCToolbar toolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);

        toolbar.setThemeInfo(getThemeInfo());
        toolbar.setNavigationIcon(R.drawable.ic_done_new);
        toolbar.setTitle(getString(R.string.title_address));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The done button only removes this fragment; nothing is handed back from here,
                // since the chosen address travels through pushAddressScreen.
                removeFragmentFromTopContainer(NewOrderMapFragment.this);
            }
        });

        // Kept in a field because getGeoLocationForSearch needs it to clear focus on and collapse
        // the search view after a submit.
        mSearchItem = toolbar.setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.hint_search), null);

        toolbar.formatSearchItem(mSearchItem, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getGeoLocationForSearch(query);
                // Returning true marks the submit as handled, so the SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        NewALCToolbar.tintHeaderSearchView(mSearchItem, getThemeInfo());

		mSearchSpinner = (ProgressBar) v.findViewById(R.id.search_spinner);
		
		mAddress = (TextView) v.findViewById(R.id.address);

        mAddressTitle = (TextView) v.findViewById(R.id.address_title);
        mAddressTitle.setText(getString(R.string.tap_here_to_use));

		mAnnotationSpinner = (ProgressBar) v.findViewById(R.id.spinner);

        mMapView = (MapView) v.findViewById(R.id.mapview);

		FrameLayout annotationFrame = (FrameLayout) v.findViewById(R.id.annotation_frame);
        mAnnotationTextContainer = v.findViewById(R.id.annotation_text_container);
		// Any tap on the annotation frame opens the address screen, including after a failed
		// lookup has left the address empty.
		annotationFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushAddressScreen();
			}
		});
		
		TouchableWrapper touchFrame = (TouchableWrapper) v.findViewById(R.id.touch_frame);
		touchFrame.setOnWrapperTouchListener(new TouchableWrapper.OnWrapperTouchListener() {
			@Override
			public void onWrapperTouch(boolean status) {
				// A true status hides the annotation text and shows its spinner. A false status
				// starts a reverse lookup of the current camera target.
				updateMapAnnotationOnTouch(status);
			}
		});
	}
	
	private void pushAddressScreen() {
		// Passes the annotation text as shown, an empty second string, the ADDRESS view type and
		// the current camera target; mMap must be non-null here.
		addFragmentToTopContainer(NewOrderAddressFragment.newInstance(mRID, getThemeInfo(), getTab(),
                isTabletSize(), mAddress.getText().toString(), "", NewOrderAddressFragment.ViewType.ADDRESS,
				mMap.getCameraPosition().target));
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

	    UIUtils.showMessageToast(getActivity(), getString(R.string.lbl_drag_map_to_location));

        // MapView needs its lifecycle calls forwarded: onCreate here, and onResume, onPause,
        // onLowMemory and onDestroy below. No saved state is passed to it.
        mMapView.onCreate(null);

        // Initialises the Maps library so that CameraUpdateFactory can be used in setUpMap.
        MapsInitializer.initialize(getActivity());

        // May leave mMap null if the MapView has no map yet; onResume calls this again.
        setUpMapIfNeeded();

        applyTheme(getThemeInfo());
    }

	@Override
    protected void applyTheme(ThemeInfo themeInfo) {
    }

    private void setUpMap() {
		// Request for current location services & update UI
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMyLocationButtonClickListener(this);

        // Camera start rule: a non-null latLng wins and is shown at zoom 15. With neither address
        // nor latLng, the passed location is used. With only an address, the camera is not moved
        // and no lookup runs.
        String address = getArguments().getString(ARGUMENT_ADDRESS);
        LatLng latLng = getArguments().getParcelable(ARGUMENT_LATLNG);

        if(TextUtils.isEmpty(address) && latLng == null) { // No address or coordinates given: use the passed location
            Location location = getArguments().getParcelable(ARGUMENT_LOCATION);

            if(location != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 15));

                // Moving the camera in code does not go through the touch wrapper, so the reverse
                // lookup for the start position is started directly.
                updateMapAnnotationOnTouch(false);
            }
        } else if (latLng != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            updateMapAnnotationOnTouch(false);
        }
	}

	private void setUpMapIfNeeded() {
		if (mMap == null) {
            // If getMap returns null, setUpMap is skipped and the next call tries again.
            mMap = mMapView.getMap();

            if (mMap != null) {
                setUpMap();
            }
		}
	}

	private void updateMapAnnotationOnTouch(boolean status) {
		if (status) {
            mAnnotationTextContainer.setVisibility(View.GONE);
			mAnnotationSpinner.setVisibility(View.VISIBLE);
		} else {
            // The spinner shown on touch stays visible until updateMapAnnotationOnGeocodeResult or
            // showNoResultErrorToast hides it.
            new AddressTask().execute(mMap.getCameraPosition().target);
		}
	}
    /**
     * Results arrive asynchronously, so views are only touched while the fragment is added. An
     * empty result brings the container back but keeps the previous address and title text.
     */
    private void updateMapAnnotationOnGeocodeResult(String resultString) {
        if (isAdded()) {
            if (!TextUtils.isEmpty(resultString)) {
                mAnnotationTextContainer.setVisibility(View.VISIBLE);
                mAddressTitle.setText(getString(R.string.hint_tap_here_to_use));
                mAddress.setText(resultString);
                mAnnotationSpinner.setVisibility(View.GONE);
            } else {
                mAnnotationTextContainer.setVisibility(View.VISIBLE);
                mAnnotationSpinner.setVisibility(View.GONE);
            }
        }
    }
    public void getGeoLocationForSearch(String query) {

        // The search view is collapsed before the query is checked, so even an empty submit closes
        // it.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);

        searchView.clearFocus();
        MenuItemCompat.collapseActionView(mSearchItem);

        if (query.length() > 0) {
            mSearchSpinner.setVisibility(View.VISIBLE);
            new AsyncTask<Void, Void, List<Address>>() {
                // Separates a Geocoder exception, which falls back to the web API, from an empty
                // result, which shows the no-results toast.
                private boolean mFailed = false;

                @Override
                protected List<Address> doInBackground(Void... params) {
                    try {
                        // At most one match is requested, and only that first one is used below.
                        return new Geocoder(getActivity()).getFromLocationName(query, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mFailed = true;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<Address> results) {
                    // The fragment may have been removed while the lookup ran; returning early
                    // avoids using getString and views without an activity.
                    if (!isAdded()) {
                        return;
                    }
                    if (mFailed) {
                        requestToGetGeoAddressLatLng(query, GEOCODE_API_ADDRESS);
                    } else if (results != null && !results.isEmpty()) {
                        String addressResultStr = formatAddressLines(results.get(0));

                        updateCameraAndAnnotationForSearchResults(
                                results.get(0).getLatitude(), results.get(0).getLongitude(), addressResultStr);
                    } else {
                        MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));

                        showSearchErrorToast();
                    }
                }
            }.execute();
        } else {
            UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_address_for_search));
        }
    }

    /**
     * Sets the address text directly rather than through a reverse lookup, since onCameraChange
     * only starts one after the my-location button. The annotation spinner is left as it was.
     */
    private void updateCameraAndAnnotationForSearchResults(double lat, double lng, String addressResult) {
        // Update camera to the search result location
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));

        // update annotation address with search address
        mAddress.setText(addressResult);

        mSearchSpinner.setVisibility(View.GONE);
    }

	/**
	 * Get geo location(Latitude and Longitude) data using Geocoder network API.
	 * 
	 * @param geoAddress
	 *            address that used to get corresponding geo coordinates
	 *
     */
    private void requestToGetGeoAddressLatLng(String geoAddress, final int geocodeType) {
		// For the reverse branch, geoAddress is the "lat,lng" text built by AddressTask, sent as
		// the address parameter after URL encoding.
		String apiUrl = String.format(
                ALCSettings.GEOCODE_BASE_URL + "maps/api/geocode/json?address=%s&sensor=true",
                ALCUtils.toURLEncoder(geoAddress));

        mGeocodeService.getGeocodeRequest(apiUrl, new Callback<GeocodeInfo>() {

            @Override
            public void onSuccess(GeocodeInfo geocodeInfo) {
                if (isAdded()) {
                    // The callback object is turned back into JSON with Gson and re-parsed by
                    // JSONResponseParseHandler. That parsed result supplies the status, formatted
                    // address and coordinates read below.
                    Gson gson = new Gson();

                    String geoData = gson.toJson(geocodeInfo);

                    final GeocodeInfo geoCodeInfo = JSONResponseParseHandler.parseGeocodeResponse(geoData);

                    // A null parse result or any status other than "OK", compared ignoring case,
                    // counts as no result.
                    if (geoCodeInfo == null ||
                            !geoCodeInfo.getStatus().equalsIgnoreCase("OK")) {
                        showNoResultErrorToast();
                    } else if (geocodeType == GEOCODE_API_LAT_LNG) {
                        if (geoCodeInfo.getFormattedAddress() != null) {
                            updateMapAnnotationOnGeocodeResult(geoCodeInfo.getFormattedAddress());
                        } else {
                            MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                            showSearchErrorToast();
                        }
                    } else if (geocodeType == GEOCODE_API_ADDRESS) {
                        if (geoCodeInfo.getFormattedAddress() != null) {
                            updateCameraAndAnnotationForSearchResults(
                                    geoCodeInfo.getLat(), geoCodeInfo.getLng(),
                                    geoCodeInfo.getFormattedAddress());
                        } else {
                            MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                            showSearchErrorToast();
                        }
                    }
                }
            }

            @Override
            public void onFailure(PuttiException error) {
                // A request failure is handled the same way as a response without an "OK" status.
                if (isAdded()) {
                    showNoResultErrorToast();
                }
            }
        });
	}
	

    /**
     * Hides only the search spinner and shows a toast; the annotation is left untouched.
     */
    private void showSearchErrorToast() {
        mSearchSpinner.setVisibility(View.GONE);
        UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_search_no_results));
    }

    /**
     * Besides the toast, this switches the annotation to a manual-entry prompt with empty address
     * text. A tap then opens the address screen with an empty address.
     */
    private void showNoResultErrorToast() {
        mSearchSpinner.setVisibility(View.GONE);

        UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_cannot_find_address));

        // Set manual entry option on map
        mAddressTitle.setText(getString(R.string.lbl_manually_enter_address));
        mAnnotationTextContainer.setVisibility(View.VISIBLE);

        mAddress.setText("");
        mAnnotationSpinner.setVisibility(View.GONE);
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
	}
	
    @Override
    public void onPause() {
        // Nulling mMap makes onResume fetch it again and rerun setUpMap, which moves the camera
        // back to the position given in the arguments.
        mMapView.onPause();

        mMap = null;

        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the mMapView.onCreate call in onActivityCreated, so the map is torn down
        // along with the view.
        mMapView.onDestroy();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();

        // Runs after mMapView.onResume so the map is ready when it is fetched.
        setUpMapIfNeeded();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        isMyLocationButtonClicked = true;
        // Returning false keeps the default behaviour of centring on the user. That camera move is
        // what onCameraChange reacts to.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Drag-driven camera changes are handled by the touch wrapper. Only a change that follows
        // the my-location button starts a lookup here.
        if (isMyLocationButtonClicked) {
            updateMapAnnotationOnTouch(false);
            isMyLocationButtonClicked = false;
        }
    }

    private static String formatAddressLines(Address address) {
        String secondLine = address.getAddressLine(1);
        return secondLine == null ? address.getAddressLine(0)
                : String.format("%s, %s", address.getAddressLine(0), secondLine);
    }

    /**
     * Reverse-geocodes one LatLng off the main thread. It returns a formatted address, "" when
     * there is no match, or "error-" plus the coordinates when the Geocoder throws.
     */
    private class AddressTask extends AsyncTask<LatLng, Void, String> {

        @Override
        protected String doInBackground(LatLng... params) {
            String addressString = "";
            try {
                List<Address> addressList = new Geocoder(getActivity()).getFromLocation(
                        params[0].latitude, params[0].longitude, 1);

                if (addressList != null && !addressList.isEmpty()) {
                    addressString = formatAddressLines(addressList.get(0));
                } else {
                    MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                }
            } catch(Exception e) {
                e.printStackTrace();
                // Locale.US forces a dot as the decimal separator, so the coordinates stay usable
                // as "lat,lng" in the request.
                addressString = String.format(Locale.US, "error-%f,%f", params[0].latitude, params[0].longitude);
            }

            return addressString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            // For coordinates (-33.9, 18.4) the string is "error--33.900000,18.400000". Splitting
            // once at the first dash gives "-33.900000,18.400000" as the query.
            if(resultString.length() > 0 && resultString.startsWith("error")) { // Use retrofit API
                try {
                    // Keep the minus signs of negative coordinates
                    requestToGetGeoAddressLatLng(resultString.split("-", 2)[1], GEOCODE_API_LAT_LNG);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Both real addresses and "" end up here; "" only restores the annotation
                // container.
                updateMapAnnotationOnGeocodeResult(resultString);
            }

        }

    }

}
