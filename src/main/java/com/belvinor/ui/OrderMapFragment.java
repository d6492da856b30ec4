/*
 * Lets the user pick a location on a Google Map and shows the street address under the map's
 * centre. setUpMap centres the camera at zoom 15 on the lat_lng argument or the current_location
 * argument. When a touch on the map ends, or after the my-location button moves the camera,
 * AddressTask reverse-geocodes the centre with the platform Geocoder on a background thread. If
 * that Geocoder throws, the coordinates go to the web geocode service instead. Toolbar search
 * looks an address up the same way and moves the camera to the match. The MapView needs every
 * lifecycle call forwarded, and mMap is cleared in onPause and set up again in onResume.
 */
package com.belvinor.ui;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.TouchableWrapper;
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

public class OrderMapFragment extends Fragment implements GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnCameraChangeListener {
    private static final String LOGID = OrderMapFragment.class.getSimpleName();

    /**
     * Passed to requestToGetGeoAddressLatLng to choose how a web result is applied: ADDRESS comes
     * from a search and moves the camera, LAT_LNG comes from AddressTask and only fills the
     * annotation text.
     */
    private static final int GEOCODE_API_ADDRESS = 1;
    private static final int GEOCODE_API_LAT_LNG = 2;

    private ThemeInfo mThemeInfo;
    private MapView mMapView;
    private GoogleMap mMap;

    private TextView mAddress;
    private TextView mAddressTitle;
    private ProgressBar mAnnotationSpinner;
    private View mAnnotationTextContainer;

    private MenuItem mSearchItem;
    private ProgressBar mSearchSpinner;

    /**
     * Created once in onCreate and reused for every web geocode request of this fragment.
     */
    private GeocodeService mGeocodeRequests;

    /**
     * Set by the my-location button and cleared by the next onCameraChange, so only the camera
     * move that button causes starts an address lookup.
     */
    private boolean isMyLocationButtonClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGeocodeRequests = new RetrofitGeocodeService();
        mThemeInfo = getArguments().getParcelable("key_theme_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_order_map, container, false);
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {

        v.findViewById(R.id.main_container).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        // Toolbar
        ALCToolbar toolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);

        toolbar.setNavigationIcon(R.drawable.ic_done_new);

        Drawable leftIcon = toolbar.getNavigationIcon();
        if (null != leftIcon) {
            // mutate() gives this drawable its own state, so the header-colour tint does not
            // spread to other users of the same icon resource.
            leftIcon.mutate().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()), PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(leftIcon);
        }

        toolbar.setTitle(getString(R.string.title_address));

        toolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClient.popTopFragment();
            }
        });


        // Submitting a query runs getGeoLocationForSearch; returning true marks the submit as
        // handled, and text changes are left to the default behaviour.
        mSearchItem= toolbar.setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.hint_search), null);
        toolbar.formatSearchItem(mSearchItem, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                getGeoLocationForSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        ALCToolbar.tintHeaderSearchView(mSearchItem);



        mSearchSpinner = (ProgressBar) v.findViewById(R.id.search_spinner);
        mAddress = (TextView) v.findViewById(R.id.address);
        mAddressTitle = (TextView)v.findViewById(R.id.address_title);
        mAddressTitle.setText(getString(R.string.tap_here_to_use));
        mAnnotationSpinner = (ProgressBar) v.findViewById(R.id.spinner);
        mMapView = (MapView) v.findViewById(R.id.mapview);

        // Tapping the annotation opens the address form prefilled with the shown text and the map
        // centre.
        FrameLayout annotationFrame = (FrameLayout)v.findViewById(R.id.annotation_frame);
        mAnnotationTextContainer = v.findViewById(R.id.annotation_text_container);
        annotationFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show address screen
                pushAddressScreen();
            }
        });

        // Touching the map swaps the address text for a spinner; releasing it starts a lookup for
        // the centre at that moment.
        TouchableWrapper touchableWrapper = (TouchableWrapper)v.findViewById(R.id.touch_frame);
        touchableWrapper.setOnWrapperTouchListener(new TouchableWrapper.OnWrapperTouchListener() {
            @Override
            public void onWrapperTouch(boolean viewIsTouched) {
                updateMapAnnotationOnTouch(viewIsTouched);
            }
        });
    }

    private void pushAddressScreen() {
        Bundle bl = new Bundle();
        bl.putString("address", mAddress.getText().toString());
        // mMap is set only between a successful setUpMapIfNeeded and the next onPause, so this
        // reads the centre of the live map.
        bl.putParcelable("lat_lng", mMap.getCameraPosition().target);
        bl.putSerializable("view_type", OrderAddressFragment.ViewType.ADDRESS);
        bl.putParcelable("key_theme_info", mThemeInfo);
        AppClient.pushAddFragment(new OrderAddressFragment(), bl, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UIUtils.showMessageToast(getActivity(), getString(R.string.lbl_drag_map_to_location));

        // The saved bundle is not passed, so the map starts fresh and setUpMap recentres it from
        // the arguments.
        mMapView.onCreate(null);

        // Must run before CameraUpdateFactory is used in setUpMap.
        MapsInitializer.initialize(getActivity());
        setUpMapIfNeeded();
    }


    private void setUpMap() {
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMyLocationButtonClickListener(this);

        // zoom into the given location if available
        String shippingAddress = getArguments().getString("shipping_address");

        LatLng latLng = getArguments().getParcelable("lat_lng");

        // Three cases: with neither a shipping address nor lat_lng, centre on current_location if
        // present. With lat_lng, centre on it. With only a shipping address, the camera is not
        // moved and no lookup runs.
        if (TextUtils.isEmpty(shippingAddress) && latLng == null) {
            // empty shipping address, zoom into current location
            Location mLocation = getArguments().getParcelable("current_location");

            if (mLocation != null) {
                LatLng mCoordinate = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCoordinate, 15));

                // update the annotation address
                updateMapAnnotationOnTouch(false);
            }
        } else if (latLng != null) {
            // Taken whenever lat_lng is given; it always centres on lat_lng.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            // update the annotation address
            updateMapAnnotationOnTouch(false);
        }
    }

    /**
     * mMap is fetched only when it is null. onPause clears it, so every onResume repeats setUpMap
     * and moves the camera back to the position given in the arguments.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = mMapView.getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    private void updateMapAnnotationOnTouch(boolean isTouched) {
        if (isTouched) {
            mAnnotationTextContainer.setVisibility(View.GONE);
            mAnnotationSpinner.setVisibility(View.VISIBLE);
        } else {
            // get location address using geocoder
            AddressTask at = new AddressTask();
            // The camera target is read here on the main thread; only the geocoding runs in the
            // background.
            at.execute(mMap.getCameraPosition().target);
        }
    }

    /**
     * A non-empty argument is shown as the address line. An empty one hides the spinner and shows
     * the text container again with its previous text.
     */
    private void updateMapAnnotationOnGeocodeResult(String error) {
        // A non-empty result also resets the title to hint_tap_here_to_use.
        if (!TextUtils.isEmpty(error)) {
            mAnnotationTextContainer.setVisibility(View.VISIBLE);
            mAddressTitle.setText(getString(R.string.hint_tap_here_to_use));
            mAddress.setText(error);
            mAnnotationSpinner.setVisibility(View.GONE);
        } else {
            mAnnotationTextContainer.setVisibility(View.VISIBLE);
            mAnnotationSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Geocoder.getFromLocationName blocks, so it runs off the main thread. An empty result shows an
     * error toast; an exception falls back to the web geocoder. The search spinner stays visible
     * until a result or an error hides it.
     */
    public void getGeoLocationForSearch(String address){
        // The search view loses focus and collapses before the lookup, even when the query turns
        // out empty.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        // reset the searchview
        searchView.clearFocus();

        // toggle the searchview back
        MenuItemCompat.collapseActionView(mSearchItem);

        // An empty query only shows a toast; the spinner is never shown, so nothing needs hiding.
        if (address.length() > 0) {
            mSearchSpinner.setVisibility(View.VISIBLE);
            new AsyncTask<Void, Void, List<Address>>() {
                // Set only when getFromLocationName throws, so onPostExecute can tell a failure
                // (retry on the web) from a null or empty result (error toast).
                private boolean mFailed = false;

                @Override
                protected List<Address> doInBackground(Void... params) {
                    try {
                        // Asks for one match; only the first address is ever used.
                        return new Geocoder(getActivity()).getFromLocationName(address, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mFailed = true;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<Address> listAddress) {
                    // The fragment may have been detached while the lookup ran; getString and the
                    // views need it attached.
                    if (!isAdded()) {
                        return;
                    }
                    if (mFailed) {
                        // The web request uses the ADDRESS type, so its success moves the camera
                        // just like a local match.
                        requestToGetGeoAddressLatLng(address, GEOCODE_API_ADDRESS);
                    } else if (listAddress != null && !listAddress.isEmpty()) {
                        String str = formatAddressLines(listAddress.get(0));
                        updateCameraAndAnnotationForSearchResults(listAddress.get(0).getLatitude(), listAddress.get(0).getLongitude(), str);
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
     * Moving the camera from code does not start an address lookup, because onCameraChange acts
     * only after the my-location button. The given address is written straight into the annotation
     * instead, and the search spinner is hidden.
     */
    private void updateCameraAndAnnotationForSearchResults(double lat, double lng, String address) {
        // update camera
        LatLng latLng = new LatLng(lat, lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        mAddress.setText(address);
        mSearchSpinner.setVisibility(View.GONE);
    }

    private void requestToGetGeoAddressLatLng(String address, final int requestType) {

        // The query is URL-encoded so spaces and commas in the typed address stay within the
        // address parameter.
        String request = String.format("https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=true", ALCUtils.toURLEncoder(address));
        mGeocodeRequests.getGeocodeRequest(request, new Callback<GeocodeInfo>() {
            @Override
            public void onSuccess(GeocodeInfo response) {
                // The answer can arrive after the user has left; getString and the views need an
                // attached fragment.
                if (!isAdded()) {
                    return;
                }
                // The typed response is serialized back to JSON with Gson and parsed by
                // JSONResponseParseHandler. Its status must equal "OK", ignoring case; a null
                // result or any other status shows the no-result toast.
                GeocodeInfo geoCodeInfo = JSONResponseParseHandler.parseGeocodeResponse(new Gson().toJson(response));
                // When a search ends in this no-result branch, the annotation is also reset to an
                // empty address with the manual-entry title.
                if (geoCodeInfo != null && geoCodeInfo.getStatus().equalsIgnoreCase("OK")) {
                    if (requestType == GEOCODE_API_LAT_LNG) {
                        if (geoCodeInfo.getFormattedAddress() != null) {
                            updateMapAnnotationOnGeocodeResult(geoCodeInfo.getFormattedAddress());
                        } else {
                            MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                            showSearchErrorToast();
                        }


                    } else if (requestType == GEOCODE_API_ADDRESS) {
                        // update view information
                        if (geoCodeInfo.getFormattedAddress() != null) {
                            updateCameraAndAnnotationForSearchResults(geoCodeInfo.getLat(), geoCodeInfo.getLng(), geoCodeInfo.getFormattedAddress());
                        } else {
                            MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                            showSearchErrorToast();
                        }
                    }
                } else {
                    showNoResultErrorToast();
                }
            }

            @Override
            public void onFailure(PuttiException error) {
                if (isAdded()) {
                    showNoResultErrorToast();
                }
            }
        });
    }

    /**
     * Only hides the search spinner and shows a toast; the annotation text is left as it was.
     */
    private void showSearchErrorToast(){
        mSearchSpinner.setVisibility(View.GONE);
        UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_search_no_results));
    }

    /**
     * Hides both spinners, clears the address and sets the manual-entry title, so the annotation
     * still shows after a failed lookup.
     */
    private void showNoResultErrorToast(){
        mSearchSpinner.setVisibility(View.GONE);
        UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_cannot_find_address));
        mAddressTitle.setText(getString(R.string.lbl_manually_enter_address));
        mAnnotationTextContainer.setVisibility(View.VISIBLE);
        mAddress.setText("");
        mAnnotationSpinner.setVisibility(View.GONE);
    }

    /**
     * Lines "A" and "B" give "A, B"; when there is no second line, the first line is returned
     * alone.
     */
    private static String formatAddressLines(Address address) {
        String secondLine = address.getAddressLine(1);
        return secondLine == null ? address.getAddressLine(0)
                : String.format("%s, %s", address.getAddressLine(0), secondLine);
    }

    /**
     * Returns "" when Geocoder finds nothing, a marker of the form error-lat,lng when it throws,
     * and otherwise the formatted first address.
     */
    private class AddressTask extends AsyncTask<LatLng, Void, String> {
        @Override
        protected String doInBackground(LatLng... params) {
            String address = "";
            try {
                List<Address> addressList = new Geocoder(getActivity()).getFromLocation(params[0].latitude, params[0].longitude, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    address = formatAddressLines(addressList.get(0));
                } else {
                    MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // %f gives six decimals. For example, lat 51.5 and lng -0.12 give
                // "error-51.500000,-0.120000".
                address = String.format(Locale.US, "error-%f,%f", params[0].latitude, params[0].longitude);
            }
            return address;
        }

        @Override
        protected void onPostExecute(String addressText) {
            if (!isAdded()) {
                return;
            }
            // On the marker, the part after the first '-' is sent to the web geocoder. An empty
            // result hides the spinner and shows the annotation text again.
            if (addressText.length() > 0 && addressText.startsWith("error")) {
                try {
                    // split only once so negative coordinates keep their sign
                    String[] array = addressText.split("-", 2);
                    // For example "error--33.900000,151.200000" gives array[1]
                    // "-33.900000,151.200000", sent as the address query with LAT_LNG so only the
                    // annotation text changes.
                    requestToGetGeoAddressLatLng(array[1], GEOCODE_API_LAT_LNG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                updateMapAnnotationOnGeocodeResult(addressText);
            }

        }
    }

    @SuppressLint("HandlerLeak")
    private class GeoAddressHandler extends Handler {
        int handlerType = 0;
        public GeoAddressHandler(int type) {
            super();
            handlerType = type;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                String serverResponse = (String) msg.obj;
                GeocodeInfo geoCodeInfo = JSONResponseParseHandler.parseGeocodeResponse(serverResponse);
                if (geoCodeInfo != null && geoCodeInfo.getStatus().equalsIgnoreCase("OK")) {
                    if (handlerType == GEOCODE_API_LAT_LNG) {
                        if (geoCodeInfo.getFormattedAddress() != null) {
                            updateMapAnnotationOnGeocodeResult(geoCodeInfo.getFormattedAddress());
                        } else {
                            MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                            showSearchErrorToast();
                        }


                    } else if (handlerType == GEOCODE_API_ADDRESS) {
                        // update view information
                        if (geoCodeInfo.getFormattedAddress() != null) {
                            updateCameraAndAnnotationForSearchResults(geoCodeInfo.getLat(), geoCodeInfo.getLng(), geoCodeInfo.getFormattedAddress());
                        } else {
                            MCLog.e(LOGID, getString(R.string.alert_unable_to_get_coordinates));
                            showSearchErrorToast();
                        }
                    }
                }
                else {
                    showNoResultErrorToast();
                }
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle, though onActivityCreated does not
        // feed it back.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        // Clearing mMap makes onResume fetch the map again and rerun setUpMap.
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
        // The MapView is destroyed with the fragment's view, not in onDestroy.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        setUpMapIfNeeded();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        isMyLocationButtonClicked = true;
        // Returning false keeps the default behaviour, which moves the camera to the device
        // location and so fires onCameraChange with the flag set.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Resetting the flag after one lookup keeps later camera moves, such as those from search
        // results, from starting another reverse geocode.
        if (isMyLocationButtonClicked == true) {
            // update location
            updateMapAnnotationOnTouch(false);
            isMyLocationButtonClicked = false;
        }
    }
}
