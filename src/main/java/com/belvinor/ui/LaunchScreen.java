/*
 * Turns a scanned or tapped string into an action: a tab deep link opens a matching tab of the
 * current theme, and other strings open email, the dialer, YouTube, a media player, an external
 * viewer or a custom Chrome tab. processScannedResults picks the branch. For tab links,
 * parseToGetRequiredValues splits the query, getRequiredTabPosition finds the tab, and
 * notifyMainFragmentToLoadTabItem pops the back stack and broadcasts the position. The tab branch
 * also writes flags and the scanned item id into the GlobalVariables singleton.
 * getRequiredTabPosition reads that id back for e_commerce tabs.
 */
package com.belvinor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.StringTokenizer;

import belrinix.utils.MCLog;

public class LaunchScreen {

	/**
	 * Any scanned string that contains this path takes the tab deep-link branch, ahead of every
	 * other check.
	 */
	public static final String SCAN_PART_LINK = "QRcodes/gotoStore.php?";
	private static final String LOGID = LaunchScreen.class.getSimpleName();
	private FragmentActivity mActivity;

	public LaunchScreen(FragmentActivity activity) {
		mActivity = activity;
	}

	/**
	 * Branches are tried top to bottom and the first match wins, so a string that holds both the
	 * tab path and a YouTube host is treated as a tab link. A null or empty result does nothing at
	 * all. Every unmatched or malformed input ends in the same "Invalid format" alert.
	 */
	public void processScannedResults(String result, ThemeInfo themeInfo) {

		MCLog.d(LOGID, result);
		if (!TextUtils.isEmpty(result)) {
			// Scanned URL is for tabs
			if (result.contains(LaunchScreen.SCAN_PART_LINK)) {
				// Example: "x/QRcodes/gotoStore.php?a=R1&b=Menu&c=5&d=2" yields {"R1", "Menu",
				// "5", "2"}.
				String values[] = parseToGetRequiredValues(result);

				// The first three values must be present and the first must match the theme's RID,
				// ignoring case. The fourth may be empty or null, because TextUtils.isEmpty
				// accepts null.
				if (!TextUtils.isEmpty(values[0]) && !TextUtils.isEmpty(values[1]) && !TextUtils.isEmpty(values[2])
						&& values[0].equalsIgnoreCase(themeInfo.getRID())) {

					String tabType = values[1];
					String moduleIndex = values[2];
					String tabIndexToConcern = values[3];

					// "-1" means no module id, and then any previously stored scanned item id is
					// left in place.
					if (!moduleIndex.equalsIgnoreCase("-1"))
						GlobalVariables.getInstance().setScannedItemId(moduleIndex);

					// The menu-category flag is cleared here so that only the two "Cat" types
					// below turn it back on. For "Directory" and other types, the sub-menu flag
					// keeps its earlier value.
					GlobalVariables.getInstance().setIsMenuCategoryType(false);

					// The "Cat" variants are rewritten to their base tab type before validation,
					// so "MenuCat" looks for a "Menu" tab.
					if (tabType.equalsIgnoreCase("MenuCat"))
					{
						GlobalVariables.getInstance().setIsMenuCategoryType(true);
						GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
						tabType = "Menu";
					}
					else if (tabType.equalsIgnoreCase("DirectoryCat"))
					{
						GlobalVariables.getInstance().setIsMenuCategoryType(true);
						GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
						tabType = "Directory";
					}
					else if (tabType.equalsIgnoreCase("Menu"))
						GlobalVariables.getInstance().setIsSubMenuCategoryType(true);

					if (ALCUtils.validateTabType(tabType)) {
						int tabIndex = NavigationUtils.DEFAULT_TAB_INDEX;

						// If parsing fails, tabIndex stays at DEFAULT_TAB_INDEX, which
						// getRequiredTabPosition treats as "any index".
						if (!TextUtils.isEmpty(tabIndexToConcern)) {
							try {
								tabIndex = Integer.valueOf(tabIndexToConcern);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						int requiredTabPosition = getRequiredTabPosition(tabType, tabIndex, themeInfo);

						// If matching tab found then load that tab
						if (requiredTabPosition != -1)
							notifyMainFragmentToLoadTabItem(requiredTabPosition, themeInfo);
						else {
							MCLog.d(LOGID, "Tab position is -1");
							UIUtils.simpleMessageAlert(mActivity, "Invalid format");
						}
					} else {
						MCLog.d(LOGID, "Invalid tab type");
						UIUtils.simpleMessageAlert(mActivity, "Invalid format");
					}
				} else {
					MCLog.d(LOGID, "URL values empty");
					UIUtils.simpleMessageAlert(mActivity, "Invalid format");
				}
			} else if (result.startsWith("mailto")) {
				// Everything after the first ':' is taken as the address, so "mailto:a@b" becomes
				// "a@b".
				String mailId = result.substring(result.indexOf(':') + 1);
				ShareUtils shareUtils = new ShareUtils(mActivity);
				shareUtils.openEmailView(mailId, "", "", "", "");

			} else if (result.startsWith("tel")) {
				// If scan string starts with "tel".
				result = result.replaceAll("tel", "");
				result = result.replaceAll("/", "");
				result = result.replaceAll(":", "");
				result = result.replaceAll("-", "");
				result = result.replaceAll(" ", "");

				ShareUtils shareUtils = new ShareUtils(mActivity);
				shareUtils.openPhoneDialer(result);

			}

			// Youtube URL launching logic
			else if (result.contains("www.youtube.com")) {
				launchYouTubeApp(result.startsWith("media") ? result.substring(result.indexOf(':') + 1) : result);
			}

			// Check for the mp4,mp3,3gp,flv
			else if (result.endsWith(".mp3") || result.endsWith(".mp4")
					|| result.endsWith(".3gp")
					|| result.endsWith(".flv")) {
				// The suffix test runs on the full string, and stripping the prefix leaves the
				// suffix unchanged.
				launchMediaIntent(result.startsWith("media") ? result.substring(result.indexOf(':') + 1) : result);
			}

			// Call the open external logic.
			else if (result.contains("?_openIn=external")) {
				MCLog.d(LOGID, result);
				if (result.contains("?_openIn=external"))
					result = result.substring(0, result.indexOf("?_openIn=external"));

				MCLog.d(LOGID, result);
				ALCUtils.openActionViewIntent(mActivity, result);

			} else if (result.startsWith("http://") || result.startsWith("https://")) {
				// The flag is set before handing off to the custom tab. The media and YouTube
				// launches set the same flag.
				GlobalVariables.isComingFromOutsideApp = true;
				ChromeTabHelper helper = new ChromeTabHelper(mActivity, mActivity, themeInfo);
				helper.launchCustomChromeTab(result);
			} else {
				UIUtils.simpleMessageAlert(mActivity, "Invalid format");
			}
		}
	}

	private void notifyMainFragmentToLoadTabItem(int requiredTabPosition, ThemeInfo themeInfo) {
		// The name stays empty when the layout is neither freestyle nor left-sliding, and that
		// empty name is what gets popped to and broadcast.
		String handlingClassName = "";
		if (themeInfo.isLayoutFreestyle())
			handlingClassName = FreestyleFragment.class.getSimpleName();
		else if (themeInfo.isLayoutLeftSliding())
			handlingClassName = MainFragment.class.getSimpleName();

		AppClient.popBackStackToFragment(handlingClassName);

		// The back stack is popped before this broadcast. The intent carries the tab index into
		// getTabsList() and the simple name of the fragment class expected to handle it.
		Intent intent = new Intent("load_tab_item");
		intent.putExtra("handling_class_name", handlingClassName);
		intent.putExtra("key_tab_position", requiredTabPosition);
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}

	/**
	 * Splits on '?', '=' and '&', then takes every second token starting at index 2, which is the
	 * value of each of the first four query pairs. All four slots start as "" and are only
	 * overwritten after the loop ends.
	 */
	private static String[] parseToGetRequiredValues(String resultStr) {
		String temp[] = new String[9];
		String requiredValue[] = new String[4];

		for (int i = 0; i < requiredValue.length; i++)
			requiredValue[i] = "";

		try {
			StringTokenizer st = new StringTokenizer(resultStr, "?=&");
			int i = 0;
			// A tenth token overflows temp. The exception is caught, and all four results stay "",
			// which the caller reports as empty values.
			while (st.hasMoreElements()) {
				temp[i] = ((String) st.nextElement()).trim();
				MCLog.d(LOGID, "value[" + i + "] : " + temp[i]);
				i++;
			}

			// With fewer than nine tokens, the missing entries are null rather than "".
			requiredValue[0] = temp[2];	//RID
			requiredValue[1] = temp[4];	// Type
			requiredValue[2] = temp[6];	// MID
			requiredValue[3] = temp[8];	// index

		} catch (Exception e) {
			e.printStackTrace();
		}
		return requiredValue;
	}

	private void launchYouTubeApp(String result) {
		try {
			// Extract the video ID from the URL.
			String youTubeVideoId = ALCUtils.parseYoutubeVideoId(result);

			if (!TextUtils.isEmpty(youTubeVideoId)) {
				GlobalVariables.isComingFromOutsideApp = true;
				Uri whatToPlay = Uri.parse(String.format("vnd.youtube:%s", youTubeVideoId));
				Intent intent = new Intent(Intent.ACTION_VIEW, whatToPlay);
				intent.putExtra("VIDEO_ID", youTubeVideoId);
				mActivity.startActivity(intent);
			} else
				ALCUtils.openActionViewIntent(mActivity, result);

		} catch (ActivityNotFoundException e) {
			MCLog.e(LOGID, "ActivityNotFoundException");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void launchMediaIntent(String result) {
		try {
			Intent mediaIntent;
			if (result.endsWith(".mp3")) {
				GlobalVariables.isComingFromOutsideApp = true;
				mediaIntent = new Intent(Intent.ACTION_VIEW);
				mediaIntent.setDataAndType(Uri.parse(result), "audio/*");
				mActivity.startActivity(mediaIntent);
			} else if (result.endsWith(".mp4")
					|| result.endsWith(".3gp")
					|| result.endsWith(".flv")) {
				GlobalVariables.isComingFromOutsideApp = true;
				mediaIntent = new Intent(Intent.ACTION_VIEW);
				mediaIntent.setDataAndType(Uri.parse(result), "video/*");
				mActivity.startActivity(mediaIntent);
			} else {
				ALCUtils.openActionViewIntent(mActivity, result);
			}
		} catch (ActivityNotFoundException e) {
			MCLog.e(LOGID, "ActivityNotFoundException");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the list index of the first tab whose type matches (ignoring case) and whose index
	 * matches, or -1 when the list is null or nothing matches.
	 */
	private static int getRequiredTabPosition(String tabType, int tabIndex, ThemeInfo mThemeInfo) {

		if (mThemeInfo.getTabsList() != null) {
			int size = mThemeInfo.getTabsList().size();

			for (int i = 0; i < size; i++) {
				Tab tab = mThemeInfo.getTabsList().get(i);

				// DEFAULT_TAB_INDEX acts as a wildcard, so the first tab of the right type matches
				// no matter what its own index is.
				boolean matchedIndex = (tabIndex == NavigationUtils.DEFAULT_TAB_INDEX || tab.getIndex() == tabIndex);

				if (tab.getType().equalsIgnoreCase(tabType) && matchedIndex)
					return i;
				else if (tab.getType().contains("e_commerce")) {
					String mItemId = GlobalVariables.getInstance().getScannedItemId();
					if (mItemId != null) {
						if (tab.getModule().equalsIgnoreCase(mItemId) && matchedIndex) {
							GlobalVariables.getInstance().setScannedItemId(null);
							return i;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Lists the shapes this class reacts to, for callers deciding whether to route a link here.
	 * Plain http/https links are not in the list, even though processScannedResults opens them in
	 * a custom tab.
	 */
	public static boolean isLaunchScreenCanHandleLinks(String url){
		return (url.contains(LaunchScreen.SCAN_PART_LINK) ||
				url.contains("?_openIn=external") ||
				url.startsWith("mailto") ||
				url.startsWith("tel") ||
				url.startsWith("inapp://gallery") ||
				url.startsWith("inapp://comments") ||
				url.startsWith("inapp://openCalendar") ||
				url.startsWith("inapp://openMapEvent") ||
				url.contains("www.youtube.com") ||
				url.startsWith("media") ||
				url.endsWith(".mp3") ||
				url.endsWith(".mp4") ||
				url.endsWith(".3gp") ||
				url.endsWith(".flv"));
	}
}
