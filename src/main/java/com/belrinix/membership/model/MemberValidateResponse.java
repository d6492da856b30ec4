package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the email and password validation: the member's id.
 */
public class MemberValidateResponse extends ApiResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("member_id")
        private String memberID;

        public String getMemberID() {
            return memberID;
        }
    }
}
