/*
 * Holds one app theme and account configuration, filled from JSON by Gson through the
 * @SerializedName keys, and carried between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel read and write the same fields in the same fixed order, so any
 * field added to one must be added to the other at the same position. Most members are plain
 * accessors over raw strings, and a few helpers turn those strings into flags. The styling helpers
 * near the end turn the stored color strings and font names into color ints and lazily loaded
 * typefaces and apply them to TextViews, Buttons and ImageButtons. A Picasso Target loads the
 * loading thumbnail into a shared placeholder Drawable.
 */
package com.belvinor.model;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.theme.response.SlidingMenuColors;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.FontList;
import com.google.gson.annotations.SerializedName;
import com.belrinix.membership.PuttiMember;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Parcelable through the CREATOR field, the private Parcel constructor and
 * writeToParcel, which must stay in step.
 */
public class ThemeInfo implements Parcelable
{

    /**
     * Color fields below hold raw strings; they only become color ints through the color helpers
     * further down.
     */
    @SerializedName("Version")
    private String version;
    @SerializedName("API_Version")
    private String APIVersion;
    private String rid;
    @SerializedName("Header_LogoIcon")
    private String headerLogoIcon;
    @SerializedName("Header_LogoIcon@2x")
    private String headerLogoIcon2x;
    @SerializedName("Header_LogoIconDate")
    private String headerLogoIconDate;
    @SerializedName("Header_BGColor")
    private String headerBGColor;
    @SerializedName("Header_Color")
    private String headerColor;
    @SerializedName("BGColor")
    private String bgColor;
    @SerializedName("Title_Font")
    private String titleFont;
    @SerializedName("Title_FontColor")
    private String titleFontColor;
    @SerializedName("Body_FontColor")
    private String bodyFontColor;
    @SerializedName("Body_Font")
    private String bodyFont;
    @SerializedName("MenuCategory_BGColor")
    private String menuCategoryBGColor;
    @SerializedName("MenuCategory_Font")
    private String menuCategoryFont;
    @SerializedName("MenuCategory_FontColor")
    private String menuCategoryFontColor;
    @SerializedName("Android_version")
    private String androidVersion;
    @SerializedName("LastNotificationReceivedDate")
    private String lastNotificationMssgRecievedDate;
    @SerializedName("loading_thumb_img")
    private String loadingThumbImage;
    @SerializedName("loading_thumb_img_date")
    private String loadingThumbImageDate;
    @SerializedName("loading_detail_img")
    private String loadingDetailImage;
    @SerializedName("loading_detail_date")
    private String loadingDetailImageDate;

    /**
     * Starts as an empty string instead of null; the no-arg constructor sets it again, so a JSON
     * reply without this key still leaves it empty.
     */
    @SerializedName("GoogleAnalyticsID")
    private String googleAnalyticsID = "";

    /**
     * A JSON reply without this key leaves the int at 0.
     */
    @SerializedName("AccountState")
    private int accountState;
    @SerializedName("AccountEmail")
    private String accountEmail;
    @SerializedName("ErrMSG")
    private String errorMssg;
    @SerializedName("Android_Store_Link")
    private String googlePlayUrl;

    @SerializedName("FB_App_ID")
    private String fbAppId;
    @SerializedName("Twitter_App_ID")
    private String twitterAppId;
    @SerializedName("ALC_Web_Link")
    private String alcWebLink;

    @SerializedName("layout")
    private String layout;

    @SerializedName("SlidingMenuColors")
    private SlidingMenuColors slidingMenuColors;

    @SerializedName("ShareServerUrl")
    private String shareServerUrl;
    @SerializedName("MenuOrderServerUrl")
    private String menuOrderServerUrl;
    @SerializedName("AdmobID")
    private String admobID;
    @SerializedName("AdmobToShow")
    private String admobToShow;
    @SerializedName("PrivateModeToShow")
    private String privateModeToShow;

    /**
     * Not read by styleBodyTextView, which works out its hint color from the body font color.
     */
    @SerializedName("TextHintColor")
    private String hintColor;

    /**
     * Has no JSON key of its own; it is set through its setter and kept across Parcel round trips.
     */
    private String loadingDetailImagePath;

    /**
     * Marked transient, so Gson skips it, and writeToParcel never writes it, so a copy rebuilt
     * from a Parcel starts with null and loads the image again on demand.
     */
    private transient Drawable placeHolderImage;

    /**
     * These three are written to a Parcel only as their style int, so a copy rebuilt from a Parcel
     * gets a default typeface with that style and not the font face itself.
     */
    private Typeface titleFontTypeface;
    private Typeface bodyFontTypeface;
    private Typeface menuCategoryFontTypeface;

    /**
     * File names are parceled as strings and travel unchanged, unlike the typefaces above.
     */
    private String titleFontFileName;
    private String bodyFontFileName;

    @SerializedName("azure_ad_client_id")
    private String activeDirectoryClient;
    @SerializedName("azure_ad_tenant_id")
    private String activeDirectoryTenant;
    @SerializedName("azure_ad_redirect_logout")
    private String activeDirectoryLogoutRedirect;
    /**
     * Stored as the raw int from JSON; getForceLogin turns it into a boolean.
     */
    @SerializedName("ForceLogin")
    private int forceLogin;

    /**
     * Has no JSON key, so it keeps Gson's name matching on "gps" and is parceled as a single byte.
     */
    private boolean gps;

    /**
     * Can be null after Gson parsing if the reply has no "Tabs" key; a copy rebuilt from a Parcel
     * always gets a new ArrayList.
     */
    @SerializedName("Tabs")
    private List<Tab> tabsList;

    @SerializedName("TelviVoSiteID")
    private String formSiteID;
    @SerializedName("TelviVoHost")
    private String formHost;


    /**
     * Android uses this factory to rebuild ThemeInfo objects and arrays on the receiving side of a
     * Parcel.
     */
    public static final Parcelable.Creator<ThemeInfo> CREATOR = new Parcelable.Creator<ThemeInfo>()
    {
    public ThemeInfo createFromParcel(Parcel in)
    {
        return new ThemeInfo(in);
    }

    public ThemeInfo[] newArray(int size)
    {
        return new ThemeInfo[size];
    }
    };

    /**
     * Gson calls this no-arg constructor when one exists, so these defaults hold for any key the
     * JSON leaves out.
     */
    public ThemeInfo()
    {
        APIVersion = "";
        this.googleAnalyticsID = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel holds no field names, so
     * reordering or skipping one read shifts every later value into the wrong field.
     */
    private ThemeInfo(Parcel in)
    {
        this.version = in.readString();
        this.APIVersion = in.readString();
        this.rid = in.readString();
        this.headerLogoIcon = in.readString();
        this.headerLogoIcon2x = in.readString();
        this.headerLogoIconDate = in.readString();
        this.headerBGColor = in.readString();
        this.headerColor = in.readString();
        this.bgColor = in.readString();
        this.titleFont = in.readString();
        this.titleFontColor = in.readString();
        this.bodyFontColor = in.readString();
        this.bodyFont = in.readString();
        this.menuCategoryBGColor = in.readString();
        this.menuCategoryFont = in.readString();
        this.menuCategoryFontColor = in.readString();
        this.androidVersion = in.readString();
        this.lastNotificationMssgRecievedDate = in.readString();
        this.loadingThumbImage = in.readString();
        this.loadingThumbImageDate = in.readString();
        this.loadingDetailImage = in.readString();
        this.loadingDetailImageDate = in.readString();
        this.accountState = in.readInt();
        this.accountEmail = in.readString();
        this.errorMssg = in.readString();
        this.googleAnalyticsID = in.readString();
        this.googlePlayUrl = in.readString();
        this.fbAppId = in.readString();
        this.twitterAppId = in.readString();
        this.alcWebLink = in.readString();
        this.layout = in.readString();
        // Uses SlidingMenuColors' own class loader so the nested Parcelable can be found when the
        // Parcel is unpacked.
        this.slidingMenuColors = in.readParcelable(SlidingMenuColors.class.getClassLoader());
        this.shareServerUrl = in.readString();
        this.menuOrderServerUrl = in.readString();
        this.admobID = in.readString();
        this.admobToShow = in.readString();
        this.privateModeToShow = in.readString();
        this.loadingDetailImagePath = in.readString();
        // Only the saved style int is read back, for example 1 for bold, and
        // Typeface.defaultFromStyle turns it into a default typeface with that style; 0 gives the
        // normal default.
        this.titleFontTypeface = Typeface.defaultFromStyle(in.readInt());
        this.bodyFontTypeface = Typeface.defaultFromStyle(in.readInt());
        this.menuCategoryFontTypeface = Typeface.defaultFromStyle(in.readInt());;
        this.titleFontFileName = in.readString();
        this.bodyFontFileName = in.readString();
        this.activeDirectoryClient = in.readString();
        this.activeDirectoryTenant = in.readString();
        this.activeDirectoryLogoutRedirect = in.readString();
        this.forceLogin = in.readInt();
        // gps is written as 1 or 0, so only a byte of 1 gives true.
        this.gps = in.readByte() == 1;
        // readTypedList fills an existing list, so a fresh one is made first.
        this.tabsList = new ArrayList<>();
        in.readTypedList(this.tabsList, Tab.CREATOR);
        this.formSiteID = in.readString();
        this.formHost = in.readString();
        this.hintColor = in.readString();
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getAPIVersion()
    {
        return APIVersion;
    }

    public void setAPIVersion(String APIVersion)
    {
        this.APIVersion = APIVersion;
    }

    public String getRID()
    {
        return rid;
    }

    public void setRID(String rid)
    {
        this.rid = rid;
    }

    public String getHeaderLogoIcon()
    {
        return headerLogoIcon;
    }

    public void setHeaderLogoIcon(String headerLogoIcon)
    {
        this.headerLogoIcon = headerLogoIcon;
    }

    public String getHeaderLogoIcon2x()
    {
        return headerLogoIcon2x;
    }

    public void setHeaderLogoIcon2x(String headerLogoIcon2x)
    {
        this.headerLogoIcon2x = headerLogoIcon2x;
    }

    public String getHeaderLogoIconDate()
    {
        return headerLogoIconDate;
    }

    public void setHeaderLogoIconDate(String headerLogoIconDate)
    {
        this.headerLogoIconDate = headerLogoIconDate;
    }

    /**
     * The first call starts an asynchronous Picasso load into mPlaceHolderTarget and may return
     * null; once onBitmapLoaded has run, the cached Drawable is returned. While the field stays
     * null, for example after a failed load, each call starts a new load.
     */
    @Nullable
    public Drawable getPlaceHolderImage() {
        if (this.placeHolderImage == null) {
            Picasso.with(ALCCoreApplication.getAppContext())
                    .load(this.getLoadingThumbImage())
                    .into(mPlaceHolderTarget);
        }
        return placeHolderImage;
    }

    public Typeface getTitleFontTypeface()
    {
        return titleFontTypeface;
    }

    public void setTitleFontTypeface(Typeface titleFontTypeface)
    {
        this.titleFontTypeface = titleFontTypeface;
    }

    public Typeface getBodyFontTypeface()
    {
        return bodyFontTypeface;
    }

    public void setBodyFontTypeface(Typeface bodyFontTypeface)
    {
        this.bodyFontTypeface = bodyFontTypeface;
    }

    public Typeface getMenuCategoryFontTypeface()
    {
        return menuCategoryFontTypeface;
    }

    public void setMenuCategoryFontTypeface(Typeface menuCategoryFontTypeface)
    {
        this.menuCategoryFontTypeface = menuCategoryFontTypeface;
    }

    public String getHintColor() {return hintColor;}
    public void setHintColor(String hintColor) {this.hintColor = hintColor;}

    public String getHeaderBGColor()
    {
        return headerBGColor;
    }

    public void setHeaderBGColor(String headerBGColor)
    {
        this.headerBGColor = headerBGColor;
    }

    public String getHeaderColor()
    {
        return headerColor;
    }

    public void setHeaderColor(String headerColor)
    {
        this.headerColor = headerColor;
    }

    public String getShareServerUrl()
    {
        return shareServerUrl;
    }

    public void setShareServerUrl(String shareServerUrl)
    {
        this.shareServerUrl = shareServerUrl;
    }

    public String getMenuOrderServerUrl()
    {
        return menuOrderServerUrl;
    }

    public void setMenuOrderServerUrl(String menuOrderServerUrl)
    {
        this.menuOrderServerUrl = menuOrderServerUrl;
    }

    public String getBgColor()
    {
        return bgColor;
    }

    public void setBgColor(String bgColor)
    {
        this.bgColor = bgColor;
    }

    public String getTitleFont()
    {
        return titleFont;
    }

    public void setTitleFont(String titleFont)
    {
        this.titleFont = titleFont;
    }

    public String getTitleFontColor()
    {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor)
    {
        this.titleFontColor = titleFontColor;
    }

    public String getBodyFontColor()
    {
        return bodyFontColor;
    }

    public void setBodyFontColor(String bodyFontColor)
    {
        this.bodyFontColor = bodyFontColor;
    }

    public String getBodyFont()
    {
        return bodyFont;
    }

    public void setBodyFont(String bodyFont)
    {
        this.bodyFont = bodyFont;
    }

    public String getMenuCategoryBGColor()
    {
        return menuCategoryBGColor;
    }

    public void setMenuCategoryBGColor(String menuCategoryBGColor)
    {
        this.menuCategoryBGColor = menuCategoryBGColor;
    }

    public String getMenuCategoryFont()
    {
        return menuCategoryFont;
    }

    public void setMenuCategoryFont(String menuCategoryFont)
    {
        this.menuCategoryFont = menuCategoryFont;
    }

    public String getMenuCategoryFontColor()
    {
        return menuCategoryFontColor;
    }

    public void setMenuCategoryFontColor(String menuCategoryFontColor)
    {
        this.menuCategoryFontColor = menuCategoryFontColor;
    }

    public String getLoadingThumbImage()
    {
        return loadingThumbImage;
    }

    public void setLoadingThumbImage(String loadingThumbImage)
    {
        this.loadingThumbImage = loadingThumbImage;
    }

    public String getLoadingThumbImageDate()
    {
        return loadingThumbImageDate;
    }

    public void setLoadingThumbImageDate(String loadingThumbImageDate)
    {
        this.loadingThumbImageDate = loadingThumbImageDate;
    }

    public String getLoadingDetailImage()
    {
        return loadingDetailImage;
    }

    public void setLoadingDetailImage(String loadingDetailImage)
    {
        this.loadingDetailImage = loadingDetailImage;
    }

    public String getLoadingDetailImageDate()
    {
        return loadingDetailImageDate;
    }

    public void setLoadingDetailImageDate(String loadingDetailImageDate)
    {
        this.loadingDetailImageDate = loadingDetailImageDate;
    }

    public String getActiveDirectoryClient() {
        return activeDirectoryClient;
    }
    /**
     * True when the client id is neither null nor empty; the tenant and logout redirect fields are
     * not checked here.
     */
    public boolean isActiveDirectory() {
        return !TextUtils.isEmpty(activeDirectoryClient);
    }
    public String getActiveDirectoryTenant() {
        return activeDirectoryTenant;
    }
    public String getActiveDirectoryLogoutRedirect() {
        return activeDirectoryLogoutRedirect;
    }
    public void setActiveDirectoryClient(String activeDirectoryClient) {
        this.activeDirectoryClient = activeDirectoryClient;
    }
    public void setActiveDirectoryTenant(String activeDirectoryTenant) {
        this.activeDirectoryTenant = activeDirectoryTenant;
    }
    public void setActiveDirectoryLogoutRedirect(String activeDirectoryLogoutRedirect) {
        this.activeDirectoryLogoutRedirect = activeDirectoryLogoutRedirect;
    }
    /**
     * Only the exact value 1 gives true, so 0, 2 or a missing key (0) all give false.
     */
    public boolean getForceLogin() {
        return forceLogin == 1;
    }
    public void setForceLogin(int forceLogin) {this.forceLogin = forceLogin;}

    public int getAccountState()
    {
        return accountState;
    }

    public void setAccountState(int accountState)
    {
        this.accountState = accountState;
    }

    public String getAccountEmail()
    {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail)
    {
        this.accountEmail = accountEmail;
    }

    public String getErrorMssg()
    {
        return errorMssg;
    }

    public void setErrorMssg(String errorMssg)
    {
        this.errorMssg = errorMssg;
    }

    public String getGooglePlayUrl()
    {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl)
    {
        this.googlePlayUrl = googlePlayUrl;
    }

    public String getAndroidAppVersion()
    {
        return androidVersion;
    }

    public void setAndroidAppVersion(String androidVersion)
    {
        this.androidVersion = androidVersion;
    }

    public String getLastNotificationMssgRecievedDate()
    {
        return lastNotificationMssgRecievedDate;
    }

    public void setLastNotificationMssgRecievedDate(String lastNotificationMssgRecievedDate)
    {
        this.lastNotificationMssgRecievedDate = lastNotificationMssgRecievedDate;
    }

    public String getGoogleAnalyticsID() {return this.googleAnalyticsID;}
    public void setGoogleAnalyticsID(String googleAnalyticsID) {this.googleAnalyticsID = googleAnalyticsID;}

    public List<Tab> getTabsList() {return this.tabsList;}
    public void setTabsList(List<Tab> tabList) {this.tabsList = tabList;}

    /**
     * Walks the tabs in list order and returns the first whose type equals the given string
     * exactly, or null if none matches; with two tabs of type "members" the earlier one wins.
     */
    public Tab getTabForType(String type) {
        Tab result = null;
        for (Tab tab : getTabsList()) {
            if (tab.getType().equals(type)) {
                result = tab;
                break;
            }
        }
        return result;
    }

    /**
     * True only when a tab of type "members" exists and PuttiMember reports no logged-in member;
     * with no such tab the member state is never read.
     */
    public boolean isMembershipLoginRequired() {
        return (getTabForType("members") != null) && !PuttiMember.getInstance().isMemberLoggedIn();
    }

    public String getLoadingDetailImagePath()
    {
        return loadingDetailImagePath;
    }

    public void setLoadingDetailImagePath(String loadingDetailImagePath)
    {
        this.loadingDetailImagePath = loadingDetailImagePath;
    }

    public String getBodyFontFileName()
    {
        return bodyFontFileName;
    }

    public void setBodyFontFileName(String bodyFontFileName)
    {
        this.bodyFontFileName = bodyFontFileName;
    }

    public String getTitleFontFileName()
    {
        return titleFontFileName;
    }

    public void setTitleFontFileName(String titleFontFileName)
    {
        this.titleFontFileName = titleFontFileName;
    }

    public String getFbAppId()
    {
        return fbAppId;
    }

    public void setFbAppId(String fbAppId)
    {
        this.fbAppId = fbAppId;
    }

    public String getTwitterAppId()
    {
        return twitterAppId;
    }

    public void setTwitterAppId(String twitterAppId)
    {
        this.twitterAppId = twitterAppId;
    }

    public String getAlcWebLink()
    {
        return alcWebLink;
    }

    public void setAlcWebLink(String alcWebLink) {this.alcWebLink = alcWebLink;}

    public String getLayout()
    {
        return layout;
    }

    public void setLayout(String layout)
    {
        this.layout = layout;
    }

    public SlidingMenuColors getSlidingMenuColors()
    {
        return slidingMenuColors;
    }

    public void setSlidingMenuColors(SlidingMenuColors slidingMenuColors)
    {
        this.slidingMenuColors = slidingMenuColors;
    }

    /**
     * Each sliding menu getter returns null when no SlidingMenuColors object was parsed, instead
     * of reaching into a null object.
     */
    public String getSlideHeaderBG() {
        return slidingMenuColors == null ? null : slidingMenuColors.getHeaderBG();
    }
    public String getSlideHeaderFont() {return slidingMenuColors == null ? null : slidingMenuColors.getHeaderFont();}
    public String getSlideHeaderLine() {
        return slidingMenuColors == null ? null : slidingMenuColors.getHeaderLine();
    }
    public String getSlideCellBG() {
        return slidingMenuColors == null ? null : slidingMenuColors.getCellBG();
    }
    public String getSlideCellFont() {
        return slidingMenuColors == null ? null : slidingMenuColors.getCellFont();
    }
    public String getSlideCellLine() {
        return slidingMenuColors == null ? null : slidingMenuColors.getCellLine();
    }
    public String getSlideCellLineShadow() {
        return slidingMenuColors == null ? null : slidingMenuColors.getCellLineShadow();
    }
    public String getSlideCellSelected() {
        return slidingMenuColors == null ? null : slidingMenuColors.getCellSelected();
    }

    public String getAdmobID() {return admobID;}

    public void setAdmobID(String admobID) {this.admobID = admobID;}

    public String getAdmobToShow() {return admobToShow;}

    public void setAdmobToShow(String admobToShow) {this.admobToShow = admobToShow;}

    public String getPrivateModeToShow() {return privateModeToShow;}

    /**
     * Compares with the exact string "1"; values such as "true" or "01" give false.
     */
    public boolean shouldShowPrivateModeView() {return privateModeToShow.equals("1");}

    public void setPrivateModeToShow(String privateModeToShow) {this.privateModeToShow = privateModeToShow;}

    /**
     * The layout checks ignore case, so "FreeStyle" matches here and "LEFT_SLIDING" matches the
     * next check.
     */
    public boolean isLayoutFreestyle() {
        return layout.equalsIgnoreCase("freestyle");
    }
    public boolean isLayoutLeftSliding() {
        return layout.equalsIgnoreCase("left_sliding");
    }

    public boolean isGps() {return gps;}
    public void setGps(boolean gps) {this.gps = gps;}

    public String getFormSiteID() {return formSiteID;}
    public void setFormSiteID(String formSiteID) {this.formSiteID = formSiteID;}

    public String getFormHost() {return formHost;}
    public void setFormHost(String formHost) {this.formHost = formHost;}
    /**
     * A null or empty site id means the forms feature is off; the host value is not checked.
     */
    public boolean hasFormsFeature() {
        return !TextUtils.isEmpty(this.formSiteID);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; any change here needs the
     * matching change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.version);
        dest.writeString(this.APIVersion);
        dest.writeString(this.rid);
        dest.writeString(this.headerLogoIcon);
        dest.writeString(this.headerLogoIcon2x);
        dest.writeString(this.headerLogoIconDate);
        dest.writeString(this.headerBGColor);
        dest.writeString(this.headerColor);
        dest.writeString(this.bgColor);
        dest.writeString(this.titleFont);
        dest.writeString(this.titleFontColor);
        dest.writeString(this.bodyFontColor);
        dest.writeString(this.bodyFont);
        dest.writeString(this.menuCategoryBGColor);
        dest.writeString(this.menuCategoryFont);
        dest.writeString(this.menuCategoryFontColor);
        dest.writeString(this.androidVersion);
        dest.writeString(this.lastNotificationMssgRecievedDate);
        dest.writeString(this.loadingThumbImage);
        dest.writeString(this.loadingThumbImageDate);
        dest.writeString(this.loadingDetailImage);
        dest.writeString(this.loadingDetailImageDate);
        dest.writeInt(this.accountState);
        dest.writeString(this.accountEmail);
        dest.writeString(this.errorMssg);
        dest.writeString(this.googleAnalyticsID);
        dest.writeString(this.googlePlayUrl);
        dest.writeString(this.fbAppId);
        dest.writeString(this.twitterAppId);
        dest.writeString(this.alcWebLink);
        dest.writeString(this.layout);
        // Passes flags on to the nested SlidingMenuColors; a null value is written as null and
        // read back as null.
        dest.writeParcelable(this.slidingMenuColors, flags);
        dest.writeString(this.shareServerUrl);
        dest.writeString(this.menuOrderServerUrl);
        dest.writeString(this.admobID);
        dest.writeString(this.admobToShow);
        dest.writeString(this.privateModeToShow);
        dest.writeString(this.loadingDetailImagePath);
        // A null typeface is written as style 0, so it comes back as the normal default typeface
        // and not as null.
        dest.writeInt(titleFontTypeface == null ? 0 : titleFontTypeface.getStyle());
        dest.writeInt(bodyFontTypeface == null ? 0 : bodyFontTypeface.getStyle());
        dest.writeInt(menuCategoryFontTypeface == null ? 0 : menuCategoryFontTypeface.getStyle());
        dest.writeString(this.titleFontFileName);
        dest.writeString(this.bodyFontFileName);
        dest.writeString(this.activeDirectoryClient);
        dest.writeString(this.activeDirectoryTenant);
        dest.writeString(this.activeDirectoryLogoutRedirect);
        dest.writeInt(this.forceLogin);
        // Booleans are stored as one byte, 1 for true and 0 for false, to match the readByte() ==
        // 1 check on the way in.
        dest.writeByte((byte) (gps ? 1 : 0));
        // Each Tab is written through its own writeToParcel, matching readTypedList with
        // Tab.CREATOR on the read side.
        dest.writeTypedList(tabsList);
        dest.writeString(this.formSiteID);
        dest.writeString(this.formHost);
        dest.writeString(this.hintColor);
    }

    /**
     * Kept in a field because Picasso holds its targets only weakly; a local Target could be
     * collected before the bitmap arrives and the callback would never run.
     */
    private Target mPlaceHolderTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Wraps the bitmap with the application resources so the Drawable gets the device
            // density; from then on getPlaceHolderImage returns it without loading again.
            placeHolderImage = new BitmapDrawable(ALCCoreApplication.getAppContext().getResources(), bitmap);
        }

        // Does nothing on failure, so placeHolderImage stays null and the next getPlaceHolderImage
        // call tries again.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    // User Interface helpers and stylers

    public int colorHeaderBg() {
        // Each color helper passes the raw theme string to ALCUtils.getColorInt and returns the
        // int it produces; nothing is cached, so every call converts again.
        return ALCUtils.getColorInt(getHeaderBGColor());
    }
    public int colorAccent() {
        return ALCUtils.getColorInt(getHeaderColor());
    }
    public int colorCategoryBg() {
        return ALCUtils.getColorInt(getMenuCategoryBGColor());
    }
    public int colorCategoryText() {
        return ALCUtils.getColorInt(getMenuCategoryFontColor());
    }
    public int colorBg()
    {
        return ALCUtils.getColorInt(this.getBgColor());
    }
    public int colorBodyText()
    {
        return ALCUtils.getColorInt(this.getBodyFontColor());
    }
    public int colorTitleText()
    {
        return ALCUtils.getColorInt(this.getTitleFontColor());
    }

    /**
     * Each font getter loads on first use: if its cached typeface is null, loadTypefaces fills all
     * three caches together. If the lookup itself yields null, every later call runs loadTypefaces
     * again.
     */
    public Typeface fontCategory() {
        if (typefaceCategory == null) {
            loadTypefaces();
        }
        return typefaceCategory;
    }
    public Typeface fontTitle() {
        if (typefaceTitleFont == null) {
            loadTypefaces();
        }
        return typefaceTitleFont;
    }
    public Typeface fontBody() {
        if (typefaceBodyFont == null) {
            loadTypefaces();
        }
        return typefaceBodyFont;
    }

    /**
     * These caches are separate from titleFontTypeface and the other setter-backed typefaces
     * above; they are never parceled or set from JSON and fill only through loadTypefaces.
     */
    private Typeface typefaceCategory;
    private Typeface typefaceTitleFont;
    private Typeface typefaceBodyFont;

    /**
     * Maps each font name to a TTF resource id through a new FontList and builds the typeface from
     * that resource, replacing all three caches at once.
     */
    private void loadTypefaces() {
        FontList appFontList = new FontList();

        this.typefaceCategory = JSONResponseParseHandler.getFontTypefaceFromRes(appFontList.getTTFFontFileResId(getMenuCategoryFont()));
        this.typefaceBodyFont = JSONResponseParseHandler.getFontTypefaceFromRes(appFontList.getTTFFontFileResId(getBodyFont()));
        this.typefaceTitleFont = JSONResponseParseHandler.getFontTypefaceFromRes(appFontList.getTTFFontFileResId(getTitleFont()));
    }

    /**
     * Sets both color and typeface from the menu category settings, which may load the fonts on
     * the first call.
     */
    public void styleCategoryTextView(TextView tv) {
        tv.setTextColor(colorCategoryText());
        tv.setTypeface(fontCategory());
    }

    public void styleTitleTextView(TextView tv) {
        tv.setTextColor(colorTitleText());
        tv.setTypeface(fontTitle());
    }
    /**
     * Applies the single-view title style to each given view in order; an empty argument list
     * changes nothing.
     */
    public void styleTitleTextView(TextView ... tvs) {
        for (TextView tv : tvs)
            styleTitleTextView(tv);
    }

    public void styleBodyTextView(TextView tv) {
        tv.setTextColor(colorBodyText());
        tv.setTypeface(fontBody());
        // Uses the body text color at alpha 127 out of 255, about half opacity, for hints; for
        // example 0xFF333333 becomes 0x7F333333.
        tv.setHintTextColor(ColorUtils.setAlphaComponent(colorBodyText(), 127));
    }
    public void styleBodyTextView(TextView ... tvs) {
        for (TextView tv : tvs)
            styleBodyTextView(tv);
    }

    /**
     * Text and the first compound drawable take the accent (header) color, while the background
     * fill takes the header background color.
     */
    public void styleButtonView(Button button) {
        button.setTextColor(colorAccent());
        // The button's background must be a GradientDrawable, or this cast throws; setColor
        // changes that drawable in place without calling mutate first.
        GradientDrawable buttonDrawable = (GradientDrawable)button.getBackground();
        buttonDrawable.setColor(colorHeaderBg());

        // getCompoundDrawables returns the left, top, right and bottom drawables in that order, so
        // index 0 is the left one; it is tinted only when present.
        Drawable[] drawables = button.getCompoundDrawables();

        if (drawables.length > 0 && drawables[0] != null) {
            DrawableCompat.setTint(drawables[0], colorAccent());
        }
    }

    public void styleImageButton(ImageButton btn) {
        // mutate() gives this button its own drawable state so the filter does not also tint other
        // views built from the same background resource; SRC_IN keeps the drawable's shape and
        // alpha and replaces its color.
        btn.getBackground().mutate().setColorFilter(colorHeaderBg(), PorterDuff.Mode.SRC_IN);
        // Tints the button's image with the accent color, separate from the background filter
        // above.
        btn.setColorFilter(colorAccent());
    }
}
