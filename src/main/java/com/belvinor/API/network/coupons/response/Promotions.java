/*
 * Gson and Serializable model of a coupon list reply: header fields plus a list of PromotionInfo.
 * Its one piece of logic, setRedeemedInFile, merges that list with two comma-separated lists
 * cached on disk for a restaurant. It copies redeem and share dates onto matching promotions and
 * drops those expired relative to the reply's server_time. Call it only after the reply is parsed,
 * because it reads serverTime and promotionInfoList and then replaces the list with the filtered
 * copy.
 */
package com.belvinor.API.network.coupons.response;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.util.CouponUtil;
import com.belvinor.util.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Promotions JSON Structure Reference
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

public class Promotions implements Serializable {

    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("server_time")
    private String serverTime;

    @SerializedName("rid")
    private String restaurantId;

    @SerializedName("Version")
    private String version;

    /**
     * Null when the reply lacks Promotions; setRedeemedInFile then leaves everything unchanged.
     */
    @SerializedName("Promotions")
    private List<PromotionInfo> promotionInfoList;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PromotionInfo> getPromotionInfoList() {
        return promotionInfoList;
    }

    public void setPromotionInfoList(List<PromotionInfo> promotionInfoList) {
        this.promotionInfoList = promotionInfoList;
    }

    /**
     * Uses the restaurantId argument, not the field, to choose which restaurant's cache files are
     * read.
     */
    public void setRedeemedInFile(String restaurantId) {
        // get redeem promotions
        ArrayList<PromotionInfo> mPromotionInfoList = new ArrayList<>();
        // Each cache file name is the restaurant id, an underscore, then the string resource text,
        // so every restaurant keeps its own redeemed and shared lists.
        String redeemPromos = FileLoader.getCacheJSONResponseFileAsString(String.format("%s_%s",
                restaurantId, ALCCoreApplication.getAppContext().getString(R.string.redeemed_promotions)));

        // get share promotions
        String sharePromos = FileLoader.getCacheJSONResponseFileAsString(String.format("%s_%s",
                restaurantId, ALCCoreApplication.getAppContext().getString(R.string.shared_promotions)));

        // array creation
        String[] redeemedCouponIDS = null;
        String[] sharedCouponIDS = null;
        // A missing cache file leaves its array null, and the loops below skip it. A non-null
        // string always splits into at least one element, so an empty file gives a single empty
        // entry.
        if (redeemPromos != null) {
            redeemedCouponIDS = redeemPromos.split(",");
        }
        if (sharePromos != null) {
            sharedCouponIDS = sharePromos.split(",");
        }
        if (promotionInfoList != null) {
            // The for-each keeps iterating the original list even though each pass replaces
            // promotionInfoList with the growing filtered copy.
            for (PromotionInfo mPromotionInfo : promotionInfoList) {
                // Only promotions not yet expired relative to the server time, converted to the
                // local time zone, are kept; expired ones never reach the rebuilt list.
                if (!DateUtils.isCouponExpired(mPromotionInfo.getPromotionExpiryDate(), DateUtils.covertServerToLocalTimeZone(serverTime))) {
                    // for redeem promotions
                    if (redeemedCouponIDS != null && redeemedCouponIDS.length > 0) {
                        for (int j = 0; j < redeemedCouponIDS.length; j++) {
                            // Ids match case-insensitively. The first matching cached entry wins
                            // and the break stops the search, so a later entry for the same id is
                            // ignored.
                            if (CouponUtil.getCouponRedeemedId(redeemedCouponIDS[j]).equalsIgnoreCase(mPromotionInfo.getPromotionID())) {
                                String couponRedeemDate = CouponUtil.getCouponRedeemedDate(redeemedCouponIDS[j]);
                                // An empty cached date leaves promoRedeemDate at its current value
                                // instead of blanking it.
                                if (couponRedeemDate.length() > 0) {
                                    mPromotionInfo.setPromoRedeemDate(couponRedeemDate);
                                }
                                break;
                            }
                        }
                    }
                    // for share promotions
                    if (sharedCouponIDS != null && sharedCouponIDS.length > 0) {
                        for (int j = 0; j < sharedCouponIDS.length; j++) {
                            // The same first-match, case-insensitive lookup as above, run against
                            // the shared list using CouponUtil's share parsers.
                            if (CouponUtil.getCouponSharedId(sharedCouponIDS[j]).equalsIgnoreCase(mPromotionInfo.getPromotionID())) {
                                String promoShareDate = CouponUtil.getCouponSharedDate(sharedCouponIDS[j]);
                                if (promoShareDate.length() > 0) {
                                    mPromotionInfo.setPromoShareToRedeemDate(promoShareDate);
                                }
                                break;
                            }
                        }
                    }
                    // Every unexpired promotion is added, whether or not it matched either cached
                    // list.
                    mPromotionInfoList.add(mPromotionInfo);
                }
                // Remove the Expired Coupons
                setPromotionInfoList(mPromotionInfoList);
            }
        }
    }
}
