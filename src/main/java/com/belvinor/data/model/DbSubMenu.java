/*
 * Holds one sub-menu item as an ORMLite row. Each annotated field becomes a column named after the
 * field, while the three foreign references use the column names given in their annotations.
 * Category, menu info and favourites are linked by storing the referenced rows' ids, not copies of
 * their data. The accessors only read and write fields, with no checks or conversions, so changes
 * reach the database only when a DAO saves the object.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbSubMenu extends DbBaseModel{

    @DatabaseField
    private String menuID;
    @DatabaseField
    private String title;
    @DatabaseField
    private String price;
    /**
     * Price and special price are kept as text exactly as given. Nothing here parses them or
     * compares the two, and either may be null.
     */
    @DatabaseField
    private String specialPrice;
    @DatabaseField
    private String synopsis;
    @DatabaseField
    private String thumbnailImageURL;
    @DatabaseField
    private String imageDate;
    @DatabaseField
    private String updatedDate;
    @DatabaseField
    private String shareURL;
    @DatabaseField
    private String mediaURL;
    @DatabaseField
    private boolean inStock;
    /**
     * Latitude and longitude are primitive doubles, so they are never null. An item that was never
     * given a location holds 0.0 for both.
     */
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String address;
    @DatabaseField
    private String originalImageURL;
    @DatabaseField
    private String description;

    /**
     * With foreign = true, ORMLite writes only the referenced DbMenuCategory's id into the
     * menuCategory column. Since foreignAutoRefresh is not set, a loaded item's category object
     * carries that id, and its other fields stay unset until refreshed.
     */
    @DatabaseField(columnName = "menuCategory", foreign = true)
    private DbMenuCategory dbMenuCategory;

    /**
     * The same id-only storage applies to the menuInfo and favourites links. Their columns allow
     * null, so an item need not be linked to a favourites row.
     */
    @DatabaseField(columnName = "menuInfo", foreign = true)
    private DbMenuInfo dbMenuInfo;

    @DatabaseField(columnName = "favourites", foreign = true)
    private DbFavorites dbFavorites;

    @DatabaseField
    private String categoryTitle;

    /**
     * distance and distanceWithUnit are separate columns that nothing here keeps in step; setting
     * one leaves the other as it was.
     */
    @DatabaseField
    private double distance;

    @DatabaseField
    private String distanceWithUnit;

    @DatabaseField
    private String subMenuType;

    @DatabaseField
    private boolean usingCart;

    /**
     * ORMLite names columns after fields, so these flags are stored as isFromQRSCan, isValidParse
     * and isVisibleMenu, even though their setters drop the is prefix.
     */
    @DatabaseField
    private boolean isFromQRSCan;

    @DatabaseField
    private boolean isValidParse;

    @DatabaseField
    private boolean isVisibleMenu;


    //COLUMN FIELDS
    public static final String COLUMN_MENU_CATEGORY = "menuCategory";
    /**
     * Like the menuCategory constant above, these names repeat the columnName literals in the
     * foreign annotations rather than being read by them. If either side is renamed the other must
     * change too, or code using the constant will name a column that does not exist.
     */
    public static final String COLUMN_MENU_INFO= "menuInfo";
    public static final String COLUMN_FAVOURITES= "favourites";

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getThumbnailImageURL() {
        return thumbnailImageURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOriginalImageURL() {
        return originalImageURL;
    }

    public void setOriginalImageURL(String originalImageURL) {
        this.originalImageURL = originalImageURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the object ORMLite built from the menuCategory column. On a loaded row only its id
     * is filled unless the caller refreshes it through its DAO.
     */
    public DbMenuCategory getDbMenuCategory() {
        return dbMenuCategory;
    }

    public void setDbMenuCategory(DbMenuCategory dbMenuCategory) {
        this.dbMenuCategory = dbMenuCategory;
    }

    public DbMenuInfo getDbMenuInfo() {
        return dbMenuInfo;
    }

    public void setDbMenuInfo(DbMenuInfo dbMenuInfo) {
        this.dbMenuInfo = dbMenuInfo;
    }

    public DbFavorites getDbFavorites() {
        return dbFavorites;
    }

    public void setDbFavorites(DbFavorites dbFavorites) {
        this.dbFavorites = dbFavorites;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public void setDistanceWithUnit(String distanceWithUnit) {
        this.distanceWithUnit = distanceWithUnit;
    }

    public String getSubMenuType() {
        return subMenuType;
    }

    public void setSubMenuType(String subMenuType) {
        this.subMenuType = subMenuType;
    }

    public boolean isUsingCart() {
        return usingCart;
    }

    public void setUsingCart(boolean usingCart) {
        this.usingCart = usingCart;
    }

    public boolean isFromQRSCan() {
        return isFromQRSCan;
    }

    /**
     * Setters for the is-prefixed flags assign the field directly. The stored value is whatever
     * was set last, false by default.
     */
    public void setFromQRSCan(boolean fromQRSCan) {
        isFromQRSCan = fromQRSCan;
    }

    public boolean isValidParse() {
        return isValidParse;
    }

    public void setValidParse(boolean validParse) {
        isValidParse = validParse;
    }

    public boolean isVisibleMenu() {
        return isVisibleMenu;
    }

    public void setVisibleMenu(boolean visibleMenu) {
        isVisibleMenu = visibleMenu;
    }
}
