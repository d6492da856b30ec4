/*
 * Models one entry of a menu level. Gson fills the annotated fields (ID, title, prices, text,
 * images, dates, links, stock flag, address, coordinates, phone) from JSON. Unannotated fields
 * such as category title, distance and several flags are set by app code. Java serialization and
 * the Parcelable path each move a whole instance, and writeToParcel must keep one field order with
 * the private Parcel constructor reached through CREATOR. Equality and hashing depend only on
 * menuID, so entries with the same ID count as one in sets and maps, whatever their other fields
 * hold.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubMenu implements MultiTierMenu, Serializable, Parcelable {

    /**
     * A fixed serial version stops Java deserialization from rejecting stored instances because a
     * default value was recomputed after the class changed.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("MenuID")
    private String menuID;
    @SerializedName("title")
    private String title;
    private String categoryTitle;
    @SerializedName("Price")
    private String price;
    @SerializedName("SpecialPrice")
    private String specialPrice;
    @SerializedName("Synopsis")
    private String synopsis;
    @SerializedName("thumbnailImageURL")
    private String thumbnailImageURL;
    @SerializedName("ImageDate")
    private String imageDate;
    @SerializedName("UpdatedDate")
    private String updatedDate;
    @SerializedName("ShareURL")
    private String shareURL;
    @SerializedName("MediaURL")
    private String mediaURL;
    /**
     * Stays false when the JSON has no inStock key, because Gson leaves unmentioned fields at the
     * values the no-argument constructor gave them.
     */
    @SerializedName("inStock")
    private boolean inStock;
    private boolean usingCart;
    /**
     * These three flags start as visible, not from a scan, and valid, and the no-argument
     * constructor assigns the same values again.
     */
    private boolean isVisibleMenu = true;
    private boolean isFromQRSCan = false;
    private boolean isValidParse = true;
    @SerializedName("Address")
    private String address;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    private double distance;
    private String distanceWithUnit;
    @SerializedName("Phone")
    private String phone;

    /**
     * Defaults to an empty string, so the getter returns "" rather than null when nothing has
     * assigned it; description works the same way.
     */
    @SerializedName("OriginalImageURL")
    private String originalImageURL = "";
    @SerializedName("description")
    private String description = "";
    private String subMenuType;

    public String getSubMenuType() {
        return subMenuType;
    }

    public void setSubMenuType(String subMenuType) {
        this.subMenuType = subMenuType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public boolean isValidParse() {
        return isValidParse;
    }

    public void setValidParse(boolean validParse) {
        isValidParse = validParse;
    }

    /**
     * setVisibleMenu and setIsVisibleMenu write the same field, and both isVisibleMenu() and
     * getIsVisibleMenu() read it.
     */
    public void setVisibleMenu(boolean visibleMenu) {
        isVisibleMenu = visibleMenu;
    }

    public boolean isUsingCart() {
        return usingCart;
    }

    public void setUsingCart(boolean usingCart) {
        this.usingCart = usingCart;
    }

    public boolean isInStock() {
        return inStock;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public boolean getIsVisibleMenu() {
        return isVisibleMenu;
    }

    public void setIsVisibleMenu(boolean isVisibleMenu) {
        this.isVisibleMenu = isVisibleMenu;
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

    public SubMenu() {
        this.isVisibleMenu = true;
        this.isFromQRSCan = false;
        this.isValidParse = true;
        this.originalImageURL = "";
        this.description = "";
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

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

    public boolean isFromQRSCan() {
        return isFromQRSCan;
    }

    public void setFromQRSCan(boolean fromQRSCan) {
        isFromQRSCan = fromQRSCan;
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

    public boolean isVisibleMenu() {
        return isVisibleMenu;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubMenu subMenu = (SubMenu) o;
        // Two menus are equal when both IDs are null or when the ID strings match; every other
        // field is ignored. For example, IDs "12" and "12" with different titles are equal, but
        // "12" and null are not. Because the check uses getClass rather than instanceof, a
        // subclass instance never equals a plain SubMenu.
        return menuID != null ? menuID.equals(subMenu.menuID) : subMenu.menuID == null;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals so that equal objects hash alike; a null ID hashes
        // to 0.
        return menuID != null ? menuID.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Write order: eleven strings, five flag bytes, two strings, three doubles, then phone,
     * subMenuType, address and distanceWithUnit. The Parcel constructor must read the same
     * sequence, and any new field must be
     * added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.menuID);
        dest.writeString(this.title);
        dest.writeString(this.categoryTitle);
        dest.writeString(this.price);
        dest.writeString(this.specialPrice);
        dest.writeString(this.synopsis);
        dest.writeString(this.thumbnailImageURL);
        dest.writeString(this.imageDate);
        dest.writeString(this.updatedDate);
        dest.writeString(this.shareURL);
        dest.writeString(this.mediaURL);
        // Each boolean takes one byte, 1 for true and 0 for false, in the order visible, stock,
        // cart, scan, parse.
        dest.writeByte((byte) (this.isVisibleMenu ? 1 : 0));
        dest.writeByte((byte) (this.inStock ? 1 : 0));
        dest.writeByte((byte) (this.usingCart ? 1 : 0));
        dest.writeByte((byte) (this.isFromQRSCan ? 1 : 0));
        dest.writeByte((byte) (this.isValidParse ? 1 : 0));
        dest.writeString(this.originalImageURL);
        dest.writeString(this.description);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.distance);
        dest.writeString(this.phone);
        dest.writeString(this.subMenuType);
        dest.writeString(this.address);
        dest.writeString(this.distanceWithUnit);
    }

    /**
     * Android's Parcel finds this field by name when it rebuilds instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<SubMenu> CREATOR = new Creator<SubMenu>() {
        @Override
        public SubMenu createFromParcel(Parcel source) {
            return new SubMenu(source);
        }

        @Override
        public SubMenu[] newArray(int size) {
            return new SubMenu[size];
        }
    };

    /**
     * Starts from the same defaults as the public constructor, then replaces every field with a
     * value read in the order writeToParcel wrote it.
     */
    private SubMenu(Parcel in) {
        this.isVisibleMenu = true;

        this.isFromQRSCan = false;
        this.isValidParse = true;
        this.originalImageURL = "";
        this.description = "";
        this.menuID = in.readString();
        this.title = in.readString();
        this.categoryTitle = in.readString();
        this.price = in.readString();
        this.specialPrice = in.readString();
        this.synopsis = in.readString();
        this.thumbnailImageURL = in.readString();
        this.imageDate = in.readString();
        this.updatedDate = in.readString();
        this.shareURL = in.readString();
        this.mediaURL = in.readString();

        // A byte counts as true only when it equals 1. Because the writer emits only 1 or 0, each
        // flag survives the round trip.
        this.isVisibleMenu = in.readByte() == 1;
        this.inStock = in.readByte() == 1;
        this.usingCart = in.readByte() == 1;
        this.isFromQRSCan = in.readByte() == 1;
        this.isValidParse = in.readByte() == 1;
        // readString returns null when null was written, so an originalImageURL or description set
        // to null comes back as null, not as the "" default.
        this.originalImageURL = in.readString();
        this.description = in.readString();
        // The three doubles sit between the description string and phone, so reading them at any
        // other point would shift every value that follows.
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.distance = in.readDouble();
        this.phone = in.readString();
        this.subMenuType = in.readString();
        this.address = in.readString();
        this.distanceWithUnit = in.readString();
    }
}
