package com.belvinor.util;

import android.location.Location;

public class LocationUtils {

    public static String DISTANCE_KM = "km";
    public static String DISTANCE_MILES = "mi";
    /***
     * Get Distance between merchant's branch and current location
     * @param lat - Latitude of the branch
     * @param lon - Longitude of the branch
     * @param currentLocation - Current Location
     * @return Distance between the branch and current location in meters
     */
    public static double getDistanceInMeters(double lat, double lon, Location currentLocation) {

        // A null current location yields 0. getDistance then renders that as an empty string in
        // km.
        double distanceInMeters = 0;

        Location restLoc = new Location("");
        restLoc.setLatitude(lat);
        restLoc.setLongitude(lon);


        if (currentLocation != null) {
            distanceInMeters = currentLocation.distanceTo(restLoc);
        }

        return distanceInMeters;
    }

    /****
     * Get distance between merchant's branch and current location
     * @param distanceInMetres - Incoming Meters value
     * @param unit - Meant for DISTANCE_KM, DISTANCE_MILES
     * @return Distance from the current location to branch location
     */
    public static String getDistance(double distanceInMetres, String unit) {

        String dist = "";
            if (unit.equalsIgnoreCase(DISTANCE_KM)) {

                // Between 0 and 1,000,000 m the value is shown in km to one decimal via ALCUtils;
                // 1534 m gives 1.534 before rounding. From 1,000,000 m up it shows "1000+ km", and
                // zero or negative gives "".
                if (0 < distanceInMetres && distanceInMetres < 1000000) {
                    dist = String.valueOf(ALCUtils.roundOfTODecimal((distanceInMetres / 1000), 1) + " " + DISTANCE_KM);
                } else if (distanceInMetres > 0) {
                    dist = String.valueOf("1000+" + " " + DISTANCE_KM);
                } else {
                    dist = "";
                }
            } else if (unit.equalsIgnoreCase(DISTANCE_MILES)) {

                // 1 m is 0.000621371 mi, so 1609 m is about 1.0 mi. Unlike km, zero is not
                // blanked. An unknown unit returns "" and a null unit throws.
                double distanceInMiles = distanceInMetres * 0.000621371;

                if(distanceInMiles >= 1000){
                    dist = String.valueOf("1000+" + " " + DISTANCE_MILES);
                }else {
                    dist = String.valueOf(ALCUtils.roundOfTODecimal((distanceInMiles),1) + " " + DISTANCE_MILES);
                }
            }

        return dist;
    }
}
