package com.belvinor.ui;

import com.belvinor.GlobalVariables;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import java.util.List;

/**
 * Static helpers that map theme tabs to activities, icon file names, image URLs and tab lookups.
 */
public class NavigationUtils {

    public static final String MODULE_TYPE = "module_type";
    public static final String TAB_TYPE = "tab_type";
    public static final String TAB_NAME = "tab_name";
    public static final int DEFAULT_TAB_INDEX = 1;

    /**
     * No tab currently maps to a dedicated Activity class; always returns {@code null}.
     */
    public static Class<?> getRequiredActivity(Tab mTab) {
        return null;
    }

    /**
     * Return tab image name used to save locally.
     * Format: TabType_tab_ImageDate.png
     */
    public static String getTabIconName(Tab mTab) {
        // Type "t" with image date "d" gives "t_tab_d.png". A new image date therefore gives a new
        // file name.
        return String.format("%s_tab_%s.png", mTab.getType(), mTab.getImageDate());
    }

    /**
     * Return tab's image URL based on screen size.
     */
    public static String getTabImageURL(Tab tabObj) {
        // Returns "" rather than null when no usable URL is set.
        String tabImageUrl = "";
        // if Large Screen, then we should show the 2x icon
        if (ALCUtils.isLargeScreen()) {
            // Prefer the 2x image, fall back to the normal one
            if (tabObj.getImgUrl2x() != null && tabObj.getImgUrl2x().length() != 0) {
                // On large screens a null or empty 2x URL falls back to the normal URL.
                tabImageUrl = tabObj.getImgUrl2x();
            } else if (tabObj.getImgUrl() != null && tabObj.getImgUrl().length() != 0) {
                tabImageUrl = tabObj.getImgUrl();
            }
        } else {
            // Normal screen
            if (tabObj.getImgUrl() != null && tabObj.getImgUrl().length() != 0) {
                tabImageUrl = tabObj.getImgUrl();
            }
        }
        return tabImageUrl;
    }


    /**
     * Retrieve tab in ThemeInfo based on tab index and tab type value.
     *
     * @return tab or {@code null} if search value is not found in current ThemeInfo
     */
    public static Tab getRequiredTab(final String tabType, final int tabIndex) {
        Tab tabItem = null;
        // Current theme info
        ThemeInfo currentThemeInfo = GlobalVariables.getInstance().getThemeInfo();
        // List of theme tabs
        List<Tab> tabsList = currentThemeInfo.getTabsList();
        // The current ThemeInfo must be set; a null tab list returns null.
        if(tabsList != null ) {
            // Iterate and return tab when condition is satisfied
            for (Tab tabit : currentThemeInfo.getTabsList()) {
                // Tabs are checked in list order and the first match wins.
                if((tabit.getType().equalsIgnoreCase(tabType)) && (tabit.getIndex() == tabIndex)){
                    tabItem = tabit;
                    break;
                }else if(tabit.getType().contains("e_commerce")){
                    /**
                     * if qr code is scanned for e-commerce item screen. Then,
                     * Get the item id and check for the current module item Id and get the tab accordingly.
                     * for E-Commerce scenarios.
                     */
                    String itemId = GlobalVariables.getInstance().getScannedItemId();
                    // An e-commerce tab can match on its module equal to the scanned item id plus
                    // the index, without comparing type.
                    if(itemId != null && tabit.getModule().equalsIgnoreCase(itemId) && (tabit.getIndex() == tabIndex)){
                        tabItem = tabit;
                        //make this item Id as null. so once global tab is identified, the module Id will be null.
                        //so this tab will be used in subsequent scenarios.
                        GlobalVariables.getInstance().setScannedItemId(null);
                        // Because the id is cleared, the next lookup cannot match by item id until
                        // a new one is scanned.
                        break;
                    }
                }
            }
        }
        return tabItem;
    }

}
