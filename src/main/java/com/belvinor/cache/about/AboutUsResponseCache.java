/*
 * Contract for storing and looking up one AboutUsResponse per rid and tab index pair.
 */
package com.belvinor.cache.about;

import android.support.annotation.Nullable;

import com.belvinor.API.network.about_us.response.AboutUsResponse;

public interface AboutUsResponseCache {

    @Nullable
    AboutUsResponse get(String rid, int getTabIndex);

    boolean save(AboutUsResponse aboutUs, String rid, int getTabIndex);
}
