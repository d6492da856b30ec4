/*
 * Reply whose data object carries the member's profile fields, alongside the inherited status.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

public class MemberProfileResponse extends APIResponse {
    @SerializedName("data")
    public MemberProfileData data;
}
