package com.belvinor.util;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * App-wide settings: the server bases and tokens, plus the theme values (colours, fonts, sizes)
 * that JSONResponseParseHandler copies here when a theme is parsed.
 */
public class ALCSettings {

    /**
     * Base of the ALC server, from the system property "alc.server" (ending in "/"), otherwise
     * a server on this machine. Retrofit paths start with "/v2/" or "/v3/", so only the host part
     * counts.
     */
    private static final String SERVER = System.getProperty("alc.server", "http://localhost:8080/");

    public static String API_ALC_V2 = SERVER;
    public static String API_ALC_V3 = SERVER;
    /**
     * Microsoft sign-in host in place of https://login.microsoftonline.com/ (system property
     * "microsoft.login.base.url", ending in "/"), and Graph host in place of
     * https://graph.microsoft.com/ ("microsoft.graph.base.url"); both default to the ALC server.
     */
    public static final String MICROSOFT_LOGIN = System.getProperty("microsoft.login.base.url", SERVER);
    public static final String MICROSOFT_GRAPH = System.getProperty("microsoft.graph.base.url", SERVER);
    /** Base of the geocoding hosts (Google geocode, get-location), from "geocode.base.url". */
    public static final String GEOCODE_BASE_URL = System.getProperty("geocode.base.url", SERVER);
    /** Tokens sent inside the User-Agent (ALCUtils.getUserAgentMaster). */
    public static String API_ALC_V2_TOKEN = "";
    public static String API_ALC_V3_TOKEN = "";

    public static String MENU_ORDER_SERVER_URL = "";
    public static String FB_APP_ID = "";
    /**
     * Domain the Facebook SDK builds its hosts on ("https://graph." + domain, "https://m." + domain),
     * from the system property "facebook.domain", otherwise the HTTPS server on this machine: what
     * the SDK puts before it ("graph.facebook.com@") is only the URL's user part.
     */
    public static String FACEBOOK_DOMAIN = System.getProperty("facebook.domain", "facebook.com@localhost:8443");
    public static String TWITTER_APP_ID = "";
    public static String GOOGLE_ANALYTICS_ID = "";
    /** Empty until ALCUtils.getDeviceID computes and caches it. */
    public static String DEVICE_ID = "";
    public static String HEADER_ICON_URL = "";
    public static String HEADER_ICON_URL_2x = "";
    public static String TITLE_FONT_FILE_NAME = "";
    public static String DESCRIPTION_FONT_FILE_NAME = "";
    /** Path of the cached detail loading image. */
    public static String LOADING_DETAIL_IMAGE = "";

    public static boolean QUALIFIES_FOR_AZURE = false;

    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    public static int HEADER_COLOR = Color.WHITE;
    public static int HEADER_BG_COLOR = Color.BLACK;
    public static int BG_COLOR = Color.WHITE;
    public static int TITLE_FONT_COLOR = Color.BLACK;
    public static int DESCRIPTION_FONT_COLOR = Color.BLACK;
    public static int MENU_CATEGORY_BG_COLOR = Color.WHITE;
    public static int MENU_CATEGORY_FONT_COLOR = Color.BLACK;
    /** Title text size in sp. */
    public static int TITLE_FONT_SIZE = 18;

    public static Typeface TITLE_FONT_TYPEFACE = Typeface.DEFAULT_BOLD;
    public static Typeface TITLE_FONT_DEFAULT_TYPEFACE = Typeface.DEFAULT_BOLD;
    public static Typeface DESCRIPTION_FONT_TYPEFACE = Typeface.DEFAULT;
    public static Typeface MENU_CATEGORY_FONT_TYPEFACE = Typeface.DEFAULT;
    public static Typeface HELVETICA_BOLD_FONT_TYPEFACE = Typeface.DEFAULT_BOLD;

    /**
     * Tab types the app has a screen for; ALCUtils.validateTabType keeps a theme tab only if its
     * type starts with one of these (ignoring case).
     */
    public static String[] TAB_TYPE_ARR = {"About us", "Event", "QR Scanner", "Links", "Gallery",
            "Location", "Coupon", "Stamp", "RSS", "Banners", "e_commerce", "Menu", "Directory",
            "Wordpress", "Order History", "Mobile Website", "Favorite", "Notification", "tickets",
            "Guest Book", "members", "booking", "forms", "Azure Active Directory"};
}
