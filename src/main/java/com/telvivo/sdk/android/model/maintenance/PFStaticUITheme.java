/*
 * Holds app-wide UI settings as mutable static fields that the host app assigns: hex color
 * strings, text sizes, visibility flags, tutorial image resources and typefaces. Because every
 * field is static, all readers share one set of values, and a change shows up in whatever reads
 * them afterwards. PFTheme, for example, reads navigationBarTitleColor and navigationBarBgColor
 * here before falling back to the server colors.
 */
package com.telvivo.sdk.android.model.maintenance;

import android.content.Context;
import android.graphics.Typeface;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.data.PFService;

/**
 * Static UI theme values, set by the app that uses the sdk.
 */
public class PFStaticUITheme {

    public static boolean hasSettingTitle = true;

    public static boolean isUseLogoutBtn;

    //UI - Colors

    //Navigation Bar
    public static String navigationBarBgColor, navigationBarTitleColor, navigationBarLeftButtonColor, navigationBarRightButtonsColor;
    public static String bgColor, selectorColor, allReadBtnBGColor, allReadBtnTextColor;
    public static boolean hasReadAllBtn, hasNotificationBtn, hasMenuIcon;

    //Section Header
    public static String sectionHeaderBGColor, sectionHeaderTextColor;
    /**
     * This is off by default, while hasSettingTitle, hasPuttiLogo and showLogoutConfirmation start
     * true. Fields without an initializer start as false, 0 or null.
     */
    public static boolean hasEmptySectionHeaderDivider = false;

    //Section Header - Native Form List
    public static String nativeFormSectionHeaderBGColor, nativeFormSectionHeaderTextColor;
    public static int nativeFormSectionHeaderTextSize;

    //Cell - Native Form
    public static String nativeFormCellBg, nativeFormCellHighlightBg;
    public static String nativeFormCellDividerColor, nativeFormCellTitleColor, nativeFormCellSubtitleColor, nativeFormCellCreatedDateColor;
    public static int nativeFormCellTitleSize, nativeFormCellSubtitleSize, nativeFormCellCreateDateTitleSize;
    public static String nativeFormCellLoadingIndicatorColor;

    //Round Button - Native Form Cell
    public static String nativeFormCellBtnSubmitBG, nativeFormCellBtnSubmitHighlightBG, nativeFormCellBtnSubmitTextColor;
    public static String nativeFormCellBtnDeleteBG, nativeFormCellBtnDeleteHighlightBG, nativeFormCellBtnDeleteIconColor;

    //Round Button - All Submit
    public static String btnSubmitAllHeaderBG, btnSubmitAllBtnBG, btnSubmitAllBtnHighlightBG, btnSubmitAllTextColor;
    public static int btnSubmitAllTextSize;

    //List View
    public static String nativeFormListBg;

    //Loader - Native Form Layout Tab
    public static String[] loaderColors;

    //Menu
    public static boolean hasPuttiLogo = true;
    public static boolean showLogoutConfirmation = true;
    public static String appVersion, menuDividerColor;
    public static String versionLabelTextColor, headerBgColor, headerTextColor, footerBGColor, avatarImageBorderColor, dialogPositiveButtonTextColor, dialogNegativeButtonTextColor;

    //Tutorial images
    public static int[] tutorialImageRes;

    //Typeface
    public static Typeface bodyTypeface, titleTypeface, categoryTypeface;


    /**
     * Writes the given count as the saved notification count through PFService, so the badge value
     * can be set by hand.
     */
    public static void setTestNotificationBadge(Context context, int count) {
        PFService.saveNotificationCount(context, count);
    }

    /**
     * Convert hex color array into integer color value
     */
    public static int[] getLoaderColors() {

        // loaderColors must be assigned before this call. The result holds one int per hex string,
        // in the same order, each converted by MCUtils.hexToIntColor.
        int[] color = new int[loaderColors.length];

        for(int i = 0; i < loaderColors.length; i++) {
            color[i] = MCUtils.hexToIntColor(loaderColors[i]);
        }

        return color;
    }

}
