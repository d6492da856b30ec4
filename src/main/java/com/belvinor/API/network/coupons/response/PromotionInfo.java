/*
 * Gson and Serializable model of one entry in the Promotions array. Most fields come straight from
 * the server's keys. The redeem date and the share-to-redeem date carry no SerializedName;
 * Promotions.setRedeemedInFile fills them afterwards from lists cached locally. Identity rests
 * only on promotionID, which both equals and hashCode use.
 */
package com.belvinor.API.network.coupons.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Promotion info JSON Structure Reference
 * "Promotions": [
 * {
 * "PromotionID": "62",
 * "server_time": "1387867491",
 * "Version": "1",
 * "coupon_redemption_limit": "-1",
 * "PromoOffer": "5 EGG ROLLS FOR $6",
 * "PromoDescription": "Good offer.",
 * "PromoExpiryDate": "02-18-2013",
 * "PromoRedeemType": "1",
 * "GroupPurchaseURL": "http://www.google.com/",
 * "PromoRedeemStatus": true,
 * "PromoRedeemDate": "",
 * "PromoImage5s": "cache/logo/Promotion_401_08-25-2014@2x.jpg",
 * "PromoImage6": "cache/logo/Promotion_401_08-25-2014@2x-6.jpg",
 * "PromoImage6plus": "cache/logo/Promotion_401_08-25-2014@2x-6plus.jpg",
 * "PromoImage": "logo/Promotion20.jpg",
 * "PromoImage@2x": "logo/Promotion20@2x.jpg",
 * "PromoImageDate": "08-25-2014"
 * }
 * ]
 */
public class PromotionInfo implements Serializable {
    @SerializedName("PromotionID")
    private String promotionID;

    @SerializedName("PromoOffer")
    private String promotionOffer = "";

    @SerializedName("PromoDescription")
    private String promotionDescription = "";

    @SerializedName("PromoExpiryDate")
    private String promotionExpiryDate;

    @SerializedName("PromoRedeemType")
    private String promoRedeemType;

    @SerializedName("PromoShareUrl")
    private String promoShareUrl;

    /**
     * Has no SerializedName. Promotions.setRedeemedInFile sets it from the cached redeemed list;
     * otherwise it keeps its initial empty string.
     */
    private String promoRedeemDate = "";

    @SerializedName("PromoImage")
    private String promotionImage;

    @SerializedName("PromoImage@2x")
    private String promotionImage2x;

    @SerializedName("PromoImageDate")
    private String promoImageDate = "";

    /**
     * Stays false when the reply has no PromoRedeemStatus key.
     */
    @SerializedName("PromoRedeemStatus")
    private boolean promoRedeemStatus = false;

    /**
     * Also has no SerializedName. Promotions.setRedeemedInFile fills it from the cached shared
     * list, but only when the matching entry has a non-empty date.
     */
    private String promoShareToRedeemDate = "";

    public String getPromoShareUrl() {
        return promoShareUrl;
    }

    public void setPromoShareUrl(String promoShareUrl) {
        this.promoShareUrl = promoShareUrl;
    }

    public String getPromoShareToRedeemDate() {
        return promoShareToRedeemDate;
    }

    public void setPromoShareToRedeemDate(String promoShareToRedeemDate) {
        this.promoShareToRedeemDate = promoShareToRedeemDate;
    }

    /**
     * Precondition: promoRedeemDate must hold only digits. With the initial empty string,
     * Long.parseLong throws NumberFormatException, so check getPromoRedeemDate first. For example,
     * "1387867491" yields 1387867491L, boxed as a Long.
     */
    public Long getPromoRedeemDateTimestamp() {
        return Long.parseLong(promoRedeemDate);
    }

    public String getPromoRedeemDate() {
        return promoRedeemDate;
    }

    public void setPromoRedeemDate(String promoRedeemDate) {
        this.promoRedeemDate = promoRedeemDate;
    }

    public String getPromotionImage() {
        return promotionImage;
    }

    public void setPromotionImage(String promotionImage) {
        this.promotionImage = promotionImage;
    }

    public String getPromotionImage2x() {
        return promotionImage2x;
    }

    public void setPromotionImage2x(String promotionImage2x) {
        this.promotionImage2x = promotionImage2x;
    }

    public String getPromotionOffer() {
        return promotionOffer;
    }

    public void setPromotionOffer(String promotionOffer) {
        this.promotionOffer = promotionOffer;
    }

    public String getPromotionExpiryDate() {
        return promotionExpiryDate;
    }

    public void setPromotionExpiryDate(String promotionExpiryDate) {
        this.promotionExpiryDate = promotionExpiryDate;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getPromoImageDate() {
        return promoImageDate;
    }

    public void setPromoImageDate(String promoImageDate) {
        this.promoImageDate = promoImageDate;
    }

    public boolean getPromoRedeemStatus() {
        return promoRedeemStatus;
    }

    public void setPromoRedeemStatus(boolean promoRedeemStatus) {
        this.promoRedeemStatus = promoRedeemStatus;
    }

    public String getPromoRedeemType() {
        return promoRedeemType;
    }

    public void setPromoRedeemType(String promoRedeemType) {
        this.promoRedeemType = promoRedeemType;
    }

    /**
     * Two promotions are equal when their promotionID strings match or both are null; every other
     * field, including redeem and share state, is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromotionInfo that = (PromotionInfo) o;

        return promotionID != null ? promotionID.equals(that.promotionID) : that.promotionID == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only promotionID, with 0 for a null id, so hash sets and maps
        // treat entries that share an id as one.
        return promotionID != null ? promotionID.hashCode() : 0;
    }

}
