/*
 * Logs the user out of locally held app data by clearing caches, preferences, the analytics
 * session, Facebook info, member data and global state, while keeping the restaurant id and that
 * restaurant's redeemed and shared promotion records across the wipe.
 */
package com.belvinor.improved.util;

import android.app.Activity;

import com.belvinor.ALCCoreApplication;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.GalleryImageLoader;
import com.belvinor.ganalytics.EasyTracker;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belrinix.membership.PuttiMember;

public class NewALCUtils {

    public static void clearCacheAndStopAll(Activity activity, String cacheRID) {
        // Both promotion files are read before clearJSONFileCache below deletes them. Each key is
        // the restaurant id and a string resource joined by an underscore, for example 12_
        // followed by the resource text.
        String redeemPromotions = FileLoader.getCacheJSONResponseFileAsString(String.format("%s_%s", cacheRID, ALCCoreApplication.getAppContext().getString(R.string.redeemed_promotions)));
        String sharePromotions = FileLoader.getCacheJSONResponseFileAsString(String.format("%s_%s", cacheRID, ALCCoreApplication.getAppContext().getString(R.string.shared_promotions)));
        // Writes an empty string into the login file instead of deleting it.
        FileLoader.cacheJSONResponseAsFile("", FileCache.LOGIN_RESTID());
        EasyTracker.getTracker().stopSession();
        ShareUtils.clearFBInfo(activity);
        ALCUtils.clearAllSharedPreferences();
        FileLoader.clearJSONFileCache();
        GalleryImageLoader imageLoader = new GalleryImageLoader(activity);
        imageLoader.clearCache();
                /*Putti member cache*/
        PuttiMember.getInstance().removePuttiMemberDataFromPreference();
        GlobalVariables.getInstance().clearAllData();
        // Must run after clearAllSharedPreferences, which would otherwise erase the restored id.
        ALCUtils.setStringPreference("restaurant_id", cacheRID);
        // A null read means there was no saved file, so nothing is written back for that kind.
        if (redeemPromotions != null) {
            FileLoader.cacheJSONResponseAsFile(redeemPromotions, String.format("%s_%s", cacheRID, activity.getString(R.string.redeemed_promotions)));
        }
        if (sharePromotions != null) {
            FileLoader.cacheJSONResponseAsFile(sharePromotions, String.format("%s_%s", cacheRID, activity.getString(R.string.shared_promotions)));
        }
    }
}
