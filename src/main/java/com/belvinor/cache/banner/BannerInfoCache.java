/*
 * Contract for reading and storing one BannerInfo per rid and tab index pair.
 */
package com.belvinor.cache.banner;

import android.support.annotation.Nullable;

import com.belvinor.API.network.banner.response.BannerInfo;

public interface BannerInfoCache {

    @Nullable
    BannerInfo get(String rid, int getTabIndex);

    boolean save(BannerInfo bannerInfo, String rid, int tabIndex);
}
