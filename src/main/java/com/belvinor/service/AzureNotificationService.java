/*
 * Registers the device with an Azure notification hub through GCM. Each registration is tagged
 * with a persistent device id, the restaurant id and a debug or release flag, and once a location
 * is known, with address parts as well. register first registers with the basic tags on a
 * background thread, then takes one location fix, reverse-geocodes it through Bing and registers
 * again with the address tags. A registration that returns an id triggers device registration for
 * the current member type. Preferences hold the enabled flag, the identifier and the last
 * registration time.
 */
package com.belvinor.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.bing.BingApi;
import com.belvinor.API.network.bing.BingRestClient;
import com.belvinor.API.network.bing.response.AddressResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.util.ALCUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.belrinix.membership.PuttiMember;

import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AzureNotificationService {

    private static AzureNotificationService sInstance;
    private NotificationHub mNotificationHub;
    private GoogleCloudMessaging mGcm;
    private Context mContext;

    private static final String PREF_NOTIFICATION_ENABLED = "notificationEnabled";
    private static final String PREF_IDENTIFIER = "azureIdentifier";
    private static final String PREF_REGISTERED = "azureRegistered";
    private static final String PREF_TIMESTAMP = "azureTimestamp";

    private BingApi mBingApi = BingRestClient.getApiCmsService();

    /**
     * Lazily builds the single instance with the application context, so hub setup runs on first
     * use.
     */
    public static AzureNotificationService getInstance() {
        if (sInstance == null) {
            sInstance = new AzureNotificationService();
            sInstance.mContext = ALCCoreApplication.getAppContext();
            sInstance.initialize();
        }
        return sInstance;
    }

    private void initialize() {
        String HubName = mContext.getString(R.string.azure_hub_name);

        // With no hub name, handling is not set up and mGcm and mNotificationHub stay null; later
        // registration then fails with an exception inside the background task.
        if (TextUtils.isEmpty(HubName)) {
            return;
        }

        NotificationsManager.handleNotifications(mContext, mContext.getString(R.string.sender_id),
                AzureNotificationHandler.class);

        mGcm = GoogleCloudMessaging.getInstance(mContext);
        mNotificationHub = new NotificationHub(
                HubName,
                mContext.getString(R.string.azure_hub_connection_string),
                mContext);
    }

    private void updateLocation(Location location) {
        // Coordinates are formatted with eight decimals in Locale.US so the separator is always
        // '.', e.g. -33.8688 becomes "-33.86880000".
        mBingApi.getCoordinates(
                String.format(Locale.US, "%.8f", location.getLatitude()),
                String.format(Locale.US, "%.8f", location.getLongitude()),
                "YOUR_BING_MAPS_KEY").enqueue(new Callback<AddressResponse>() {
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                // Retrofit's body() is null for an unsuccessful response, and registration then
                // uses only the basic tags. A failed call does nothing, which leaves the basic
                // registration from register in place.
                registerNotificationHubs(response.body());
            }

            @Override
            public void onFailure(Call<AddressResponse> call, Throwable t) {

            }
        });
    }

    private void registerNotificationHubs(final AddressResponse address) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    registerHubLocation(address);
                } catch (Exception e) {
                    return e;
                }
                return null;
            }
        }.execute(null, null, null);
    }

    private void registerHubLocation(AddressResponse address) throws Exception {
        String id = mGcm.register(mContext.getString(R.string.sender_id));
        String registrationId;

        String env = NewLeftDrawerFragment.isDebugEnabled() ? "debug" : "release";
        // Spaces become underscores so each address part forms one tag, e.g. "New South Wales"
        // gives "city_New_South_Wales"; the postcode is used as is.
        if (address != null) {
            registrationId = mNotificationHub.register(id,
                    String.format("device_id_%s", getIdentifier()),
                    String.format("bid_%s", GlobalVariables.getInstance().getRestaurantId()),
                    String.format("country_%s", address.getCountryRegion().replaceAll(" ", "_")),
                    String.format("city_%s", address.getAdminDistrict().replaceAll(" ", "_")),
                    String.format("suburb_%s", address.getNeighbourhood().replaceAll(" ", "_")),
                    String.format("address_%s", address.getAddressLine().replaceAll(" ", "_")),
                    String.format("postcode_%s", address.getPostalCode()),
                    String.format("full_address_%s", address.getFormattedAddress()).replaceAll(" ", "_"),
                    env
            ).getRegistrationId();
        } else {
            registrationId = mNotificationHub.register(id,
                    String.format("device_id_%s", getIdentifier()),
                    String.format("bid_%s", GlobalVariables.getInstance().getRestaurantId()),
                    env
            ).getRegistrationId();
        }

        if (registrationId != null) {
            registerDevice();
        }
    }

    public void registerIfNeeded() {
        SharedPreferences pref = ALCUtils.getSharedPreference();

        long currentTime = System.currentTimeMillis() / 1000;
        // Times are in seconds. A missing timestamp defaults to now, so on first run only the
        // missing PREF_REGISTERED flag triggers registration.
        long lastTimestamp = pref.getLong(PREF_TIMESTAMP, currentTime);
        // re-register at most once an hour, and only while notifications are enabled
        boolean expired = (lastTimestamp < (currentTime - 60 * 60)) && isEnabled();

        // Example: with last 1000 and now 4601, 1000 < 1001, so it re-registers if enabled; at
        // 4600 it does not. The timestamp is written as soon as register returns, before the
        // background registration finishes, so it records the attempt rather than a success.
        if (!pref.contains(PREF_REGISTERED) || expired) {
            register();
            pref.edit()
                    .putBoolean(PREF_REGISTERED, true)
                    .putLong(PREF_TIMESTAMP, currentTime)
                    .apply();
        }
    }

    private void registerDevice() {
        // Active Directory and Putti members register the device through their own services, and
        // the Putti path first sets its static token to this device's identifier. Other member
        // types do nothing.
        switch (GlobalVariables.getInstance().memberType) {
            case ACTIVE_DIRECTORY:
                ActiveDirectoryService.getInstance().registerDeviceIfNeeded();
                break;
            case PUTTI:
                PuttiMember.pushNotificationDeviceToken = getIdentifier();
                PuttiMember.getInstance().registerDeviceId();
                break;
            default:
                break;
        }
    }

    public void register() {
        // The enabled flag is set first, so the hourly check in registerIfNeeded treats this
        // device as enabled.
        setEnabled(true);

        // Registering right away with the basic tags keeps the device reachable even if no
        // location ever arrives.
        registerNotificationHubs(null);

        SingleShotLocationProvider.requestSingleUpdate(mContext,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(Location location) {
                        updateLocation(location);
                    }
                }
        );
    }

    public void unregister() {
        try {
            new UnregisterTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEnabled() {
        return ALCUtils.getSharedPreference().getBoolean(PREF_NOTIFICATION_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        ALCUtils.getSharedPreference().edit().putBoolean(PREF_NOTIFICATION_ENABLED, enabled).apply();
    }

    /**
     * Creates a random UUID once and stores it. apply updates the in-memory preferences at once,
     * so later calls in the same process read the same value.
     */
    public String getIdentifier() {
        SharedPreferences sharedPreferences = ALCUtils.getSharedPreference();
        String identifier;
        if (sharedPreferences.contains(PREF_IDENTIFIER)) {
            identifier = sharedPreferences.getString(PREF_IDENTIFIER, "");
        } else {
            identifier = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(PREF_IDENTIFIER, identifier).apply();
        }
        return identifier;
    }

    public static String deviceId() {
        return getInstance().getIdentifier();
    }

    private class UnregisterTask extends AsyncTask<Void, Void, Void> {

        private Exception exception;

        protected Void doInBackground(Void... params) {
            try {
                String regid = mGcm.register(mContext.getString(R.string.sender_id));
                // setEnabled(false) runs only after the hub unregister succeeds; if any exception
                // is thrown, the enabled flag keeps its old value.
                mNotificationHub.unregister();
                setEnabled(false);
            } catch (Exception e) {
                exception = e;
            }

            return null;
        }

        protected void onPostExecute(Void result) {
        }
    }
}
