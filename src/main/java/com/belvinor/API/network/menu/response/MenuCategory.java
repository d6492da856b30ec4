/*
 * A menu category that Gson reads, that travels between Android components as a Parcel, and that
 * is also Serializable. It also implements MultiTierMenu. The Parcel holds five strings in the
 * order categoryId, title, imageDate, originalImageURL, thumbnailImageURL, then the SubMenu list,
 * and the Parcel constructor reads them back in that order.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One menu category. In a single-tier menu its items come under "subMenu".
 */
public class MenuCategory implements MultiTierMenu, Serializable, Parcelable {
    @SerializedName("CategoryId")
    private String categoryId;

    @SerializedName("title")
    private String title;

    @SerializedName("ImageDate")
    private String imageDate;

    /**
     * The key cases differ: "OriginalImageURL" starts upper-case while "thumbnailImageURL" starts
     * lower-case. Gson matches keys exactly, so each annotation must keep the server's spelling.
     */
    @SerializedName("OriginalImageURL")
    private String originalImageURL;

    @SerializedName("thumbnailImageURL")
    private String thumbnailImageURL;

    /**
     * The list starts empty. The no-argument constructor runs before Gson fills fields, so the
     * list stays empty rather than null when "subMenu" is missing.
     */
    @SerializedName("subMenu")
    private List<SubMenu> subMenuList = new ArrayList<>();

    public MenuCategory() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getOriginalImageURL() {
        return originalImageURL;
    }

    public void setOriginalImageURL(String originalImageURL) {
        this.originalImageURL = originalImageURL;
    }

    public String getThumbnailImageURL() {
        return thumbnailImageURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }

    public List<SubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<SubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    protected MenuCategory(Parcel in) {
        categoryId = in.readString();
        title = in.readString();
        imageDate = in.readString();
        originalImageURL = in.readString();
        thumbnailImageURL = in.readString();
        // Rebuilds the items through SubMenu.CREATOR, so SubMenu must stay Parcelable for a
        // category to round-trip through a Parcel.
        subMenuList = in.createTypedArrayList(SubMenu.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(title);
        dest.writeString(imageDate);
        dest.writeString(originalImageURL);
        dest.writeString(thumbnailImageURL);
        // Written last, after the five strings, to match the read order in the Parcel constructor.
        dest.writeTypedList(subMenuList);
    }

    /**
     * Android looks up this static CREATOR by name when rebuilding a MenuCategory from a Parcel.
     * newArray only allocates the array.
     */
    public static final Parcelable.Creator<MenuCategory> CREATOR = new Parcelable.Creator<MenuCategory>() {
        @Override
        public MenuCategory createFromParcel(Parcel source) {
            return new MenuCategory(source);
        }

        @Override
        public MenuCategory[] newArray(int size) {
            return new MenuCategory[size];
        }
    };
}
