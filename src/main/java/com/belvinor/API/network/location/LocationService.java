/*
 * Branch list contract with no Retrofit types, so the transport can be swapped without touching
 * callers.
 */
package com.belvinor.API.network.location;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.location.response.LocationBranchInfo;

public interface LocationService {

    void getBranchListrequest(String restID,
                              int index,
                              final Callback<LocationBranchInfo> responseCallback);
}
