// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base),
// which the app's old API level needs and Maven Central does not serve at a usable version.
package com.google.android.gms.common;

/**
 * Result codes of a Google Play services connection.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
