/*
 * Converts one promotion between the database and network-response models by copying twelve fields
 * whose names differ between the two sides. The response uses Promotion or Promo prefixes
 * (PromotionID, PromoRedeemStatus), while the database uses plain names (Id, RedeemStatus). Each
 * method returns null only for null input, and PromotionsMapper depends on that to drop null
 * entries from a list.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.data.model.DbPromotionInfo;

public class PromotionInfoMapper {


    private PromotionInfoMapper() {
    }

    /**
     * Returns null only for null input. The two response images, PromotionImage and
     * PromotionImage2x, map to the database's ImageUrl and Image2xUrl. RedeemDate and
     * ShareToRedeemDate are separate values and are copied one to one.
     */
    @Nullable
    public static PromotionInfo from(DbPromotionInfo dbPromotionInfo) {
        PromotionInfo promotionInfo = null;
        if (dbPromotionInfo != null) {
            promotionInfo = new PromotionInfo();

            promotionInfo.setPromotionID(dbPromotionInfo.getId());
            promotionInfo.setPromotionImage(dbPromotionInfo.getImageUrl());
            promotionInfo.setPromotionImage2x(dbPromotionInfo.getImage2xUrl());
            promotionInfo.setPromotionOffer(dbPromotionInfo.getOffer());
            promotionInfo.setPromotionDescription(dbPromotionInfo.getDescription());
            promotionInfo.setPromotionExpiryDate(dbPromotionInfo.getExpiryDate());
            promotionInfo.setPromoImageDate(dbPromotionInfo.getImageDate());
            promotionInfo.setPromoRedeemStatus(dbPromotionInfo.getRedeemStatus());
            promotionInfo.setPromoRedeemDate(dbPromotionInfo.getRedeemDate());
            promotionInfo.setPromoShareToRedeemDate(dbPromotionInfo.getShareToRedeemDate());
            promotionInfo.setPromoRedeemType(dbPromotionInfo.getRedeemType());
            promotionInfo.setPromoShareUrl(dbPromotionInfo.getShareUrl());

        }
        return promotionInfo;
    }

    /**
     * Reverse of from over the same twelve pairs. A field added to the models has to be added here
     * and in from, or it will not survive storage.
     */
    @Nullable
    public static DbPromotionInfo to(PromotionInfo promotionInfo) {
        DbPromotionInfo dbPromotionInfo = null;
        if (promotionInfo != null) {
            dbPromotionInfo = new DbPromotionInfo();

            dbPromotionInfo.setId(promotionInfo.getPromotionID());
            dbPromotionInfo.setImageUrl(promotionInfo.getPromotionImage());
            dbPromotionInfo.setImage2xUrl(promotionInfo.getPromotionImage2x());
            dbPromotionInfo.setOffer(promotionInfo.getPromotionOffer());
            dbPromotionInfo.setDescription(promotionInfo.getPromotionDescription());
            dbPromotionInfo.setExpiryDate(promotionInfo.getPromotionExpiryDate());
            dbPromotionInfo.setImageDate(promotionInfo.getPromoImageDate());
            dbPromotionInfo.setRedeemStatus(promotionInfo.getPromoRedeemStatus());
            dbPromotionInfo.setRedeemDate(promotionInfo.getPromoRedeemDate());
            dbPromotionInfo.setShareToRedeemDate(promotionInfo.getPromoShareToRedeemDate());
            dbPromotionInfo.setRedeemType(promotionInfo.getPromoRedeemType());
            dbPromotionInfo.setShareUrl(promotionInfo.getPromoShareUrl());
        }
        return dbPromotionInfo;
    }

}
