/*
 * Holds app-wide settings in static fields that setConfig overwrites together; the getters only
 * read them back, so every caller sees whatever the last setConfig call stored.
 */
package belrinix;

public class MCConfig {

	private static boolean mIsLive = false;
	private static boolean mLogEnabled = true;
	private static String mDefaultLogTag = "Unknown";
	private static String mApiSecurityKey = "";

	/**
	 * Replaces all four settings in one call, so callers must pass the current value for any
	 * setting they mean to keep.
	 */
	public static void setConfig(boolean aIsLive, boolean aLogEnabled, String aDefaultLogTag, String aApiSecurityKey) {
		mIsLive = aIsLive;
		mLogEnabled = aLogEnabled;
		mDefaultLogTag = aDefaultLogTag;
		mApiSecurityKey = aApiSecurityKey;
	}

	public static boolean isLive() {
		return mIsLive;
	}

	public static boolean isLogEnabled() {
		return mLogEnabled;
	}

	public static String getDefaultLogTag() {
		return mDefaultLogTag;
	}

	public static String getApiSecurityKey() {
		return mApiSecurityKey;
	}
}
