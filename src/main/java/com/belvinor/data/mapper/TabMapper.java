/*
 * Maps a single tab between the DbTab entity and the Tab model in both directions; ThemeInfoMapper
 * calls these methods for each tab in a theme's tab list.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.data.model.DbTab;
import com.belvinor.model.Tab;

public class TabMapper {
    private TabMapper() {}

    /**
     * Returns null for null input, and ThemeInfoMapper uses that null check to drop missing
     * entries.
     */
    @Nullable
    public static Tab from(DbTab dbItem) {
        Tab item = null;
        if (dbItem != null) {
            item = new Tab();
            item.setTitle(dbItem.getTitle());
            // Names differ between the two types: the image URL, the 2x image URL and the tab
            // index are imageUrl, image2xUrl and tabIndex on DbTab, but imgUrl, imgUrl2x and index
            // on Tab.
            item.setImgUrl(dbItem.getImageUrl());
            item.setImgUrl2x(dbItem.getImage2xUrl());
            item.setType(dbItem.getType());
            item.setImageDate(dbItem.getImageDate());
            item.setModule(dbItem.getModule());
            item.setIndex(dbItem.getTabIndex());
            item.setFormID(dbItem.getFormID());
            item.setFormsCategoryID(dbItem.getFormsCategoryID());
        }

        return item;
    }

    @Nullable
    public static DbTab to(Tab item) {
        DbTab dbItem = null;
        if (item != null) {
            dbItem = new DbTab();
            dbItem.setTitle(item.getTitle());
            dbItem.setImageUrl(item.getImgUrl());
            dbItem.setImage2xUrl(item.getImgUrl2x());
            dbItem.setType(item.getType());
            dbItem.setImageDate(item.getImageDate());
            dbItem.setModule(item.getModule());
            dbItem.setTabIndex(item.getIndex());
            dbItem.setFormID(item.getFormID());
            dbItem.setFormsCategoryID(item.getFormsCategoryID());
        }

        return dbItem;
    }
}
