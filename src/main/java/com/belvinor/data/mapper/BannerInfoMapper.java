/*
 * Converts a banner set between its network form, BannerInfo, and its stored form, DbBannerInfo.
 * The version, API version and background image fields are copied directly. Each element of the
 * nested banner collection is passed through BannerMapper. The result always has a non-null list,
 * which may be empty, and null elements are dropped on the way.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.API.network.banner.response.BannerInfo;
import com.belvinor.data.model.DbBanner;
import com.belvinor.data.model.DbBannerInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BannerInfoMapper {
    private BannerInfoMapper() {
        //do nothing
    }

    @Nullable
    public static BannerInfo from(DbBannerInfo dbBannerInfo) {
        if (dbBannerInfo == null) {
            return null;
        }

        BannerInfo bannerInfo = new BannerInfo();

        bannerInfo.setVersion(dbBannerInfo.getVersion());
        bannerInfo.setApiVersion(dbBannerInfo.getApiVersion());
        bannerInfo.setBgImageUrl(dbBannerInfo.getBackgroundImageUrl());
        bannerInfo.setBgImageDate(dbBannerInfo.getBackgroundImageDate());

        // A fresh list is built even when the stored collection is absent, so readers get an empty
        // list instead of null.
        List<Banner> bannerList = new ArrayList<>();
        Collection<DbBanner> dbBanners = dbBannerInfo.getBanners();
        if (dbBanners != null) {
            for (DbBanner dbBanner : dbBanners) {
                // BannerMapper.from returns null only for a null element, so the check drops null
                // entries. For example, stored banners [a, null, b] yield a list of two banners, a
                // and b, in iteration order.
                Banner banner = BannerMapper.from(dbBanner);
                if (banner != null) {
                    bannerList.add(banner);
                }
            }
        }

        bannerInfo.setBannerList(bannerList);

        return bannerInfo;
    }

    @Nullable
    public static DbBannerInfo to(BannerInfo bannerInfo) {
        if (bannerInfo == null) {
            return null;
        }

        DbBannerInfo dbBannerInfo = new DbBannerInfo();

        dbBannerInfo.setVersion(bannerInfo.getVersion());
        dbBannerInfo.setApiVersion(bannerInfo.getApiVersion());
        dbBannerInfo.setBackgroundImageUrl(bannerInfo.getBgImageUrl());
        dbBannerInfo.setBackgroundImageDate(bannerInfo.getBgImageDate());

        Collection<DbBanner> dbBanners = new ArrayList<>();
        Collection<Banner> banners = bannerInfo.getBannerList();
        if (banners != null) {
            for (Banner banner : banners) {
                DbBanner dbBanner = BannerMapper.to(banner);
                if (dbBanner != null) {
                    dbBanners.add(dbBanner);
                }
            }
        }

        dbBannerInfo.setBanners(dbBanners);

        return dbBannerInfo;
    }
}
