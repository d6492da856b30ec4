package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewMapFragment;
import com.belvinor.improved.ui.fragment.NewOrderAddressFragment;
import com.belvinor.improved.ui.fragment.NewOrderMapFragment;
import com.belvinor.improved.ui.fragment.NewPersonalDetailFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Geocoding through the geocode.base.url setting: the delivery address typed on the order's address
 * screen is looked up (Google geocode JSON) and the map centres on it; a links map marks the place.
 */
@RunWith(RobolectricTestRunner.class)
public class GeocodeTest {

    private OrderScreens s;

    @After
    public void closeApp() {
        if (s != null) {
            s.close();
        }
    }

    @Test
    public void typedDeliveryAddressIsGeocodedAndTheMapCentresOnIt() throws Exception {
        openDeliveryAddress();
        s.type(R.id.address_field, "14 Quay Street");
        s.tap("Save");

        s.waitFor(NewPersonalDetailFragment.class);
        assertEquals("14 Quay Street", addressButton().getText().toString());
        s.tap(R.id.saddress);
        s.waitFor(NewOrderMapFragment.class);
        assertEquals(new LatLng(-36.8436, 174.7674), mapCentre());
    }

    /** An address the geocoder does not know is kept as typed, and the map stays where it was. */
    @Test
    public void unknownAddressIsKeptWithoutMovingTheMap() throws Exception {
        LatLng before = openDeliveryAddress();
        s.type(R.id.address_field, "99 Nowhere Road");
        s.tap("Save");

        s.waitFor(NewPersonalDetailFragment.class);
        assertEquals("99 Nowhere Road", addressButton().getText().toString());
        s.tap(R.id.saddress);
        s.waitFor(NewOrderMapFragment.class);
        assertEquals(before, mapCentre());
    }

    /** An empty address is not looked up: the screen asks for one and stays open. */
    @Test
    public void emptyAddressAsksForOne() throws Exception {
        openDeliveryAddress();
        s.type(R.id.address_field, "");
        s.tap("Save");

        assertEquals("Please enter an address.", OrderScreens.toast());
        assertTrue(s.top() instanceof NewOrderAddressFragment);
    }

    /** A map link of the Links tab is geocoded, and the map marks the place. */
    @Test
    public void linksMapMarksTheGeocodedPlace() throws Exception {
        s = new OrderScreens(AppDriver.openTab("Links"));
        s.tap("Directions");
        s.waitFor(NewMapFragment.class);
        MapView map = ContentScreens.<MapView>all(s.top().getView(), MapView.class).get(0);
        AppDriver.waitUntil("the marker", () -> new LatLng(-36.8435, 174.7670).equals(map.getMap().getCameraPosition().target));
    }

    /**
     * Menu item into the cart, delivery, the delivery address's personal details, its map, and the
     * address screen; returns where the map was centred.
     */
    private LatLng openDeliveryAddress() throws Exception {
        ContainerFragment container = AppDriver.openTab("Menu");
        s = new OrderScreens(container);
        s.addLongBlack();
        s.tap(R.id.cart_badge);
        s.openDeliveryOptions();
        s.tap("Delivery");
        s.tap("Choose");
        s.waitFor(NewPersonalDetailFragment.class);
        s.tap(R.id.saddress);
        s.waitFor(NewOrderMapFragment.class);
        LatLng centre = mapCentre();
        s.tap(R.id.annotation_frame);
        s.waitFor(NewOrderAddressFragment.class);
        return centre;
    }

    private TextView addressButton() {
        return (TextView) s.top().getView().findViewById(R.id.saddress);
    }

    private LatLng mapCentre() {
        MapView map = ContentScreens.<MapView>all(s.top().getView(), MapView.class).get(0);
        return map.getMap().getCameraPosition().target;
    }
}
