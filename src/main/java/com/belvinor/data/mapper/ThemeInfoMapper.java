/*
 * Translates the app's theme and configuration settings between the flat DbThemeInfo entity and
 * the ThemeInfo model, including the theme's tabs. Reading builds a ThemeInfo from stored columns,
 * regroups the eight slide-menu colour columns into one SlidingMenuColors object and maps each
 * stored tab through TabMapper.from. Writing does the reverse through TabMapper.to, but it reads
 * the slide colours from flat ThemeInfo getters. Both directions return null for null input and
 * otherwise always attach a non-null tab list.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.theme.response.SlidingMenuColors;
import com.belvinor.data.model.DbTab;
import com.belvinor.data.model.DbThemeInfo;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThemeInfoMapper {
    /**
     * No instances; both methods are static.
     */
    private ThemeInfoMapper() {}

    /**
     * Builds a fresh ThemeInfo, renaming several fields on the way: for example,
     * getHeaderLogoIconUrl feeds setHeaderLogoIcon and getAndroidVersion feeds
     * setAndroidAppVersion.
     */
    @Nullable
    public static ThemeInfo from(DbThemeInfo dbItem) {
        ThemeInfo item = null;
        if (dbItem != null) {
            item = new ThemeInfo();
            item.setVersion(dbItem.getVersion());
            item.setAPIVersion(dbItem.getAPIVersion());
            item.setHeaderLogoIcon(dbItem.getHeaderLogoIconUrl());
            item.setHeaderLogoIcon2x(dbItem.getHeaderLogoIcon2xUrl());
            item.setHeaderLogoIconDate(dbItem.getHeaderLogoIconDate());
            item.setHeaderBGColor(dbItem.getHeaderBGColor());
            item.setHeaderColor(dbItem.getHeaderColor());
            item.setHintColor(dbItem.getHintColor());
            item.setBgColor(dbItem.getBgColor());
            item.setTitleFont(dbItem.getTitleFont());
            item.setTitleFontColor(dbItem.getTitleFontColor());
            item.setBodyFontColor(dbItem.getBodyFontColor());
            item.setBodyFont(dbItem.getBodyFont());
            item.setMenuCategoryBGColor(dbItem.getMenuCategoryBGColor());
            item.setMenuCategoryFont(dbItem.getMenuCategoryFont());
            item.setMenuCategoryFontColor(dbItem.getMenuCategoryFontColor());
            item.setAndroidAppVersion(dbItem.getAndroidVersion());
            item.setLastNotificationMssgRecievedDate(dbItem.getLastNotificationMssgRecievedDate());
            item.setLoadingThumbImage(dbItem.getLoadingThumbImage());
            item.setLoadingThumbImageDate(dbItem.getLoadingThumbImageDate());
            item.setLoadingDetailImage(dbItem.getLoadingDetailImage());
            item.setLoadingDetailImageDate(dbItem.getLoadingDetailImageDate());
            // The stored force-login flag is a boolean, but ThemeInfo takes a number here: true
            // becomes 1 and false becomes 0.
            item.setForceLogin(dbItem.isForceLogin()  ? 1 : 0);
            item.setAccountState(dbItem.getAccountState());
            item.setAccountEmail(dbItem.getAccountEmail());
            item.setErrorMssg(dbItem.getErrorMssg());
            item.setGoogleAnalyticsID(dbItem.getGoogleAnalyticsID());
            item.setGooglePlayUrl(dbItem.getGooglePlayUrl());
            item.setFbAppId(dbItem.getFbAppId());
            item.setTwitterAppId(dbItem.getTwitterAppId());
            item.setAlcWebLink(dbItem.getAlcWebLink());
            item.setAdmobID(dbItem.getAdmobID());
            item.setAdmobToShow(dbItem.getAdmobToShow());
            item.setPrivateModeToShow(dbItem.getPrivateModeToShow());
            item.setShareServerUrl(dbItem.getShareServerUrl());
            item.setMenuOrderServerUrl(dbItem.getMenuOrderServerUrl());
            item.setLayout(dbItem.getLayout());
            item.setGps(dbItem.isGps());

            // The slide-menu colours are separate columns in the store, so a new SlidingMenuColors
            // is built on each call and filled from them before it is attached to the ThemeInfo.
            SlidingMenuColors slidingMenuColors = new SlidingMenuColors();
            slidingMenuColors.setHeaderBG(dbItem.getSlideHeaderBG());
            slidingMenuColors.setHeaderFont(dbItem.getSlideHeaderFont());
            slidingMenuColors.setHeaderLine(dbItem.getSlideHeaderLine());
            slidingMenuColors.setCellBG(dbItem.getSlideCellBG());
            slidingMenuColors.setCellFont(dbItem.getSlideCellFont());
            slidingMenuColors.setCellLine(dbItem.getSlideCellLine());
            slidingMenuColors.setCellLineShadow(dbItem.getSlideCellLineShadow());
            slidingMenuColors.setCellSelected(dbItem.getSlideCellSelected());

            item.setSlidingMenuColors(slidingMenuColors);

            // The tab list starts empty and is set even when nothing is stored, so setTabsList
            // always receives a list, never null.
            List<Tab> tabsList = new ArrayList<>();
            Collection<DbTab> dbTabs = dbItem.getTabsList();
            // A null stored tab collection yields an empty list instead of failing in the loop.
            if (dbTabs != null) {
                for (DbTab dbTab : dbTabs) {
                    // TabMapper.from returns null only for a null entry, and such entries are
                    // skipped. Stored tabs [a, null, b] therefore give a two-element list in the
                    // collection's iteration order.
                    Tab tab = TabMapper.from(dbTab);
                    if (tab != null) {
                        tabsList.add(tab);
                    }
                }
            }

            item.setTabsList(tabsList);

            item.setFormSiteID(dbItem.getFormSiteID());
            item.setFormHost(dbItem.getFormHost());
        }

        return item;
    }

    /**
     * Inverse of from: builds a new DbThemeInfo from the model and maps the renamed fields back,
     * with getHeaderLogoIcon going to setHeaderLogoIconUrl and getAndroidAppVersion going to
     * setAndroidVersion.
     */
    @Nullable
    public static DbThemeInfo to(ThemeInfo item) {
        DbThemeInfo dbItem = null;
        if (item != null) {
            dbItem = new DbThemeInfo();
            dbItem.setVersion(item.getVersion());
            dbItem.setAPIVersion(item.getAPIVersion());
            dbItem.setHeaderLogoIconUrl(item.getHeaderLogoIcon());
            dbItem.setHeaderLogoIcon2xUrl(item.getHeaderLogoIcon2x());
            dbItem.setHeaderLogoIconDate(item.getHeaderLogoIconDate());
            dbItem.setHeaderBGColor(item.getHeaderBGColor());
            dbItem.setHeaderColor(item.getHeaderColor());
            dbItem.setHintColor(item.getHintColor());
            dbItem.setBgColor(item.getBgColor());
            dbItem.setTitleFont(item.getTitleFont());
            dbItem.setTitleFontColor(item.getTitleFontColor());
            dbItem.setBodyFontColor(item.getBodyFontColor());
            dbItem.setBodyFont(item.getBodyFont());
            dbItem.setMenuCategoryBGColor(item.getMenuCategoryBGColor());
            dbItem.setMenuCategoryFont(item.getMenuCategoryFont());
            dbItem.setMenuCategoryFontColor(item.getMenuCategoryFontColor());
            dbItem.setAndroidVersion(item.getAndroidAppVersion());
            dbItem.setLastNotificationMssgRecievedDate(item.getLastNotificationMssgRecievedDate());
            dbItem.setLoadingThumbImage(item.getLoadingThumbImage());
            dbItem.setLoadingThumbImageDate(item.getLoadingThumbImageDate());
            dbItem.setLoadingDetailImage(item.getLoadingDetailImage());
            dbItem.setLoadingDetailImageDate(item.getLoadingDetailImageDate());
            // Unlike from, no conversion happens here: whatever getForceLogin returns goes
            // straight to setForceLogin.
            dbItem.setForceLogin(item.getForceLogin());
            dbItem.setAccountState(item.getAccountState());
            dbItem.setAccountEmail(item.getAccountEmail());
            dbItem.setErrorMssg(item.getErrorMssg());
            dbItem.setGoogleAnalyticsID(item.getGoogleAnalyticsID());
            dbItem.setGooglePlayUrl(item.getGooglePlayUrl());
            dbItem.setFbAppId(item.getFbAppId());
            dbItem.setTwitterAppId(item.getTwitterAppId());
            dbItem.setAlcWebLink(item.getAlcWebLink());
            dbItem.setAdmobID(item.getAdmobID());
            dbItem.setAdmobToShow(item.getAdmobToShow());
            dbItem.setPrivateModeToShow(item.getPrivateModeToShow());
            dbItem.setShareServerUrl(item.getShareServerUrl());
            dbItem.setMenuOrderServerUrl(item.getMenuOrderServerUrl());
            dbItem.setLayout(item.getLayout());
            dbItem.setGps(item.isGps());
            // The slide colours are read from ThemeInfo's own slide getters, not from its
            // SlidingMenuColors object, and stored as flat columns.
            dbItem.setSlideHeaderBG(item.getSlideHeaderBG());
            dbItem.setSlideHeaderFont(item.getSlideHeaderFont());
            dbItem.setSlideHeaderLine(item.getSlideHeaderLine());
            dbItem.setSlideCellBG(item.getSlideCellBG());
            dbItem.setSlideCellFont(item.getSlideCellFont());
            dbItem.setSlideCellLine(item.getSlideCellLine());
            dbItem.setSlideCellLineShadow(item.getSlideCellLineShadow());
            dbItem.setSlideCellSelected(item.getSlideCellSelected());

            // Tab handling matches from, in reverse: a null tab collection gives an empty list,
            // and the null check after TabMapper.to drops null entries. The stored list is
            // therefore always set and holds no nulls.
            Collection<DbTab> dbTabsList = new ArrayList<>();
            Collection<Tab> tabs = item.getTabsList();
            if (tabs != null) {
                for (Tab tab : tabs) {
                    DbTab dbTab = TabMapper.to(tab);
                    if (dbTab != null) {
                        dbTabsList.add(dbTab);
                    }
                }
            }

            dbItem.setTabsList(dbTabsList);
            dbItem.setFormSiteID(item.getFormSiteID());
            dbItem.setFormHost(item.getFormHost());
        }

        return dbItem;
    }
}
