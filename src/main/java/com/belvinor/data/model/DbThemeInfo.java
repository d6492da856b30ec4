/*
 * Holds the theme and configuration record as an ORMLite row. It covers version strings, colours
 * and fonts for the header, body, menu categories and slide menu, plus loading images, account
 * state, service ids and server URLs. Every value is stored and returned exactly as set, with no
 * parsing or validation, so any format rules belong to whoever reads the fields. The only relation
 * is tabsList, which ORMLite fills eagerly from DbTab rows whose themeInfo column points at this
 * row, so loading a theme also loads its tabs.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class DbThemeInfo extends DbBaseModel{

    /**
     * version and APIVersion are plain strings. Nothing here compares them or checks their form,
     * so ordering two versions is left to the caller.
     */
    @DatabaseField
    private String version;

    @DatabaseField
    private String APIVersion;

    /**
     * The two logo URLs sit side by side with a single headerLogoIconDate column. Nothing here
     * chooses between the URLs or ties the date to either one.
     */
    @DatabaseField
    private String headerLogoIconUrl;

    @DatabaseField
    private String headerLogoIcon2xUrl;

    @DatabaseField
    private String headerLogoIconDate;

    /**
     * The colour values from here on are stored as text as given. No colour parsing happens in
     * this class, so a malformed value is saved unchanged.
     */
    @DatabaseField
    private String headerBGColor;

    @DatabaseField
    private String headerColor;

    @DatabaseField
    private String hintColor;

    @DatabaseField
    private String bgColor;

    /**
     * Font fields are free text too, stored without checks.
     */
    @DatabaseField
    private String titleFont;

    @DatabaseField
    private String titleFontColor;

    @DatabaseField
    private String bodyFontColor;

    @DatabaseField
    private String bodyFont ;

    @DatabaseField
    private String menuCategoryBGColor;

    @DatabaseField
    private String menuCategoryFont;

    @DatabaseField
    private String menuCategoryFontColor;

    @DatabaseField
    private String androidVersion;

    /**
     * The notification, loading image and image date fields are all strings, dates included, so
     * comparing two dates means parsing them outside this class.
     */
    @DatabaseField
    private String lastNotificationMssgRecievedDate;

    @DatabaseField
    private String loadingThumbImage;

    @DatabaseField
    private String loadingThumbImageDate;

    @DatabaseField
    private String loadingDetailImage;

    @DatabaseField
    private String loadingDetailImageDate;

    /**
     * forceLogin is a primitive boolean, so a theme whose flag was never set is stored with false
     * rather than null.
     */
    @DatabaseField
    private boolean forceLogin;

    /**
     * accountState is a primitive int that defaults to 0; this class attaches no meaning to any
     * value.
     */
    @DatabaseField
    private int accountState;

    @DatabaseField
    private String accountEmail;

    @DatabaseField
    private String errorMssg;

    /**
     * The analytics, store, social and ad identifiers below are opaque strings that other code
     * reads.
     */
    @DatabaseField
    private String googleAnalyticsID;

    @DatabaseField
    private String googlePlayUrl;

    @DatabaseField
    private String fbAppId;

    @DatabaseField
    private String twitterAppId;

    @DatabaseField
    private String alcWebLink;

    @DatabaseField
    private String admobID;

    /**
     * admobToShow and privateModeToShow are strings rather than booleans, so how their text maps
     * to on or off is decided by the code that reads them.
     */
    @DatabaseField
    private String admobToShow;

    @DatabaseField
    private String privateModeToShow;

    /**
     * Server URLs are stored whole. Nothing here joins paths onto them or checks that they are
     * well formed.
     */
    @DatabaseField
    private String shareServerUrl;

    @DatabaseField
    private String menuOrderServerUrl;

    @DatabaseField
    private String layout;

    /**
     * gps is a primitive flag defaulting to false; its getter is isGps.
     */
    @DatabaseField
    private boolean gps;

    /**
     * The eight slide fields hold the slide menu's header and cell styling as text, in the same
     * unchecked form as the colours above.
     */
    @DatabaseField
    private String slideHeaderBG;

    @DatabaseField
    private String slideHeaderFont;

    @DatabaseField
    private String slideHeaderLine;

    @DatabaseField
    private String slideCellBG;

    @DatabaseField
    private String slideCellFont;

    @DatabaseField
    private String slideCellLine;

    @DatabaseField
    private String slideCellLineShadow;

    @DatabaseField
    private String slideCellSelected;

    /**
     * formSiteID and formHost are plain strings with no database link to the formID values stored
     * on each DbTab.
     */
    @DatabaseField
    private String formSiteID;

    @DatabaseField
    private String formHost;

    /**
     * eager = true makes ORMLite query the DbTab table each time a theme is loaded. It fills this
     * collection with every tab whose themeInfo column holds this theme's id. DbTab's foreign
     * field of type DbThemeInfo is what makes that match possible; without it this mapping has
     * nothing to join on.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DbTab> tabsList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAPIVersion() {
        return APIVersion;
    }

    public void setAPIVersion(String APIVersion) {
        this.APIVersion = APIVersion;
    }

    public String getHeaderLogoIconUrl() {
        return headerLogoIconUrl;
    }

    public void setHeaderLogoIconUrl(String headerLogoIconUrl) {
        this.headerLogoIconUrl = headerLogoIconUrl;
    }

    public String getHeaderLogoIcon2xUrl() {
        return headerLogoIcon2xUrl;
    }

    public void setHeaderLogoIcon2xUrl(String headerLogoIcon2xUrl) {
        this.headerLogoIcon2xUrl = headerLogoIcon2xUrl;
    }

    public String getHeaderLogoIconDate() {
        return headerLogoIconDate;
    }

    public void setHeaderLogoIconDate(String headerLogoIconDate) {
        this.headerLogoIconDate = headerLogoIconDate;
    }

    /**
     * getHeaderBGColor and getHeaderColor read two separate columns; neither is a fallback for the
     * other.
     */
    public String getHeaderBGColor() {
        return headerBGColor;
    }

    public void setHeaderBGColor(String headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getHintColor() {
        return hintColor;
    }

    public void setHintColor(String hintColor) {
        this.hintColor = hintColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(String titleFont) {
        this.titleFont = titleFont;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public String getBodyFontColor() {
        return bodyFontColor;
    }

    public void setBodyFontColor(String bodyFontColor) {
        this.bodyFontColor = bodyFontColor;
    }

    public String getBodyFont() {
        return bodyFont;
    }

    public void setBodyFont(String bodyFont) {
        this.bodyFont = bodyFont;
    }

    public String getMenuCategoryBGColor() {
        return menuCategoryBGColor;
    }

    public void setMenuCategoryBGColor(String menuCategoryBGColor) {
        this.menuCategoryBGColor = menuCategoryBGColor;
    }

    public String getMenuCategoryFont() {
        return menuCategoryFont;
    }

    public void setMenuCategoryFont(String menuCategoryFont) {
        this.menuCategoryFont = menuCategoryFont;
    }

    public String getMenuCategoryFontColor() {
        return menuCategoryFontColor;
    }

    public void setMenuCategoryFontColor(String menuCategoryFontColor) {
        this.menuCategoryFontColor = menuCategoryFontColor;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * Each field name here is also its column name, so renaming this field, or any other, changes
     * the column ORMLite reads and writes.
     */
    public String getLastNotificationMssgRecievedDate() {
        return lastNotificationMssgRecievedDate;
    }

    public void setLastNotificationMssgRecievedDate(String lastNotificationMssgRecievedDate) {
        this.lastNotificationMssgRecievedDate = lastNotificationMssgRecievedDate;
    }

    public String getLoadingThumbImage() {
        return loadingThumbImage;
    }

    public void setLoadingThumbImage(String loadingThumbImage) {
        this.loadingThumbImage = loadingThumbImage;
    }

    public String getLoadingThumbImageDate() {
        return loadingThumbImageDate;
    }

    public void setLoadingThumbImageDate(String loadingThumbImageDate) {
        this.loadingThumbImageDate = loadingThumbImageDate;
    }

    public String getLoadingDetailImage() {
        return loadingDetailImage;
    }

    public void setLoadingDetailImage(String loadingDetailImage) {
        this.loadingDetailImage = loadingDetailImage;
    }

    public String getLoadingDetailImageDate() {
        return loadingDetailImageDate;
    }

    public void setLoadingDetailImageDate(String loadingDetailImageDate) {
        this.loadingDetailImageDate = loadingDetailImageDate;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public int getAccountState() {
        return accountState;
    }

    public void setAccountState(int accountState) {
        this.accountState = accountState;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public String getErrorMssg() {
        return errorMssg;
    }

    public void setErrorMssg(String errorMssg) {
        this.errorMssg = errorMssg;
    }

    public String getGoogleAnalyticsID() {
        return googleAnalyticsID;
    }

    public void setGoogleAnalyticsID(String googleAnalyticsID) {
        this.googleAnalyticsID = googleAnalyticsID;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public String getTwitterAppId() {
        return twitterAppId;
    }

    public void setTwitterAppId(String twitterAppId) {
        this.twitterAppId = twitterAppId;
    }

    public String getAlcWebLink() {
        return alcWebLink;
    }

    public void setAlcWebLink(String alcWebLink) {
        this.alcWebLink = alcWebLink;
    }

    public String getAdmobID() {
        return admobID;
    }

    public void setAdmobID(String admobID) {
        this.admobID = admobID;
    }

    public String getAdmobToShow() {
        return admobToShow;
    }

    public void setAdmobToShow(String admobToShow) {
        this.admobToShow = admobToShow;
    }

    public String getPrivateModeToShow() {
        return privateModeToShow;
    }

    public void setPrivateModeToShow(String privateModeToShow) {
        this.privateModeToShow = privateModeToShow;
    }

    public String getShareServerUrl() {
        return shareServerUrl;
    }

    public void setShareServerUrl(String shareServerUrl) {
        this.shareServerUrl = shareServerUrl;
    }

    public String getMenuOrderServerUrl() {
        return menuOrderServerUrl;
    }

    public void setMenuOrderServerUrl(String menuOrderServerUrl) {
        this.menuOrderServerUrl = menuOrderServerUrl;
    }

    public String getFormSiteID() {
        return formSiteID;
    }

    public void setFormSiteID(String formSiteID) {
        this.formSiteID = formSiteID;
    }

    public String getFormHost() {
        return formHost;
    }

    public void setFormHost(String formHost) {
        this.formHost = formHost;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    /**
     * On a theme read through ORMLite this holds the eagerly loaded tabs. On an object built with
     * new and never loaded, it stays null until setTabsList is called.
     */
    public Collection<DbTab> getTabsList() {
        return tabsList;
    }

    /**
     * Replaces only the in-memory reference. A tab belongs to this theme in the database through
     * its own themeInfo column, not through this collection.
     */
    public void setTabsList(Collection<DbTab> tabsList) {
        this.tabsList = tabsList;
    }

    public String getSlideHeaderBG() {
        return slideHeaderBG;
    }

    public void setSlideHeaderBG(String slideHeaderBG) {
        this.slideHeaderBG = slideHeaderBG;
    }

    public String getSlideHeaderFont() {
        return slideHeaderFont;
    }

    public void setSlideHeaderFont(String slideHeaderFont) {
        this.slideHeaderFont = slideHeaderFont;
    }

    public String getSlideHeaderLine() {
        return slideHeaderLine;
    }

    public void setSlideHeaderLine(String slideHeaderLine) {
        this.slideHeaderLine = slideHeaderLine;
    }

    public String getSlideCellBG() {
        return slideCellBG;
    }

    public void setSlideCellBG(String slideCellBG) {
        this.slideCellBG = slideCellBG;
    }

    public String getSlideCellFont() {
        return slideCellFont;
    }

    public void setSlideCellFont(String slideCellFont) {
        this.slideCellFont = slideCellFont;
    }

    public String getSlideCellLine() {
        return slideCellLine;
    }

    public void setSlideCellLine(String slideCellLine) {
        this.slideCellLine = slideCellLine;
    }

    public String getSlideCellLineShadow() {
        return slideCellLineShadow;
    }

    public void setSlideCellLineShadow(String slideCellLineShadow) {
        this.slideCellLineShadow = slideCellLineShadow;
    }

    public String getSlideCellSelected() {
        return slideCellSelected;
    }

    public void setSlideCellSelected(String slideCellSelected) {
        this.slideCellSelected = slideCellSelected;
    }
}
