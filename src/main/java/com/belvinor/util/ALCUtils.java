/*
 * Static helpers with no instance state, used across the app for colour parsing and formatting,
 * email checks, network checks, screen-size buckets, version and user-agent strings, raw
 * templates, preferences, number and date formatting, a device ID and URL tweaks. State is shared
 * in a few places. The static appVersion override is set by setAppVersion and read by
 * getCurrentApplicationVersion and the user-agent builders. getDeviceID caches its hash in
 * ALCSettings.DEVICE_ID, and every preference helper goes through getSharedPreference to one
 * private file. Many methods reach resources through ALCCoreApplication.getAppContext, so that
 * context must already exist when they run.
 */
package com.belvinor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.ALCCoreApplication;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.model.ThemeInfo;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.MembershipHostFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belrinix.utils.MCLog;

/**
 * <h1>ALCUtils.java</h1>
 * <p/>
 * <p/>
 * General helper utilities.
 * <p/>
 * <p/>
 */
public class ALCUtils
{
	public static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * Empty means no override, so getCurrentApplicationVersion falls back to the package
	 * versionName.
	 */
	private static String appVersion = "";

	/**
	 * application version name to override app version name
	 * @param appVersion
	 */
	public static void setAppVersion(String appVersion)
	{
		// No check is made here; setting null or "" removes the override, because the reader
		// ignores both.
		ALCUtils.appVersion = appVersion;
	}

	/**
	 * Accepts hex with or without a leading '#', e.g. "ff0000" becomes "#ff0000" and parses as
	 * red. Null, empty or unparsable input gives opaque black. Bad hex digits land in the first
	 * catch; wrong lengths or names such as "red" (sent as "#red") land in the second.
	 */
	public static int getColorInt(String color)
	{
		int colorInt = Color.BLACK;

		if (color != null && color.length() != 0)
		{
			try
			{
				if (color.startsWith("#"))
				{
					colorInt = Color.parseColor(color);
				}
				else
				{
					colorInt = Color.parseColor("#" + color);
				}
			}
			catch (NumberFormatException e)
			{
				MCLog.e(ALCUtils.class.getSimpleName(), "NumberFormatException for " + color);
				e.printStackTrace();
			}
			catch (Exception e)
			{
				MCLog.e(ALCUtils.class.getSimpleName(), "Unknown color exception " + color);
				e.printStackTrace();
			}
		}

		return colorInt;
	}

	/**
	 * 25% opacity = #40
	 * 80% opacity = #CC
	 */

	public static final String OPACITY_25PERCENT_HEX = "40";
	/**
	 * These are two-digit alpha prefixes to pass as alphaHexStr to getColorIntWithAlpha or
	 * getColorStringWithAlpha.
	 */
	public static final String OPACITY_80PERCENT_HEX = "CC";

	/**
	 * Puts the alpha byte in front of the RGB digits. For example, "#336699" with "CC" becomes
	 * "#CC336699". The alpha must be exactly two characters, or the result is black. A colour that
	 * already has eight digits becomes ten digits, which getColorInt turns into black.
	 */
	public static int getColorIntWithAlpha(final String colorStr, final String alphaHexStr)
	{
		int color = Color.BLACK;
		if (TextUtils.isEmpty(colorStr) || TextUtils.isEmpty(alphaHexStr) || alphaHexStr.length() != 2)
		{
			return color;
		}

		String colorStrImplant;
		if (colorStr.startsWith("#"))
		{
			colorStrImplant = colorStr.replace("#", String.format("#%s", alphaHexStr));
		}
		else
		{
			colorStrImplant = String.format("#%s%s", alphaHexStr, colorStr);
		}

		color = getColorInt(colorStrImplant);
		return color;
	}


	/**
	 * Drops the alpha: 0xFF336699 gives "#336699", because an empty alpha prefix is put back.
	 */
	public static String getColorString(int color)
	{
		return getColorStringWithAlpha(color, "");
	}

	public static String getColorString(String colorStr)
	{
		// Null or empty input is returned unchanged; any other value without '#' gets one added,
		// e.g. "abc123" gives "#abc123".
		if (!TextUtils.isEmpty(colorStr) && !colorStr.startsWith("#"))
		{
			colorStr = String.format("#%s", colorStr);
		}
		return colorStr;
	}

	@SuppressLint("DefaultLocale")
	public static String getColorStringWithAlpha(int color, final String alphaHexStr)
	{

		String strColor = "";
		try
		{
			// toHexString does not pad, so an opaque colour gives eight digits and cutting the
			// first two strips the alpha. Example: 0xFF336699 with "CC" gives "ff336699", then
			// "336699", then "#CC336699". The alpha prefix keeps its own case. Values of two
			// digits or fewer come back as bare hex without '#'.
			strColor = Integer.toHexString(color).toLowerCase();
			int length = strColor.length();
			if (length > 2)
			{
				strColor = strColor.substring(2);
				strColor = String.format("#%s%s", alphaHexStr, strColor);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Fallback is opaque black in #AARRGGBB form.
			strColor = "#ff000000";
		}
		return strColor;
	}

	/**
	 * Scales the HSV value channel, so 0.5 halves brightness while keeping hue and saturation.
	 * colorToHSV drops alpha and HSVToColor(float[]) returns an opaque colour, so any transparency
	 * in the input is lost.
	 */
	public static int makeColorDarker(int color, float brightnessFactor)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= brightnessFactor;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Shorthand for halving brightness.
	 */
	public static int makeColorDarker(int color)
	{
		return makeColorDarker(color, 0.5f);
	}

	public static int invertColorBrightness(int color, float brightnessFactor)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Flips the scaled brightness: value 0.8 with factor 1 gives 0.2, so light colours turn
		// dark and the reverse. The result is opaque, as in makeColorDarker.
		hsv[2] = 1.0f - (hsv[2] * brightnessFactor);
		return Color.HSVToColor(hsv);
	}

	/**
	 * Returns true only for non-empty text that fails EMAIL_PATTERN, so an empty field counts as
	 * not invalid. The text is not trimmed, so a trailing space makes an address invalid. The
	 * pattern is compiled again on every call.
	 */
	public static boolean isInvalidEmail(EditText etPar)
	{
		boolean bIsNotValid = false;
		String email = etPar.getText().toString();
		if (!TextUtils.isEmpty(etPar.getText().toString()))
		{
			Pattern p = Pattern.compile(EMAIL_PATTERN);
			Matcher m = p.matcher(email);
			bIsNotValid = m.matches() ? false : true;
		}

		return bIsNotValid;
	}

	public static boolean isValidEmail(TextView mEditText)
	{
		boolean result = false;
		// Trims before the shared check, so unlike isInvalidEmail, surrounding spaces are ignored.
		String email = mEditText.getText().toString().trim();
		result = isValidEmail(email);

		return result;
	}

	public static boolean isValidEmail(String emailString)
	{
		boolean result = false;
		// emailString must not be null. Whitespace-only input trims to empty and returns false
		// without running the matcher.
		String email = emailString.trim();
		if (!TextUtils.isEmpty(email))
		{
			result = Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
		return result;
	}

	public static boolean checkConnection(Context context)
	{
		boolean bIsconnectionAvailable = false;
		// A null context gives false. Only the active network is looked at, and a connection still
		// being set up counts as available.
		if (context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && (networkInfo.isConnectedOrConnecting()))
			{
				bIsconnectionAvailable = true;
			}
		}
		return bIsconnectionAvailable;
	}

	/**
	 * Checks whether any network is connected or connecting.
	 * See also {@link ALCUtils#wifi(Context context)}
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike checkConnection there is no null check on context. This scans every network the
		// system reports, not only the active one.
		NetworkInfo[] networkInfoArrays = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo networkInfo : networkInfoArrays)
		{
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED ||
					networkInfo.getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check wifi connection
	 * @param context
	 * @return
	 */
	public static boolean wifi(final Context context)
	{
		boolean connection = false;

		if (context != null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Requires a fully connected Wi-Fi network; a connecting state gives false, unlike
			// checkConnection.
			if (networkInfo != null && networkInfo.isConnected())
				connection = true;
		}

		return connection;
	}

	/**
	 * Check Cellular data enabled or not
	 * @param context
	 * @return
	 */
	public static boolean cellular(final Context context) {
		boolean connection = false;

		if (context != null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected())
				connection = true;
		}

		return connection;
	}


	public static boolean isNetworkConnectivityAvailabe(Context mContext)
	{
		boolean isNetworkConnectivityAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both conditions must hold: the active network is connected or connecting, and a scan of
		// all networks finds one that is. getActiveNetworkInfo is called twice, once for the null
		// check and once for the state.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting())
		{
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			for (int i = 0; i < networkInfos.length; i++)
			{
				if (networkInfos[i].isConnectedOrConnecting())
				{
					isNetworkConnectivityAvailable = true;
					break;
				}
			}
		}
		return isNetworkConnectivityAvailable;

	}

	/**
	 * Extracts the YouTube video ID from the given media URL.
	 *
	 * @param mediaUrl : url to extract the id
	 * @return
	 */
	public static String parseYoutubeVideoId(String mediaUrl)
	{
		// Default content
		String youtubeURLSubStr = "watch?v=";
		String vId = "";

		// well-formed or not
		if (mediaUrl.contains("www.youtube.com"))
		{
			//contain "watch?v=" pattern or not
			if (mediaUrl.contains(youtubeURLSubStr))
			{
				vId = mediaUrl.substring((mediaUrl.indexOf(youtubeURLSubStr)) + youtubeURLSubStr.length());
				//cut off any further query parameters starting with "&"
				if (vId.contains("&"))
				{
					int index = vId.indexOf('&');
					vId = vId.substring(0, index);
				}
			}
			else
			{
				vId = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);
			}
		}
		return vId;
	}

	public static boolean isLargeScreen()
	{

		// All screen buckets read ALCSettings.SCREEN_HEIGHT and SCREEN_WIDTH, which must be filled
		// in before these are called. The buckets overlap: 800x480 is both large and default.
		return ALCSettings.SCREEN_HEIGHT > 480 && ALCSettings.SCREEN_WIDTH > 320;
	}

	public static boolean isDefaultScreen()
	{
		return ALCSettings.SCREEN_HEIGHT > 480 && ALCSettings.SCREEN_HEIGHT < 1024 && ALCSettings.SCREEN_WIDTH > 320 && ALCSettings.SCREEN_WIDTH < 720;
	}

	public static boolean isSmallScreen()
	{
		// Some sizes fall in no bucket: 480x480 is not small because the width is above 320, and
		// not large because the height is not above 480.
		return ALCSettings.SCREEN_HEIGHT <= 480 && ALCSettings.SCREEN_WIDTH <= 320;
	}

	public static boolean isWxgaScreen()
	{
		// Height and width are tested against different limits, so 1280x800 is not counted,
		// because the width is below 1024.
		return ALCSettings.SCREEN_HEIGHT >= 720 && ALCSettings.SCREEN_WIDTH >= 1024;
	}


	public static String toURLEncoder(String str)
	{
		String encodedStr = "";
		try
		{
			// Form encoding turns a space into '+' and "a&b" into "a%26b". On failure the result
			// stays "", and a null str throws.
			encodedStr = URLEncoder.encode(str, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return encodedStr;
	}

	/**
	 * Provide the encoded ASCII URL of image Url string
	 *
	 * @param imageUrl
	 * @return
	 */
	public static String encodeImageURLtoASCIIString(String imageUrl)
	{
		String url = "";
		if (!TextUtils.isEmpty(imageUrl))
		{
			try
			{
				// toASCIIString percent-escapes non-ASCII characters. Text that does not parse as
				// a URI, such as a URL with a raw space, goes to the catch and is returned
				// unchanged. Null or empty input gives "".
				URI uri = new URI(imageUrl);
				url = uri.toASCIIString();
			}
			catch (URISyntaxException e)
			{
				//fall back to the unencoded URL
				url = imageUrl;
			}
		}
		return url;
	}

	public static String getCurrentApplicationVersion()
	{
		String strCurrentVersion = "";
		//override with the temporary version name if one was set
		if (appVersion != null && appVersion.length() > 0)
		{
			strCurrentVersion = appVersion;
		}
		else
		{
			try
			{
				// Used only when no override is set. If the package lookup fails, the result is
				// "".
				strCurrentVersion = ALCCoreApplication.getAppContext().getPackageManager().getPackageInfo(ALCCoreApplication.getAppContext().getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		return strCurrentVersion;
	}

	public static String getApplicationBuildVersion()
	{
		String strCurrentVersion = "";
		try
		{
			// versionCode is turned into a string, e.g. 42 gives "42". If the lookup fails, the
			// result is "".
			strCurrentVersion = ALCCoreApplication.getAppContext().getPackageManager().getPackageInfo(ALCCoreApplication.getAppContext().getPackageName(), 0).versionCode + "";
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return strCurrentVersion;
	}

	public static String getApplicationName()
	{
		return ALCCoreApplication.getAppContext().getPackageManager().getApplicationLabel(ALCCoreApplication.getAppContext().getApplicationInfo()).toString();
	}

	public static String getUserAgent()
	{
		return getUserAgentMaster(false);
	}

	public static String getTicketingUserAgent()
	{
		return getUserAgentMaster(true);
	}

	/**
	 * Ticketing calls use the V3 token; all other calls use V2. The result is "<name>/<version>
	 * (Linux; Android <release>) Version/<version> Mobile/ " followed by a bracketed tag holding
	 * k=<token>&v=<version>. The local appVersion hides the static field but holds the same
	 * effective value, because it comes from getCurrentApplicationVersion.
	 */
	public static String getUserAgentMaster(boolean isTicketing)
	{
		String API_TOKEN = isTicketing ? ALCSettings.API_ALC_V3_TOKEN : ALCSettings.API_ALC_V2_TOKEN;
		final String appName = getApplicationName();
		final String appVersion = getCurrentApplicationVersion();
		String tokenString = "[BelviNor:k=" + API_TOKEN + "&v=" + appVersion + "]";

		String userAgentString = appName + "/" + appVersion + " (Linux; Android " + Build.VERSION.RELEASE + ") Version/" + appVersion + " Mobile/ " + tokenString;

		// Removes every character outside letters, digits, spaces and ()[]:&/;.,=- from the whole
		// string, token included. An app name "My App's" becomes "My Apps", and an underscore or
		// '+' in a token would be dropped.
		userAgentString = userAgentString.replaceAll("[^a-zA-Z0-9()\\[\\]:&/;.,=\\- ]+", "");

		return userAgentString;
	}

	/**
	 * Reads a template from the raw resources by file name
	 * @param tempFileName
	 * @return
	 */
	public static String getTemplateFromResources(String tempFileName)
	{
		Context context = ALCCoreApplication.getAppContext();
		// The name is looked up without an extension under raw/. getIdentifier returns 0 when
		// nothing matches, and openRawResource then throws Resources.NotFoundException instead of
		// returning "".
		int rID = context.getResources().getIdentifier("raw/" + tempFileName, null, context.getPackageName());
		InputStream is = ALCCoreApplication.getAppContext().getResources().openRawResource(rID);

		String template = "";
		if (is != null)
		{
			template = FileLoader.convertInputStreamToString(is);
		}

		return template;

	}

	/**
	 * Same as getTemplateFromResources, but takes the raw resource ID directly, so there is no
	 * name lookup.
	 */
	public static String getTemplateFromResourceId(int resId)
	{
		InputStream is = ALCCoreApplication.getAppContext().getResources().openRawResource(resId);

		String template = "";
		if (is != null)
		{
			template = FileLoader.convertInputStreamToString(is);
		}

		return template;

	}

	public static boolean validateTabType(String strTabType)
	{
		boolean bIsTabTypeDefined = false;
		for (String text : ALCSettings.TAB_TYPE_ARR)
		{
			// The match is a case-insensitive prefix test against each entry of
			// ALCSettings.TAB_TYPE_ARR. If an entry were "web", then "WebPage2" would pass. A null
			// strTabType throws.
			if (strTabType.toLowerCase().startsWith(text.toLowerCase()))
			{
				bIsTabTypeDefined = true;
				break;
			}
		}

		return bIsTabTypeDefined;
	}


	public static boolean isOSVersionIsICS()
	{
		boolean bResult = false;
		// True on API level 14 and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Closing the soft-keyboard for the given view.
	 *
	 * @param context
	 * @param sView
	 */
	public static void closeSoftKeyboard(final Context context,final View sView)
	{
		// A null view is skipped. Any failure, including a null context, is caught and logged, so
		// hiding is best effort.
		if (sView != null)
		{
			try
			{
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sView.getWindowToken(), 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * The following method will open the soft-keyboard automatically
	 *
	 * @param context
	 */
	public static void showSoftKeyBoard(final Context context)
	{
		try
		{
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// toggleSoftInput hides the keyboard if it is already shown, so calling this twice
			// closes it again. SHOW_FORCED keeps it open until it is hidden explicitly.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * To set rounded corner image options for Universal Image Loader Library
	 *
	 * @return
	 */
	public static DisplayImageOptions getRoundImageOptions()
	{

		// Each call builds new options: a placeholder drawable while loading, memory and disk
		// caching, EXIF orientation honoured, and corners rounded with a 20-pixel radius.
		DisplayImageOptions.Builder mOptionBuilder = new DisplayImageOptions.Builder();
		mOptionBuilder.showImageOnLoading(R.drawable.ic_blank_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20));

		return mOptionBuilder.build();
	}

	/**
	 * Converting the dp to pixel
	 *
	 * @param dp
	 * @return
	 */
	public static int convertDpToPixel(int dp)
	{
		// Adds 0.5 before truncating, so the result is rounded: 3 dp at density 1.5 is 4.5 plus
		// 0.5, which gives 5 px.
		return (int) (dp * ALCCoreApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}


	public static int dpToPx(float dp)
	{
		// Truncates instead of rounding: 3 dp at 240 dpi is 3 times 1.5, or 4.5, which gives 4 px.
		// This can be one pixel below convertDpToPixel.
		return (int) (dp * ((float) ALCCoreApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static float dpToPxF(float dp)
	{
		// Same scale as dpToPx, but the fraction is kept.
		return dp * ((float) ALCCoreApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static int valueToDp(int value)
	{
		// Multiplies by density and truncates, so it converts dp to px the same way dpToPx does,
		// e.g. 3 at density 1.5 gives 4.
		final float scale = ALCCoreApplication.getAppContext().getResources().getDisplayMetrics().density;
		int dp = (int) (value * scale);
		return dp;
	}

    /*PREFERENCE Helper Methods*/

	/**
	 * Saving the notification intent in preference
	 *
	 * @param intent
	 */
	public static void saveIntent(final Intent intent)
	{
		SharedPreferences mSharedPref = getSharedPreference();
		// toUri(0) turns the intent, extras included, into a single string stored under
		// NOTIF_INTENT. commit writes before returning. A null intent throws.
		mSharedPref.edit().putString("NOTIF_INTENT", intent.toUri(0)).commit();
	}

	/**
	 * Getting the stored notification intent
	 */
	public static Intent restoreIntent()
	{
		Intent intent = null;
		SharedPreferences mSharedPref = getSharedPreference();
		String stringUri = mSharedPref.getString("NOTIF_INTENT", "");
		try
		{
			// Returns null only if the stored string fails to parse; the exception is logged and
			// not passed on.
			intent = Intent.parseUri(stringUri, 0);
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * Set the string value in preference
	 *
	 * @param value as string
	 * @param key   as string
	 */
	public static void setStringPreference(final String key, final String value)
	{
		SharedPreferences mSharedPref = getSharedPreference();
		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putString(key, value);
		// commit writes to storage synchronously on the calling thread; the returned success flag
		// is ignored here and in the other setters.
		mEditor.commit();
	}

	/**
	 * Set the integer value in preference
	 *
	 * @param value as integer
	 * @param key   as string
	 */
	public static void setIntPreference(final String key, final int value)
	{
		SharedPreferences mSharedPref = getSharedPreference();
		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	/**
	 * Set the boolean value in preference
	 *
	 * @param value as boolean
	 * @param key   as string
	 */
	public static void setBooleanPreference(String key, boolean value)
	{
		SharedPreferences mSharedPref = getSharedPreference();
		SharedPreferences.Editor mEditor = mSharedPref.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public static SharedPreferences getSharedPreference()
	{
		SharedPreferences mSharedPref;
		// All helpers here share this one private file, so keys from different callers share one
		// namespace.
		mSharedPref = ALCCoreApplication.getAppContext().getSharedPreferences("BelviNorPref", Context.MODE_PRIVATE);
		return mSharedPref;
	}

	/**
	 * clear all stored preference values
	 */
	public static void clearAllSharedPreferences()
	{
		SharedPreferences mSharedPref = getSharedPreference();
		// Removes every key, including the saved NOTIF_INTENT, and writes synchronously.
		mSharedPref.edit().clear().commit();
	}

	/**
	 * Round the value to respectful decimal point
	 *
	 * @param value
	 * @param decimalPlace
	 */
	public static String roundOfTODecimal(double value, int decimalPlace)
	{
		// Locale.US keeps '.' as the decimal mark and ',' for grouping on any device. Only the
		// maximum number of fraction digits is set, so trailing zeros are dropped: 1234.5 with 2
		// gives "1,234.5", and 3.14159 with 2 gives "3.14".
		DecimalFormat formatedDist = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		formatedDist.setMaximumFractionDigits(decimalPlace);

		return formatedDist.format(value);
	}


	public static Bundle startMembershipModule(Activity activity, ThemeInfo themeInfo)
	{
		// Starts the membership flow with the FROM_START entry type.
		return startMembershipModule(activity, themeInfo, MembershipHostFragment.EntryType.FROM_START);
	}

	public static Bundle startMembershipModule(Activity activity, ThemeInfo themeInfo, MembershipHostFragment.EntryType memberEntryType)
	{
		Bundle bundle = new Bundle();
		// Without an RID nothing is set up and an empty Bundle is returned, so callers should
		// check for the expected keys. A null themeInfo throws.
		if (!TextUtils.isEmpty(themeInfo.getRID()))
		{
			Map<String, Integer> theme = new HashMap<>();
			// Every colour goes through getColorInt, so missing or bad theme colours become opaque
			// black.
			theme.put("header_bg", ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
			theme.put("header_font", ALCUtils.getColorInt(themeInfo.getHeaderColor()));
			theme.put("menu_header_bg", ALCUtils.getColorInt(themeInfo.getSlideHeaderBG()));
			theme.put("menu_header_font", ALCUtils.getColorInt(themeInfo.getSlideHeaderFont()));
			theme.put("menu_header_line", ALCUtils.getColorInt(themeInfo.getSlideHeaderLine()));
			theme.put("menu_cell_bg", ALCUtils.getColorInt(themeInfo.getSlideCellBG()));
			theme.put("menu_cell_font", ALCUtils.getColorInt(themeInfo.getSlideCellFont()));
			theme.put("menu_cell_line", ALCUtils.getColorInt(themeInfo.getSlideCellLine()));

			// The map only holds Integers, so the force-login flag is stored as 1 or 0.
			theme.put("force_login", themeInfo.getForceLogin() ? 1 : 0);

			if (themeInfo.getHintColor() != null && themeInfo.getHintColor().length() > 0)
			{
				theme.put("hint_color", ALCUtils.getColorInt(themeInfo.getHintColor()));
			}
			else
			{
				// If there is no hint colour, a fixed grey is used.
				theme.put("hint_color", ALCUtils.getColorInt("9f9f9f"));
			}

			int loginLogo = R.drawable.login_logo;

			// The RID gets an "R-" prefix, e.g. "123" becomes "R-123".
			String putthiRID = "R-" + themeInfo.getRID();
			// The activity is passed as two separate arguments.
			PuttiMember.initMembership(activity, putthiRID, theme, loginLogo, true, activity);

			// A boolean resource picks between the tablet splash icon and the phone background.
			boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
			int splashViewId = isTablet ? R.drawable.tablet_splash_icon : R.drawable.background_splash;

			// The bundle keys set here are the only fields the caller gets back, and only on the
			// RID path.
			bundle.putSerializable("membership_entry_type", memberEntryType);
			bundle.putString("app_name", ALCUtils.getApplicationName());
			bundle.putBoolean("is_tablet", isTablet);
			bundle.putInt("splash_or_google_play_image", splashViewId);

		}

		return bundle;
	}

	public static String decimalFormattedString(final int decimalPlace, double value)
	{
		// Always prints exactly decimalPlace digits with no grouping: 2 with 1234.5 gives
		// "1234.50", and 2 with 3.14159 gives "3.14".
		return String.format(Locale.US, "%." + decimalPlace + "f", value);
	}

	/**
	 * The number in a price string written by decimalFormattedString or roundOfTODecimal
	 * (Locale.US, grouping commas allowed): "1,234.50" gives 1234.5. Empty or null gives 0.
	 */
	public static double getDecimalValue(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			return 0;
		}
		// Text that is not a number after removing commas, such as "12 USD", throws
		// NumberFormatException.
		return Double.parseDouble(value.replace(",", "").trim());
	}

    @SuppressLint("DefaultLocale")
    public static String getDeviceID()
    {
        // The hash is cached in ALCSettings.DEVICE_ID, so the hardware lookups below run only
        // while that field is empty.
        if (ALCSettings.DEVICE_ID.length() == 0)
        {
            Context context = ALCCoreApplication.getAppContext();
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing IMEI or MAC joins the string as "null", because Java string concatenation
            // turns a null into that word.
            String m_szImei = TelephonyMgr.getDeviceId();

            // Each digit is a Build field's length mod 10, after two fixed leading characters, so
            // there are 15 characters in all. A field of length 7 adds "7", and one of length 12
            // adds "2".
            String m_szDevIDShort = "35" +
                    (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                    (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                    (Build.USER.length() % 10); //13 digits

            String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

            // The parts are joined with no separator before hashing.
            String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC;
            // compute md5
            MessageDigest m = null;
            try
            {
                m = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
            m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
            // get md5 bytes
            byte p_md5Data[] = m.digest();
            // create a hex string
            String m_szUniqueID = new String();
            for (int i = 0; i < p_md5Data.length; i++)
            {
                // Masking with 0xFF turns the signed byte into 0 to 255, and single-digit values
                // get a leading zero: 0x0A becomes "0a". The 16-byte digest gives 32 hex
                // characters.
                int b = (0xFF & p_md5Data[i]);
                // if it is a single digit, make sure it have 0 in front (proper padding)
                if (b <= 0xF) m_szUniqueID += "0";
                // add number to string
                m_szUniqueID += Integer.toHexString(b);
            }   // hex string to uppercase
            // Stored in upper case. This value is also what later calls return from the cache.
            ALCSettings.DEVICE_ID = m_szUniqueID.toUpperCase();
            MCLog.d("ALCUtils: ", "DEVICE_ID: " + ALCSettings.DEVICE_ID);
        }
        return ALCSettings.DEVICE_ID;
    }

	/**
	 * Given a string representation of a URL, sets up a connection and gets an input stream.
	 */
	public static InputStream downloadUrl(String urlString) throws IOException
	{
		// The read timeout is 10 s and the connect timeout 15 s. The caller owns the returned
		// stream and must close it. getInputStream throws IOException for HTTP error statuses such
		// as 404.
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000/* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		InputStream stream = conn.getInputStream();
		return stream;
	}


	/**
	 * Unbinds the background drawables of the view and its children and removes child views.
	 *
	 * @param view
	 */
	public static void unbindDrawables(View view)
	{
		// Clears drawable callbacks depth first, so children are processed before their parent's
		// child list is emptied.
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			// AdapterView does not support removeAllViews and throws, so its children are only
			// unbound and stay attached.
			if (view instanceof AdapterView<?>)
			{
				return;
			}

			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Helper method to provide secure image Url
	 */
	public static String getHttpsUrl(String strUrl)
	{
		try
		{
			if (!TextUtils.isEmpty(strUrl) && !strUrl.startsWith("https") && strUrl.startsWith("http"))
			{
				strUrl = strUrl.substring(strUrl.indexOf(":") + 1);
				strUrl = String.format("https:%s", strUrl);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return strUrl;
	}

	/**
	 * Static method to check latest app version
	 *
	 * @param requiredAppVersionToUpgrade
	 * @return
	 */
	public static boolean isAppNewVersionAvailable(String requiredAppVersionToUpgrade)
	{
		boolean isUpgradeAvailable = false;
		try
		{
			requiredAppVersionToUpgrade = normalisedVersion(requiredAppVersionToUpgrade);
			String currentDeviceAppVersion = normalisedVersion(ALCUtils.getCurrentApplicationVersion());

			// Compares the padded forms as plain strings. "1.10" becomes "   1  10" and "1.9"
			// becomes "   1   9"; '1' sorts after a space, so 1.10 counts as newer. "1.2.0"
			// against "1.2" is also newer, because the longer string wins when the two share a
			// prefix. Any exception gives false.
			int cmp = requiredAppVersionToUpgrade.compareTo(currentDeviceAppVersion);
			if (cmp > 0)
			{
				isUpgradeAvailable = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return isUpgradeAvailable;
	}

	public static String normalisedVersion(String version)
	{
		return normalisedVersion(version, ".", 4);
	}

	private static String normalisedVersion(String version, String sep, int maxWidth)
	{
		// LITERAL makes "." split on a real dot and not act as a regex wildcard.
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split)
		{
			// Right-aligns each part in a field of maxWidth, e.g. "9" becomes "   9", so numeric
			// parts of up to four digits line up for string comparison.
			sb.append(String.format("%" + maxWidth + "s", s));
		}
		return sb.toString();
	}

	public static boolean isEmpty(String str)
	{
		return (str == null || str.length() == 0);
	}

	public static boolean isNotEmpty(String str)
	{
		return !isEmpty(str);
	}

	public static boolean validGPSRange(double lat, double maxLatRange)
	{
		double minLatRange = -1 * maxLatRange;
		// The range is symmetric and inclusive: a maxLatRange of 90 accepts -90 through 90.
		return (lat < minLatRange || maxLatRange < lat) ? false : true;
	}

	public static boolean isLatLngValid(double lat, double lon)
	{
		double invalidGeoCode = -200.00;
		// Rejects NaN, exactly 0 on either axis and the -200 value, so a point on the equator or
		// the prime meridian is reported as invalid.
		if (Double.isNaN(lat) || Double.isNaN(lon) || Double.compare(lat, 0) == 0 || Double.compare(lon, 0) == 0 || Double.compare(lat, invalidGeoCode) == 0
                || Double.compare(lon, invalidGeoCode) == 0)
		{
			return false;
		}
		return true;
	}


	@SuppressLint("SimpleDateFormat")
	public static boolean isStampExpired(String strExpiryDate, String strTime)
	{
		boolean isExpired = false;
		// Uses the device's default time zone, so "after" below is decided by calendar day.
		SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");

		try
		{
			Date expiryDate = (Date) curFormat.parse(strExpiryDate);
			Date currentDate = covertTimeToLocalTimeZone(strTime);
			// Formatting and then parsing again cuts the current time to midnight of its day,
			// which makes the comparison day-based. On the expiry day itself the stamp is not
			// expired; it expires from the next day. A parse failure leaves it not expired.
			String localtimeToString = curFormat.format(currentDate);
			Date deviceDate = (Date) curFormat.parse(localtimeToString);

			if (deviceDate.after(expiryDate))
			{
				isExpired = true;
			}
		}
		catch (java.text.ParseException e)
		{
			e.printStackTrace();
		}

		return isExpired;
	}

	public static Date covertTimeToLocalTimeZone(String strTime)
	{
		Date convertedTime = null;
		// Expects text like "Tue, 05 Mar ... 14:30:00 +0000". The Z offset in the text fixes the
		// instant, and the Date holds no zone. Text that does not match gives null.
		final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone(android.text.format.Time.getCurrentTimezone()));
		try
		{
			convertedTime = sdf.parse(strTime);
		}
		catch (java.text.ParseException e)
		{
			e.printStackTrace();
		}

		return convertedTime;
	}


	public static Drawable tintIcon(final Drawable image, int color)
	{
		// mutate gives this drawable its own state, so the tint does not spread to other drawables
		// loaded from the same resource. SRC_IN keeps the icon's alpha shape and replaces its
		// colour. The same object is returned.
		image.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return image;
	}

	/**
	 * Calling action view intent
	 *
	 * @param context
	 * @param actionString
	 */

	public static void openActionViewIntent(Context context, String actionString)
	{
		MCLog.d("", "openActionViewIntent()");
		try
		{
			// Both global flags are set before startActivity and stay set even if no app handles
			// the intent and the exception is swallowed.
			GlobalVariables.isComingFromOutsideApp = true;

			Intent actionViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionString));
			// NO_HISTORY keeps the opened activity out of the back stack once the user leaves it.
			actionViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
			// A non-activity context without FLAG_ACTIVITY_NEW_TASK makes this throw; the general
			// catch below absorbs that, like the not-found case.
			context.startActivity(actionViewIntent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
