/*
 * Converts a menu category, including its nested sub-menus, between its database model and its
 * network response model. Each direction copies the category ID, the title, two image URLs and the
 * image date. It then maps each sub-menu through SubMenuMapper and keeps the results that are not
 * null. A null input gives null, and a category with no sub-menus gets an empty collection rather
 * than null. MenuInfoMapper calls both directions for every category it converts.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.data.model.DbMenuCategory;
import com.belvinor.data.model.DbSubMenu;
import com.belvinor.model.SubMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MenuCategoryMapper {

    /**
     * Stored sub-menus are read with getDbSubMenus and written with setSubMenuList, in the
     * iteration order of the stored collection.
     */
    @Nullable
    public static MenuCategory from(DbMenuCategory dbMenuCategory){
        if(dbMenuCategory == null){
            return null;
        }else{
            MenuCategory menuCategory = new MenuCategory();
            menuCategory.setCategoryId(dbMenuCategory.getCategoryId());
            menuCategory.setTitle(dbMenuCategory.getTitle());
            menuCategory.setOriginalImageURL(dbMenuCategory.getOriginalImageURL());
            menuCategory.setThumbnailImageURL(dbMenuCategory.getThumbnailImageURL());
            menuCategory.setImageDate(dbMenuCategory.getImageDate());

            Collection<DbSubMenu> dbSubMenuList = dbMenuCategory.getDbSubMenus();
            List<SubMenu> subMenuList = new ArrayList<>();
            if(dbSubMenuList != null
                    && !dbSubMenuList.isEmpty()){
                SubMenu subMenu = null;
                for(DbSubMenu dbSubMenu : dbSubMenuList){
                    subMenu = SubMenuMapper.from(dbSubMenu);
                    // Sub-menus that SubMenuMapper.from maps to null are left out, so the list can
                    // be shorter than the stored collection.
                    if(subMenu != null){
                        subMenuList.add(subMenu);
                    }
                }
            }
            menuCategory.setSubMenuList(subMenuList);
            return menuCategory;
        }
    }

    /**
     * Reverse of from. Sub-menus that SubMenuMapper.to maps to null are left out of the stored
     * collection.
     */
    @Nullable
    public static DbMenuCategory to(MenuCategory menuCategory){
        if(menuCategory == null){
            return null;
        }else{
            DbMenuCategory dbMenuCategory = new DbMenuCategory();
            dbMenuCategory.setCategoryId(menuCategory.getCategoryId());
            dbMenuCategory.setTitle(menuCategory.getTitle());
            dbMenuCategory.setOriginalImageURL(menuCategory.getOriginalImageURL());
            dbMenuCategory.setThumbnailImageURL(menuCategory.getThumbnailImageURL());
            dbMenuCategory.setImageDate(menuCategory.getImageDate());

            Collection<SubMenu> subMenuList = menuCategory.getSubMenuList();
            Collection<DbSubMenu> dbSubMenus = new ArrayList<>();
            if(subMenuList != null
                    && !subMenuList.isEmpty()){
                DbSubMenu dbSubMenu = null;
                for (SubMenu subMenu : subMenuList){
                    dbSubMenu = SubMenuMapper.to(subMenu);
                    if(dbSubMenu != null){
                        dbSubMenus.add(dbSubMenu);
                    }
                }
            }
            // Always assigned, so a missing sub-menu list becomes an empty stored collection.
            dbMenuCategory.setDbSubMenus(dbSubMenus);
            return dbMenuCategory;
        }
    }

    /**
     * Static-only helper that is not meant to be instantiated.
     */
    private MenuCategoryMapper(){}
}
