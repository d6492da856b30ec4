package com.belvinor.util;

/**
 * Stored coupon values are either "id|date" or a bare "id". These helpers split them on "|".
 */
public class CouponUtil {

    //----------------------------------------------------------------
    //  Coupon redeemed utils
    //----------------------------------------------------------------

    /**
     * Get the redeemed coupon id of a redeemedCoupon, e.g. 155|2018-02-22
     *
     * @param redeemedCoupon e.g. 155|2018-02-22 or 155
     * @return the redeemed coupon id: e.g. 155
     */
    public static String getCouponRedeemedId(String redeemedCoupon) {
        String redeemedCouponId = redeemedCoupon;
        if (redeemedCoupon.contains("|")) {
            // split takes a regex, so the pipe is escaped. A bare "|" would split between every
            // character. A null argument throws at contains.
            redeemedCouponId = redeemedCoupon.split("\\|")[0];
        }
        return redeemedCouponId;
    }

    /**
     * Get the redeemed date of a redeemedCoupon, e.g. 155|2018-02-22
     *
     * @param redeemedCoupon e.g. 155|2018-02-22 or 155
     * @return the redeemed date: e.g. 2018-02-22
     */
    public static String getCouponRedeemedDate(String redeemedCoupon) {
        String redeemedDate = "";
        if (redeemedCoupon.contains("|")) {
            // A value ending in "|", such as "155|", splits to one element because trailing empty
            // strings are dropped, so index 1 throws.
            redeemedDate = redeemedCoupon.split("\\|")[1];
        }
        return redeemedDate;
    }

    //----------------------------------------------------------------
    //  Coupon Shared utils
    //----------------------------------------------------------------
    /**
     * Get the shared coupon id of a sharedCoupon, e.g. 155|2018-02-22
     *
     * @param sharedCoupon e.g. 155|2018-02-22 or 155
     * @return the shared coupon id: e.g. 155
     */
    public static String getCouponSharedId(String sharedCoupon) {
        String couponId = sharedCoupon;
        if(sharedCoupon.contains("|")){
            couponId = sharedCoupon.split("\\|")[0];
        }
        return couponId;
    }

    /**
     * Get the shared date of a sharedCoupon, e.g. 155|2018-02-22
     *
     * @param sharedCoupon e.g. 155|2018-02-22 or 155
     * @return the shared date: e.g. 2018-02-22
     */
    public static String getCouponSharedDate(String sharedCoupon) {
        String sharedDate = "";
        if (sharedCoupon.contains("|")) {
            sharedDate = sharedCoupon.split("\\|")[1];
        }
        return sharedDate;
    }
}
