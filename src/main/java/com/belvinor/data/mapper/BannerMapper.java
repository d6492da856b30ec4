/*
 * Converts a single banner between the network Banner and the stored DbBanner, copying id, image
 * URL, image date and target URL. Null input gives null output.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.data.model.DbBanner;

public class BannerMapper {
    private BannerMapper() {
        //do nothing
    }

    @Nullable
    public static Banner from(DbBanner dbBanner) {
        if (dbBanner == null) {
            return null;
        }

        Banner banner = new Banner();
        banner.setId(dbBanner.getBannerId());
        banner.setImageUrl(dbBanner.getImageUrl());
        banner.setImageDate(dbBanner.getImageDate());
        banner.setTargetUrl(dbBanner.getTargetUrl());
        return banner;
    }

    @Nullable
    public static DbBanner to(Banner banner) {
        if (banner == null) {
            return null;
        }

        DbBanner dbBanner = new DbBanner();
        dbBanner.setBannerId(banner.getId());
        dbBanner.setImageUrl(banner.getImageUrl());
        dbBanner.setImageDate(banner.getImageDate());
        dbBanner.setTargetUrl(banner.getTargetUrl());

        return dbBanner;
    }
}
