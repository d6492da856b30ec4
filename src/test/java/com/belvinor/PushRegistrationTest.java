package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belvinor.service.AzureNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration at the app's start: the notification hub (its stand-in keeps the registration
 * on the device) holds the tags AzureNotificationService builds, with the address tags from the
 * get-location answer for the device's first location fix.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void registrationHoldsDeviceBusinessAndAddressTags() throws Exception {
        AppDriver.startWithTheme();
        String device = "device_id_" + AzureNotificationService.getInstance().getIdentifier();
        AppDriver.waitUntil("the first registration", () -> (device + ",bid_1001,release").equals(hubTags()));

        // The device's first location fix: a few metres from the Ferry Building
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-36.84405);
        fix.setLongitude(174.76875);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);

        AppDriver.waitUntil("the registration with the address", () -> hubTags().contains("postcode_"));
        assertEquals(device + ",bid_1001,country_New_Zealand,city_Auckland,suburb_Harbourside,"
                + "address_Ferry_Building,_Pier_1,postcode_1010,"
                + "full_address_Ferry_Building,_Pier_1,_Harbourside,_Auckland_1010,_New_Zealand,release", hubTags());
    }

    /** The tags of this device's registration with the app's hub (R.string.azure_hub_name). */
    static String hubTags() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences("com.microsoft.windowsazure.messaging.stub." + app.getString(R.string.azure_hub_name),
                Context.MODE_PRIVATE).getString("tags", null);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
