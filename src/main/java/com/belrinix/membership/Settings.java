package com.belrinix.membership;

/**
 * Process-wide membership settings: the business the member signs in to, the API key sent as the
 * ApiKey header and the membership server address.
 */
public class Settings {

    /**
     * Business id; RetrofitMemberService adds the "R-" prefix before sending it.
     */
    public static String BUSINESS_ID;

    /**
     * Sent as the ApiKey header of every membership call. Read from the system property
     * "membership.api.key".
     */
    public static String API_KEY = System.getProperty("membership.api.key", "putti-membership");

    /**
     * Base address of the membership server (/v1/member/..., /v1/business/...). Read from the system
     * property "membership.base.url", otherwise the app's server ("alc.server", as ALCSettings), which
     * points at this machine by default.
     */
    public static String BASE_URL = System.getProperty("membership.base.url",
            System.getProperty("alc.server", "http://localhost:8080/"));

    public static boolean IS_LIVE = true;

    public static boolean DEBUG = false;

    public static void initSetting(String businessId, boolean isLive) {
        BUSINESS_ID = businessId;
        IS_LIVE = isLive;
    }
}
