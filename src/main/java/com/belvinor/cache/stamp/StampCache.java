/*
 * Contract for stamp caching: branches responses stored per rid and tab index, and stamp info
 * stored per branch, device, rid and tab index; both getters may return null.
 */
package com.belvinor.cache.stamp;

import android.support.annotation.Nullable;

import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.API.network.stamps.response.StampsInfo;

public interface StampCache {

    @Nullable
    BranchesResponse get(String rid, int tabIndex);

    boolean save(BranchesResponse branchesResponse, String rid, int tabIndex);

    @Nullable
    StampsInfo getStamp(String branchID, String deviceID, String rid, int tabIndex);

    boolean saveStamp(StampsInfo stampsInfo, String rid, int tabIndex);

}
