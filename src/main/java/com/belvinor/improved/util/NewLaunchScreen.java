/*
 * Routes a scanned or tapped link to the right handler. processScannedResults tests the string
 * against an ordered chain of checks. In-app scan links are split into query values by
 * parseToGetRequiredValues, stored as selection flags in the GlobalVariables singleton, and
 * resolved to a tab index by getRequiredTabPosition, and the LaunchScreenListener then receives
 * that index. Mailto, tel, YouTube, media-file, external and plain web links go to ShareUtils,
 * intents or a custom Chrome tab. The scanned item id is state shared between the parse step and
 * the tab search, and the search clears it once an e-commerce tab takes it. Callers can use
 * isLaunchScreenCanHandleLinks to check a link first.
 */
package com.belvinor.improved.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.belvinor.GlobalVariables;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.StringTokenizer;

import belrinix.utils.MCLog;

/**
 * Handles the URL types used by tabs with the Launch Screen logic.
 *
 * Supported links:
 * 1. Scan Link
 * 2. Video link
 * 3. Mp3, mp4 link
 * 4. Email link
 * 5. Phone call
 * 6. Others
 */
public class NewLaunchScreen {

	/**
	 * Marker that identifies an in-app scan link. Both processScannedResults and
	 * isLaunchScreenCanHandleLinks test for it with contains, so it can sit anywhere in the URL.
	 */
	public static final String SCAN_PART_LINK = "QRcodes/gotoStore.php?";

	private static final String LOGID = NewLaunchScreen.class.getSimpleName();

	private FragmentActivity mActivity;

	/**
	 * Receives the resolved tab position. notifyMainFragmentToLoadTabItem calls it without a null
	 * check, so it must be set before a scan link resolves to a tab.
	 */
	private LaunchScreenListener mListener;

	public void setmListener(LaunchScreenListener listener) {
		this.mListener = listener;
	}

	public interface LaunchScreenListener {
		void goToTab(int position);
	}

	public NewLaunchScreen(FragmentActivity context, LaunchScreenListener listener) {
		this.mActivity = context;
		this.mListener = listener;
	}

	/**
	 * Same as the three-argument form with valid set to true, so unrecognised input shows an
	 * alert.
	 */
	public void processScannedResults(String result, ThemeInfo mThemeInfo) {
		processScannedResults(result, mThemeInfo, true);
	}

	/**
	 * When valid is false, every failure path only logs and no alert is shown. The successful
	 * routes behave the same either way.
	 */
	public void processScannedResults(String result, ThemeInfo mThemeInfo, boolean valid) {
		MCLog.d(LOGID, result);
		// A null theme or empty input ends processing silently, even when valid is true.
		if (mThemeInfo == null || TextUtils.isEmpty(result)) {
			return;
		}
		// The order of these tests decides the route. Scan links are checked first, and a YouTube
		// or media URL that also carries ?_openIn=external goes to the YouTube or media branch,
		// not the external one.
		if (result.contains(SCAN_PART_LINK)) {
			// Example: a link ending gotoStore.php?r=12&t=Menu&s=-1&d=2 gives codes {12, Menu, -1,
			// 2}. When parsing fails, entries are empty or null, and the emptiness checks below
			// send that to the URL values empty path.
			String codes[] = parseToGetRequiredValues(result);
			String resultRid = codes[0];
			String resultType = codes[1];
			String resultScanId = codes[2];
			String defaultLink = codes[3];
			if (!TextUtils.isEmpty(resultRid) && !TextUtils.isEmpty(resultType) && !TextUtils.isEmpty(resultScanId) && resultRid.equalsIgnoreCase(mThemeInfo.getRID())) {
				// Comparing mThemeInfo.getRID())
				// 1.Single Tab type, for e-commerce and for branch, if user passes -1 then no branch, so directly go to that e-commerce tab
				// 2.Menu Tab
				// 3.Directory Tab
				// 1.Two Levels e-commerce
				// 2.Two Levels Menu
				// 3.Two Levels Directory
				if (!resultScanId.equalsIgnoreCase("-1")) {
					// -1 means no specific item, so the stored scanned item id is left as it was.
					// getRequiredTabPosition later reads it to pick an e-commerce tab.
					GlobalVariables.getInstance().setScannedItemId(resultScanId);
				}
				// The category flag is reset here so that only MenuCat and DirectoryCat set it
				// back to true. Those two are rewritten to their base type, Menu or Directory,
				// while plain Menu and Directory set the sub-category flag instead. Any other type
				// keeps its name and leaves the sub-category flag and selected item type
				// untouched.
				GlobalVariables.getInstance().setIsMenuCategoryType(false);
				if (resultType.equalsIgnoreCase("MenuCat")) {
					GlobalVariables.getInstance().setIsMenuCategoryType(true);
					GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
					resultType = "Menu";

					GlobalVariables.getInstance().setSelectedItemType("Menu");
				} else if (resultType.equalsIgnoreCase("DirectoryCat")) {
					GlobalVariables.getInstance().setIsMenuCategoryType(true);
					GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
					resultType = "Directory";

					GlobalVariables.getInstance().setSelectedItemType("Directory");
				} else if (resultType.equalsIgnoreCase("Menu")) {
					GlobalVariables.getInstance().setIsSubMenuCategoryType(true);
					resultType = "Menu";

					GlobalVariables.getInstance().setSelectedItemType("Menu");
				} else if (resultType.equalsIgnoreCase("Directory")) {
					GlobalVariables.getInstance().setIsMenuCategoryType(false);
					GlobalVariables.getInstance().setIsSubMenuCategoryType(true);
					resultType = "Directory";

					GlobalVariables.getInstance().setSelectedItemType("Directory");
				}
				if (ALCUtils.validateTabType(resultType)) {
					// Tab index used when the link has no default value or the value doesn't
					// parse. For example, d=2 gives 2, while d=abc logs the exception and keeps 1.
					int selectedIndex = 1;
					if (!TextUtils.isEmpty(defaultLink)) {
						try {
							selectedIndex = Integer.valueOf(defaultLink);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					int tabPosition = getRequiredTabPosition(resultType, selectedIndex, mThemeInfo);
					if (tabPosition != -1) {
						notifyMainFragmentToLoadTabItem(tabPosition);
					} else {
						MCLog.d(LOGID, "Tab position is -1");
						if (valid) {
							UIUtils.simpleMessageAlert(mActivity, "Invalid format");
						}
					}
				} else {
					MCLog.d(LOGID, "Invalid tab type");
					if (valid) {
						UIUtils.simpleMessageAlert(mActivity, "Invalid format");
					}
				}

			} else {
				MCLog.d(LOGID, "URL values empty");
				if (valid) {
					UIUtils.simpleMessageAlert(mActivity, "Invalid format");
				}
			}
		} else if (result.startsWith("mailto")) {
			String emailID = result.substring(result.indexOf(':') + 1);
			ShareUtils shareUtils = new ShareUtils(mActivity);
			shareUtils.openEmailView(emailID, "", "", "", "");
		} else if (result.startsWith("tel")) {
			// Strips the scheme and separators, so tel:+1-555 0100 becomes +15550100.
			String phoneNumber = result.replaceAll("tel", "").replaceAll("/", "").replaceAll(":", "").replaceAll("-", "").replaceAll(" ", "");
			ShareUtils shareUtils = new ShareUtils(mActivity);
			shareUtils.openPhoneDialer(phoneNumber);
		} else if (result.contains("www.youtube.com")) {
            /*If youtube link, open youtube app*/
			result = result.startsWith("media") ? result.substring(result.indexOf(':') + 1) : result; /*Strip the "media" prefix the scanner may add*/
			launchYouTubeApp(result);
		} else if (result.endsWith(".mp3") || result.endsWith(".mp4") || result.endsWith(".3gp")
				|| result.endsWith(".flv")) {
			result = result.startsWith("media") ? result.substring(result.indexOf(':') + 1) : result; /*Strip the "media" prefix the scanner may add*/
			launchMediaIntent(result);
		} else if (result.contains("?_openIn=external")) {
			MCLog.d(LOGID, result);
			if (result.contains("?_openIn=external")) {
				result = result.substring(0, result.indexOf("?_openIn=external"));
			}
			MCLog.d(LOGID, result);
			ALCUtils.openActionViewIntent(mActivity, result);
		} else if (result.startsWith("http://") || result.startsWith("https://")) {
			// Plain web links open in a custom Chrome tab themed from mThemeInfo, and the
			// outside-app flag is set before the tab is launched.
			GlobalVariables.isComingFromOutsideApp = true;
			ChromeTabHelper helper = new ChromeTabHelper(mActivity, mActivity, mThemeInfo);
			helper.launchCustomChromeTab(result);
		} else {
			if (valid) {
				UIUtils.simpleMessageAlert(mActivity, "Invalid format");
			}
		}
	}

	private void notifyMainFragmentToLoadTabItem(int requiredTabPosition) {
		mListener.goToTab(requiredTabPosition);
	}

	private static String[] parseToGetRequiredValues(String codeValue) {
		// Nine slots hold the path plus four key/value pairs. A tenth token throws inside the try,
		// which leaves all four results as empty strings.
		String values[] = new String[9];
		// 0 - Restaurant id
		// 1 - Menu/Directory/Coupons
		// 2 - Either -1 or Exact Scanned ID
		// 3 - Default link
		String requiredValues[] = new String[4];
		// The empty defaults cover the exception path. With fewer than nine tokens, the copy below
		// stores null for the missing slots, and TextUtils.isEmpty treats null as empty too.
		requiredValues[0] = "";
		requiredValues[1] = "";
		requiredValues[2] = "";
		requiredValues[3] = "";
		try {
			// Splits on ?, = and &, while colons and slashes stay inside tokens, so the whole URL
			// before ? is token 0. The key names land in odd slots and are ignored; slots 2, 4, 6
			// and 8 hold the values of the first four pairs.
			StringTokenizer st = new StringTokenizer(codeValue, "?=&");
			int i = 0;
			while (st.hasMoreElements()) {
				String value = (String) st.nextElement();
				values[i] = value.trim();
				MCLog.d(LOGID, "value[" + i + "] : " + values[i]);
				i++;
			}
			// Skipping rid and continue
			requiredValues[0] = values[2]; // BundleID, Restaurant id
			requiredValues[1] = values[4]; // Tab name like Coupons, Menu, Directory
			requiredValues[2] = values[6]; // Item ID
			requiredValues[3] = values[8]; // DefaultLink
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requiredValues;
	}

	private void launchYouTubeApp(String result) {
		try {
			// When no video id can be parsed, this falls back to a plain ACTION_VIEW of the full
			// URL. Otherwise it opens a vnd.youtube: URI carrying the id both in the URI and in
			// the VIDEO_ID extra.
			final String videoID = ALCUtils.parseYoutubeVideoId(result);
			if (!TextUtils.isEmpty(videoID)) {
				GlobalVariables.isComingFromOutsideApp = true;
				final Uri uri = Uri.parse(String.format("vnd.youtube:%s", videoID));
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.putExtra("VIDEO_ID", videoID);
				// Both global flags are set before startActivity, so they stay set even when no
				// app handles the intent and the exception below is only logged.
				GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
				mActivity.startActivity(intent);
			} else {
				ALCUtils.openActionViewIntent(mActivity, result);
			}
		} catch (ActivityNotFoundException exe) {
			MCLog.e(LOGID, "ActivityNotFoundException");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void launchMediaIntent(String result) {
		try {
			if (result.endsWith(".mp3")) {
				GlobalVariables.isComingFromOutsideApp = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Audio file
				intent.setDataAndType(Uri.parse(result), "audio/*");
				GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
				mActivity.startActivity(intent);
			} else if (result.endsWith(".mp4") || result.endsWith(".3gp") || result.endsWith(".flv")) {
				GlobalVariables.isComingFromOutsideApp = true;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Video file
				intent.setDataAndType(Uri.parse(result), "video/*");
				GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
				mActivity.startActivity(intent);
			} else {
				ALCUtils.openActionViewIntent(mActivity, result);
			}
		} catch (ActivityNotFoundException exe) {
			MCLog.e(LOGID, "ActivityNotFoundException");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the index in the theme's tab list of the first tab that matches, or -1 when none
	 * does or the list is null. A matching tab must have getIndex equal to selectedTabNode. Its
	 * type must also start with resultTypeString, and e-commerce tabs of that type must
	 * additionally have a module equal to the scanned item id. Otherwise it must be another
	 * e-commerce tab whose module equals the scanned id, ignoring case. Example: tabs [About us/1,
	 * Menu/1, Menu/2] searched with Menu and 2 give 2.
	 */
	private static int getRequiredTabPosition(String resultTypeString, int selectedTabNode, ThemeInfo mThemeInfo) {
		int position = -1;
		if (mThemeInfo.getTabsList() == null) {
			return position;
		}
		int tabs = mThemeInfo.getTabsList().size();
		for (int i = 0; i < tabs; i++) {
			Tab tab = mThemeInfo.getTabsList().get(i);
			boolean isTabNodeOk = tab.getIndex() == selectedTabNode;
			if (tab.getType().startsWith(resultTypeString) && isTabNodeOk) {
				if (tab.getType().contains("e_commerce")) {
					// This comparison is case-sensitive, unlike the fallback branch below, and a
					// null scanned id never matches.
					if (tab.getModule().equals(GlobalVariables.getInstance().getScannedItemId())) {
						// A match clears the scanned item id, so the next search starts without
						// one unless a new scan sets it.
						GlobalVariables.getInstance().setScannedItemId(null);
						position = i;
						break;
					}
				} else {
					position = i;
					break;
				}
			} else if (tab.getType().contains("e_commerce")) {
				String itemIDNeedsToFound = GlobalVariables.getInstance().getScannedItemId();
				if (itemIDNeedsToFound != null && tab.getModule().equalsIgnoreCase(itemIDNeedsToFound) && isTabNodeOk) {
					GlobalVariables.getInstance().setScannedItemId(null);
					position = i;
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Checks each marker by prefix, suffix or substring. A plain http or https link without any of
	 * these markers returns false, and a null link throws.
	 */
	public static boolean isLaunchScreenCanHandleLinks(String link) {
		if (link.contains(SCAN_PART_LINK)) {
			return true;
		} else if (link.contains("?_openIn=external")) {
			return true;
		} else if (link.startsWith("mailto")) {
			return true;
		} else if (link.startsWith("tel")) {
			return true;
		} else if (link.startsWith("inapp://gallery")
				|| link.startsWith("inapp://comments")
				|| link.startsWith("inapp://openCalendar")
				|| link.startsWith("inapp://openMapEvent")) {
			return true;
		} else if (link.contains("www.youtube.com")) {
			return true;
		} else if (link.startsWith("media")) {
			return true;
		} else if (link.endsWith(".mp3")) {
			return true;
		} else if (link.endsWith(".mp4")) {
			return true;
		} else if (link.endsWith(".3gp")) {
			return true;
		} else if (link.endsWith(".flv")) {
			return true;
		}
		return false;
	}

}
