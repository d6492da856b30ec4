/*
 * Keeps one process-wide instance of mutable state shared between screens: the loaded theme, the
 * header colour and images, restaurant and item selections, membership flags and location.
 * getInstance creates the instance lazily on first use and returns it from then on.
 * AppUIViewCreator writes the theme, the header colour and the membership fields, and the other
 * screens read them. clearAllData resets only the theme, image, menu-category and colour fields.
 */
package com.belvinor;

import android.graphics.Bitmap;
import android.location.Location;

import com.belvinor.model.ThemeInfo;

import belrinix.utils.MCLog;

public class GlobalVariables {

    /**
     * A static flag read and written directly, without going through the instance.
     */
    public static boolean isComingFromOutsideApp = false;

    private static GlobalVariables instance;
    private String restaurantId;
    private String restaurantName;
    /**
     * Starts at -1 and goes back to -1 in clearAllData; AppUIViewCreator sets it from the theme's
     * header background colour.
     */
    private int headerBGColor;
    private ThemeInfo mThemeInfo;
    private Bitmap loadingDetailImage;
    private Bitmap loadingThumbImage;

    private Bitmap headerBitmap;
    private String headerImageURL;
    private String headerImageName;

    private String selectedItemType;

    private String scannedItemId;
    private boolean isMenuCategoryType;
    /**
     * A static field behind instance accessors, so its value is shared process-wide, and
     * clearAllData does not reset it.
     */
    private static boolean isSubMenuCategoryType;

    private boolean mShouldLoadThemeOnNextResume;

    /**
     * Set by AppUIViewCreator from the theme's membership tab; UNSPECIFIED means no membership tab
     * was found.
     */
    public MemberType memberType = MemberType.UNSPECIFIED;
    /**
     * Only set to true when a member type is found, and not reset here or by clearAllData.
     */
    public boolean membershipEnabled = false;
    public boolean forceLogin = false;

    private int bannerCurrentPage = 0;
    private Location currentLocation = null;

    public boolean shouldLoadThemeOnNextResume() {
        return mShouldLoadThemeOnNextResume;
    }

    public void setShouldLoadThemeOnNextResume(boolean mShouldLoadThemeOnNextResume) {
        this.mShouldLoadThemeOnNextResume = mShouldLoadThemeOnNextResume;
    }

    private GlobalVariables() {
        restaurantId = "";
        headerBGColor = -1;
        scannedItemId = null;
        isMenuCategoryType = false;
    }

    public static boolean isActiveDirectory() {
        final GlobalVariables globalVariables = getInstance();
        // Once a theme is set, the theme's own answer wins; before that, the member type chosen
        // during theme loading decides.
        return globalVariables.getThemeInfo() != null ? globalVariables.getThemeInfo().isActiveDirectory() : globalVariables.memberType == MemberType.ACTIVE_DIRECTORY;
    }

    public boolean isSubMenuCategoryType() {
        return isSubMenuCategoryType;
    }

    public void setIsSubMenuCategoryType(boolean isSubCategoryType) {
        isSubMenuCategoryType = isSubCategoryType;
    }

    public String getSelectedItemType() {
        return selectedItemType;
    }

    public void setSelectedItemType(String itemType) {
        selectedItemType = itemType;
    }

    public static GlobalVariables getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            MCLog.d("Create GlobalVariable Instance");
            instance = new GlobalVariables();
        }
        return instance;
    }


    public String getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public int getBannerCurrentPage() {
        return bannerCurrentPage;
    }

    public void setBannerCurrentPage(int currentPage) {
        bannerCurrentPage = currentPage;
    }

    public String getHeaderImageName() {
        return this.headerImageName;
    }

    public void setHeaderImageName(String aImageName) {
        this.headerImageName = aImageName;
    }

    public String getHeaderImageURL() {
        return this.headerImageURL;
    }

    public void setHeaderImageURL(String aImageURL) {
        this.headerImageURL = aImageURL;
    }

    public Bitmap getHeaderBitmap() {
        return this.headerBitmap;
    }

    public void setHeaderBitmap(Bitmap aBitmap) {
        this.headerBitmap = aBitmap;
    }

    public int getHeaderBGColor() {
        return this.headerBGColor;
    }

    public void setHeaderBGColor(int colorInt) {
        this.headerBGColor = colorInt;
    }

    public void setRestaurantId(String aRestaurantdId) {
        restaurantId = aRestaurantdId;
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.mThemeInfo = themeInfo;
    }

    public Bitmap getLoadingDetailImage() {
        return loadingDetailImage;
    }

    public void setLoadingDetailImage(Bitmap bLoadingDetailImage) {
        this.loadingDetailImage = bLoadingDetailImage;
    }

    public Bitmap getLoadingThumbImage() {
        return loadingThumbImage;
    }

    public void setLoadingThumbImage(Bitmap bLoadingThumbImage) {
        this.loadingThumbImage = bLoadingThumbImage;
    }

    public String getScannedItemId() {
        return scannedItemId;
    }

    public void setScannedItemId(String scannedItemId) {
        this.scannedItemId = scannedItemId;
    }

    public boolean getIsMenuCategoryType() {
        return isMenuCategoryType;
    }

    public void setIsMenuCategoryType(boolean isMenuCategoryType) {
        this.isMenuCategoryType = isMenuCategoryType;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    /**
     * Clears the cached theme, image and menu category data.
     */
    public void clearAllData() {
        // Restaurant, selection, scanned item, header URL and name, membership, location and
        // banner page values are left as they are.
        mThemeInfo = null;
        loadingThumbImage = null;
        loadingDetailImage = null;
        headerBitmap = null;
        isMenuCategoryType = false;
        headerBGColor = -1;
    }
}
