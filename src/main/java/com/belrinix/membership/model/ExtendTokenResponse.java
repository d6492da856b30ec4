package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the token extension: the new expiry in seconds since the epoch, as a string.
 */
public class ExtendTokenResponse extends ApiResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("member_token_expires")
        private String memberTokenExpires;

        public String getMemberTokenExpires() {
            return memberTokenExpires;
        }
    }
}
