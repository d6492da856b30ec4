package com.telvivo.sdk.android;

/**
 * SDK-wide settings: the forms host in use and the SDK version that goes into the user agent and
 * the maintenance version check.
 */
public class Config {

    /**
     * Host of the forms server, without scheme. PFOptions sets it from the stored or configured
     * host.
     */
    public static String HOSTNAME = "";

    private static final String VERSION = "3.0";

    public static String getVersionStr() {
        return VERSION;
    }

    /**
     * The major and minor part of the version as a number, e.g. "3.0" gives 3.0 and "2.1.4" gives
     * 2.1, to compare with the server's latest version.
     */
    public static float getVersionFloat() {
        String[] parts = VERSION.split("\\.");
        String majorMinor = parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
        try {
            return Float.parseFloat(majorMinor);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
