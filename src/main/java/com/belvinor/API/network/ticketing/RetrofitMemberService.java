/*
 * Implements the member-profile contract over Retrofit. The constructor gets a MemberAPI proxy
 * from the membership REST client. Each request builds a fresh Call, enqueues it asynchronously
 * and forwards the wrapper's success or failure to the caller's Callback. No response data is kept
 * between calls.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientMembership;
import com.belvinor.API.network.ticketing.response.MemberProfileResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitMemberService implements MemberService {

    /**
     * Assigned once in the constructor and reused for every request.
     */
    private MemberAPI mMemberAPI;

    public RetrofitMemberService() {
        mMemberAPI = RestClientMembership.getApiService(MemberAPI.class);
    }

    @Override
    public void getMemberProfile(String apiKey, String businessId, String memberID, String memberToken, final Callback<MemberProfileResponse> responseCallback) {
        // A new Call is built per request because a Retrofit Call can be enqueued only once, and
        // the method returns right after enqueue, before any response arrives.
        Call<MemberProfileResponse> call = mMemberAPI.getMemberProfile(apiKey, businessId, memberID, memberToken);
        call.enqueue(new CustomRetrofitCallback<MemberProfileResponse>() {
            @Override
            public void onSuccess(@NonNull MemberProfileResponse memberProfileResponse) {
                responseCallback.onSuccess(memberProfileResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
