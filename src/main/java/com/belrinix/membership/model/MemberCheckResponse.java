package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the member check: whether the email belongs to a member and whether that member is
 * subscribed to this business.
 */
public class MemberCheckResponse extends ApiResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("member_exists")
        private boolean memberExists;

        @SerializedName("member_name")
        private String memberName;

        @SerializedName("member_surname")
        private String memberSurname;

        @SerializedName("subscribed_to_business")
        private boolean subscribedToBusiness;

        public boolean isMemberExists() {
            return memberExists;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberSurname() {
            return memberSurname;
        }

        public boolean isSubscribedToBusiness() {
            return subscribedToBusiness;
        }
    }
}
