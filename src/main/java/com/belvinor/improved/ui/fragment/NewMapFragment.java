/*
 * Shows one place, or the places found for an address, on a map under a themed toolbar.
 * newInstance stores the view type, title, address and location as arguments, and onCreate reads
 * them back. onCreateView puts the parent's map view inside this layout and sets up the toolbar.
 * For "Directory" it also shows a footer with a directions button; for "Links" it geocodes the
 * address over HTTP, and the response handler adds the markers. onActivityCreated gets the map
 * into mMap and, for other types, adds the stored location's marker after a delay. Markers are
 * added only once mMap is set.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.http.HttpConnection;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import belrinix.utils.MCLog;

public class NewMapFragment extends FeatureMapFragment {
    private static final String TAG = NewMapFragment.class.getSimpleName();
    private static final String ARGUMENT_VIEW_TYPE = "viewType";
    private static final String ARGUMENT_TITLE = "title";
    private static final String ARGUMENT_ADDRESS = "address";
    private static final String ARGUMENT_LOCATION = "location";

    private NewALCToolbar mToolbar;
    private String mType;
    private View mFooterView;
    private String mTitle;
    private String mAddress;
    private LatLng mLocation;
    private GoogleMap mMap;

    /**
     * Fixes the view type to "Event", so setupViews shows no footer and onActivityCreated takes
     * the delayed single-marker path.
     */
    public static NewMapFragment newInstance(String yapp_rid, ThemeInfo themeInfo, @NonNull EventResponse event) {
        String viewType = "Event";
        String title = event.getTitle();
        String address = event.getAddress();
        LatLng location = new LatLng(event.getLatitude(), event.getLongitude());
        return newInstance(yapp_rid, themeInfo, viewType, title, address, location);
    }

    /**
     * "rid" and "themeInfo" use literal keys next to this class's own keys; initialize reads back
     * only the four ARGUMENT_ keys.
     */
    public static NewMapFragment newInstance(String yapp_rid, ThemeInfo themeInfo, String viewType, String title, String address, LatLng location) {
        NewMapFragment fragment = new NewMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", yapp_rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putString(ARGUMENT_VIEW_TYPE, viewType);
        bundle.putString(ARGUMENT_TITLE, title);
        bundle.putString(ARGUMENT_ADDRESS, address);
        bundle.putParcelable(ARGUMENT_LOCATION, location);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Relies on mToolbar already being set by setupViews, which holds because onActivityCreated
     * calls this last.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The parent receives null in place of any saved state.
        super.onCreate(null);
        initialize();
    }

    private void initialize() {
        // Arguments exist only when the fragment came from newInstance; a fragment made with the
        // bare constructor fails here.
        if (getArguments() == null) throw new IllegalArgumentException("Arguments cannot be null");
        mType = getArguments().getString(ARGUMENT_VIEW_TYPE);
        mTitle = getArguments().getString(ARGUMENT_TITLE);
        mAddress = getArguments().getString(ARGUMENT_ADDRESS);
        // Stays null if no location was passed; the marker and directions code both check for
        // that.
        mLocation = getArguments().getParcelable(ARGUMENT_LOCATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's map view is built first, also with null saved state, and then added to
        // map_container.
        View mapView = super.onCreateView(inflater, container, null);
        View rootView = inflater.inflate(R.layout.fragment_new_map, null);
        FrameLayout container_mapView = (FrameLayout)rootView.findViewById(R.id.map_container);
        container_mapView.addView(mapView);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        mToolbar = (NewALCToolbar) rootView.findViewById(R.id.toolbar_base);
        setupToolbar();

        // Type names are matched ignoring case, and a null type throws here. Any type other than
        // "Directory" or "Links", such as "Event", leaves the footer untouched.
        if (mType.equalsIgnoreCase("Directory")){
            mFooterView = rootView.findViewById(R.id.footer_view);
            UIUtils.setVisible(mFooterView, true);
            TextView title = (TextView)rootView.findViewById(R.id.title);
            title.setText(mTitle);
            TextView address = (TextView)rootView.findViewById(R.id.address);
            address.setText(mAddress);

            ImageView btn_direction = (ImageView) rootView.findViewById(R.id.btn_direction);
            btn_direction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { onDirectionClick(); }
            });
        } else if (mType.equalsIgnoreCase("Links")) {
            // A null address becomes "" before it is URL-encoded into the geocode request.
            String searchLocation = getStringValue(mAddress);
            requestToGetLocationCoordinate(searchLocation);
        }
    }

    private void setupToolbar() {
        mToolbar.showHeaderImageView(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        // mutate() gives this toolbar its own copy of the drawable state, so the header-colour
        // tint does not reach other users of the same icon resource.
        Drawable navigationIcon = mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationIcon(navigationIcon);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no navigation listener attached, the back button does nothing.
                if (mFragmentNavigationListener != null)
                    mFragmentNavigationListener.removeFragmentFromTop(NewMapFragment.this);
            }
        });

        // A header bitmap cached in GlobalVariables wins; otherwise Picasso loads the theme's
        // header URL with the theme placeholder and tags the view "header_" plus the logo date.
        Bitmap bm = GlobalVariables.getInstance().getHeaderBitmap();
        if (bm != null) {
            mToolbar.getHeaderImageView().setImageBitmap(bm);
        } else {
            String name = String.format("header_%s", getThemeInfo().getHeaderLogoIconDate());
            String url = JSONResponseParseHandler.getHeaderImageURL(getThemeInfo().getHeaderLogoIcon(), getThemeInfo().getHeaderLogoIcon2x());
            mToolbar.getHeaderImageView().setTag(name);
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(getThemeInfo().getPlaceHolderImage())
                    .into(mToolbar.getHeaderImageView());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MapsInitializer.initialize(getActivity());
        setUpMapIfNeeded();

        // For "Links" the markers come from LocationCoordinateHandler once the geocode reply
        // arrives.
        if (mType.equalsIgnoreCase("Links")) {
            // nothing to do... wait for response
        } else {
            // The Handler posts to the calling thread's looper, so the marker is added on the UI
            // thread 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLng[] locations = {mLocation};
                    if (mLocation != null)
                        addMarkersToMap(locations);
                }
            }, 500);
        }

        applyTheme(getThemeInfo());
    }

    /**
     * Configures only the first non-null map: it turns on the my-location layer and hides the zoom
     * buttons. If getMap returns null, a later call tries again.
     */
    private void setUpMapIfNeeded() {
        MCLog.d(TAG, "setUpMapIfNeeded()");
        if (mMap == null) {
            mMap = getMap();
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setZoomControlsEnabled(false);
            }
        }
    }

    /**
     * Skips null entries, entries ALCUtils.isLatLngValid rejects, and latitudes beyond 90 or
     * longitudes beyond 180 as judged by validGPSRange. Each kept point gets a marker with the
     * same title and snippet, and the camera moves once the map has loaded.
     */
    private void addMarkersToMap(final LatLng[] locations) {
        try {
            if (mMap == null || locations == null) {
                return;
            }

            final LatLngBounds.Builder builder = LatLngBounds.builder();
            int included = 0;
            for (LatLng loc : locations) {
                if (loc != null && ALCUtils.isLatLngValid(loc.latitude, loc.longitude)) {
                    if (!ALCUtils.validGPSRange(loc.latitude, 90)
                            || !ALCUtils.validGPSRange(loc.longitude, 180))
                        continue;

                    builder.include(loc);
                    included++;
                    Marker mark = mMap.addMarker(new MarkerOptions().position(loc)
                            .title(getStringValue(mTitle))
                            .snippet(getStringValue(mAddress))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));

                    // The map shows only one info window at a time, so the last marker's window is
                    // the one left open.
                    mark.showInfoWindow();
                }
            }

            // With no valid point, the camera is not moved.
            if (included == 0) {
                return;
            }

            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The choice uses the input length, not the count kept. A single entry zooms
                    // to level 15 on it. Two entries with the second rejected fit bounds built
                    // from the one kept point, with 50 px padding.
                    if (locations.length == 1) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locations[0], 15));
                    } else {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                    }
                }
            });

        } catch (Exception e) {
            // Map errors are printed and swallowed, so they do not reach the delayed Runnable or
            // the HTTP handler.
            e.printStackTrace();
        }
    }

    /**
     * Opens a Google Maps directions URL to the stored location. The saddr is the current location
     * when it passes the range checks; otherwise saddr is left empty.
     */
    private void onDirectionClick() {
        Location currentLocation = GlobalVariables.getInstance().getCurrentLocation();

        if (mLocation == null)
            return;

        String url;
        if (currentLocation != null
                && ALCUtils.validGPSRange(currentLocation.getLatitude(), 90)
                && ALCUtils.validGPSRange(currentLocation.getLongitude(), 180)) {
            url = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s"
                    , String.valueOf(currentLocation.getLatitude())
                    , String.valueOf(currentLocation.getLongitude())
                    , String.valueOf(mLocation.latitude), String.valueOf(mLocation.longitude));
        } else {
            url = String.format("http://maps.google.com/maps?saddr=&daddr=%s,%s"
                    , String.valueOf(mLocation.latitude)
                    , String.valueOf(mLocation.longitude));
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Set before leaving, so the flag is already false when this screen resumes.
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        startActivity(intent);
    }

    /**
     * The address is URL-encoded and appended to GEOCODE_BASE_URL's geocode JSON path; the reply
     * comes back through LocationCoordinateHandler.
     */
    private void requestToGetLocationCoordinate(String strAddress) {
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new LocationCoordinateHandler());
        String apiRequest = String.format(ALCSettings.GEOCODE_BASE_URL + "maps/api/geocode/json?address=%s&sensor=true"
                , ALCUtils.toURLEncoder(strAddress));
        httpConnection.get(apiRequest);
    }

    /**
     * Acts only on DID_SUCCEED; every other message is ignored, which leaves the map without
     * markers.
     */
    private class LocationCoordinateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // response received
                case HttpConnection.DID_SUCCEED:
                    String response = (String) msg.obj;
                    MCLog.d(TAG, response);
                    // A null or empty parse result is ignored; otherwise every parsed point goes
                    // through the same filters as the single location.
                    LatLng[] locations = JSONResponseParseHandler.parseLinksLocations(response);
                    if (locations != null && locations.length > 0) {
                        addMarkersToMap(locations);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Maps null to "" for the marker text and the geocode query.
     */
    private String getStringValue(String str) {
        return str == null ? "" : str;
    }
}
