/*
 * Gson target for the reply's data object, holding the profile field list found under the
 * "profile" key.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemberProfileData {
    @SerializedName("profile")
    public ArrayList<MemberProfile> profiles;
}
