/*
 * Gson model for a member API response; its "data" object carries the member id, the member token
 * and the token expiry, all as strings, alongside whatever ApiResponse provides.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

public class MemberResponse extends ApiResponse{

	@SerializedName("data")
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {

		@SerializedName("member_id")
		private String memberID;

		@SerializedName("member_token")
		private String memberToken;

		/**
		 * The expiry is kept as the raw string from the JSON and is never parsed here.
		 */
		@SerializedName("member_token_expires")
		private String memberTokenExpires;

		public String getMemberID() {
			return memberID;
		}

		public void setMemberID(String memberID) {
			this.memberID = memberID;
		}

		public String getMemberToken() {
			return memberToken;
		}

		public void setMemberToken(String memberToken) {
			this.memberToken = memberToken;
		}

		public String getMemberTokenExpires() {
			return memberTokenExpires;
		}

		public void setMemberTokenExpires(String memberTokenExpires) {
			this.memberTokenExpires = memberTokenExpires;
		}
	}
}
