package com.belvinor.cache.location;

import android.support.annotation.Nullable;

import com.belvinor.API.network.location.response.LocationBranchInfo;

/**
 * Holds at most one LocationBranchInfo, with its branches, per rid and tab index.
 */
public interface LocationBranchInfoCache {

    @Nullable
    LocationBranchInfo get(String rid, int tabIndex);

    boolean save(LocationBranchInfo locationBranchInfo, String rid, int tabIndex);
}
