package com.belvinor.API.network.banner;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.banner.response.BannerInfo;

/**
 * Interface for banner network service
 */
public interface BannerService {
    /**
     * Sends the banner request to server
     */
    void getBannerRequest(String restId, int bannerCount, Callback<BannerInfo> callback);
}
