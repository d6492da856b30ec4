/*
 * Describes one tab: a title, image URLs and image date, type, module, target and form
 * identifiers, a URL, an optional Bitmap, a badge count, index and position, and a map flag. Gson
 * fills the annotated fields from JSON, and the Parcelable path moves the whole tab, bitmap
 * included, between Android components. writeToParcel and the protected Parcel constructor share
 * one field order, which differs from the declaration order. shouldHide ties the tab's type to the
 * login state that ActiveDirectoryService reports.
 */
package com.belvinor.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.google.gson.annotations.SerializedName;

public class Tab implements Parcelable{

    /**
     * index comes from the JSON Index key, while position has no annotation and is stored
     * separately; no code here links the two.
     */
    @SerializedName("Index")
    private int index;

    @SerializedName("Title")
    private String title;

    @SerializedName("ImageUrl")
    private String imgUrl;

    /**
     * The JSON key contains @, which cannot appear in a Java identifier, so the mapping has to be
     * written out.
     */
    @SerializedName("ImageUrl@2x")
    private String imgUrl2x;

    /**
     * Has no JSON annotation. It travels out through writeParcelable and back through
     * readParcelable, and a null bitmap comes back as null.
     */
    private Bitmap tabBitmap;

    @SerializedName("Type")
    private String type;

    @SerializedName("ImageDate")
    private String imageDate;

    @SerializedName("Module")
    private String module;

    /**
     * Starts true, so when Gson builds a tab through the no-argument constructor and the JSON has
     * no show_map key, the flag stays true.
     */
    @SerializedName("show_map")
    private boolean showMap = true;

    private int position;

    private String id, target;

    private int tabBadgeCount = 0;

    @SerializedName("FormsCategoryID")
    private String formsCategoryID;

    @SerializedName("FormID")
    private String formID;

    private String url;

    public boolean isShowMap() {
        return showMap;
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    public Tab() {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl2x() {
        return imgUrl2x;
    }

    public void setImgUrl2x(String imgUrl2x) {
        this.imgUrl2x = imgUrl2x;
    }

    public Bitmap getTabBitmap() {
        return tabBitmap;
    }

    public void setTabBitmap(Bitmap tabBitmap) {
        this.tabBitmap = tabBitmap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getTabBadgeCount() {
        return tabBadgeCount;
    }

    public void setTabBadgeCount(int tabBadgeCount) {
        this.tabBadgeCount = tabBadgeCount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFormsCategoryID() {
        return formsCategoryID;
    }

    public void setFormsCategoryID(String formsCategoryID) {
        this.formsCategoryID = formsCategoryID;
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean shouldHide(){
        // Calls equals on type directly, so type must be set before this runs. It returns true
        // only for the exact, case-sensitive type string checked here while the service reports a
        // logged-in user. Any other type returns false without asking the service.
        return this.type.equals("Azure Active Directory") && ActiveDirectoryService.getInstance().isLoggedIn();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgUrl2x);
        dest.writeParcelable(this.tabBitmap, 0);
        dest.writeString(this.type);
        dest.writeString(this.imageDate);
        dest.writeString(this.target);
        dest.writeInt(this.tabBadgeCount);
        dest.writeInt(this.position);
        dest.writeString(this.module);
        dest.writeInt(this.index);
        // showMap is written as 1 or 0, and the constructor treats any non-zero byte as true.
        dest.writeByte(this.showMap ? (byte) 1 : (byte) 0);
        dest.writeString(this.formsCategoryID);
        dest.writeString(this.formID);
        dest.writeString(this.url);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, both image URLs, bitmap, type,
     * image date, target, badge count, position, module, index, showMap, both form IDs, then url.
     */
    protected Tab(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.imgUrl2x = in.readString();
        this.tabBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.type = in.readString();
        this.imageDate = in.readString();
        this.target = in.readString();
        this.tabBadgeCount = in.readInt();
        this.position = in.readInt();
        this.module = in.readString();
        this.index = in.readInt();
        this.showMap = in.readByte() != 0;
        this.formsCategoryID = in.readString();
        this.formID = in.readString();
        this.url = in.readString();
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel source) {
            return new Tab(source);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
