/*
 * Holds one page of a menu response, read from JSON by field name and passed between Android
 * components as a Parcelable. Paging counters, version strings and a category type sit beside two
 * source lists: categories and top-level submenus. Two builder methods flatten those sources into
 * one MultiTierMenu list and overwrite the shared multiTierMenuList field each time, so
 * writeToParcel sends whichever list was built or set last. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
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

public class MenuInfo implements Serializable, Parcelable {
    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("Version")
    private String version;

    @SerializedName("CategoryType")
    private String categoryType;

    /**
     * Kept as the text "true" or "false" rather than a boolean; isUsingCart and setUsingCart
     * convert it, and this raw text is what gets parceled.
     */
    @SerializedName("usingCart")
    private String usingCart;

    @SerializedName("current_page")
    private int currentPage = 1;

    @SerializedName("total_record_count")
    private int totalRecordCount;

    @SerializedName("total_page_count")
    private int totalPageCount = 1;

    @SerializedName("record_per_page")
    private int totalPerPage;

    @SerializedName("Categories")
    private List<MenuCategory> menuCategoryList = new ArrayList<>();

    @SerializedName("submenus")
    private List<SubMenu> subMenuList;

    private List<MultiTierMenu> multiTierMenuList = new ArrayList<>();

    /**
     * Gives a blank instance with empty strings and zero counters; Gson builds through a
     * no-argument constructor when one exists, so JSON keys that are absent keep these values.
     */
    public MenuInfo() {
        this.apiVersion = "";
        this.version = "";
        this.categoryType = "";
        this.usingCart = "";
        this.currentPage = 0;
        this.totalRecordCount = 0;
        this.totalPageCount = 0;
        this.totalPerPage = 0;
    }

    /**
     * Reads four strings, four ints, then submenus, categories and the flattened list, matching
     * writeToParcel; reordering one side without the other misaligns every later field. A null
     * list written by writeTypedList comes back as null.
     */
    protected MenuInfo(Parcel in) {
        apiVersion = in.readString();
        version = in.readString();
        categoryType = in.readString();
        usingCart = in.readString();
        currentPage = in.readInt();
        totalRecordCount = in.readInt();
        totalPageCount = in.readInt();
        totalPerPage = in.readInt();
        subMenuList = in.createTypedArrayList(SubMenu.CREATOR);
        menuCategoryList = in.createTypedArrayList(MenuCategory.CREATOR);
        multiTierMenuList = new ArrayList<>();
        // readList appends into the list it is given, so a fresh list must exist first.
        in.readList(multiTierMenuList, MultiTierMenu.class.getClassLoader());
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getTotalPerPage() {
        return totalPerPage;
    }

    public void setTotalPerPage(int totalPerPage) {
        this.totalPerPage = totalPerPage;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Exact, case-sensitive match, so "TRUE" or "1" read as false.
     */
    public boolean isUsingCart() {
        return usingCart.equals("true");
    }

    public void setUsingCart(boolean usingCart) {
        if(usingCart) this.usingCart = "true";
        else this.usingCart = "false";
    }

    public List<MenuCategory> getMenuCategoryList() {
        return menuCategoryList;
    }

    public void setMenuCategoryList(List<MenuCategory> menuCategoryList) {
        this.menuCategoryList = menuCategoryList;
    }

    public List<SubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<SubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    /**
     * Rebuilds the flattened list from top-level submenus only, keeping their order; a null
     * subMenuList yields an empty list. Replacing the field discards any list given to
     * setMultiTierMenuList.
     */
    public List<MultiTierMenu> getMultiTierMenuList() {
        multiTierMenuList = new ArrayList<>();
        //add all submenus
        if(subMenuList!=null) {
            for (int i = 0; i < subMenuList.size(); i++) {
                SubMenu subMenu = subMenuList.get(i);
                multiTierMenuList.add(subMenu);
            }
        }

        return multiTierMenuList;
    }

    /**
     * Each category with at least one submenu is followed by its submenus. For category A with
     * submenus A1 and A2 and category B with none, the result is [A, A1, A2]; B's inner loop runs
     * zero times. getSubMenuList on each category must not be null.
     */
    public List<MultiTierMenu> getMultiTierMenuListForMenuTier() {
        multiTierMenuList = new ArrayList<>();
        //each category that has submenus, followed by its submenus
        if(menuCategoryList!=null) {
            for (int i = 0; i < menuCategoryList.size(); i++) {
                MenuCategory menuCategory = menuCategoryList.get(i);

                if(menuCategory.getSubMenuList().size()>0) {
                    multiTierMenuList.add(menuCategory);
                }


                for (int j = 0; j < menuCategory.getSubMenuList().size(); j++) {
                    // Every element must be a SubMenu, or the implicit cast throws ClassCastException.
                    SubMenu subMenu = menuCategory.getSubMenuList().get(j);
                    multiTierMenuList.add(subMenu);
                }

            }
        }

        return multiTierMenuList;
    }

    public void setMultiTierMenuList(List<MultiTierMenu> multiTierMenuList) {
        this.multiTierMenuList = multiTierMenuList;
    }

    public boolean isMultiTierType() {
        return this.categoryType.equalsIgnoreCase("M");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each element with its class, so every MultiTierMenu element must be a type
     * a Parcel can write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiVersion);
        dest.writeString(version);
        dest.writeString(categoryType);
        dest.writeString(usingCart);
        dest.writeInt(currentPage);
        dest.writeInt(totalRecordCount);
        dest.writeInt(totalPageCount);
        dest.writeInt(totalPerPage);
        dest.writeTypedList(subMenuList);
        dest.writeTypedList(menuCategoryList);
        dest.writeList(multiTierMenuList);
    }

    public static final Parcelable.Creator<MenuInfo> CREATOR = new Parcelable.Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel source) {
            return new MenuInfo(source);
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };
}
