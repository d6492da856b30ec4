/*
 * Asynchronous operations of the membership client, each reporting through a Callback typed to its
 * reply model instead of returning a value. Most take a business id. Account-specific calls such
 * as logout or profile take no member id or token, so an implementation must supply those itself,
 * as RetrofitMemberService does from stored member data.
 */
package com.belrinix.membership.network;

import android.content.Context;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;

public interface MemberService {
    /**
     * Context and avatarUri let an implementation read an avatar image. RetrofitMemberService
     * skips the upload when avatarUri is null or empty.
     */
    void registerMember(Context context, String avatarUri, String businessID, String memberParam, Callback<MemberResponse> callback);
    void loginMember(String businessID, String email, String memberPassword, Callback<MemberResponse> callback);
    void validateMember(String email, String memberPassword, Callback<MemberValidateResponse> callback);
    void getRegistrationFields(String businessId, Callback<RegistrationFieldsResponse> callback);
    void finalizeMemberSubscription(String businessId, String memberParam, Callback<MemberResponse> callback);
    void registerDevice(String businessId, Callback<GsonResponse> callback);
    void extendToken(String businessId, Callback<ExtendTokenResponse> callback);
    void checkMember(String businessId, String email, Callback<MemberCheckResponse> callback);
    void logoutMember(String businessId, Callback<ApiResponse> callback);
    void getMemberProfile(String businessId, Callback<ProfileResponse> callback);
    void updateMemberProfile(Context context, String avatarUri, String businessID, String memberParam, Callback<ApiResponse> callback);
    void requestNewPassword(String email, Callback<ApiResponse> callback);
    /**
     * The one token-bearing call that receives member id and token as arguments.
     */
    void changePassword(String businessId, String memberId, String memberToken, String oldPassword, String newPassword, String repeatPassword, Callback<ApiResponse> callback);
    void checkToken(String businessId, Callback<ApiResponse> callback);
}
