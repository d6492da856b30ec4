/*
 * Contract for storing and reading back a FreestyleInfo keyed by rid and tab index; get may return
 * null.
 */
package com.belvinor.cache.freestyle;

import android.support.annotation.Nullable;

import com.belvinor.API.network.freestyle.response.FreestyleInfo;

public interface FreestyleInfoCache {
    boolean save(FreestyleInfo freestyleInfo, String rid, int tabIndex);
    @Nullable FreestyleInfo get(String rid, int tabIndex);
}
