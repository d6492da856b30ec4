/*
 * Declares the Retrofit contract for one membership request: a POST to the profile path that sends
 * the key in an ApiKey header and sends the business id, member id and token as URL query
 * parameters.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.MemberProfileResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MemberAPI {

    @POST("/v1/member/profile")
    Call<MemberProfileResponse> getMemberProfile(@Header("ApiKey") String apiKey,
                                                 @Query("business_id") String businessId,
                                                 @Query("member_id") String memberID,
                                                 @Query("member_token") String memberToken);
}
