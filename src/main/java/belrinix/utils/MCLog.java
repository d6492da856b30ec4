/*
 * Wraps android.util.Log so that verbose, error, debug and info calls are dropped while MCConfig
 * reports logging as disabled. The one-argument forms fill in MCConfig's default tag and delegate
 * to the two-argument forms, which make the actual Log call.
 */
package belrinix.utils;

import android.util.Log;

import belrinix.MCConfig;

/**
 * Helper for logging
 * 
 */
public class MCLog {

	public static void v(String aMsg) {
		if (MCConfig.isLogEnabled()) {
			// The two-argument form checks the flag again, so this outer check only skips reading
			// the default tag.
			v(MCConfig.getDefaultLogTag(), aMsg);
		}
	}

	public static void e(String aMsg) {
		if (MCConfig.isLogEnabled()) {
			e(MCConfig.getDefaultLogTag(), aMsg);
		}
	}

	public static void d(String aMsg) {
		if (MCConfig.isLogEnabled()) {
			d(MCConfig.getDefaultLogTag(), aMsg);
		}
	}

	public static void i(String aMsg) {
		if (MCConfig.isLogEnabled()) {
			i(MCConfig.getDefaultLogTag(), aMsg);
		}
	}

	public static void v(String aTag, String aMsg) {
		if (MCConfig.isLogEnabled()) {
			Log.v(aTag, aMsg);
		}
	}

	public static void e(String aTag, String aMsg) {
		if (MCConfig.isLogEnabled()) {
			Log.e(aTag, aMsg);
		}
	}

	public static void d(String aTag, String aMsg) {
		if (MCConfig.isLogEnabled()) {
			Log.d(aTag, aMsg);
		}
	}

	public static void i(String aTag, String aMsg) {
		if (MCConfig.isLogEnabled()) {
			Log.i(aTag, aMsg);
		}
	}

}
