/*
 * Converts JSON text returned by the app's server, plus a few third-party responses, into model
 * objects, and turns the parsed theme into the app's global display settings. Many parsers create
 * a fresh result object and read it with org.json opt getters, so an absent key becomes an empty
 * string, 0, false or NaN instead of an error; a JSONException then usually yields null or leaves
 * the object half filled. Other methods fill or update objects the caller passes in. For the
 * theme, parseThemeInfoResponse builds a ThemeInfo, and updateThemeInfo later reads the one held
 * by GlobalVariables and writes colors, typefaces, URLs and ids into static ALCSettings fields.
 * Fonts go through getFontTypefaceFromRes, and loading images through background threads started
 * by setLoadingImage.
 */
package com.belvinor.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.API.network.albums.response.AlbumInfo;
import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.API.network.banner.response.BannerInfo;
import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.API.network.coupons.response.Promotions;
import com.belvinor.API.network.ecommerce.response.EcommerceProductDetail;
import com.belvinor.API.network.ecommerce.response.EcommerceProductInfo;
import com.belvinor.API.network.freestyle.response.Freestyle;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.gallery.response.GalleryInfoResponse;
import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.API.network.geocode.response.GeocodeInfo;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostComment;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.API.network.menu.response.Addon;
import com.belvinor.API.network.menu.response.Branches;
import com.belvinor.API.network.menu.response.DeliveryType;
import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.Options;
import com.belvinor.API.network.menu.response.PaymentMethod;
import com.belvinor.API.network.menu.response.Price;
import com.belvinor.API.network.menu.response.PriceInfo;
import com.belvinor.API.network.menu.response.ProductOptions;
import com.belvinor.API.network.notification_history.response.Notification;
import com.belvinor.API.network.notification_history.response.NotificationInfo;
import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.API.network.theme.response.SlidingMenuColors;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.gps.CurrentLocationManager;
import com.belvinor.improved.ui.fragment.NewSubMenuFragment;
import com.belvinor.ui.SubMenuFragment;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.FontList;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belrinix.utils.MCLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseParseHandler {

    /**
     * Log tag from the class's simple name; it is passed to MCLog.d by the Version and API_Version
     * comparison.
     */
    private static String LOGID = JSONResponseParseHandler.class.getSimpleName();
    private final boolean DEBUG = false;

    /**
     * Instances hold no fields, so the instance methods depend only on their arguments and on the
     * GlobalVariables and ALCSettings singletons.
     */
    public JSONResponseParseHandler() {
    }

    public JSONResponseParseHandler(Context context) {
    }

    // get the version number
    public static String getVersion(String mResponse) {
        // Stays null when the text is not valid JSON; an absent "Version" key gives an empty
        // string from optString, not null.
        String version = null;
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            version = jsonObj.optString("Version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Compares only the "Version" field of two responses. When getVersion returns null for
     * unparsable input, the compareTo call throws NullPointerException, which is caught, so the
     * answer is false. Example: "3" and "3" give true, "3" and "4" give false, and two responses
     * that both lack the key compare "" with "" and give true.
     */
    public static boolean isServerAndCacheVersionSame(String serverResponse, String cacheResponse) {
        boolean isVersionSame = false;
        try {
            String cacheVersion = JSONResponseParseHandler.getVersion(cacheResponse);
            String serverVersion = JSONResponseParseHandler.getVersion(serverResponse);
            MCLog.e(cacheVersion + "\n" + serverVersion);
            // compareTo returning 0 means exact, case-sensitive string equality, so "3.0" and "3"
            // count as different versions.
            if (serverVersion.compareTo(cacheVersion) == 0) {
                isVersionSame = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isVersionSame;
    }

    // get the version and API version numbers
    public String[] getVersionAndAPIVersion(String mResponse) {
        // The array is created before parsing, so on invalid JSON the caller gets a two-element
        // array holding nulls, never a null array.
        String[] versions = null;
        try {
            versions = new String[2];
            JSONObject jsonObj = new JSONObject(mResponse);
            versions[0] = jsonObj.optString("Version");
            versions[1] = jsonObj.optString("API_Version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versions;
    }

    public boolean isServerCacheVersionAndAPIVersionSame(String mServerResponse, String mCacheResponse) {
        boolean isVersionSame = false;
        // Invalid JSON in either response leaves null elements in the arrays, and the compareTo
        // below then throws NullPointerException; the catch turns that into false.
        try {
            String[] cacheVersions = getVersionAndAPIVersion(mCacheResponse);
            String[] serverVersions = getVersionAndAPIVersion(mServerResponse);
            // Both debug lines print the cached value first and the server value second; index 0
            // is Version and index 1 is API_Version.
            MCLog.d(LOGID, "--API Version--\n" + cacheVersions[0] + "\n" + serverVersions[0] + "\n--x--");
            MCLog.d(LOGID, "--API Version--\n" + cacheVersions[1] + "\n" + serverVersions[1] + "\n--x--");
            // The result is true only when both Version and API_Version match; a change in either
            // means the cached content is outdated.
            if ((cacheVersions[0].compareTo(serverVersions[0]) == 0) && (cacheVersions[1].compareTo(serverVersions[1]) == 0)) {
                isVersionSame = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isVersionSame;
    }

    /**
     * Stores the trimmed RestaurantID in the GlobalVariables singleton. An absent key stores an
     * empty string, while invalid JSON leaves the previously stored id unchanged.
     */
    public void parseLoginResponse(String mResponse) {

        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            GlobalVariables.getInstance().setRestaurantId(jsonObj.optString("RestaurantID").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as parseLoginResponse but also returns the id. It returns "" both when the key is
     * absent and when the JSON is invalid, and in the invalid case the global id is not touched.
     */
    public static String parseNewLoginResponse(String mResponse) {
        String rid = "";
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            rid = jsonObj.optString("RestaurantID").trim();
            GlobalVariables.getInstance().setRestaurantId(rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rid;
    }

    /**
     * Returns the trimmed value, or "" when the key is absent or the text is not valid JSON.
     */
    public String getLastNotificationReceivedDate(String mResponse) {
        String lstNofRecvDate = "";
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            lstNofRecvDate = jsonObj.optString("LastNotificationReceivedDate").trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstNofRecvDate;
    }

    /**
     * False both when the JSON is invalid and when "success" is absent, because optBoolean
     * defaults to false.
     */
    public static boolean parseAppInstalledResponse(String response) {
        boolean status = false;
        try {
            JSONObject jsonObj = new JSONObject(response);
            status = jsonObj.optBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Returns null when the text is not valid JSON or when "Tabs" is absent or not an array,
     * because getJSONArray throws there. Every other field is optional and falls back to
     * optString's empty string, optInt's 0 or optBoolean's false. Font names are resolved to
     * bundled resources before the tabs are read, so the font lookups run even when the tabs later
     * fail.
     */
    public static ThemeInfo parseThemeInfoResponse(String mResponse) {
        ThemeInfo mThemeInfo;
        try {

            JSONObject jsonObj = new JSONObject(mResponse);

            // Collects only tabs whose type passes ALCUtils.validateTabType; rejected tabs are
            // dropped without any error.
            ArrayList<Tab> mTabsList = new ArrayList<Tab>();

            mThemeInfo = new ThemeInfo();
            mThemeInfo.setAPIVersion(jsonObj.optString("API_Version").trim());
            mThemeInfo.setVersion(jsonObj.optString("Version").trim());
            mThemeInfo.setHintColor(jsonObj.optString("TextHintColor").trim());
            mThemeInfo.setHeaderBGColor(jsonObj.optString("Header_BGColor").trim());
            mThemeInfo.setHeaderColor(jsonObj.optString("Header_Color").trim());
            mThemeInfo.setHeaderLogoIcon(jsonObj.optString("Header_LogoIcon").trim());
            mThemeInfo.setHeaderLogoIcon2x(jsonObj.optString("Header_LogoIcon@2x").trim());
            mThemeInfo.setHeaderLogoIconDate(jsonObj.optString("Header_LogoIconDate").trim());
            mThemeInfo.setBgColor(jsonObj.optString("BGColor").trim());
            mThemeInfo.setTitleFont(jsonObj.optString("Title_Font").trim());
            mThemeInfo.setTitleFontColor(jsonObj.optString("Title_FontColor").trim());
            mThemeInfo.setBodyFontColor(jsonObj.optString("Body_FontColor").trim());
            mThemeInfo.setBodyFont(jsonObj.optString("Body_Font").trim());
            mThemeInfo.setMenuCategoryBGColor(jsonObj.optString("MenuCategory_BGColor").trim());
            mThemeInfo.setMenuCategoryFontColor(jsonObj.optString("MenuCategory_FontColor").trim());
            mThemeInfo.setMenuCategoryFont(jsonObj.optString("MenuCategory_Font").trim());
            mThemeInfo.setLoadingThumbImage(jsonObj.optString("loading_thumb_img").trim());
            mThemeInfo.setLoadingThumbImageDate(jsonObj.optString("loading_thumb_img_date").trim());
            mThemeInfo.setLoadingDetailImage(jsonObj.optString("loading_detail_img").trim());
            mThemeInfo.setLoadingDetailImageDate(jsonObj.optString("loading_detail_date").trim());
            mThemeInfo.setAndroidAppVersion(jsonObj.optString("Android_version"));
            mThemeInfo.setLastNotificationMssgRecievedDate(jsonObj.optString("LastNotificationReceivedDate"));
            mThemeInfo.setGoogleAnalyticsID(jsonObj.optString("GoogleAnalyticsID").trim());
            mThemeInfo.setGooglePlayUrl(jsonObj.optString("Android_Store_Link").trim());
            mThemeInfo.setFbAppId(jsonObj.optString("FB_App_ID").trim());
            mThemeInfo.setTwitterAppId(jsonObj.optString("Twitter_App_ID").trim());
            mThemeInfo.setAlcWebLink(jsonObj.optString("ALC_Web_Link").trim());
            mThemeInfo.setAdmobID(jsonObj.optString("AdmobID").trim());
            mThemeInfo.setAdmobToShow(jsonObj.optString("AdmobToShow").trim());
            mThemeInfo.setShareServerUrl(jsonObj.optString("ShareServerUrl").trim());
            mThemeInfo.setMenuOrderServerUrl(jsonObj.optString("MenuOrderServerUrl").trim());
            mThemeInfo.setPrivateModeToShow(jsonObj.optString("PrivateModeToShow"));
            mThemeInfo.setActiveDirectoryClient(jsonObj.optString("azure_ad_client_id"));
            mThemeInfo.setActiveDirectoryTenant(jsonObj.optString("azure_ad_tenant_id"));
            mThemeInfo.setActiveDirectoryLogoutRedirect(jsonObj.optString("azure_ad_redirect_logout"));
            mThemeInfo.setForceLogin(jsonObj.optInt("ForceLogin"));
            mThemeInfo.setAccountState(jsonObj.optInt("AccountState"));
            mThemeInfo.setAccountEmail(jsonObj.optString("AccountEmail").trim());
            mThemeInfo.setErrorMssg(jsonObj.optString("ErrMSG").trim());
            mThemeInfo.setLayout(jsonObj.optString("layout").trim());
            mThemeInfo.setGps(jsonObj.optBoolean("gps"));

            //SlidingMenuColors
            SlidingMenuColors slidingMenuColors = new SlidingMenuColors();
            // The sliding menu colors are attached only when the object is present; otherwise
            // setSlidingMenuColors is never called and ThemeInfo keeps whatever value it started
            // with.
            JSONObject slideObj = jsonObj.optJSONObject("SlidingMenuColors");
            if (slideObj != null) {
                slidingMenuColors.setCellBG(slideObj.optString("CellBG").trim());
                slidingMenuColors.setCellFont(slideObj.optString("CellFont").trim());
                slidingMenuColors.setCellLine(slideObj.optString("CellLine").trim());
                slidingMenuColors.setCellLineShadow(slideObj.optString("CellLineShadow").trim());
                slidingMenuColors.setCellSelected(slideObj.optString("CellSelected").trim());
                slidingMenuColors.setHeaderBG(slideObj.optString("HeaderBG").trim());
                slidingMenuColors.setHeaderFont(slideObj.optString("HeaderFont").trim());
                slidingMenuColors.setHeaderLine(slideObj.optString("HeaderLine").trim());
                mThemeInfo.setSlidingMenuColors(slidingMenuColors);
            }

            //Id of the font resource file.
            FontList appFontList = new FontList();  //Instance for the FontList class.
            // FontList maps the theme's font name to a bundled resource id. The resource's entry
            // name plus ".ttf" becomes the stored file name, so an entry named x yields "x.ttf".
            int titleFontFileResId = appFontList.getTTFFontFileResId(mThemeInfo.getTitleFont());
            mThemeInfo.setTitleFontFileName(ALCCoreApplication.getAppContext().getResources().getResourceEntryName(titleFontFileResId) + ".ttf");
            // The typeface is loaded now through a temporary file copy, so parsing a theme does
            // file I/O for each of the three fonts.
            mThemeInfo.setTitleFontTypeface(getFontTypefaceFromRes(titleFontFileResId));

            int bodyFontFileResId = appFontList.getTTFFontFileResId(mThemeInfo.getBodyFont());
            mThemeInfo.setBodyFontFileName(ALCCoreApplication.getAppContext().getResources().getResourceEntryName(bodyFontFileResId) + ".ttf");
            mThemeInfo.setBodyFontTypeface(getFontTypefaceFromRes(bodyFontFileResId));

            // For the menu category font only the typeface is stored; no file name is kept as it
            // is for the title and body fonts.
            int menuCategoryFontFileResId = appFontList.getTTFFontFileResId(mThemeInfo.getMenuCategoryFont());

            mThemeInfo.setMenuCategoryFontTypeface(getFontTypefaceFromRes(menuCategoryFontFileResId));

            // These two values are stored untrimmed, unlike most string fields above.
            mThemeInfo.setFormHost(jsonObj.optString("TelviVoHost"));
            mThemeInfo.setFormSiteID(jsonObj.optString("TelviVoSiteID"));
            //------>>Tabs
            JSONArray jsonTabsArr = jsonObj.getJSONArray("Tabs");
            // Title is read before validation but used only when the tab is kept.
            for (int i = 0; i < jsonTabsArr.length(); i++) {
                JSONObject jsonTabObj = (JSONObject) jsonTabsArr.get(i);
                String title = jsonTabObj.optString("Title").trim();
                String type = jsonTabObj.optString("Type").trim();
                if (ALCUtils.validateTabType(type)) {
                    Tab tab = new Tab();
                    tab.setTitle(title);
                    tab.setImgUrl(jsonTabObj.optString("ImageUrl").trim());
                    tab.setImgUrl2x(jsonTabObj.optString("ImageUrl@2x").trim());
                    tab.setType(jsonTabObj.optString("Type").trim());
                    tab.setImageDate(jsonTabObj.optString("ImageDate").trim());
                    // show_map defaults to true when the key is absent, the reverse of
                    // optBoolean's usual false.
                    tab.setShowMap(jsonTabObj.optBoolean("show_map", true));
                    tab.setFormID(jsonTabObj.optString("FormID").trim());
                    tab.setFormsCategoryID(jsonTabObj.optString("FormsCategoryID").trim());

                    // has() separates an absent Index, which becomes 1, from a present one; a
                    // present but non-numeric Index becomes 0 through optInt.
                    int index = jsonTabObj.has("Index") ? jsonTabObj.optInt("Index") : 1;
                    tab.setIndex(index);

                    // The match ignores case, but the rewritten type always uses the lowercase
                    // prefix. Example: Type "E_Commerce" with Module "shop" becomes
                    // "e_commerce_shop"; with Module absent it becomes "e_commerce_".
                    if (tab.getType().equalsIgnoreCase("e_commerce")) {
                        String moduleType = jsonTabObj.optString("Module");
                        tab.setModule(moduleType);
                        type = String.format("%s_%s", "e_commerce", moduleType);
                        tab.setType(type);
                    }

                    mTabsList.add(tab);
                }
            }
            // The list may be empty when every tab fails validation or the array is empty; that
            // still yields a ThemeInfo, not null.
            mThemeInfo.setTabsList(mTabsList);
        } catch (JSONException e) {
            e.printStackTrace();
            mThemeInfo = null;
        }

        return mThemeInfo;
    }

    /**
     * Returns null when the resource id is not found. Otherwise it copies the raw resource to a
     * file in the cache directory, because Typeface.createFromFile reads from a path, then builds
     * the typeface and deletes the file.
     */
    public static Typeface getFontTypefaceFromRes(int resource) {
        Typeface typeface = null;
        // Declared outside the try so that the finally block further down can close it.
        InputStream //
                is;
        try {
            is = ALCCoreApplication.getAppContext().getResources().openRawResource(resource);
        } catch (Resources.NotFoundException e) {
            // Returning here skips the copy and the final close, since no stream was opened.
            return typeface;
        }

        // Every call writes and deletes this same path, so two calls running at once would share
        // one file.
        String outPath = ALCCoreApplication.getAppContext().getCacheDir() + "/tmp.raw";

        try {
            // The buffer is sized from available(); the loop below keeps reading until read
            // returns -1 or 0, so a smaller buffer still copies everything in chunks.
            byte[] buffer = new byte[is.available()];
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPath));

            int l = 0;
            // The inner try closes the output stream before createFromFile runs, which flushes the
            // buffered bytes to disk first.
            try {
                while ((l = is.read(buffer)) > 0) bos.write(buffer, 0, l);
            } finally {
                bos.close();
            }

            // The temporary file is deleted right after this call, so the typeface must be fully
            // created from it at this point.
            typeface = Typeface.createFromFile(outPath);

            // clean up
            new File(outPath).delete();
        } catch (IOException e) {
        } finally {
            // The input stream is closed on every path after it was opened, including when the
            // copy throws IOException; any IOException leaves the typeface null if creation had
            // not happened.
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return typeface;
    }

    /**
     * Reads the ThemeInfo held by GlobalVariables, so a theme must already have been parsed and
     * stored there, otherwise the first getter call throws NullPointerException. It writes colors,
     * typefaces, header image data and ids into static ALCSettings fields, then starts one
     * background thread for each loading image.
     */
    public static void updateThemeInfo() {
        ThemeInfo themeInfoObj = GlobalVariables.getInstance().getThemeInfo();

        FontList appFontList = new FontList();  //Instance for the FontList class.

        //---->>Background color.
        if (!TextUtils.isEmpty(themeInfoObj.getBgColor())) {
            // TextUtils.isEmpty covers both null and ""; an empty color leaves the previous
            // ALCSettings value in place instead of resetting it.
            ALCSettings.BG_COLOR = ALCUtils.getColorInt(themeInfoObj.getBgColor());
        }

        //---->>Header color.
        if (!TextUtils.isEmpty(themeInfoObj.getHeaderBGColor())) {
            // Like the background color, an empty header background keeps the old setting.
            ALCSettings.HEADER_BG_COLOR = ALCUtils.getColorInt(themeInfoObj.getHeaderBGColor());
        }

        //---->>Font color.
        if (!TextUtils.isEmpty(themeInfoObj.getHeaderColor())) {
            // Unlike the two colors above, an empty header font color does not keep the old value;
            // it is reset to Color.WHITE.
            ALCSettings.HEADER_COLOR = ALCUtils.getColorInt(themeInfoObj.getHeaderColor());
        } else {
            ALCSettings.HEADER_COLOR = Color.WHITE;
        }

        //---->>Header image.
        ALCSettings.HEADER_ICON_URL = themeInfoObj.getHeaderLogoIcon();
        // Both header URLs must be stored in ALCSettings before getHeaderImageURL() is called
        // below, because that method reads them from there.
        ALCSettings.HEADER_ICON_URL_2x = themeInfoObj.getHeaderLogoIcon2x();
        // The image date goes into the file name, so a changed date gives a different name; for
        // example date text "abc" gives "header_abc.png".
        GlobalVariables.getInstance().setHeaderImageName(String.format("header_%s.png", themeInfoObj.getHeaderLogoIconDate()));
        GlobalVariables.getInstance().setHeaderImageURL(getHeaderImageURL());
        //---->>Title font color.
        //Default color is black.
        if (themeInfoObj.getTitleFontColor().length() != 0) {
            // An empty title color falls back to the ARGB hex string below, which the existing
            // comment describes as black.
            ALCSettings.TITLE_FONT_COLOR = ALCUtils.getColorInt(themeInfoObj.getTitleFontColor());
        } else {
            ALCSettings.TITLE_FONT_COLOR = ALCUtils.getColorInt("#FF000000");
        }


        // The same font lookup as in parseThemeInfoResponse is repeated here, each time creating a
        // typeface through a temporary file.
        int titleFontFileResId = appFontList.getTTFFontFileResId(themeInfoObj
                .getTitleFont());
        ALCSettings.TITLE_FONT_FILE_NAME = ALCCoreApplication.getAppContext().getResources()
                .getResourceEntryName(titleFontFileResId) + ".ttf";
        ALCSettings.TITLE_FONT_TYPEFACE = getFontTypefaceFromRes(titleFontFileResId);
        // Loads whatever font FontList maps an empty name to and keeps it as the title's default
        // typeface.
        int defaultFontFileResId = appFontList.getTTFFontFileResId("");
        ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE = getFontTypefaceFromRes(defaultFontFileResId);
        // A typeface for the fixed name "Helvetica-Bold" is loaded on every call, whatever the
        // theme says.
        int helveticaBoldFontResId = appFontList.getTTFFontFileResId("Helvetica-Bold");
        ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE = getFontTypefaceFromRes(helveticaBoldFontResId);

        //---->>Body font color.
        //key - Body_FontColor | Default color is black.
        if (themeInfoObj.getBodyFontColor().length() != 0) {
            // Same rule as the title color: an empty body color falls back to the same ARGB hex
            // string.
            ALCSettings.DESCRIPTION_FONT_COLOR = ALCUtils.getColorInt(themeInfoObj.getBodyFontColor());
        } else {
            ALCSettings.DESCRIPTION_FONT_COLOR = ALCUtils.getColorInt("#FF000000");
        }

        //Font type.
        int bodyFontFileResId = appFontList.getTTFFontFileResId(themeInfoObj.getBodyFont());
        // getResourceEntryName is called on whatever id FontList returns, and ".ttf" is appended
        // to the entry name.
        ALCSettings.DESCRIPTION_FONT_FILE_NAME = ALCCoreApplication.getAppContext().getResources()
                .getResourceEntryName(bodyFontFileResId) + ".ttf";
        ALCSettings.DESCRIPTION_FONT_TYPEFACE = getFontTypefaceFromRes(bodyFontFileResId);

        //---->>Menu category(Sub menu) background color.
        ALCSettings.MENU_CATEGORY_BG_COLOR = ALCUtils.getColorInt(themeInfoObj.getMenuCategoryBGColor());

        //---->>Menu category(Sub menu) font color.
        ALCSettings.MENU_CATEGORY_FONT_COLOR = ALCUtils.getColorInt(themeInfoObj.getMenuCategoryFontColor());

        //---->>Menu category(Sub menu) Font type.
        ALCSettings.MENU_CATEGORY_FONT_TYPEFACE = JSONResponseParseHandler.getFontTypefaceFromRes(appFontList.getTTFFontFileResId(themeInfoObj.getMenuCategoryFont()));

        //---->>Loading images required for loading thumbnail and item detail.
        String loadingThumbnailImgName = String.format("loading_thumb_%s.png", removeWhiteSpaces(themeInfoObj.getLoadingThumbImageDate()));
        // removeWhiteSpaces strips spaces, colons and hyphens from the dates; for example "a-b
        // c:d" gives "loading_detail_abcd.gif". The "thumb" and "detail" parts of the two names
        // are what setLoadingImage tests, so they must stay in the names.
        String loadingDetailImgName = String.format("loading_detail_%s.gif", removeWhiteSpaces(themeInfoObj.getLoadingDetailImageDate()));
        setLoadingImage(themeInfoObj.getLoadingThumbImage(), loadingThumbnailImgName);
        setLoadingImage(themeInfoObj.getLoadingDetailImage(), loadingDetailImgName);

        // These ids are copied unchanged, including empty strings when the theme lacked them.
        ALCSettings.GOOGLE_ANALYTICS_ID = themeInfoObj.getGoogleAnalyticsID();
        ALCSettings.FB_APP_ID= themeInfoObj.getFbAppId();
        ALCSettings.TWITTER_APP_ID = themeInfoObj.getTwitterAppId();
        ALCSettings.MENU_ORDER_SERVER_URL = themeInfoObj.getMenuOrderServerUrl();
    }

    /**
     * Large screens prefer the 2x URL and fall back to the normal one; other screens use only the
     * normal URL. Returns "" when nothing applies, and reads ALCSettings, so the header URLs must
     * be set first.
     */
    private static String getHeaderImageURL() {
        String headerImageURL = "";
        if (ALCUtils.isLargeScreen()) {
            if ((ALCSettings.HEADER_ICON_URL_2x.length() != 0)) {
                headerImageURL = ALCSettings.HEADER_ICON_URL_2x;
            } else if (ALCSettings.HEADER_ICON_URL.length() != 0) {
                headerImageURL = ALCSettings.HEADER_ICON_URL;
            }
        } else {
            if (ALCSettings.HEADER_ICON_URL.length() != 0) {
                headerImageURL = ALCSettings.HEADER_ICON_URL;
            }
        }

        return headerImageURL;
    }

    /**
     * Same choice as the private overload but from the arguments. Example: on a large screen with
     * 2x "" and normal "u" the result is "u"; on a small screen with normal "" and 2x "v" the
     * result is "", because the 2x URL is never used there. Neither argument may be null, since
     * length() is called on them.
     */
    public static String getHeaderImageURL(String headerImageUrl, String headerImageUrl2x) {
        String headerImageURL = "";
        if (ALCUtils.isLargeScreen()) {
            if ((headerImageUrl2x.length() != 0)) {
                headerImageURL = headerImageUrl2x;
            } else if (headerImageUrl.length() != 0) {
                headerImageURL = headerImageUrl;
            }
        } else {
            if (headerImageUrl.length() != 0) {
                headerImageURL = headerImageUrl;
            }
        }

        return headerImageURL;
    }

    /**
     * Starts from true and can only turn false: an empty Header_BGColor or BGColor, any tab with
     * an empty Title, or a JSONException, which also covers an absent "Tabs" array.
     */
    public boolean isThemeAvailable(String mResponse) {
        boolean isThemeAvailable = true;
        try {

            JSONObject jsonObj = new JSONObject(mResponse);

            // The else-if only skips a second check once the first has already set false; either
            // empty color gives the same result.
            if ((jsonObj.optString("Header_BGColor").length() == 0)) {
                isThemeAvailable = false;
            } else if ((jsonObj.optString("BGColor").length() == 0)) {
                isThemeAvailable = false;
            }

            JSONArray jsonTabsArr = jsonObj.getJSONArray("Tabs");
            // The loop does not stop at the first empty title; it just keeps finding false.
            for (int i = 0; i < jsonTabsArr.length(); i++) {
                JSONObject jsonTabObj = (JSONObject) jsonTabsArr.get(i);
                if ((jsonTabObj.optString("Title").length() == 0)) {
                    isThemeAvailable = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isThemeAvailable = false;
        }
        return isThemeAvailable;
    }

    /**
     * Returns null when the JSON is invalid or "Events" is absent, since getJSONArray throws. Each
     * event is read with opt getters, so missing text fields are "" and missing coordinates are
     * NaN from optDouble.
     */
    public static EventInfo parseEventResponse(String response) {
        EventInfo eventInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            ArrayList<Event> eventList = new ArrayList<>();
            eventInfo = new EventInfo();
            eventInfo.setVersion(jsonObj.optString("Version"));
            JSONArray jsonEventsArr = jsonObj.getJSONArray("Events");
            for (int i = 0; i < jsonEventsArr.length(); i++) {
                JSONObject jsonEventObj = (JSONObject) jsonEventsArr.get(i);
                Event event = new Event();
                event.setTitle(jsonEventObj.optString("Title").trim());
                event.setNewsID(jsonEventObj.optString("NewsID").trim());
                event.setDescription(jsonEventObj.optString("Description").trim());
                event.setSynopsis(jsonEventObj.optString("Synopsis").trim());
                event.setOriginalImageURL(jsonEventObj.optString("OriginalImageURL").trim());
                event.setThumbnailImageURL(jsonEventObj.optString("thumbnailImageURL").trim());
                event.setUpdatedDate(jsonEventObj.optString("UpdatedDate").trim());
                event.setShareURL(jsonEventObj.optString("ShareURL").trim());
                event.setMediaURL(jsonEventObj.optString("MediaURL").trim());
                event.setImageDate(jsonEventObj.optString("ImageDate").trim());
                event.setStartDate(jsonEventObj.optString("startDate").trim());
                event.setEventDateTime(jsonEventObj.optString("eventDateTime").trim());
                event.setAddress(jsonEventObj.optString("Address").trim());
                // optDouble yields NaN for an absent or non-numeric value, so callers must check
                // for NaN rather than 0.
                event.setLatitude(jsonEventObj.optDouble("Latitude"));
                event.setLongitude(jsonEventObj.optDouble("Longitude"));
                event.setPhone(jsonEventObj.optString("Phone"));

                eventList.add(event);
            }
            eventInfo.setEventsList(eventList);
        } catch (JSONException e) {
            e.printStackTrace();
            eventInfo = null;
        }
        return eventInfo;
    }

    /**
     * Updates the passed event in place and returns that same object. A null or empty response
     * changes nothing, not even the valid-parse flag; invalid JSON sets the flag to false, and any
     * other exception is caught without touching the flag.
     */
    public static Event parseEventDetail(String response, Event event) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObj = new JSONObject(response);
                event.setDescription(jsonObj.optString("Description").trim());
                event.setOriginalImageURL(jsonObj.optString("OriginalImageURL").trim());
                event.setThumbnailImageURL(jsonObj.optString("thumbnailImageURL").trim());
                event.setEventDateTime(jsonObj.optString("eventDateTime").trim());
                event.setMediaURL(jsonObj.optString("MediaURL").trim());
                event.setValidParse(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            event.setValidParse(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;
    }


    /**
     * Returns null only when the text is not valid JSON. Category type "M", or the SEARCH fragment
     * type whatever the category type, gives two flat lists: categories and top-level "submenus".
     * Type "S" gives one interleaved list where each category is followed by its own "subMenu"
     * items. Any other type sets neither list.
     */
    public static MenuInfo parseNewMenuResponse(String response, SubMenuFragment.Type type) {
        MenuInfo menuInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            menuInfo = new MenuInfo();
            menuInfo.setApiVersion(jsonObj.optString("API_Version").trim());
            menuInfo.setVersion(jsonObj.optString("Version").trim());
            menuInfo.setCategoryType(jsonObj.optString("CategoryType").trim());
            menuInfo.setUsingCart(jsonObj.optBoolean("usingCart"));
            menuInfo.setCurrentPage(jsonObj.optInt("current_page"));
            menuInfo.setTotalPageCount(jsonObj.optInt("total_page_count"));
            menuInfo.setTotalRecordCount(jsonObj.optInt("total_record_count"));
            menuInfo.setTotalPerPage(jsonObj.optInt("record_per_page"));

            // SEARCH is tested in the same condition as "M", so a search response with type "S"
            // still takes this flat branch.
            if (menuInfo.getCategoryType().equalsIgnoreCase("M") || type == SubMenuFragment.Type.SEARCH) {
                ArrayList<MenuCategory> menuCategories = new ArrayList<>();
                JSONArray catJsonArray = jsonObj.optJSONArray("Categories");
                int catSize = catJsonArray != null ? catJsonArray.length() : 0;
                for (int i = 0; i < catSize; i++) {
                    JSONObject jsonCatObj = (JSONObject) catJsonArray.get(i);
                    MenuCategory menuCategory = parseNewMenuCategoryItem(jsonCatObj);
                    menuCategories.add(menuCategory);
                }

                menuInfo.setMenuCategoryList(menuCategories);

                List<SubMenu> subMenus = new ArrayList<>();
                JSONArray subMenuJsonArray = jsonObj.optJSONArray("submenus");
                int subMenuSize = subMenuJsonArray != null ? subMenuJsonArray.length() : 0;
                for (int j = 0; j < subMenuSize; j++) {
                    JSONObject jsonSubMenuObj = (JSONObject) subMenuJsonArray.get(j);
                    SubMenu subMenu = parseNewSubMenuItem(jsonSubMenuObj);
                    // The top-level usingCart flag is copied onto every item because items do not
                    // carry their own.
                    subMenu.setUsingCart(menuInfo.isUsingCart());
                    subMenus.add(subMenu);
                }
                menuInfo.setSubMenuList(subMenus);
            } else if (menuInfo.getCategoryType().equalsIgnoreCase("S")) {
                // Example: Categories A with subMenu [x, y] and B with none give the list [A, x,
                // y, B]; a category with no items is still added on its own.
                List<MultiTierMenu> multiTierMenus = new ArrayList<>();
                JSONArray catJsonArray = jsonObj.optJSONArray("Categories");
                int catSize = catJsonArray != null ? catJsonArray.length() : 0;
                for (int i = 0; i < catSize; i++) {
                    JSONObject jsonCatObj = (JSONObject) catJsonArray.get(i);
                    MenuCategory menuCategory = parseNewMenuCategoryItem(jsonCatObj);
                    multiTierMenus.add(menuCategory);

                    // Items are read from each category's "subMenu" key, not from the top-level
                    // "submenus" key used by the flat branch.
                    JSONArray subMenuJsonArray = jsonCatObj.optJSONArray("subMenu");
                    int subMenuSize = subMenuJsonArray != null ? subMenuJsonArray.length() : 0;
                    if (subMenuSize > 0) {
                        for (int j = 0; j < subMenuSize; j++) {
                            JSONObject jsonSubMenuObj = (JSONObject) subMenuJsonArray.get(j);
                            SubMenu subMenu = parseNewSubMenuItem(jsonSubMenuObj);
                            subMenu.setUsingCart(menuInfo.isUsingCart());
                            multiTierMenus.add(subMenu);
                        }
                    }
                }

                menuInfo.setMultiTierMenuList(multiTierMenus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuInfo;
    }

    /**
     * Applies the same layout rules as parseNewMenuResponse; only the fragment type that supplies
     * the SEARCH value is different.
     */
    public static MenuInfo parseNewSubMenuResponse(String response, NewSubMenuFragment.Type type) {
        MenuInfo menuInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            menuInfo = new MenuInfo();
            menuInfo.setApiVersion(jsonObj.optString("API_Version").trim());
            menuInfo.setVersion(jsonObj.optString("Version").trim());
            menuInfo.setCategoryType(jsonObj.optString("CategoryType").trim());
            menuInfo.setUsingCart(jsonObj.optBoolean("usingCart"));
            menuInfo.setCurrentPage(jsonObj.optInt("current_page"));
            menuInfo.setTotalPageCount(jsonObj.optInt("total_page_count"));
            menuInfo.setTotalRecordCount(jsonObj.optInt("total_record_count"));
            menuInfo.setTotalPerPage(jsonObj.optInt("record_per_page"));

            // As in parseNewMenuResponse, SEARCH takes priority over the "S" category type.
            if (menuInfo.getCategoryType().equalsIgnoreCase("M") || type == NewSubMenuFragment.Type.SEARCH) {
                ArrayList<MenuCategory> menuCategories = new ArrayList<>();
                JSONArray catJsonArray = jsonObj.optJSONArray("Categories");
                int catSize = catJsonArray != null ? catJsonArray.length() : 0;
                for (int i = 0; i < catSize; i++) {
                    JSONObject jsonCatObj = (JSONObject) catJsonArray.get(i);
                    MenuCategory menuCategory = parseNewMenuCategoryItem(jsonCatObj);
                    menuCategories.add(menuCategory);
                }

                menuInfo.setMenuCategoryList(menuCategories);

                List<SubMenu> subMenus = new ArrayList<>();
                JSONArray subMenuJsonArray = jsonObj.optJSONArray("submenus");
                int subMenuSize = subMenuJsonArray != null ? subMenuJsonArray.length() : 0;
                for (int j = 0; j < subMenuSize; j++) {
                    JSONObject jsonSubMenuObj = (JSONObject) subMenuJsonArray.get(j);
                    SubMenu subMenu = parseNewSubMenuItem(jsonSubMenuObj);
                    subMenu.setUsingCart(menuInfo.isUsingCart());
                    subMenus.add(subMenu);
                }
                menuInfo.setSubMenuList(subMenus);
            } else if (menuInfo.getCategoryType().equalsIgnoreCase("S")) {
                List<MultiTierMenu> multiTierMenus = new ArrayList<>();
                JSONArray catJsonArray = jsonObj.optJSONArray("Categories");
                int catSize = catJsonArray != null ? catJsonArray.length() : 0;
                for (int i = 0; i < catSize; i++) {
                    JSONObject jsonCatObj = (JSONObject) catJsonArray.get(i);
                    MenuCategory menuCategory = parseNewMenuCategoryItem(jsonCatObj);
                    multiTierMenus.add(menuCategory);

                    JSONArray subMenuJsonArray = jsonCatObj.optJSONArray("subMenu");
                    int subMenuSize = subMenuJsonArray != null ? subMenuJsonArray.length() : 0;
                    if (subMenuSize > 0) {
                        for (int j = 0; j < subMenuSize; j++) {
                            JSONObject jsonSubMenuObj = (JSONObject) subMenuJsonArray.get(j);
                            SubMenu subMenu = parseNewSubMenuItem(jsonSubMenuObj);
                            subMenu.setUsingCart(menuInfo.isUsingCart());
                            multiTierMenus.add(subMenu);
                        }
                    }
                }

                menuInfo.setMultiTierMenuList(multiTierMenus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuInfo;
    }

    /**
     * Reads the category id, the lowercase "title", the image date and both image URLs, trimming
     * each; absent keys become "".
     */
    private static MenuCategory parseNewMenuCategoryItem(JSONObject jsonCatObj) {
        MenuCategory menuCategory = new MenuCategory();
        menuCategory.setCategoryId(jsonCatObj.optString("CategoryId").trim());
        menuCategory.setTitle(jsonCatObj.optString("title").trim());
        menuCategory.setImageDate(jsonCatObj.optString("ImageDate").trim());
        menuCategory.setOriginalImageURL(jsonCatObj.optString("OriginalImageURL").trim());
        menuCategory.setThumbnailImageURL(jsonCatObj.optString("thumbnailImageURL").trim());

        return menuCategory;
    }

    /**
     * Builds one menu item without a category title. Phone and Address stay untrimmed, missing
     * coordinates become NaN, and a missing inStock becomes false.
     */
    private static SubMenu parseNewSubMenuItem(JSONObject jsonSubMenuObj) {
        SubMenu subMenu = new SubMenu();
        subMenu.setMenuID(jsonSubMenuObj.optString("MenuID").trim());
        subMenu.setTitle(jsonSubMenuObj.optString("title").trim());
        subMenu.setPrice(jsonSubMenuObj.optString("Price").trim());
        subMenu.setSpecialPrice(jsonSubMenuObj.optString("SpecialPrice").trim());
        subMenu.setSynopsis(jsonSubMenuObj.optString("Synopsis").trim());
        subMenu.setThumbnailImageURL(jsonSubMenuObj.optString("thumbnailImageURL").trim());
        subMenu.setImageDate(jsonSubMenuObj.optString("ImageDate").trim());
        subMenu.setUpdatedDate(jsonSubMenuObj.optString("UpdatedDate").trim());
        subMenu.setMediaURL(jsonSubMenuObj.optString("MediaURL").trim());
        subMenu.setShareURL(jsonSubMenuObj.optString("ShareURL").trim());
        subMenu.setLatitude(jsonSubMenuObj.optDouble("Latitude"));
        subMenu.setLongitude(jsonSubMenuObj.optDouble("Longitude"));
        subMenu.setPhone(jsonSubMenuObj.optString("Phone"));
        subMenu.setAddress(jsonSubMenuObj.optString("Address"));
        subMenu.setInStock(jsonSubMenuObj.optBoolean("inStock"));
        return subMenu;
    }

    /**
     * Reads the same five category fields as parseNewMenuCategoryItem; parseMultiTierMenu uses
     * this one.
     */
    private static MenuCategory parseMenuCategoryItem(JSONObject jsonCatObj) {
        MenuCategory menuCategory = new MenuCategory();
        menuCategory.setCategoryId(jsonCatObj.optString("CategoryId").trim());
        menuCategory.setTitle(jsonCatObj.optString("title").trim());
        menuCategory.setImageDate(jsonCatObj.optString("ImageDate").trim());
        menuCategory.setOriginalImageURL(jsonCatObj.optString("OriginalImageURL").trim());
        menuCategory.setThumbnailImageURL(jsonCatObj.optString("thumbnailImageURL").trim());

        return menuCategory;
    }


    /**
     * Returns null on a JSONException. Outside the sub menu fragment, type "S" is flattened per
     * category by parseSingleTierMenu and type "M" is laid out by parseMultiTierMenu, while any
     * other type sets no list. From the sub menu fragment the multi-tier layout is used whatever
     * the type. Both layouts are stored through setMultiTierMenuList.
     */
    public static MenuInfo parseMenuResponse(String mResponse, boolean isFromSubMenuFragment) {
        MenuInfo mMenuInfo;

        try {

            JSONObject jsonObj = new JSONObject(mResponse);

            mMenuInfo = new MenuInfo();
            mMenuInfo.setApiVersion(jsonObj.optString("API_Version").trim());
            mMenuInfo.setVersion(jsonObj.optString("Version").trim());
            mMenuInfo.setCategoryType(jsonObj.optString("CategoryType").trim());
            mMenuInfo.setUsingCart(jsonObj.optBoolean("usingCart"));
            mMenuInfo.setCurrentPage(jsonObj.optInt("current_page"));
            mMenuInfo.setTotalPageCount(jsonObj.optInt("total_page_count"));
            mMenuInfo.setTotalRecordCount(jsonObj.optInt("total_record_count"));
            mMenuInfo.setTotalPerPage(jsonObj.optInt("record_per_page"));

            // The category type is ignored on the sub menu fragment path.
            if (!isFromSubMenuFragment) {
                if (mMenuInfo.getCategoryType().equalsIgnoreCase("S"))
                    mMenuInfo.setMultiTierMenuList(parseSingleTierMenu(jsonObj));
                else if (mMenuInfo.getCategoryType().equalsIgnoreCase("M"))
                    mMenuInfo.setMultiTierMenuList(parseMultiTierMenu(jsonObj));
            } else
                mMenuInfo.setMultiTierMenuList(parseMultiTierMenu(jsonObj));

        } catch (JSONException e) {
            e.printStackTrace();
            mMenuInfo = null;
        }
        return mMenuInfo;
    }

    /**
     * All categories come first, then all top-level "submenus" items, each item getting an empty
     * category title. Example: 2 categories and 3 items give 5 entries, categories at positions 0
     * and 1.
     */
    private static List<MultiTierMenu> parseMultiTierMenu(JSONObject jsonObj) throws JSONException {
        List<MultiTierMenu> mMultiTierList = new ArrayList<>();

        JSONArray jsonMenuCategoryArr = jsonObj.optJSONArray("Categories");
        if (jsonMenuCategoryArr != null) {
            int categorySize = jsonMenuCategoryArr.length();
            if (categorySize > 0) {
                // The size check above only skips the loop for an empty array; the loop bound
                // re-reads the length.
                for (int i = 0; i < jsonMenuCategoryArr.length(); i++) {

                    JSONObject object = (JSONObject) jsonMenuCategoryArr.get(i);
                    mMultiTierList.add(parseMenuCategoryItem(object));
                }
            }
        }

        JSONArray jsonSubMenuArr = jsonObj.optJSONArray("submenus");
        if (jsonSubMenuArr != null) {
            int subMenuSize = jsonSubMenuArr.length();
            if (subMenuSize > 0) {
                for (int j = 0; j < jsonSubMenuArr.length(); j++) {

                    // An empty category title makes parseSubMenuItem skip setCategoryTitle, so
                    // these items keep the default title.
                    mMultiTierList.add(parseSubMenuItem((JSONObject) jsonSubMenuArr
                            .get(j), ""));
                }
            }
        }

        return mMultiTierList;
    }

    /**
     * Category objects themselves are not added; only their items, each tagged with the category
     * title plus "_" and the category's index.
     */
    private static List<MultiTierMenu> parseSingleTierMenu(JSONObject jsonObj)
            throws JSONException {
        JSONArray jsonMenuCategoryArr = jsonObj.optJSONArray("Categories");

        List<MultiTierMenu> mMultiTierList = new ArrayList<>();
        if (jsonMenuCategoryArr != null) {
            int categorySize = jsonMenuCategoryArr.length();
            if (categorySize > 0) {
                for (int i = 0; i < categorySize; i++) {
                    JSONObject jsonMenuCategoryObj = (JSONObject) jsonMenuCategoryArr.get(i);
                    JSONArray jsonSubMenuArr = jsonMenuCategoryObj.optJSONArray("subMenu");
                    int subMenuSize = jsonSubMenuArr != null ? jsonSubMenuArr.length() : 0;

                    // The index suffix keeps tags distinct when two categories share a title.
                    // Example: "Drinks" at index 0 and "Drinks" at index 2 give "Drinks_0" and
                    // "Drinks_2".
                    String categoryTitle = (jsonMenuCategoryObj.optString("title").trim() + "_" + i);

                    // Example: "Drinks" with 2 items and "Sides" with none give two items tagged
                    // "Drinks_0", then one hidden placeholder tagged "Sides_1".
                    if (subMenuSize > 0) {
                        for (int j = 0; j < subMenuSize; j++) {

                            JSONObject jsonSubMenuObj = (JSONObject) jsonSubMenuArr.get(j);

                            mMultiTierList.add(parseSubMenuItem(jsonSubMenuObj, categoryTitle));
                        }
                    } else {
                        // An empty category is still shown by a placeholder built from an empty
                        // JSONObject, so its fields are "", NaN or false, and it is flagged not
                        // visible.
                        SubMenu subMenu = parseSubMenuItem(new JSONObject(), categoryTitle);
                        subMenu.setIsVisibleMenu(false);
                        mMultiTierList.add(subMenu);
                    }
                }
            }
        }
        return mMultiTierList;

    }

    /**
     * Fills the passed SubMenu and sets its valid-parse flag: true after all fields are read,
     * false on a JSONException. Unlike parseEventDetail there is no empty-response guard, so an
     * empty string fails to parse and gives false. Other exceptions are caught without changing
     * the flag.
     */
    public static void parseMenuDetail(String mResponse, SubMenu subMenu) {

        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            subMenu.setTitle(jsonObj.optString("title").trim());
            subMenu.setPrice(jsonObj.optString("Price").trim());
            subMenu.setSpecialPrice(jsonObj.optString("SpecialPrice").trim());
            subMenu.setDescription(jsonObj.optString("description").trim());
            subMenu.setOriginalImageURL(jsonObj.optString("OriginalImageURL").trim());
            subMenu.setImageDate(jsonObj.optString("ImageDate").trim());
            subMenu.setUpdatedDate(jsonObj.optString("UpdatedDate").trim());
            subMenu.setMediaURL(jsonObj.optString("MediaURL").trim());
            subMenu.setShareURL(jsonObj.optString("ShareURL").trim());
            subMenu.setLatitude(jsonObj.optDouble("Latitude"));
            subMenu.setLongitude(jsonObj.optDouble("Longitude"));
            subMenu.setPhone(jsonObj.optString("Phone"));
            subMenu.setAddress(jsonObj.optString("Address"));
            subMenu.setInStock(jsonObj.optBoolean("inStock"));
            subMenu.setValidParse(true);
        } catch (JSONException e) {
            e.printStackTrace();
            subMenu.setValidParse(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same fields as parseNewSubMenuItem; the category title is set only when non-empty.
     */
    private static SubMenu parseSubMenuItem(JSONObject jsonSubMenuObj, String cTitle) {

        SubMenu subMenu = new SubMenu();
        subMenu.setMenuID(jsonSubMenuObj.optString("MenuID").trim());
        subMenu.setTitle(jsonSubMenuObj.optString("title").trim());
        subMenu.setPrice(jsonSubMenuObj.optString("Price").trim());
        subMenu.setSpecialPrice(jsonSubMenuObj.optString("SpecialPrice")
                .trim());
        subMenu.setSynopsis(jsonSubMenuObj.optString("Synopsis").trim());
        subMenu.setThumbnailImageURL(jsonSubMenuObj.optString(
                "thumbnailImageURL").trim());
        subMenu.setImageDate(jsonSubMenuObj.optString("ImageDate").trim());
        subMenu.setUpdatedDate(jsonSubMenuObj.optString("UpdatedDate").trim());
        subMenu.setMediaURL(jsonSubMenuObj.optString("MediaURL").trim());
        subMenu.setShareURL(jsonSubMenuObj.optString("ShareURL").trim());
        subMenu.setLatitude(jsonSubMenuObj.optDouble("Latitude"));
        subMenu.setLongitude(jsonSubMenuObj.optDouble("Longitude"));
        subMenu.setPhone(jsonSubMenuObj.optString("Phone"));
        subMenu.setAddress(jsonSubMenuObj.optString("Address"));
        subMenu.setInStock(jsonSubMenuObj.optBoolean("inStock"));
        if (cTitle.length() > 0)
            subMenu.setCategoryTitle(cTitle);
        return subMenu;
    }

    /**
     * Returns null for invalid JSON; absent fields become "".
     */
    public static AboutUs parseAboutResponse(String response) {
        AboutUs aboutUs;

        try {
            JSONObject jsonObj = new JSONObject(response);

            aboutUs = new AboutUs();
            aboutUs.setAPI_Version(jsonObj.optString("API_Version"));
            aboutUs.setVersion(jsonObj.optString("Version"));
            aboutUs.setAboutURL(jsonObj.optString("URL"));

        } catch (JSONException e) {
            e.printStackTrace();
            aboutUs = null;
        }

        return aboutUs;
    }

    /**
     * Returns null when the JSON is invalid, "Branches" is absent, or any branch entry is not an
     * object, since getJSONObject throws.
     */
    public RestaurantDetail parseRestaurantContactResponse(String response) {
        RestaurantDetail restaurantDetail;
        try {
            JSONObject jsonObj = new JSONObject(response);
            restaurantDetail = new RestaurantDetail();
            restaurantDetail.setVersion(jsonObj.optString("Version"));
            restaurantDetail.setDistanceUnit(jsonObj.optString("DistanceUnit"));
            JSONArray jsonArr = jsonObj.getJSONArray("Branches");
            ArrayList<Restaurant> restaurantList = new ArrayList<Restaurant>();
            int arrayLength = jsonArr.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonRestObj = jsonArr.getJSONObject(i);
                Restaurant restaurant = new Restaurant();
                restaurant.setBranchName(jsonRestObj.optString("BranchName").trim());
                restaurant.setAddress(jsonRestObj.optString("Address").trim());
                restaurant.setEmail(jsonRestObj.optString("Email").trim());
                restaurant.setHours(jsonRestObj.optString("Hours").trim());
                restaurant.setLatitude(jsonRestObj.optDouble("Latitude"));
                restaurant.setLongitude(jsonRestObj.optDouble("Longitude"));
                restaurant.setMobile(jsonRestObj.optString("Mobile").trim());
                restaurant.setPhone(jsonRestObj.optString("Phone").trim());
                restaurantList.add(restaurant);
            }
            restaurantDetail.setRestaurantList(restaurantList);
        } catch (JSONException e) {
            e.printStackTrace();
            restaurantDetail = null;
        }
        return restaurantDetail;
    }

    /**
     * Same reading as parseRestaurantContactResponse, plus BranchID, but into LocationBranch
     * objects; absent coordinates become NaN.
     */
    public static LocationBranchInfo parseBranchesResponse(String response) {

        LocationBranchInfo locationBranchInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            locationBranchInfo = new LocationBranchInfo();
            locationBranchInfo.setVersion(jsonObj.optString("Version"));
            locationBranchInfo.setDistanceUnit(jsonObj.optString("DistanceUnit"));

            JSONArray jsonArr = jsonObj.getJSONArray("Branches");
            ArrayList<LocationBranch> branches = new ArrayList<>();
            int arrayLength = jsonArr.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonRestObj = jsonArr.getJSONObject(i);
                LocationBranch branch = new LocationBranch();
                branch.setBranchID(jsonRestObj.optString("BranchID").trim());
                branch.setBranchName(jsonRestObj.optString("BranchName").trim());
                branch.setAddress(jsonRestObj.optString("Address").trim());
                branch.setEmail(jsonRestObj.optString("Email").trim());
                branch.setHours(jsonRestObj.optString("Hours").trim());
                branch.setLatitude(jsonRestObj.optDouble("Latitude"));
                branch.setLongitude(jsonRestObj.optDouble("Longitude"));
                branch.setMobile(jsonRestObj.optString("Mobile").trim());
                branch.setPhone(jsonRestObj.optString("Phone").trim());
                branches.add(branch);
            }
            locationBranchInfo.setBranchList(branches);
        } catch (JSONException e) {
            e.printStackTrace();
            locationBranchInfo = null;
        }
        return locationBranchInfo;
    }

    /**
     * Returns the straight-line distance in meters from the current best location to the given
     * point, or 0 when no location is known. Location.distanceTo gives a float, which is widened
     * to double.
     */
    private double getDistanceInMeters(double lat, double lon) {

        // The empty provider name only fills the constructor; just the coordinates matter for
        // distanceTo.
        Location restLoc = new Location("");
        restLoc.setLatitude(lat);
        restLoc.setLongitude(lon);
        double distanceInMeters = 0;

        if (CurrentLocationManager.getBestLocation() != null)
            distanceInMeters = CurrentLocationManager.getBestLocation().distanceTo(restLoc);
        return distanceInMeters;
    }

    /**
     * Keeps only branches whose stamp card flag reads as true; the string-to-boolean conversion
     * happens in LocationBranch. The stored count therefore always equals the size of the stored
     * list. Returns null on a JSONException.
     */
    public static LocationBranchInfo parseBranchInfoResponse(String mResponse) {
        LocationBranchInfo mLocationBranchInfo;
        int brachUsingStampCardCount = 0;

        try {

            JSONObject jsonObj = new JSONObject(mResponse);

            mLocationBranchInfo = new LocationBranchInfo();
            mLocationBranchInfo.setVersion(jsonObj.optString("Version"));
            JSONArray jsonBranchArr = jsonObj.getJSONArray("Branches");
            ArrayList<LocationBranch> mBranchList = new ArrayList<LocationBranch>();

            for (int i = 0; i < jsonBranchArr.length(); i++) {

                JSONObject jsonBranchObj = jsonBranchArr.getJSONObject(i);

                LocationBranch mBranch = new LocationBranch();
                mBranch.setBranchID(jsonBranchObj.optString("BranchID").trim());
                mBranch.setBranchName(jsonBranchObj.optString("BranchName").trim());
                mBranch.setIsUsingStampCard(jsonBranchObj.optString("isUsingStampCard").trim());

                if (mBranch.getIsUsingStampCard()) {
                    brachUsingStampCardCount++;
                    mBranchList.add(mBranch);
                }


            }

            mLocationBranchInfo.setBranchList(mBranchList);
            mLocationBranchInfo.setBranchUsingStampCardCount(brachUsingStampCardCount);

        } catch (JSONException e) {
            e.printStackTrace();
            mLocationBranchInfo = null;
        }

        return mLocationBranchInfo;
    }

    /**
     * Updates the branch list inside locationBranchInfo. On success it attaches the parsed stamp
     * data to the branch whose id equals "bid", or drops that branch when "Error" is not "0". On
     * failure it attaches a StampInfo marked unsuccessful to the branch with the given branchId.
     * When parsing throws JSONException the list is left as it was.
     */
    public static void parseStampInfoResponse(String mResponse, boolean isSuccess, LocationBranchInfo locationBranchInfo, String branchId) {

        // The new list is a shallow copy: both lists hold the same LocationBranch objects, so
        // setStampInfo on the copy also changes the originals, while remove only affects the copy.
        List<LocationBranch> branchList = locationBranchInfo.getBranchList();
        ArrayList<LocationBranch> newBranchList = new ArrayList<>();
        newBranchList.addAll(branchList);

        try {
            // Cuts off anything outside the outermost braces; for example text "ab{"x":1}cd"
            // becomes {"x":1}. The text is left alone when there is no "{" before a later "}".
            if (mResponse.length() != 0 && mResponse.indexOf("{") >= 0 && mResponse.lastIndexOf("}") > mResponse.indexOf("{")) {
                mResponse = mResponse.substring(mResponse.indexOf("{"), mResponse.lastIndexOf("}") + 1);
            }

            StampInfo stampInfo = new StampInfo();

            // The JSON is parsed only on success; on failure mResponse is not read any further.
            if (isSuccess) {

                JSONObject jsonObj = new JSONObject(mResponse);

                stampInfo.setVersion(jsonObj.optString("Version").trim());
                stampInfo.setServerTime(jsonObj.optString("server_time").trim());
                stampInfo.setBranchId(jsonObj.optString("bid").trim());
                stampInfo.setRestaurantId(jsonObj.optString("rid").trim());
                stampInfo.setUserDeviceId(jsonObj.optString("udid").trim());
                stampInfo.setStampExpiryDate(jsonObj.optString("StampExpiryDate").trim());
                stampInfo.setError(jsonObj.optString("Error").trim());

                // --->>Stamp card id.
                if (jsonObj.optString("StampCardID").trim().equalsIgnoreCase("null")) {
                    // optString returns the text "null" for a JSON null value, so that literal is
                    // mapped to "" here and for the offer below.
                    stampInfo.setStampCardID("");
                } else {
                    stampInfo.setStampCardID(jsonObj.optString("StampCardID").trim());
                }

                // A null or empty card type falls back to 8; otherwise the untrimmed text is
                // parsed with Integer.parseInt.
                String stampcardType = jsonObj.optString("StampCardType").trim();
                if (stampcardType.equalsIgnoreCase("null") || stampcardType.length() == 0) {
                    stampInfo.setStampCardType(8);
                } else {
                    stampInfo.setStampCardType(Integer.parseInt(jsonObj.optString("StampCardType")));
                }

                if (jsonObj.optString("StampCardOffer").trim().equalsIgnoreCase("null")) {
                    stampInfo.setStampCardOffer("");
                } else {
                    stampInfo.setStampCardOffer(jsonObj.optString("StampCardOffer").trim());
                }


                // A literal "false" means no stamps; any other value goes through optInt, which
                // gives 0 for non-numeric text.
                if (jsonObj.optString("StampCollected").equalsIgnoreCase("false")) {
                    stampInfo.setStampCollected(0);
                } else {
                    stampInfo.setStampCollected(jsonObj.optInt("StampCollected"));
                }

                stampInfo.setSuccess(isSuccess);

                // Indexes line up in both lists because nothing has been removed yet, and the loop
                // stops after the first matching id, so at most one branch is updated or removed.
                for (int i = 0; i < branchList.size(); i++) {
                    LocationBranch branch = branchList.get(i);
                    if (branch.getBranchID().compareTo(stampInfo.getBranchId()) == 0) {
                        if (stampInfo.getError().equalsIgnoreCase("0")) {
                            newBranchList.get(i).setStampInfo(stampInfo);
                        } else {
                            newBranchList.remove(i);
                        }
                        break;
                    }
                }
            } else {
                // This StampInfo carries only the failure flag; none of its fields are read from
                // the response.
                stampInfo.setSuccess(isSuccess);
                for (int i = 0; i < branchList.size(); i++) {
                    LocationBranch branch = branchList.get(i);
                    if (branch.getBranchID().compareTo(branchId) == 0) {
                        newBranchList.get(i).setStampInfo(stampInfo);
                        break;
                    }
                }
            }
            // The copy replaces the list, so a removed branch disappears from locationBranchInfo
            // while the old list object keeps it.
            locationBranchInfo.setBranchList(newBranchList);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads two cached comma-separated lists, redeemed and shared coupons, stored under the
     * restaurant id joined to a resource string. Each entry is "id|date" or just "id". Promotions
     * that DateUtils reports as expired against the server time are dropped; the rest get matching
     * redeem and share dates. Returns null when the JSON is invalid or "Promotions" is absent.
     */
    public static Promotions parsePromotionsResponse(String mResponse, String restaurantId) {
        Promotions mPromotions;
        String redeemPromos = FileLoader.getCacheJSONResponseFileAsString(String.format("%s_%s", restaurantId, ALCCoreApplication.getAppContext().getString(R.string.redeemed_promotions)));
        String sharePromos = FileLoader.getCacheJSONResponseFileAsString(String.format("%s_%s", restaurantId, ALCCoreApplication.getAppContext().getString(R.string.shared_promotions)));
        String[] redeemedCouponIDS = null;
        String[] sharedCouponIDS = null;
        // A missing cache file leaves the array null and the matching step is skipped. Example:
        // cache text "p1|d1,p2" gives entries "p1|d1" and "p2".
        if (redeemPromos != null) {
            redeemedCouponIDS = redeemPromos.split(",");
        }
        if (sharePromos != null) {
            sharedCouponIDS = sharePromos.split(",");
        }

        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            mPromotions = new Promotions();
            mPromotions.setVersion(jsonObj.optString("Version").trim());
            mPromotions.setServerTime(jsonObj.optString("server_time").trim());

            // Parsing the optString text accepts either a real array or a string holding array
            // text, since optString on an array returns its JSON text. An absent key gives "" and
            // a JSONException.
            JSONArray jsonPromotionInfoArr = new JSONArray(jsonObj.optString("Promotions").trim());
            ArrayList<PromotionInfo> mPromotionInfoList = new ArrayList<>();

            for (int i = 0; i < jsonPromotionInfoArr.length(); i++) {
                JSONObject jsonPromotionInfoObj = jsonPromotionInfoArr.getJSONObject(i);
                PromotionInfo mPromotionInfo = new PromotionInfo();
                mPromotionInfo.setPromotionID(jsonPromotionInfoObj.optString("PromotionID").trim());
                mPromotionInfo.setPromotionDescription(jsonPromotionInfoObj.optString("PromoDescription").trim());
                mPromotionInfo.setPromotionExpiryDate(jsonPromotionInfoObj.optString("PromoExpiryDate").trim());
                mPromotionInfo.setPromotionImage(jsonPromotionInfoObj.optString("PromoImage").trim());
                mPromotionInfo.setPromotionImage2x(jsonPromotionInfoObj.optString("PromoImage@2x").trim());
                mPromotionInfo.setPromotionOffer(jsonPromotionInfoObj.optString("PromoOffer").trim());
                // The image date and redeem status are set only when present, so PromotionInfo
                // keeps its own defaults otherwise.
                if (jsonPromotionInfoObj.has("PromoImageDate")) {
                    mPromotionInfo.setPromoImageDate(jsonPromotionInfoObj.optString("PromoImageDate").trim());
                }

                if (jsonPromotionInfoObj.has("PromoRedeemStatus")) {
                    mPromotionInfo.setPromoRedeemStatus(jsonPromotionInfoObj.optBoolean("PromoRedeemStatus"));
                }
                mPromotionInfo.setPromoShareUrl(jsonPromotionInfoObj.optString("PromoShareUrl").trim());
                mPromotionInfo.setPromoRedeemType(jsonPromotionInfoObj.optString("PromoRedeemType").trim());
                // The server time is converted to the local time zone before the expiry check, so
                // both dates are compared in one zone.
                boolean isExpired = DateUtils.isCouponExpired(mPromotionInfo.getPromotionExpiryDate(), DateUtils.covertServerToLocalTimeZone(mPromotions.getServerTime()));
                if (!isExpired) {
                    if (redeemedCouponIDS != null && redeemedCouponIDS.length > 0) {
                        for (int j = 0; j < redeemedCouponIDS.length; j++) {
                            // Ids match ignoring case, and only the first matching entry is used.
                            // Example: entry "p1|d1" matches promotion "P1" and sets redeem date
                            // "d1"; entry "p1" matches but sets no date.
                            String couponId = getCouponRedeemedId(redeemedCouponIDS[j]);
                            if (couponId.equalsIgnoreCase(mPromotionInfo.getPromotionID())) {
                                String couponRedeemDate = getCouponRedeemedDate(redeemedCouponIDS[j]);
                                if (couponRedeemDate.length() > 0) {
                                    mPromotionInfo.setPromoRedeemDate(couponRedeemDate);
                                }
                                break;
                            }
                        }
                    }

                    // Shared entries follow the same format and first-match rule as redeemed ones
                    // but set the share-to-redeem date.
                    if (sharedCouponIDS != null && sharedCouponIDS.length > 0) {
                        for (int j = 0; j < sharedCouponIDS.length; j++) {
                            String couponId = getCouponSharedId(sharedCouponIDS[j]);
                            if (couponId.equalsIgnoreCase(mPromotionInfo.getPromotionID())) {
                                String promoShareDate = getCouponSharedDate(sharedCouponIDS[j]);
                                if (promoShareDate.length() > 0) {
                                    mPromotionInfo.setPromoShareToRedeemDate(promoShareDate);
                                }
                                break;
                            }
                        }
                    }
                    mPromotionInfoList.add(mPromotionInfo);
                }
            }

            mPromotions.setPromotionInfoList(mPromotionInfoList);

        } catch (JSONException e) {
            e.printStackTrace();
            mPromotions = null;
        }

        return mPromotions;
    }


    /**
     * "Links" is read like "Promotions": as text re-parsed into an array, so an absent key gives
     * null. Each link reuses the Tab model, and Type is stored untrimmed.
     */
    public static LinksInfo parseLinksResponse(String response) {
        LinksInfo linksInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            linksInfo = new LinksInfo();
            linksInfo.setVersion(jsonObj.optString("Version").trim());
            JSONArray jsonLinksArr = new JSONArray(jsonObj.optString("Links").trim());
            ArrayList<Tab> links = new ArrayList<Tab>();
            for (int i = 0; i < jsonLinksArr.length(); i++) {
                jsonObj = jsonLinksArr.getJSONObject(i);
                Tab link = new Tab();
                link.setId(jsonObj.optString("ID").trim());
                link.setTitle(jsonObj.optString("Title").trim());
                link.setImgUrl(jsonObj.optString("ImageUrl").trim());
                link.setImageDate(jsonObj.optString("ImageDate").trim());
                link.setType(jsonObj.optString("Type"));
                link.setTarget(jsonObj.optString("Target").trim());
                links.add(link);
            }
            linksInfo.setLinksList(links);
        } catch (JSONException e) {
            e.printStackTrace();
            linksInfo = null;
        }
        return linksInfo;
    }

    /**
     * Returns null for a null or empty response, for invalid JSON, and when "photo" is absent,
     * even though the header fields were already read. ImageDate is set only when present.
     */
    public static GalleryInfoResponse parseGalleryResponse(String response) {
        GalleryInfoResponse galleryInfo = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObj = new JSONObject(response);
                galleryInfo = new GalleryInfoResponse();
                galleryInfo.setVersion(jsonObj.optString("Version"));
                galleryInfo.setAlbumName(jsonObj.optString("album_name"));
                galleryInfo.setAlbumID(jsonObj.optString("album_id"));
                galleryInfo.setCurrentPage(jsonObj.optInt("current_page"));
                galleryInfo.setTotalPageCount(jsonObj.optInt("total_page_count"));
                galleryInfo.setPhotoPerPage(jsonObj.optInt("photo_per_page"));
                galleryInfo.setTotalImageCount(jsonObj.optInt("total_image_count"));
                ArrayList<Photo> images = new ArrayList<Photo>();
                JSONArray jsonArray = new JSONArray(jsonObj.optString("photo"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonImageObj = jsonArray.getJSONObject(i);
                    Photo image = new Photo();
                    image.setThumbnailImageUrl(jsonImageObj.optString("ThumbnailImageUrl"));
                    image.setDetailImageUrl(jsonImageObj.optString("DetailImageUrl"));
                    if (jsonImageObj.has("ImageDate")) {
                        image.setImageDate(jsonImageObj.optString("ImageDate"));
                    }
                    image.setDescription(jsonImageObj.optString("Description"));
                    images.add(image);
                }
                galleryInfo.setPhotoList(images);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            galleryInfo = null;
        }
        return galleryInfo;
    }


    /**
     * Returns null only for a null or empty response or invalid JSON. When "albums" is absent the
     * catch does not reset the result, so the caller gets an AlbumInfo with a version but no album
     * list.
     */
    public static AlbumInfo parseAlbumResponse(String response) {
        AlbumInfo albumInfo = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObj = new JSONObject(response);
                albumInfo = new AlbumInfo();
                albumInfo.setVersion(jsonObj.optString("Version"));
                ArrayList<Album> albums = new ArrayList<Album>();
                JSONArray jsonArray = new JSONArray(jsonObj.optString("albums"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject albumObj = jsonArray.getJSONObject(i);
                    Album album = new Album();
                    album.setId(albumObj.optString("album_id"));
                    album.setName(albumObj.optString("albumname"));
                    album.setImageUrl(albumObj.optString("thumbnail_imgurl"));
                    album.setImageDate(albumObj.optString("thumbnail_imgdate"));
                    // An empty count becomes 0, while non-numeric text throws
                    // NumberFormatException, which is caught without calling setPhotoCount, so
                    // that album keeps the model's default.
                    String countStr = albumObj.optString("photocount");
                    if (!TextUtils.isEmpty(countStr)) {
                        try {
                            album.setPhotoCount(Integer.valueOf(countStr));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        album.setPhotoCount(0);
                    }
                    albums.add(album);
                }
                albumInfo.setAlbumsList(albums);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albumInfo;
    }

    public static LatLng[] parseLinksLocations(String mResponse) {
        ArrayList<LatLng> locations = null;
        try {
            locations = new ArrayList<LatLng>();
            // A missing "results" array gives an empty result array rather than null.
            JSONArray jsonArr = new JSONObject(mResponse).optJSONArray("results");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // Results without "geometry" are skipped, so the output can be shorter than
                    // the results array; missing lat or lng becomes NaN.
                    if (jsonObj.has("geometry")) {
                        jsonObj = jsonObj.optJSONObject("geometry").optJSONObject("location");
                        double lat = jsonObj.optDouble("lat");
                        double lng = jsonObj.optDouble("lng");
                        LatLng latLng = new LatLng(lat, lng);
                        locations.add(latLng);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list exists before parsing, so even after a JSONException the caller gets an array
        // of the points collected so far.
        return locations.toArray(new LatLng[locations.size()]);
    }

    /**
     * Returns null for invalid JSON; otherwise takes its coordinates from the first result that
     * has "geometry".
     */
    public static GeocodeInfo parseGeocodeResponse(String mResponse) {
        GeocodeInfo geoCodeInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            geoCodeInfo = new GeocodeInfo();
            geoCodeInfo.setStatus(jsonObj.optString("status"));
            JSONArray jsonArr = jsonObj.optJSONArray("results");
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = jsonArr.getJSONObject(i);
                // The address is overwritten for every result visited, so it ends up from the same
                // result that supplied the coordinates, or from the last result when none had
                // geometry.
                geoCodeInfo.setFormattedAddress(jsonObj.optString("formatted_address"));
                if (jsonObj.has("geometry")) {
                    jsonObj = jsonObj.optJSONObject("geometry").optJSONObject("location");
                    geoCodeInfo.setLat(jsonObj.optDouble("lat"));
                    geoCodeInfo.setLng(jsonObj.optDouble("lng"));
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geoCodeInfo;
    }


    public static NotificationInfo parseNotificationResponse(String response) {
        NotificationInfo notificationInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            notificationInfo = new NotificationInfo();
            notificationInfo.setVersion(jsonObj.optString("Version"));
            // "History" is optional; without it the notification list is never set.
            JSONArray jsonArr = jsonObj.optJSONArray("History");
            if (jsonArr != null) {
                ArrayList<Notification> notifications = new ArrayList<Notification>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    jsonObj = jsonArr.getJSONObject(i);
                    Notification notification = new Notification();
                    notification.setNotification(jsonObj.optString("Notification"));
                    notification.setSentDate(jsonObj.optString("SentDate"));
                    notification.setNew(jsonObj.optBoolean("IsNew"));
                    notification.setSentDateTimeStamp(jsonObj.optString("SentDateTimeStamp"));
                    notifications.add(notification);
                }
                notificationInfo.setNotificationList(notifications);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            notificationInfo = null;
        }
        return notificationInfo;
    }


    /**
     * Unlike most parsers here, each RSS entry is read with getString, so an entry missing any of
     * the five keys throws. The caught JSONException then returns an RSSInfo with its version but
     * without any list set, because setRssList runs after the loop. Only invalid top-level JSON
     * gives null.
     */
    public static RSSInfo parseRSSResponse(String response) {
        RSSInfo rssInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            rssInfo = new RSSInfo();
            rssInfo.setVersion(jsonObj.optString("Version"));

            JSONArray jsonArr = jsonObj.optJSONArray("RSS");
            List<Rss> rssList = new ArrayList<>();
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject rssJSONObj = jsonArr.getJSONObject(i);
                    Rss rssObj = new Rss();
                    rssObj.setId(rssJSONObj.getString("id"));
                    rssObj.setUrl(rssJSONObj.getString("URL"));
                    rssObj.setCaption(rssJSONObj.getString("Caption"));
                    rssObj.setIcon(rssJSONObj.getString("Icon"));
                    rssObj.setIconDate(rssJSONObj.getString("IconDate"));
                    rssList.add(rssObj);
                }
            }

            rssInfo.setRssList(rssList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rssInfo;
    }

    /**
     * Returns "" on invalid JSON or an absent "URL".
     */
    public static String parseMobileWebsiteResponse(String response) {
        String url = "";
        try {
            JSONObject jsonObj = new JSONObject(response);
            url = jsonObj.optString("URL");
        } catch (JSONException e) {
            e.printStackTrace();
            url = "";
        }
        return url;
    }


    /**
     * The banner list is always set, empty when "Banners" is absent; only invalid JSON gives null.
     */
    public static BannerInfo parseBannerResponse(String response) {
        BannerInfo bannerInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            bannerInfo = new BannerInfo();
            ArrayList<Banner> bannerList = new ArrayList<Banner>();
            bannerInfo.setVersion(jsonObj.optString("Version"));
            bannerInfo.setBgImageUrl(jsonObj.optString("BGImageUrl"));
            bannerInfo.setBgImageDate(jsonObj.optString("BGImageDate"));
            JSONArray jsonArr = jsonObj.optJSONArray("Banners");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject bannerObj = jsonArr.getJSONObject(i);
                    Banner banner = new Banner();
                    banner.setId(bannerObj.optString("BannerID"));
                    banner.setImageDate(bannerObj.optString("ImageDate"));
                    banner.setImageUrl(bannerObj.optString("BannerImageUrl"));
                    banner.setTargetUrl(bannerObj.optString("TargetUrl"));
                    bannerList.add(banner);
                }
            }
            bannerInfo.setBannerList(bannerList);
        } catch (JSONException e) {
            e.printStackTrace();
            bannerInfo = null;
        }

        return bannerInfo;
    }

    /**
     * Posts are optional: without a "post" array the list is never set. Comment counts stay
     * strings, and missing coordinates become NaN.
     */
    public static PostInfo parseGuestBookPostsResponse(String response) {
        PostInfo postInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            postInfo = new PostInfo();
            postInfo.setApiVersion(jsonObj.optString("API_Version"));
            postInfo.setVersion(jsonObj.optString("Version"));
            postInfo.setCurrentPage(jsonObj.optInt("current_page"));
            postInfo.setPostPerPage(jsonObj.optInt("post_per_page"));
            postInfo.setTotalPageCount(jsonObj.optInt("total_page_count"));
            postInfo.setTotalPostCount(jsonObj.optInt("total_post_count"));
            postInfo.setGps(jsonObj.optBoolean("gps"));
            JSONArray jsonArr = jsonObj.optJSONArray("post");

            if (jsonArr != null) {
                ArrayList<Post> posts = new ArrayList<Post>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    jsonObj = jsonArr.getJSONObject(i);
                    Post post = new Post();
                    post.setPid(jsonObj.optString("Pid"));
                    post.setDescription(jsonObj.optString("Description"));
                    post.setBigImageUrl(jsonObj.optString("BigImageUrl"));
                    post.setThumbImageUrl(jsonObj.optString("ThumbImageUrl"));
                    post.setPostTime(jsonObj.optString("PostTime"));
                    post.setCommentsCount(jsonObj.optString("CommentsCount"));
                    post.setUserName(jsonObj.optString("Username"));
                    post.setUserImageUrl(jsonObj.optString("UserImageUrl"));
                    post.setLatitude(jsonObj.optDouble("Latitude"));
                    post.setLongitude(jsonObj.optDouble("Longitude"));
                    posts.add(post);
                }
                postInfo.setPostList(posts);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            postInfo = null;
        }
        return postInfo;
    }


    /**
     * Comments are read from the key "post" as well; without it the comment list is never set.
     */
    public static PostCommentInfo parseGuestBookCommentsResponse(String response) {
        PostCommentInfo postCommentInfo;
        try {
            JSONObject jsonObj = new JSONObject(response);
            postCommentInfo = new PostCommentInfo();
            postCommentInfo.setApiVersion(jsonObj.optString("API_Version"));
            postCommentInfo.setVersion(jsonObj.optString("Version"));
            postCommentInfo.setCurrentPage(jsonObj.optInt("current_page"));
            postCommentInfo.setCommentPerPage(jsonObj.optInt("comment_per_page"));
            postCommentInfo.setTotalPageCount(jsonObj.optInt("total_page_count"));
            postCommentInfo.setTotalCommentCount(jsonObj.optInt("total_comment_count"));
            JSONArray jsonArr = jsonObj.optJSONArray("post");
            if (jsonArr != null) {

                ArrayList<PostComment> comments = new ArrayList<PostComment>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    jsonObj = jsonArr.getJSONObject(i);
                    PostComment postComment = new PostComment();
                    postComment.setCid(jsonObj.optString("Cid"));
                    postComment.setDescription(jsonObj.optString("Description"));
                    postComment.setDateTime(jsonObj.optString("DateTime"));
                    postComment.setUserName(jsonObj.optString("Username"));
                    postComment.setUserImageUrl(jsonObj.optString("UserImageUrl"));
                    comments.add(postComment);
                }
                postCommentInfo.setPostCommentsList(comments);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            postCommentInfo = null;
        }
        return postCommentInfo;
    }

    /**
     * Fills the passed product info. "server_maintenance" is required: without it getJSONObject
     * throws before anything is set, and the catch leaves the object untouched. Images and details
     * are optional, and any exception while reading them leaves the object partly filled.
     */
    public static void parseEBayProductInfo(String response, EcommerceProductInfo ebayProductInfo) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jsonSMObj = jsonObj.getJSONObject("server_maintenance");
            ServerMaintenance serverMaintenance = new ServerMaintenance();
            serverMaintenance.setStatus(jsonSMObj.optBoolean("status"));
            serverMaintenance.setMessage(jsonSMObj.optString("message"));
            ebayProductInfo.setServer_maintenance(serverMaintenance);
            EcommerceProductDetail ebayProductDetail;
            ebayProductInfo.setProductName(jsonObj.optString("productName"));
            ebayProductInfo.setDetailURL(jsonObj.optString("detailURL"));
            JSONArray imageArr = jsonObj.optJSONArray("images");
            if (imageArr != null) {
                int len = imageArr.length();
                String[] strArr = new String[len];
                for (int i = 0; i < len; i++) {
                    // Each image entry is cast straight to String, so the array must hold only
                    // strings.
                    strArr[i] = (String) imageArr.get(i);
                }
                ebayProductInfo.setImages(strArr);
            }
            JSONArray detailArr = jsonObj.optJSONArray("details");
            if (detailArr != null) {
                for (int j = 0; j < detailArr.length(); j++) {
                    JSONObject eProdObj = (JSONObject) detailArr.get(j);
                    ebayProductDetail = new EcommerceProductDetail();
                    ebayProductDetail.setLabel(eProdObj.optString("label"));
                    ebayProductDetail.setType(eProdObj.optString("type"));
                    // A scalar "value" is stored as text; when "value" is an array nothing is
                    // stored here, and the item still goes through the sub-item step.
                    JSONArray valueArr = eProdObj.optJSONArray("value");
                    if (valueArr == null) {
                        ebayProductDetail.setValue(eProdObj.optString("value"));
                    }
                    parseEBayProductDetailSubItems(ebayProductDetail, eProdObj);
                    ebayProductInfo.addDetailsItem(ebayProductDetail);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks "subItems" to any depth, adding a new detail for each entry to its parent. A
     * JSONException inside one level stops the rest of that level, but items already added stay,
     * and the caller's loop carries on.
     */
    public static void parseEBayProductDetailSubItems(EcommerceProductDetail productDetail, JSONObject eProdDetailObj) {
        try {
            EcommerceProductDetail ebayProductDetail;
            JSONArray subItemsArr = eProdDetailObj.optJSONArray("subItems");
            if (subItemsArr != null) {
                for (int j = 0; j < subItemsArr.length(); j++) {
                    JSONObject eProdObj = (JSONObject) subItemsArr.get(j);
                    ebayProductDetail = new EcommerceProductDetail();
                    ebayProductDetail.setLabel(eProdObj.optString("label"));
                    ebayProductDetail.setType(eProdObj.optString("type"));
                    JSONArray valueArr = eProdObj.optJSONArray("value");
                    if (valueArr == null) {
                        ebayProductDetail.setValue(eProdObj.optString("value"));
                    }
                    // The recursion ends at entries without a "subItems" array.
                    parseEBayProductDetailSubItems(ebayProductDetail, eProdObj);
                    productDetail.addSubItems(ebayProductDetail);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getCouponRedeemedDate(String redeemedCoupon) {
        if (redeemedCoupon.contains("|")) {
            // split takes a regex, so the bar is escaped; an unescaped bar would split between
            // every character. Example: "p7|x" gives date "x", while "p7" gives "".
            return redeemedCoupon.split("\\|")[1];
        }
        return "";
    }

    /**
     * Example: "p7|x" gives "p7"; text without a bar is returned whole as the id.
     */
    private static String getCouponRedeemedId(String redeemedCoupon) {
        if (redeemedCoupon.contains("|")) {
            return redeemedCoupon.split("\\|")[0];
        }
        return redeemedCoupon;
    }

    /**
     * Same split rule as the redeemed date, applied to shared entries.
     */
    private static String getCouponSharedDate(String sharedCoupon) {
        if (sharedCoupon.contains("|")) {
            return sharedCoupon.split("\\|")[1];
        }
        return "";
    }

    /**
     * Same split rule as the redeemed id, applied to shared entries.
     */
    private static String getCouponSharedId(String sharedCoupon) {
        if (sharedCoupon.contains("|")) {
            return sharedCoupon.split("\\|")[0];
        }
        return sharedCoupon;
    }

    /**
     * -1 means the JSON could not be parsed; an absent "Error" gives 0.
     */
    public static int parseAndGetPasscodeErrorCode(String mResponse) {
        int mError = -1;
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            mError = jsonObj.optInt("Error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mError;
    }

    /**
     * Updates the branch's existing StampsInfo in place and sets it back, so the branch must
     * already hold one. An absent "StampCollected" sets 0, and invalid JSON leaves the count
     * unchanged.
     */
    public static void parseAndUpadateBranchStamps(String mResponse, Branch branch) {
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            StampsInfo stampsInfo = branch.getStampsInfo();
            stampsInfo.setStampCollected(jsonObj.optInt("StampCollected"));
            branch.setStampsInfo(stampsInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * -1 for invalid JSON, 0 when "StampCollected" is absent or non-numeric.
     */
    public static int parseAndGetNoOfStampsCollected(String mResponse) {
        int noOfStampsCollected = -1;
        try {
            JSONObject jsonObj = new JSONObject(mResponse);
            noOfStampsCollected = jsonObj.optInt("StampCollected");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noOfStampsCollected;
    }

    /**
     * Every field is kept as text, including the error number and comment count; only invalid JSON
     * gives null.
     */
    public static Response parseAddPostCommentResponse(String responseStr) {
        Response response;
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            response = new Response();
            response.setMessage(jsonObj.optString("msg"));
            response.setErrorMessage(jsonObj.optString("error_message"));
            response.setErrorCode(jsonObj.optString("error_no"));
            response.setCommentCount(jsonObj.optString("comment_cnt"));
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * Returns a map with three fixed keys; only invalid JSON gives null.
     */
    public HashMap<String, String> parseFBUserInfo(String response) {
        HashMap<String, String> user;
        try {
            user = new HashMap<String, String>();
            JSONObject jsonObj = new JSONObject(response);

            // The profile picture URL is built by inserting the user id into a fixed URL pattern,
            // so an absent id leaves an empty path segment.
            user.put("fb_profile_pic_url", String.format("https://graph.facebook.com/%s/picture", jsonObj.optString("id")));
            user.put("fb_username_id", jsonObj.optString("id"));
            user.put("fb_username", jsonObj.optString("first_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            user = null;
        }


        return user;
    }

    /**
     * "Assets" is required: without it the result is null, including the fields read earlier.
     * Template is read only after the assets loop.
     */
    public static FreestyleInfo parseFreestyleResponse(String serverResponse) {
        FreestyleInfo freestyleInfo;
        try {
            JSONObject jsonObj = new JSONObject(serverResponse);
            freestyleInfo = new FreestyleInfo();
            freestyleInfo.setVersion(jsonObj.optString("Version").trim());
            freestyleInfo.setAPI_Version(jsonObj.optString("API_Version").trim());
            freestyleInfo.setBGColor(jsonObj.optString("BGColor").trim());
            freestyleInfo.setHomeImg(jsonObj.optString("HomeImg").trim());
            freestyleInfo.setSwiping(jsonObj.optBoolean("Swiping"));
            freestyleInfo.setHomeImgDate(jsonObj.optString("HomeImgDate"));
            // Each asset keeps its URL, id and image date, trimmed.
            JSONArray assetsArr = jsonObj.getJSONArray("Assets");
            ArrayList<Freestyle> assetsList = new ArrayList<Freestyle>();
            for (int i = 0; i < assetsArr.length(); i++) {
                JSONObject assetObj = (JSONObject) assetsArr.get(i);
                Freestyle asset = new Freestyle();
                asset.setUrl(assetObj.optString("URL").trim());
                asset.setAsssetId(assetObj.optString("AssetId").trim());
                asset.setImageDate(assetObj.optString("ImageDate").trim());
                assetsList.add(asset);
            }
            freestyleInfo.setAssetList(assetsList);
            freestyleInfo.setTemplate(jsonObj.optString("Template"));
        } catch (JSONException e) {
            e.printStackTrace();
            freestyleInfo = null;
        }

        return freestyleInfo;
    }

    /**
     * Returns the raw text of "Swiping", for example "true" for a boolean true, or "" when the key
     * is absent or the JSON is invalid.
     */
    public static String parseFreestyleSwipingValue(String response) {
        String value = "";
        try {
            JSONObject jsonObj = new JSONObject(response);
            value = jsonObj.optString("Swiping");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean parsePrivateModeResponse(String response) {
        boolean status = false;
        // A null response gives false without parsing; "Status" absent or invalid JSON also gives
        // false.
        if (response != null) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                status = jsonObj.optBoolean("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Sets a fixed fallback theme: black background, white header, and a title color equal to the
     * header color. The title typeface comes from the font FontList maps to "Helvetica". Other
     * ALCSettings fields are left as they are.
     */
    public void setDefaultTheme(Context context) {
        // Background color.
        ALCSettings.BG_COLOR = ALCUtils.getColorInt("#FF000000");

        //Header color.
        ALCSettings.HEADER_BG_COLOR = ALCUtils.getColorInt("#FFFFFFFF");

        // Screen Title font color.
        ALCSettings.TITLE_FONT_COLOR = ALCSettings.HEADER_BG_COLOR;
        // getFontTypefaceFromRes returns null when the id is not found, and that null is stored as
        // the title typeface.
        FontList appFontList = new FontList();  //Instance for the FontList class.
        Typeface tf = getFontTypefaceFromRes(appFontList.getTTFFontFileResId("Helvetica"));
        ALCSettings.TITLE_FONT_TYPEFACE = tf;
    }


    /**
     * Loads the image on a new thread, so the bitmap is stored some time after updateThemeInfo
     * returns and may still be unset right after. The branch is chosen by the name: "thumb" is
     * tested first, then "detail". After the bitmap is stored in GlobalVariables, the image is
     * removed from the ImageLoader soft cache.
     */
    private static void setLoadingImage(final String imageUrl, final String imageName) {
        Thread t = new Thread() {
            public void run() {
                // A name that contains neither word does nothing; a name that contains both takes
                // the thumbnail branch.
                if (imageName.contains("thumb")) {
                    Bitmap bmp = ImageLoader.getInstance().getBitmap(imageName, imageUrl);
                    GlobalVariables.getInstance().setLoadingThumbImage(bmp);
                    //Remove the thumbnail loading image from the soft cache.
                    ImageLoader.getInstance().clearSpecificFilesFromSoftCache(imageName);
                } else if (imageName.contains("detail")) {
                    // The detail image also records its location in ALCSettings besides the bitmap
                    // kept in GlobalVariables.
                    ALCSettings.LOADING_DETAIL_IMAGE = ImageLoader.getInstance().getBitmapLoacation(imageUrl, imageName);
                    GlobalVariables.getInstance().setLoadingDetailImage(ImageLoader.getInstance().getBitmap(imageName, imageUrl));
                    //Remove the detail loading image from the soft cache.
                    ImageLoader.getInstance().clearSpecificFilesFromSoftCache(imageName);
                }
            }
        };

        t.start();
    }

    /**
     * Returns null for invalid JSON. Every field is trimmed, and in Latest, Search, Articles,
     * ArticleDetail and Comments each '@' becomes 's'; for example "a@b" becomes "asb". Categories
     * and PostComment are kept as sent.
     */
    public static WPAPI parseWPApiResponse(String response) {
        WPAPI wpAPI = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            wpAPI = new WPAPI();
            wpAPI.setApiVersion(jsonObj.optString("API_Version").trim());
            wpAPI.setServer(jsonObj.optString("Server").trim());
            wpAPI.setLatest(jsonObj.optString("Latest").trim().replace('@', 's'));
            wpAPI.setSearch(jsonObj.optString("Search").trim().replace('@', 's'));
            wpAPI.setCategories(jsonObj.optString("Categories").trim());
            wpAPI.setArticles(jsonObj.optString("Articles").trim().replace('@', 's'));
            wpAPI.setArticleDetail(jsonObj.optString("ArticleDetail").trim().replace('@', 's'));
            wpAPI.setComments(jsonObj.optString("Comments").trim().replace('@', 's'));
            wpAPI.setPostComment(jsonObj.optString("PostComment").trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wpAPI;
    }

    /**
     * Returns null for invalid JSON; absent fields become "" after trimming.
     */
    public PaymentInfo parsePaymentInfoResponse(String response) {
        PaymentInfo paymentInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            paymentInfo = new PaymentInfo();
            paymentInfo.setMethod(jsonObj.optString("method").trim());
            paymentInfo.setOrderNo(jsonObj.optString("order_no").trim());
            paymentInfo.setJudoID(jsonObj.optString("judo_ID").trim());
            paymentInfo.setJudoTOKEN(jsonObj.optString("judo_TOKEN").trim());
            paymentInfo.setJudoSECRET(jsonObj.optString("judo_SECRET").trim());
            paymentInfo.setConfirmUrl(jsonObj.optString("confirm_url").trim());
            paymentInfo.setPaypalClientId(jsonObj.optString("paypal_ClientID").trim());
            paymentInfo.setPaypalAccount(jsonObj.optString("paypal_Account").trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paymentInfo;
    }

    /**
     * Fills the three passed objects and returns true only when every step succeeds. Required are
     * "server_maintenance", "orderSettings" with its deliveryType, shippingFees, paymentMethod and
     * branches arrays, and "productOptions" with price.prices and addon[].options. A failure
     * midway returns false but keeps whatever was already added to the objects.
     */
    public static boolean parseProductOptionsResponse(String response, MenuOrderSettings menuOrderSettings, ProductOptions productOptions, ServerMaintenance serverMaintenance) {
        boolean isParsed = false;

        try {
            Options options;
            JSONObject jsonObj = new JSONObject(response);
            // Server maintenance is read first, so it is already filled even when a later step
            // fails.
            JSONObject jsonSMObj = jsonObj.getJSONObject("server_maintenance");
            serverMaintenance.setStatus(jsonSMObj.optBoolean("status"));
            serverMaintenance.setMessage(jsonSMObj.optString("message"));
            JSONObject jsonOSObj = jsonObj.getJSONObject("orderSettings");
            menuOrderSettings.setCurrencyCode(jsonOSObj.optString("currencyCode"));
            menuOrderSettings.setCurrencySymbol(jsonOSObj.optString("currencySymbol"));
            menuOrderSettings.setCurrencyDecimal(jsonOSObj.optInt("currencyDecimal"));
            menuOrderSettings.setFreeShippingAmount(jsonOSObj.optDouble("freeShippingAmount"));
            menuOrderSettings.setInstructionMessage(jsonOSObj.optString("instruction_message"));

            // Delivery types, fees, payment methods and branches are appended through add methods,
            // so calling this twice on the same settings object adds the entries again.
            JSONArray jsonDTArr = jsonOSObj.getJSONArray("deliveryType");
            for (int i = 0; i < jsonDTArr.length(); i++) {
                DeliveryType deliveryType = new DeliveryType();
                deliveryType.setName(((JSONObject) jsonDTArr.get(i)).optString("caption"));
                deliveryType.setType(((JSONObject) jsonDTArr.get(i)).optString("type"));
                menuOrderSettings.addDeliveryType(deliveryType);
            }

            JSONArray jsonSFArr = jsonOSObj.getJSONArray("shippingFees");
            for (int i = 0; i < jsonSFArr.length(); i++) {
                ShippingFee shippingFee = new ShippingFee();
                shippingFee.setCaption(((JSONObject) jsonSFArr.get(i)).optString("caption"));
                // Thousands separators are removed before converting; for example "1,250.50"
                // becomes 1250.5, while text that is still not a number becomes 0.0.
                String fee = ((JSONObject) jsonSFArr.get(i)).optString("fee").replaceAll(",", "");
                shippingFee.setFee(parseStringToDouble(fee));
                menuOrderSettings.addShippingFees(shippingFee);
            }

            JSONArray jsonPTArr = jsonOSObj.getJSONArray("paymentMethod");
            for (int i = 0; i < jsonPTArr.length(); i++) {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setName(((JSONObject) jsonPTArr.get(i)).optString("caption"));
                paymentMethod.setType(((JSONObject) jsonPTArr.get(i)).optString("type"));
                menuOrderSettings.addPaymentMethod(paymentMethod);
            }

            JSONArray jsonBranchArr = jsonOSObj.getJSONArray("branches");
            for (int i = 0; i < jsonBranchArr.length(); i++) {
                Branches branches = new Branches();
                branches.setName(((JSONObject) jsonBranchArr.get(i)).optString("name"));
                branches.setId(((JSONObject) jsonBranchArr.get(i)).optString("id"));
                branches.setLatitude(((JSONObject) jsonBranchArr.get(i)).optDouble("lat"));
                // The branch longitude is read from the key "log", not "lng".
                branches.setLongitude(((JSONObject) jsonBranchArr.get(i)).optDouble("log"));
                menuOrderSettings.addBranch(branches);
            }

            // Product options are read only after all order settings, so a failure here leaves the
            // settings filled and the options empty.
            JSONObject jsonPOObj = jsonObj.getJSONObject("productOptions");
            JSONObject jsonPriceObj = jsonPOObj.getJSONObject("price");
            PriceInfo priceInfo = new PriceInfo();
            priceInfo.setCaption(jsonPriceObj.optString("caption"));
            priceInfo.setType(jsonPriceObj.optString("type"));
            JSONArray priceArr = jsonPriceObj.getJSONArray("prices");
            for (int i = 0; i < priceArr.length(); i++) {
                Price price = new Price();
                price.setName(((JSONObject) priceArr.get(i)).optString("name"));
                String p = ((JSONObject) priceArr.get(i)).optString("price").replaceAll(",", "");
                price.setPrice(parseStringToDouble(p));
                priceInfo.addPrice(price);
            }
            productOptions.setPriceInfo(priceInfo);

            JSONArray addonArr = jsonPOObj.getJSONArray("addon");
            for (int j = 0; j < addonArr.length(); j++) {
                JSONObject addonObj = addonArr.getJSONObject(j);
                Addon addon = new Addon();
                addon.setCaption(addonObj.optString("caption"));
                addon.setChoiceLimit(addonObj.optInt("choiceLimit"));
                JSONArray optsArr = addonObj.getJSONArray("options");
                for (int i = 0; i < optsArr.length(); i++) {
                    options = new Options();
                    options.setName(((JSONObject) optsArr.get(i)).optString("name"));
                    String p = ((JSONObject) optsArr.get(i)).optString("price").replaceAll(",", "");
                    options.setPrice(parseStringToDouble(p));
                    addon.addSelectedFacet(options);
                }
                productOptions.addAddon(addon);
            }

            productOptions.setNote(jsonPOObj.optString("note"));
            // Reached only when no JSONException was thrown in any step above.
            isParsed = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isParsed;
    }

    /**
     * Converts text to a double, giving 0.0 for null, empty or non-numeric input. Examples: "12.5"
     * gives 12.5 and "abc" gives 0.0.
     */
    private static double parseStringToDouble(String value) {
        Double result;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Double.valueOf(value);
                return result;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The fallback matches a price or fee of zero, so a bad value cannot be told apart from a
        // real zero.
        return 0.00;

    }

    private static String removeWhiteSpaces(String str) {
        String newStr = str;
        try {
            // The pattern removes whitespace, colons and hyphens; for example "ab-c d:e" gives
            // "abcde". A null input throws inside the try, is caught, and null is returned.
            newStr = str.replaceAll("[\\s:\\-]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newStr;
    }
}
