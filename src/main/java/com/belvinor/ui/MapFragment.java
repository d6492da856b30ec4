/*
 * Shows one place on an embedded Google map with a themed toolbar, and fragment arguments drive
 * all of it. For the "Directory" view type it fills a footer with title and address and offers a
 * directions button that opens a maps URL. For "Links" it geocodes the address over HTTP and plots
 * the returned coordinates when the response reaches LocationCoordinateHandler. Every other type
 * places a marker from the "lat_lng" argument half a second after the activity is created. All
 * marker drawing goes through addMarkersToMap, which draws nothing unless onActivityCreated has
 * already obtained mMap.
 */
package com.belvinor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import belrinix.utils.MCLog;

public class MapFragment extends SupportMapFragment {

    private static final String LOGID = MapFragment.class.getSimpleName();

    /**
     * Null until setUpMapIfNeeded obtains it; addMarkersToMap returns early while it is still
     * null.
     */
    private GoogleMap mMap;
    /**
     * Read from the "key_theme_info" argument in onCreate; setupToolbar reads header colours and
     * logo fields from it, so it must be set before the view is built.
     */
    private ThemeInfo mThemeInfo;
    /**
     * Only looked up and made visible for the "Directory" view type; it stays null otherwise.
     */
    private View mFooterView;
    private ALCToolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // Saved state is not passed on to the map fragment.
        // Read here so the theme is already available when onCreateView reaches setupToolbar.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, null); /* Saved state is not passed on to the map view. */
        View v = inflater.inflate(R.layout.fragment_map, null);
        // The fragment's own layout wraps the map: the superclass's map view is added into
        // map_container so the toolbar and footer can sit around it.
        FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map_container);
        mapContainer.addView(mapView);
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        setupToolbar();

        // view_type selects the behaviour; a value matching neither branch leaves the footer
        // hidden and skips geocoding.
        String type = getArguments().getString("view_type");

        if (type.equalsIgnoreCase("Directory")) {
            mFooterView = v.findViewById(R.id.footer_view);
            UIUtils.setVisible(mFooterView, true);
            TextView titleTextView = (TextView) v.findViewById(R.id.title);
            // getStringValue turns a missing argument into an empty string, so the TextView shows
            // nothing instead of being given null.
            titleTextView.setText(getStringValue(getArguments().getString("key_title")));
            TextView addressTextView = (TextView) v.findViewById(R.id.address);
            addressTextView.setText(getStringValue(getArguments().getString("address")));
            ImageView btnDirection = (ImageView) v.findViewById(R.id.btn_direction);
            btnDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDirectionClick();
                }
            });
        }
        else if (type.equalsIgnoreCase("Links")) {
            // Coordinates for "Links" come from geocoding the address text, and markers appear
            // only once the HTTP response is handled.
            requestToGetLocationCoordinate(getStringValue(getArguments().getString("address")));
        }
    }

    private void setupToolbar() {
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mToolbar.showHeaderImageView(true);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        /* Tint Navigation Back Icon with Header Color*/
        Drawable navigationBackIcon = mToolbar.getNavigationIcon();
        if (navigationBackIcon != null) {
            // mutate() gives this drawable its own state, so the SRC_IN tint with HEADER_COLOR
            // does not alter other users of the same icon resource; the tinted drawable is then
            // set back on the toolbar.
            navigationBackIcon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationIcon(navigationBackIcon);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClient.popTopFragment();
            }
        });

        // A header bitmap already held in GlobalVariables is used directly; only when it is null
        // is the image loaded from the theme's logo URLs.
        Bitmap headerImage = GlobalVariables.getInstance().getHeaderBitmap();
        if (headerImage != null) {
            mToolbar.getHeaderImageView().setImageBitmap(headerImage);
        }
        else {
            // The key joins "header_" with the theme's logo date value, and the same key is used
            // as the view tag and as the loader's key.
            String headerKey = String.format("header_%s", mThemeInfo.getHeaderLogoIconDate());
            String headerUrl = JSONResponseParseHandler.getHeaderImageURL(mThemeInfo.getHeaderLogoIcon(), mThemeInfo.getHeaderLogoIcon2x());
            /* set tag to loaded image dynamically */
            mToolbar.getHeaderImageView().setTag(headerKey);
            ImageLoader.getInstance().DisplayImage(headerUrl, mToolbar.getHeaderImageView(), headerKey, new SimpleImageLoadingListener());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialised before the map is used so that BitmapDescriptorFactory and
        // CameraUpdateFactory work later in addMarkersToMap.
        MapsInitializer.initialize(getActivity());
        setUpMapIfNeeded();
        String type = getArguments().getString("view_type");
        // For "Links" the markers come from the geocoding response, so the "lat_lng" argument is
        // only used for the other view types.
        if (!type.equalsIgnoreCase("Links")) {
            // The Handler is created on the main thread, so the runnable runs there after 500 ms.
            // It wraps the argument coordinate in a one-element array, which makes addMarkersToMap
            // zoom straight to it.
            Handler delayedHandler = new Handler();
            /* Add the marker after a short delay */
            delayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLng latLng = getArguments().getParcelable("lat_lng");
                    addMarkersToMap(new LatLng[]{latLng});
                }
            }, 500);
        }
    }

    /**
     * Obtains the GoogleMap once and keeps that first instance on repeated calls; if getMap()
     * returns null, mMap stays unset and no markers can be drawn.
     */
    private void setUpMapIfNeeded() {
        MCLog.d(LOGID, "setUpMapIfNeeded()");
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            mMap = this.getMap();
            if (mMap != null) {
                // The my-location layer is enabled and the zoom buttons are hidden only when a map
                // was obtained.
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setZoomControlsEnabled(false);
            }
        }
    }

    /**
     * Adds a marker for each coordinate that is non-null and passes both validity checks, and
     * collects the same points into bounds. It then defers the camera move until the map has
     * loaded. Every marker gets the same title and address arguments and opens its info window at
     * once. Any exception is printed and swallowed, so the markers added before it stay on the
     * map.
     */
    private void addMarkersToMap(final LatLng[] latLngs) {
        try {
            // Nothing is drawn when the map was never obtained or the caller passed no array.
            if (mMap == null || latLngs == null) {
                return;
            }
            LatLngBounds.Builder builder = LatLngBounds.builder();
            int included = 0;
            for (LatLng latLng : latLngs) {
                if (latLng == null || !ALCUtils.isLatLngValid(latLng.latitude, latLng.longitude)) {
                    continue;
                }
                // Besides the isLatLngValid check, a point is also skipped when its latitude fails
                // the range check with bound 90 or its longitude fails it with bound 180.
                if (!ALCUtils.validGPSRange(latLng.latitude, 90) ||
                        !ALCUtils.validGPSRange(latLng.longitude, 180)) {
                    continue;
                }
                builder.include(latLng);
                // included counts the points added to the builder; LatLngBounds.Builder.build()
                // throws when no point was included, so a zero count returns before the callback
                // is registered.
                included++;
                mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(getStringValue(getArguments().getString("key_title")))
                        .snippet(getStringValue(getArguments().getString("address")))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))).showInfoWindow();
            }
            if (included == 0) {
                return;
            }
            // Final copy so the anonymous callback can capture the builder.
            final LatLngBounds.Builder latLngBuilder = builder;
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    /* Move Camera position*/
                    if (latLngs.length == 1) {
                        // The choice uses the array length, not included. A one-entry array has
                        // already passed the checks, since otherwise included would be 0, so the
                        // camera centres on it at zoom 15. With two or more entries it fits the
                        // built bounds with 50 pixels of padding, which needs the map to have a
                        // size, hence the wait for onMapLoaded.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs[0], 15));
                    } else {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 50));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a directions URL to the "lat_lng" argument in any app that handles it. The origin is
     * the cached current location when it exists and passes the range checks with bounds 90 and
     * 180; otherwise saddr is left empty. For example, a current location of 10.5,20.25 and a
     * target of 30.0,40.0 give saddr=10.5,20.25&daddr=30.0,40.0.
     */
    private void onDirectionClick() {
        Location currentLocation = GlobalVariables.getInstance().getCurrentLocation();
        LatLng latLng = getArguments().getParcelable("lat_lng");
        String url;
        if (currentLocation == null ||
                !ALCUtils.validGPSRange(currentLocation.getLatitude(), 90) ||
                !ALCUtils.validGPSRange(currentLocation.getLongitude(), 180)) {
            // String.valueOf writes the coordinates with a dot decimal separator whatever the
            // device locale.
            url = String.format("http://maps.google.com/maps?saddr=&daddr=%s,%s",
                    String.valueOf(latLng.latitude),
                    String.valueOf(latLng.longitude));
        }
        else {
            url = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
                    String.valueOf(currentLocation.getLatitude()),
                    String.valueOf(currentLocation.getLongitude()),
                    String.valueOf(latLng.latitude),
                    String.valueOf(latLng.longitude));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Receives the HTTP result of the geocoding request. Only DID_SUCCEED is acted on, so any
     * other message code leaves the map without markers.
     */
    private class LocationCoordinateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpConnection.DID_SUCCEED:
                    String response = (String) msg.obj;
                    MCLog.d(LOGID, response);
                    // The response is the raw JSON text; a null parse result means nothing is
                    // drawn.
                    LatLng[] latLngs = JSONResponseParseHandler.parseLinksLocations(response);
                    if (latLngs != null) {
                        addMarkersToMap(latLngs);
                    }
                    break;
            }
        }
    }

    /**
     * The address is URL-encoded into the geocode query. The handler is created on the calling
     * thread, here the main thread via setupViews, so addMarkersToMap runs on the UI thread.
     */
    private void requestToGetLocationCoordinate(String address) {
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new LocationCoordinateHandler());
        String url = String.format("https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=true",
                ALCUtils.toURLEncoder(address));
        httpConnection.get(url);
    }

    private String getStringValue(String value) {
        // Maps null to an empty string and passes any other value through unchanged.
        return value == null ? "" : value;
    }
}
