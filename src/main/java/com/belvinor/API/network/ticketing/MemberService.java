/*
 * Callback-based contract for fetching a member profile, so callers depend on it rather than on
 * Retrofit, and the result comes back through the Callback instead of as a return value.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.MemberProfileResponse;

public interface MemberService {

    void getMemberProfile(String apiKey,
                          String businessId,
                          String memberID,
                          String memberToken,
                          Callback<MemberProfileResponse> responseCallback);
}
