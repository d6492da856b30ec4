/*
 * Converts a paged menu listing between its database model and its network response model. Each
 * direction first copies two version fields, the category type, the cart flag and four paging
 * numbers. It then rebuilds two nested collections: sub-menus through SubMenuMapper, and
 * categories through MenuCategoryMapper, which also maps the sub-menus inside each category. Both
 * nested collections follow the same rule: null or empty input yields an empty collection, and
 * elements mapped to null are skipped. A null listing maps to null.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.data.model.DbMenuCategory;
import com.belvinor.data.model.DbMenuInfo;
import com.belvinor.data.model.DbSubMenu;
import com.belvinor.model.SubMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MenuInfoMapper {

    /**
     * Sub-menus are read with getDbSubMenuList and categories with getDbMenuCategoryList. Both
     * results keep the iteration order of the stored collections.
     */
    @Nullable
    public static MenuInfo from(DbMenuInfo dbMenuInfo){
        if(dbMenuInfo == null){
            return null;
        }else{
            MenuInfo menuInfo = new MenuInfo();
            menuInfo.setApiVersion(dbMenuInfo.getApiVersion());
            menuInfo.setVersion(dbMenuInfo.getVersion());
            menuInfo.setCategoryType(dbMenuInfo.getCategoryType());
            menuInfo.setUsingCart(dbMenuInfo.isUsingCart());
            menuInfo.setCurrentPage(dbMenuInfo.getCurrentPage());
            menuInfo.setTotalRecordCount(dbMenuInfo.getTotalRecordCount());
            menuInfo.setTotalPageCount(dbMenuInfo.getTotalPageCount());
            menuInfo.setTotalPerPage(dbMenuInfo.getTotalPerPage());


            // Top-level sub-menus of the listing, held in a separate collection from the sub-menus
            // nested inside each category.
            Collection<DbSubMenu> dbSubMenus = dbMenuInfo.getDbSubMenuList();
            List<SubMenu> subMenus = new ArrayList<>();
            if(dbSubMenus != null
                    && !dbSubMenus.isEmpty()){
                SubMenu subMenu = null;
                for(DbSubMenu dbSubMenu: dbSubMenus){
                    subMenu = SubMenuMapper.from(dbSubMenu);
                    // Entries that SubMenuMapper.from returns as null are skipped, so two stored
                    // sub-menus with one mapped to null leave a list of one.
                    if(subMenu != null){
                        subMenus.add(subMenu);
                    }
                }
            }
            menuInfo.setSubMenuList(subMenus);


            // Categories go through MenuCategoryMapper.from, which returns null for a null
            // category, so a null entry here is dropped at the next check.
            Collection<DbMenuCategory> dbMenuCategories = dbMenuInfo.getDbMenuCategoryList();
            List<MenuCategory> menuCategories = new ArrayList<>();
            if(dbMenuCategories != null
                    && !dbMenuCategories.isEmpty()){
                MenuCategory menuCategory = null;
                for(DbMenuCategory dbMenuCategory : dbMenuCategories){
                    menuCategory = MenuCategoryMapper.from(dbMenuCategory);
                    if(menuCategory != null){
                        menuCategories.add(menuCategory);
                    }
                }
            }
            menuInfo.setMenuCategoryList(menuCategories);

            return menuInfo;
        }
    }

    /**
     * Reverse of from; the two nested collections are written back through setDbSubMenuList and
     * setDbMenuCategoryList.
     */
    @Nullable
    public static DbMenuInfo to(MenuInfo menuInfo){
        if(menuInfo == null){
            return null;
        }else{

            DbMenuInfo dbMenuInfo = new DbMenuInfo();
            dbMenuInfo.setApiVersion(menuInfo.getApiVersion());
            dbMenuInfo.setVersion(menuInfo.getVersion());
            dbMenuInfo.setCategoryType(menuInfo.getCategoryType());
            dbMenuInfo.setUsingCart(menuInfo.isUsingCart());
            dbMenuInfo.setCurrentPage(menuInfo.getCurrentPage());
            dbMenuInfo.setTotalRecordCount(menuInfo.getTotalRecordCount());
            dbMenuInfo.setTotalPageCount(menuInfo.getTotalPageCount());
            dbMenuInfo.setTotalPerPage(menuInfo.getTotalPerPage());

            Collection<SubMenu> subMenus = menuInfo.getSubMenuList();
            Collection<DbSubMenu> dbSubMenus = new ArrayList<>();
            if(subMenus != null
                    && !subMenus.isEmpty()){
                DbSubMenu dbSubMenu = null;
                for(SubMenu subMenu : subMenus){
                    dbSubMenu = SubMenuMapper.to(subMenu);
                    if(dbSubMenu != null){
                        dbSubMenus.add(dbSubMenu);
                    }
                }
            }
            // Assigned even when empty, so this method never gives the stored listing a null
            // sub-menu collection.
            dbMenuInfo.setDbSubMenuList(dbSubMenus);


            Collection<MenuCategory> menuCategories= menuInfo.getMenuCategoryList();
            Collection<DbMenuCategory> dbMenuCategories = new ArrayList<>();
            if(menuCategories != null
                    && !menuCategories.isEmpty()){
                DbMenuCategory dbMenuCategory = null;
                for(MenuCategory category : menuCategories){
                    // A null category in the response list maps to null here and is skipped by the
                    // check below.
                    dbMenuCategory = MenuCategoryMapper.to(category);
                    if(dbMenuCategory != null){
                        dbMenuCategories.add(dbMenuCategory);
                    }
                }
            }
            dbMenuInfo.setDbMenuCategoryList(dbMenuCategories);

            return dbMenuInfo;
        }
    }

    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private MenuInfoMapper(){}
}
