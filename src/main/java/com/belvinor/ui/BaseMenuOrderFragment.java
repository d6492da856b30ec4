/*
 * Base fragment for menu-ordering screens: it restores theme, order settings and shopping bag from
 * saved state or arguments, inflates a shared layout with a toolbar, a main container, a hidden
 * top section and three footer buttons, and colors them from the theme. Callers fill the screen
 * through the public helpers, which read view fields that exist only after onCreateView has run.
 * It also runs a Play Services location client, built in onCreate, connected in onStart and
 * onResume and disconnected in onStop. Any non-null last known location it reads is written to
 * GlobalVariables.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.io.StringWriter;

import belrinix.utils.MCLog;

/**
 * A base fragment class contains common logic between all fragment.
 */
public class BaseMenuOrderFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to the Play Services error dialog shown by servicesConnected.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String LOGID = BaseMenuOrderFragment.class.getSimpleName();

    /**
     * These three values are read in onCreate and written in onSaveInstanceState under the same
     * keys, so the keys in both places must stay in step.
     */
    public ThemeInfo mThemeInfo;
    public ShoppingBag mShoppingBag;
    public MenuOrderSettings mMenuOrderSettings;

    /**
     * A new service instance is created on every onCreate, including after recreation.
     */
    protected MenuService mMenuRequests;

    private ALCToolbar mToolbar;
    private LinearLayout mMainContainer;

    // Btn footer objects
    private MCIconButton mBtnFooterLeft, mBtnFooterCenter, mBtnFooterRight;

    private View mTopSectionView;

    /**
     * Built in initLocationClient; its connect and disconnect calls follow the fragment lifecycle.
     */
    private GoogleApiClient mLocationClient;
    private LocationManager mLocationManager;
    /**
     * Kept so onDestroy can dismiss the provider prompt if it is still showing.
     */
    private AlertDialog mLocationAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMenuRequests = new RetrofitMenuService();

        // Saved state wins over arguments, so values restored after recreation replace the
        // originals. On first creation the arguments must be set, because the chosen bundle is
        // read without a null check.
        Bundle bundle = (savedInstanceState != null) ? savedInstanceState : getArguments();
        mThemeInfo = bundle.getParcelable("key_theme_info");
        mMenuOrderSettings = bundle.getParcelable("menu_order_setting");
        mShoppingBag = bundle.getParcelable("shopping_cart");

        // Needs getActivity(), which is available once onCreate runs.
        initLocationClient();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putParcelable("key_theme_info", mThemeInfo);
        outState.putParcelable("menu_order_setting", mMenuOrderSettings);
        outState.putParcelable("shopping_cart", mShoppingBag);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_menu_order, container, false);

        // setupViews assigns mToolbar, mMainContainer, mTopSectionView and the footer buttons, so
        // setHeaderText, the footer setters and addViewToMainContainer work only after this point.
        setupViews(view);

        return view;
    }

    private void setupViews(View v) {

        // The toolbar must be assigned first because its background color is set below.
        setToolbar(v);

        LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.top_layout);
        // On the tablet-sized container, the top layout gets equal padding on all four sides, each
        // computed as ALCUtils.valueToDp(80), and a dialog-frame background.
        if (MainFragment.isFragmentContainerTabletSize) {
            int paddingDP = ALCUtils.valueToDp(80);

            topLayout.setPadding( paddingDP, paddingDP, paddingDP, paddingDP);
            topLayout.setBackgroundColor(getResources().getColor(R.color.dialog_frame));
        }

        // Initial views
        v.findViewById(R.id.root_layout).setBackgroundColor( ALCUtils.getColorInt(mThemeInfo.getBgColor()) );

        int headerBgColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
        mToolbar.setBackgroundColor(headerBgColor);

        mMainContainer = (LinearLayout) v.findViewById(R.id.main_container);
        mTopSectionView = v.findViewById(R.id.section_root);
        mTopSectionView.setBackgroundColor(headerBgColor);
        // The top section starts hidden; callers reach it through getPriceSectionView to show or
        // fill it.
        UIUtils.setVisible(mTopSectionView, false);

        v.findViewById(R.id.footer_container).setBackgroundColor(headerBgColor);

        // Footer buttons
        mBtnFooterLeft = (MCIconButton) v.findViewById(R.id.btn_left);
        mBtnFooterRight = (MCIconButton) v.findViewById(R.id.btn_right);
        mBtnFooterCenter = (MCIconButton) v.findViewById(R.id.btn_center);
        // Only the center button has its typeface changed here.
        mBtnFooterCenter.setTypeface(Typeface.SANS_SERIF);
    }

    private void setToolbar(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        Drawable leftIcon = mToolbar.getNavigationIcon();
        if (leftIcon != null) {
            // mutate() keeps the tint from spreading to other drawables that share the same
            // resource state. The tinted icon is then set back on the toolbar.
            leftIcon.mutate().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationIcon(leftIcon);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationBackClick();
            }
        });

        // A caller can replace this default title later through setHeaderText.
        mToolbar.setTitle( getString(R.string.title_shopping_cart) );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each footer setter sizes and fills its button, then makes it visible. A button that is never
     * configured keeps whatever visibility the layout gives it.
     */
    public void setFooterLeftButton(int width, int height, int imageDrawableRes, String title) {
        setFooterButton(width, height, imageDrawableRes, mBtnFooterLeft, title);
        UIUtils.setVisible(mBtnFooterLeft, true);
    }

    public void setFooterRightButton(int width, int height, int imageDrawableRes, String title) {
        setFooterButton(width, height, imageDrawableRes, mBtnFooterRight, title);
        UIUtils.setVisible(mBtnFooterRight, true);
    }

    public void setFooterCenterButton(int width, int height, int imageDrawableRes, String title) {
        setFooterButton(width, height, imageDrawableRes, mBtnFooterCenter, title);
        UIUtils.setVisible(mBtnFooterCenter, true);
    }

    public MCIconButton getFooterCenterButton() {
        return mBtnFooterCenter;
    }

    public MCIconButton getFooterRightButton() {
        return mBtnFooterRight;
    }

    public MCIconButton getFooterLeftButton() {
        return mBtnFooterLeft;
    }

    /**
     * The width and height are converted with valueToDp before use, so a call with 48 and 48 sets
     * both params to valueToDp(48). The cast assumes the button's parent is a LinearLayout.
     */
    private void setFooterButton(int width, int height, int imageDrawableRes, MCIconButton button, String title) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = ALCUtils.valueToDp(width);
        params.height = ALCUtils.valueToDp(height);
        button.setLayoutParams(params);

        button.setText(title);
        button.setImageResource(imageDrawableRes);
    }

    public void showLoadingView(boolean show) {

    }

    public void setHeaderText(String headerText) {
        mToolbar.setHeaderTitle(headerText);
    }

    public void addViewToMainContainer(View v) {
        mMainContainer.addView(v);
    }

    public View getPriceSectionView() {
        return mTopSectionView;
    }

    public View createNewRadioOptionView() {
        // The view is inflated with no parent, so it is detached until a caller adds it, for
        // example through addViewToMainContainer.
        return getActivity().getLayoutInflater().inflate(R.layout.product_option_radio_view, null);
    }

    public View createNewCheckOptionView() {
        return getActivity().getLayoutInflater().inflate(R.layout.product_option_check_view, null);
    }

    protected View createNewSectionView() {
        // Section views take the menu category background color from the theme.
        View view =  getActivity().getLayoutInflater().inflate(R.layout.product_section_view, null);
        view.setBackgroundColor( ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()) );
        return view;
    }

    protected void showDialog(final AlertDialog.Builder builder) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. Posting defers building and showing the dialog until the current message
        // has finished.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog d = builder.create();
                d.show();
            }
        });
    }

    // -------------------------------------------------------------
    // Handle Events
    // -------------------------------------------------------------
    public void onNavigationBackClick() {
        // Public so a caller can override what the toolbar back arrow does.
        AppClient.popTopFragment();
    }

    private void initLocationClient() {
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The LocationManager is used only to check whether the network or GPS provider is
        // enabled.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * connect is called here and again in onResume, while disconnect is called only in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Location
        mLocationClient.connect();
    }

    /*
     * Called by the Play Services APIs when location client connects successfully.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation can return null when no fix is cached. A null result is not stored, so
        // GlobalVariables keeps its previous location.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (currentLocation != null) {
            GlobalVariables.getInstance().setCurrentLocation(currentLocation);
        }
    }

    /*
     * Called by the Play Services APIs when the location client connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {}

    /*
     * Called by the Play Services APIs when the location client fails to connect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * Returns true only when Play Services reports SUCCESS. For a user-recoverable error it also
     * shows the resolution dialog; every other status is logged. All non-success cases return
     * false.
     */
    private boolean servicesConnected() {

        boolean result = true;

        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                MCLog.e(LOGID, "This device is not supported.");
            }

            result = false;
        }

        return result;
    }

    /**
     * Returns the cached last location without waiting for a new fix. It returns null when Play
     * Services is unavailable, when no location is cached, or when any exception is thrown along
     * the way.
     */
    public Location getLocation() {
        MCLog.d(LOGID, "getLocation()");

        try {
            // If Google Play Services is available
            if (servicesConnected()) {
                MCLog.d(LOGID, "Google play service available");

                // The prompt is non-blocking, so the location read below runs right away, even
                // while settings are still off.
                checkIsLocationProviderEnabled();

                Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);

                if (mCurrentLocation != null) {
                    GlobalVariables.getInstance().setCurrentLocation(mCurrentLocation);
                }

                return mCurrentLocation;
            }
            else {
                MCLog.d(LOGID, "Google play service not available");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void checkIsLocationProviderEnabled() {
        if (!isLocationProvidersEnabled()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder
                    .setMessage(getString(R.string.alert_gps_providers_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_gsp_settings),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    BaseMenuOrderFragment.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .setNegativeButton(getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            // Each call made while providers are disabled builds a new dialog and overwrites this
            // reference.
            mLocationAlertDialog = alertDialogBuilder.create();

            // show alert
            mLocationAlertDialog.show();
        }
    }

    private boolean isLocationProvidersEnabled() {
        // Either the network provider or the GPS provider is enough for this to return true.
        boolean isEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isEnabled;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Location
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        // The client is disconnected before super.onStop runs.
        mLocationClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A dialog that is still showing is dismissed so it does not outlive the fragment's
        // activity.
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
            mLocationAlertDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The listener calls onResume on the fragment at index backStackEntryCount - 1 in the
     * manager's fragment list. For a count of 3 it resumes fragments.get(2), which assumes the
     * list order matches the back stack.
     */
    private FragmentManager.OnBackStackChangedListener getBackStackChangedListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {

                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm != null) {
                    int backStackEntryCount = fm.getBackStackEntryCount();
                    if (backStackEntryCount > 0) {
                        Fragment fragment = fm.getFragments().get(
                                backStackEntryCount - 1);
                        fragment.onResume();
                    }
                }
            }
        };
        return result;
    }

    /**
     * Serializes any object to indented JSON with a fresh Jackson ObjectMapper and writes it to
     * the debug log.
     */
    public void printJSONObject(Object object) {

        ObjectMapper mapper = new ObjectMapper();

        // configure Object mapper for pretty print
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

        StringWriter stringWriter = new StringWriter();

        try {
            mapper.writeValue(stringWriter, object);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If serialization failed, the writer may hold only partial output or nothing, and that
        // text is logged anyway.
        MCLog.d(stringWriter.toString());
    }
}
