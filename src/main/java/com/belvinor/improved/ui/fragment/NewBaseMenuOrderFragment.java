/*
 * Provides a base screen for menu ordering that subclasses fill with their own content. It
 * inflates a layout with a toolbar, a hidden price section, a main container, a loading indicator
 * and three footer buttons, which the setFooter...Button methods size, label and make visible.
 * Menu settings and a shopping bag are passed as parcelables under two argument keys: onCreate
 * reads them from the saved state when there is one and otherwise from the fragment arguments, and
 * onSaveInstanceState writes them back. A Google API client for location services is built in
 * onCreate, connected in onStart and onResume and disconnected in onStop, and any last known
 * location it finds is stored in the GlobalVariables singleton. The theme and footer methods use
 * fields that setupViews assigns, so they only work after onCreateView has run.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.API.network.alc_core_app.RetrofitAlcCoreService;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.ThemeInfo;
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

public class NewBaseMenuOrderFragment extends FeatureFragment
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private static final String LOGID = NewBaseMenuOrderFragment.class
			.getSimpleName();
	/**
	 * Both keys start with the class's simple name, giving for example
	 * "NewBaseMenuOrderFragmentARGUMENT_MENU_SETTINGS". The same key is used for the arguments and
	 * for the saved state, so onCreate reads both sources the same way.
	 */
	protected static final String ARGUMENT_MENU_SETTINGS = LOGID
			+ "ARGUMENT_MENU_SETTINGS";
	protected static final String ARGUMENT_SHOPPING_BAG = LOGID
			+ "ARGUMENT_SHOPPING_BAG";
	private MCIconButton mBtnFooterLeft;
	private MCIconButton mBtnFooterRight;
	private MCIconButton mBtnFooterCenter;

	private View mFooterContainer;
	private NewALCToolbar mToolbar;
	private LinearLayout mMainContainer;

	private View mTopSectionView;
	private View mRootLayout;
	private View mLoadingView;
	
    private GoogleApiClient mLocationClient;
    private LocationManager mLocationManager;
    private AlertDialog mLocationAlertDialog;
    /**
     * Request code handed to the Play services error dialog that servicesConnected shows.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	
	protected AlcCoreService mCoreService;
	
	/**** variables for network services *****/
	protected MenuService mMenuService;

	/**
	 * Public so subclasses can read and change the order state; whatever these fields hold at save
	 * time is what onSaveInstanceState restores.
	 */
	public MenuOrderSettings mMenuOrderSettings;
	public ShoppingBag mShoppingBag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuService = new RetrofitMenuService();
		mCoreService = new RetrofitAlcCoreService();
		// The saved state is preferred because after recreation it carries the bag as last saved;
		// on a first creation only the arguments hold the values.
		Bundle args = savedInstanceState != null ? savedInstanceState
				: getArguments();
		mMenuOrderSettings = args.getParcelable(ARGUMENT_MENU_SETTINGS);
		mShoppingBag = args.getParcelable(ARGUMENT_SHOPPING_BAG);
        // The location client is built here, so it exists before onStart calls connect on it.
        initLocationClient();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(ARGUMENT_MENU_SETTINGS, mMenuOrderSettings);
		outState.putParcelable(ARGUMENT_SHOPPING_BAG, mShoppingBag);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_new_base_menu_order,
				container, false);
		setupViews(layout);
		return layout;
	}

	/**
	 * Looks up every view field the public methods rely on. mLoadingView must be assigned before
	 * showLoadingView(false) is called, or that call would dereference null.
	 */
	private void setupViews(View v) {
		setToolbar(v);
		LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.top_layout);
		mLoadingView = v.findViewById(R.id.loading_indicator);
		showLoadingView(false);
		// Tablets get a framed look: portrait pads 80 on every side, while landscape pads 80 left
		// and right and 28 top and bottom, each value first passed through ALCUtils.valueToDp.
		if (isTabletSize()) {
			if(getResources().getBoolean(R.bool.is_portrait)) {
				int padding = ALCUtils.valueToDp(80);
				topLayout.setPadding(padding, padding, padding, padding);
				topLayout.setBackgroundColor(getResources().getColor(R.color.dialog_frame));
			} else {
				int sideWidth = ALCUtils.valueToDp(80);
				int verticalWidth = ALCUtils.valueToDp(28);
				topLayout.setPadding(sideWidth, verticalWidth,sideWidth, verticalWidth);
				topLayout.setBackgroundColor(getResources().getColor(R.color.dialog_frame));
			}
		}
		
		mRootLayout = v.findViewById(R.id.root_layout);
		mMainContainer = (LinearLayout) v.findViewById(R.id.main_container);
		
		mTopSectionView = v.findViewById(R.id.section_root);
		// Hidden by default; subclasses reach it through getPriceSectionView to fill and show it.
		UIUtils.setVisible(mTopSectionView, false);
		

		mFooterContainer = v.findViewById(R.id.footer_container);
		mBtnFooterLeft = (MCIconButton) v.findViewById(R.id.btn_left);
		mBtnFooterRight = (MCIconButton) v.findViewById(R.id.btn_right);
		mBtnFooterCenter = (MCIconButton) v.findViewById(R.id.btn_center);
		// Only the center button gets a fixed sans-serif typeface; the side buttons keep their own
		// typeface.
		mBtnFooterCenter.setTypeface(Typeface.SANS_SERIF);
	}

	private void setToolbar(View v) {
		mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		// The toolbar's back arrow goes through onNavigationBackClick, so subclasses can override
		// that method to change back navigation.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNavigationBackClick();
			}
		});
		mToolbar.setTitle(getString(R.string.title_shopping_cart));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Callers pass sizes in the same units as setFooterButton, which converts them with
	 * ALCUtils.valueToDp; the button is shown even if it was hidden before.
	 */
	public void setFooterLeftButton(int widthDp, int heightDp, int drawableId,
			String title) {
		setFooterButton(widthDp, heightDp, drawableId, mBtnFooterLeft, title);
		UIUtils.setVisible(mBtnFooterLeft , true);
	}

	public void setFooterRightButton(int widthDp, int heightDp, int drawableId,
			String title) {
		setFooterButton(widthDp, heightDp, drawableId, mBtnFooterRight, title);
        UIUtils.setVisible(mBtnFooterRight , true);
	}

	public void setFooterCenterButton(int widthDp, int heightDp,
			int drawableId, String title) {
		setFooterButton(widthDp, heightDp, drawableId, mBtnFooterCenter,
				title);
        UIUtils.setVisible(mBtnFooterCenter , true);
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
	 * Changes the button's existing layout params in place, so the button's parent must give it
	 * LinearLayout.LayoutParams or the cast fails. setLayoutParams is called again so the new
	 * width and height take effect.
	 */
	private void setFooterButton(int widthDp, int heightDp, int drawableId,
			MCIconButton button, String title) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		button.setThemeInfo(getThemeInfo());
		params.width = ALCUtils.valueToDp(widthDp);
		params.height = ALCUtils.valueToDp(heightDp);
		button.setLayoutParams(params);
		button.setText(title);
		button.setImageResource(drawableId);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden indicator takes up no space in the layout.
	 */
	public void showLoadingView(boolean isShow) {
		mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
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

	/**
	 * Inflated with no parent, so any layout_ attributes on the root view are not applied until
	 * the caller adds the view to a container.
	 */
	public View createNewRadioOptionView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.product_option_radio_view, null);
	}

	public View createNewCheckOptionView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.product_option_check_view, null);
	}

	/**
	 * The new section gets the theme's menu category background, so getThemeInfo must already
	 * return a theme when this is called.
	 */
	protected View createNewSectionView() {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.product_section_view, null);
		v.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo()
				.getMenuCategoryBGColor()));
		return v;
	}
	
	/**
	 * The Handler binds to the calling thread's looper, so this must be called on a thread that
	 * has one. Posting delays create and show until the current message has been handled.
	 */
	protected void showDialog(final AlertDialog.Builder builder) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog d = builder.create();
				d.show();			
			}
		});
	}

	public void onNavigationBackClick() {
		// Back navigation pops this fragment out of the top container through the FeatureFragment
		// helper.
		removeFragmentFromTopContainer(this);
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
	
	
    /** LOCATION HANDLER **/
    private void initLocationClient() {
        

        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();

        mLocationClient.connect();
    }
    
    /**
     * Returns true only for SUCCESS. For a recoverable error it shows the Play services dialog and
     * still returns false, so the caller skips the location lookup this time.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());

        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
            // Google Play services was not available for some reason.
            // resultCode holds the error code.
        } else {
            // If the user can resolve the error, show the default error dialog
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(
                        resultCode,
                        getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MCLog.e(LOGID, "This device is not supported.");
            }
            return false;

        }
    }

    
    /**
     * Returns null when Play services is unavailable, when there is no last known location, or
     * when any exception is caught. The provider check only shows a prompt and does not stop the
     * lookup.
     */
    public Location getLocation() {
        MCLog.d(LOGID, "getLocation()");
        try {
            if( servicesConnected() ) {
            	MCLog.d(LOGID, "Google play service available");
            	checkIsLocationProviderEnabled();
                // Get the current location's latitude & longitude
                Location currentLocation =
                        LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                // Only a non-null fix is stored, so the global value keeps the previous location
                // when none is available now.
                if(currentLocation != null)
                	GlobalVariables.getInstance().setCurrentLocation(currentLocation);
                return currentLocation;
            } else
            	MCLog.d(LOGID, "Google play service not available");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private void checkIsLocationProviderEnabled() {
        if( !isLocationProvidersEnabled() ) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(getString(R.string.alert_gps_providers_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_gsp_settings), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            mLocationAlertDialog = alertDialogBuilder.create();
            mLocationAlertDialog.show();
        }
    }

    private boolean isLocationProvidersEnabled() {
        // One enabled provider is enough: if network is on and GPS is off, this returns true and
        // no prompt appears.
        if( mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
            return true;
        else
            return false;
    }

    /**
     * Fills the global location as soon as the client connects, without waiting for a caller to
     * ask for getLocation.
     */
    @Override
    public void onConnected(Bundle bundle) {

        // Get the current location's latitude & longitude
        Location currentLocation =
                LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if(currentLocation != null)
        	GlobalVariables.getInstance().setCurrentLocation(currentLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    
    @Override
    public void onResume() {
        super.onResume();
        mLocationClient.connect();
    }
    
    @Override
    public void onStop() {

        // Disconnecting the client invalidates it.
    	mLocationClient.disconnect();
        // The client is disconnected before the superclass stop runs, so no connection stays open
        // while the fragment is stopped.
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the provider prompt from outliving the fragment's window.
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
            mLocationAlertDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a listener that, when the back stack is not empty, takes the fragment at index count
     * minus one in getFragments and calls its onResume. For example, with 2 entries it resumes the
     * fragment at index 1.
     */
    private FragmentManager.OnBackStackChangedListener getBackStackChangedListener()
	{
		final FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				FragmentManager manager = getActivity().getSupportFragmentManager();
				if (manager != null) {
					int backStackEntryCount = manager.getBackStackEntryCount();
					if (backStackEntryCount > 0) {
						Fragment fragment = manager.getFragments()
								.get(backStackEntryCount - 1);
						fragment.onResume();
					}
				}
			}
		};
		return result;
	}
	
	/**
	 * Serializes the object as indented JSON and logs it. If serialization fails, the stack trace
	 * is printed and whatever was written so far, possibly an empty string, is still logged.
	 */
	public void printJSONObject(Object object) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		StringWriter sw= new StringWriter();
		try {
			mapper.writeValue(sw, object);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MCLog.d(sw.toString());
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		mToolbar.setThemeInfo(themeInfo);
		mRootLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
		mFooterContainer.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
		mTopSectionView.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
		mBtnFooterLeft.setThemeInfo(themeInfo);
		mBtnFooterRight.setThemeInfo(themeInfo);
		mBtnFooterCenter.setThemeInfo(themeInfo);
	}
	
}
