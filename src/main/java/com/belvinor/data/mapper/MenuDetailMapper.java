/*
 * Converts a single menu item between the database model for its detail row and the SubMenu model.
 * The two methods copy the same 25 fields in opposite directions. These cover IDs and titles,
 * regular and special price, text and media URLs, and dates. They also cover five flags read
 * through is-style getters, location and contact data, distance values, the sub-menu type and the
 * description. A null input gives null, and every call builds a new object.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.data.model.DbMenuDetail;
import com.belvinor.model.SubMenu;

public class MenuDetailMapper {

    /**
     * Maps a stored detail row to a SubMenu. A field added to either model must be copied here and
     * in to, or it is lost when the item passes through storage.
     */
    @Nullable
    public static SubMenu from(DbMenuDetail dbMenuDetail){
        if(dbMenuDetail == null){
            return null;
        }else{
            SubMenu subMenu = new SubMenu();
            subMenu.setMenuID(dbMenuDetail.getMenuID());
            subMenu.setTitle(dbMenuDetail.getTitle());
            subMenu.setCategoryTitle(dbMenuDetail.getCategoryTitle());
            subMenu.setPrice(dbMenuDetail.getPrice());
            subMenu.setSpecialPrice(dbMenuDetail.getSpecialPrice());
            subMenu.setSynopsis(dbMenuDetail.getSynopsis());
            subMenu.setThumbnailImageURL(dbMenuDetail.getThumbnailImageURL());
            subMenu.setImageDate(dbMenuDetail.getImageDate());
            subMenu.setUpdatedDate(dbMenuDetail.getUpdatedDate());
            subMenu.setShareURL(dbMenuDetail.getShareURL());
            subMenu.setMediaURL(dbMenuDetail.getMediaURL());
            // The accessor names differ between the two sides here, setIsVisibleMenu versus
            // isVisibleMenu. A renamed accessor on either model must be matched in both methods.
            subMenu.setIsVisibleMenu(dbMenuDetail.isVisibleMenu());
            subMenu.setInStock(dbMenuDetail.isInStock());
            subMenu.setUsingCart(dbMenuDetail.isUsingCart());
            subMenu.setFromQRSCan(dbMenuDetail.isFromQRSCan());
            subMenu.setValidParse(dbMenuDetail.isValidParse());
            subMenu.setLatitude(dbMenuDetail.getLatitude());
            subMenu.setLongitude(dbMenuDetail.getLongitude());
            subMenu.setPhone(dbMenuDetail.getPhone());
            subMenu.setAddress(dbMenuDetail.getAddress());
            subMenu.setDistance(dbMenuDetail.getDistance());
            subMenu.setDistanceWithUnit(dbMenuDetail.getDistanceWithUnit());
            subMenu.setSubMenuType(dbMenuDetail.getSubMenuType());
            subMenu.setOriginalImageURL(dbMenuDetail.getOriginalImageURL());
            subMenu.setDescription(dbMenuDetail.getDescription());

            return subMenu;
        }
    }

    /**
     * Inverse of from: copies the same 25 fields from a SubMenu into a new detail row, and returns
     * null for null input.
     */
    @Nullable
    public static DbMenuDetail to(SubMenu subMenu){
        if(subMenu == null){
            return null;
        }else{

            DbMenuDetail dbMenuDetail = new DbMenuDetail();
            dbMenuDetail.setMenuID(subMenu.getMenuID());
            dbMenuDetail.setTitle(subMenu.getTitle());
            dbMenuDetail.setCategoryTitle(subMenu.getCategoryTitle());
            dbMenuDetail.setPrice(subMenu.getPrice());
            dbMenuDetail.setSpecialPrice(subMenu.getSpecialPrice());
            dbMenuDetail.setSynopsis(subMenu.getSynopsis());
            dbMenuDetail.setThumbnailImageURL(subMenu.getThumbnailImageURL());
            dbMenuDetail.setImageDate(subMenu.getImageDate());
            dbMenuDetail.setUpdatedDate(subMenu.getUpdatedDate());
            dbMenuDetail.setShareURL(subMenu.getShareURL());
            dbMenuDetail.setMediaURL(subMenu.getMediaURL());
            // setVisibleMenu on the detail row pairs with setIsVisibleMenu on the SubMenu side in
            // from.
            dbMenuDetail.setVisibleMenu(subMenu.isVisibleMenu());
            dbMenuDetail.setInStock(subMenu.isInStock());
            dbMenuDetail.setUsingCart(subMenu.isUsingCart());
            dbMenuDetail.setFromQRSCan(subMenu.isFromQRSCan());
            dbMenuDetail.setValidParse(subMenu.isValidParse());
            dbMenuDetail.setLatitude(subMenu.getLatitude());
            dbMenuDetail.setLongitude(subMenu.getLongitude());
            dbMenuDetail.setPhone(subMenu.getPhone());
            dbMenuDetail.setAddress(subMenu.getAddress());
            dbMenuDetail.setDistance(subMenu.getDistance());
            dbMenuDetail.setDistanceWithUnit(subMenu.getDistanceWithUnit());
            dbMenuDetail.setSubMenuType(subMenu.getSubMenuType());
            dbMenuDetail.setOriginalImageURL(subMenu.getOriginalImageURL());
            dbMenuDetail.setDescription(subMenu.getDescription());

            return dbMenuDetail;
        }
    }
}
