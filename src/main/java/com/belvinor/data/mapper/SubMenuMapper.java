/*
 * Copies a sub-menu item between the database entity DbSubMenu and the app model SubMenu, with one
 * static method per direction. Each method creates a new object only for non-null input. It then
 * moves every field through its getter and the matching setter, including the pricing, image,
 * location, contact and flag fields. Both lists must name the same fields to keep a round trip
 * lossless.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.data.model.DbSubMenu;
import com.belvinor.model.SubMenu;

public class SubMenuMapper {
    /**
     * Holds no state; only the static methods are used.
     */
    private SubMenuMapper() {}

    /**
     * Null in gives null out, so callers mapping several items must skip null results. Boolean
     * flags such as in-stock, using-cart and from-QR-scan are read through is-getters.
     */
    @Nullable
    public static SubMenu from(DbSubMenu dbItem) {
        SubMenu item = null;
        if (dbItem != null) {
            item = new SubMenu();
            item.setMenuID(dbItem.getMenuID());
            item.setTitle(dbItem.getTitle());
            item.setPrice(dbItem.getPrice());
            item.setSpecialPrice(dbItem.getSpecialPrice());
            item.setSynopsis(dbItem.getSynopsis());
            item.setThumbnailImageURL(dbItem.getThumbnailImageURL());
            item.setImageDate(dbItem.getImageDate());
            item.setUpdatedDate(dbItem.getUpdatedDate());
            item.setShareURL(dbItem.getShareURL());
            item.setMediaURL(dbItem.getMediaURL());
            item.setInStock(dbItem.isInStock());
            item.setLatitude(dbItem.getLatitude());
            item.setLongitude(dbItem.getLongitude());
            item.setPhone(dbItem.getPhone());
            item.setAddress(dbItem.getAddress());
            item.setOriginalImageURL(dbItem.getOriginalImageURL());
            item.setDescription(dbItem.getDescription());
            item.setCategoryTitle(dbItem.getCategoryTitle());
            // The raw distance and its text with a unit are copied as two separate fields; nothing
            // here derives one from the other.
            item.setDistance(dbItem.getDistance());
            item.setDistanceWithUnit(dbItem.getDistanceWithUnit());
            item.setSubMenuType(dbItem.getSubMenuType());
            item.setUsingCart(dbItem.isUsingCart());
            item.setFromQRSCan(dbItem.isFromQRSCan());
            item.setValidParse(dbItem.isValidParse());
            item.setVisibleMenu(dbItem.isVisibleMenu());
        }

        return item;
    }

    /**
     * Same field list as from, in reverse; a field added to only one of the two methods is dropped
     * on save or on load.
     */
    @Nullable
    public static DbSubMenu to(SubMenu item) {
        DbSubMenu dbItem = null;
        if (item != null) {
            dbItem = new DbSubMenu();
            dbItem.setMenuID(item.getMenuID());
            dbItem.setTitle(item.getTitle());
            dbItem.setPrice(item.getPrice());
            dbItem.setSpecialPrice(item.getSpecialPrice());
            dbItem.setSynopsis(item.getSynopsis());
            dbItem.setThumbnailImageURL(item.getThumbnailImageURL());
            dbItem.setImageDate(item.getImageDate());
            dbItem.setUpdatedDate(item.getUpdatedDate());
            dbItem.setShareURL(item.getShareURL());
            dbItem.setMediaURL(item.getMediaURL());
            dbItem.setInStock(item.isInStock());
            dbItem.setLatitude(item.getLatitude());
            dbItem.setLongitude(item.getLongitude());
            dbItem.setPhone(item.getPhone());
            dbItem.setAddress(item.getAddress());
            dbItem.setOriginalImageURL(item.getOriginalImageURL());
            dbItem.setDescription(item.getDescription());
            dbItem.setCategoryTitle(item.getCategoryTitle());
            dbItem.setDistance(item.getDistance());
            dbItem.setDistanceWithUnit(item.getDistanceWithUnit());
            dbItem.setSubMenuType(item.getSubMenuType());
            dbItem.setUsingCart(item.isUsingCart());
            dbItem.setFromQRSCan(item.isFromQRSCan());
            dbItem.setValidParse(item.isValidParse());
            dbItem.setVisibleMenu(item.isVisibleMenu());
        }

        return dbItem;
    }
}
