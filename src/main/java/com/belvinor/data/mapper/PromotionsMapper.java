/*
 * Converts a promotion list response between its database and network-response forms. Version, API
 * version and server time are copied directly, and each promotion is converted by
 * PromotionInfoMapper. Both directions set a new list, empty when the source list is null, and
 * skip entries that convert to null, which happens only for null entries.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.API.network.coupons.response.Promotions;
import com.belvinor.data.model.DbPromotionInfo;
import com.belvinor.data.model.DbPromotions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PromotionsMapper {


    private PromotionsMapper() {
    }

    /**
     * Returns null only for null input. Example: a stored object with two non-null promotions
     * yields a Promotions whose info list holds both converted entries, in the stored collection's
     * iteration order.
     */
    @Nullable
    public static Promotions from(DbPromotions dbPromotions) {
        Promotions promotions = null;
        if (dbPromotions != null) {
            promotions = new Promotions();
            promotions.setVersion(dbPromotions.getVersion());
            promotions.setApiVersion(dbPromotions.getApiVersion());
            promotions.setServerTime(dbPromotions.getServerTime());

            List<PromotionInfo> promotionInfos = new ArrayList<>();
            Collection<DbPromotionInfo> dbPromotionInfoList = dbPromotions.getDbPromotionInfoList();
            if (dbPromotionInfoList != null) {
                for (DbPromotionInfo dbPromotionInfo : dbPromotionInfoList) {
                    PromotionInfo promotionInfo = PromotionInfoMapper.from(dbPromotionInfo);
                    if (promotionInfo != null) {
                        promotionInfos.add(promotionInfo);
                    }
                }
            }

            promotions.setPromotionInfoList(promotionInfos);
        }
        return promotions;
    }

    /**
     * Mirrors from; the server time is stored as the response carried it.
     */
    @Nullable
    public static DbPromotions to(Promotions promotions) {
        DbPromotions dbPromotions = null;
        if (promotions != null) {
            dbPromotions = new DbPromotions();
            dbPromotions.setVersion(promotions.getVersion());
            dbPromotions.setApiVersion(promotions.getApiVersion());
            dbPromotions.setServerTime(promotions.getServerTime());

            // Built before the response list is read, so a null list is stored as an empty
            // collection rather than null.
            Collection<DbPromotionInfo> dbPromotionInfoList = new ArrayList<>();
            Collection<PromotionInfo> promotionInfoList = promotions.getPromotionInfoList();
            if (promotionInfoList != null) {
                for (PromotionInfo promotionInfo : promotionInfoList) {
                    DbPromotionInfo dbPromotionInfo = PromotionInfoMapper.to(promotionInfo);
                    if (dbPromotionInfo != null) {
                        dbPromotionInfoList.add(dbPromotionInfo);
                    }
                }
            }

            dbPromotions.setDbPromotionInfoList(dbPromotionInfoList);
        }
        return dbPromotions;
    }

}
