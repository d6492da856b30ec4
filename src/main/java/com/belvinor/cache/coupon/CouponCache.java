/*
 * Contract for caching Promotions and single PromotionInfo entries keyed by RID and tabIndex; get
 * may return null, and the saves return whether they succeeded.
 */
package com.belvinor.cache.coupon;

import android.support.annotation.Nullable;

import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.API.network.coupons.response.Promotions;

public interface CouponCache {
    @Nullable
    Promotions get(String RID, int tabIndex);

    boolean save(Promotions promotions, String RID, int tabIndex);

    boolean savePromotionInfo(PromotionInfo promotion, String RID, int tabIndex);
}
