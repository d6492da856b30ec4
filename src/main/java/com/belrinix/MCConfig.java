package com.belrinix;

/**
 * This is config for library, all initial settings of library wrap in here
 * Integrator should add this to Application class of self
 */
public class MCConfig {

    /**
     * These defaults hold until setConfig runs: logging on, tag "Unknown", and an empty key.
     */
    private static boolean mLogEnabled = true;
    private static String mDefaultLogTag = "Unknown";
    /**
     * Public and non-final, so it can be assigned directly as well as through setConfig.
     */
    public static String mApiSecurityKey = "";

    /**
     * Set settings for library, this is early setup, integrator responsibly
     * @param aLogEnabled set enable for printing out log information
     * @param aDefaultLogTag set log header text when aLogEnabled set TRUE
     * @param aApiSecurityKey set the API security key
     */
    public static void setConfig(final boolean aLogEnabled,
                                 final String aDefaultLogTag,
                                 final String aApiSecurityKey){
        // Values are stored as given, with no null or empty checks.
        mLogEnabled = aLogEnabled;
        mDefaultLogTag = aDefaultLogTag;
        mApiSecurityKey = aApiSecurityKey;
    }

    /**
     * This method responsible to return state of mLogEnabled when print log
     */
    public static boolean isLogEnabled(){
        return mLogEnabled;
    }

    /**
     * This method responsible to return log header text
     */
    public static String getDefaultLogTag(){
        return mDefaultLogTag;
    }

    public static String getApiSecurityKey(){ return mApiSecurityKey; }
}
