/*
 * Gson model for a profile API response. Its "data" object holds the profile Fields list, avatar
 * URLs keyed by size and a "system" string map, each starting as an empty collection.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileResponse extends ApiResponse {

	@SerializedName("data")
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

    public static class Data {

        @SerializedName("profile")
        private ArrayList<Fields> profileFields = new ArrayList<>();

        /**
         * Avatar urls keyed by size, e.g. large
         */

        private Map<String, String> avatar  = new HashMap<>();

        @SerializedName("system")
	    private Map<String, String> system = new HashMap<>();


        public ArrayList<Fields> getProfileFields() {
            return profileFields;
        }

        public Map<String, String> getAvatar() {
            return avatar;
        }

        public Map<String, String> getSystem() {
            return system;
        }

        /**
         * Returns "" when the map is null or empty. Otherwise it returns the "large" entry, which
         * is null when the map has other sizes but no "large" key.
         */
        public String getAvatarLarge() {
            if (avatar == null || avatar.isEmpty()) {
                return "";
            }
            return avatar.get("large");
        }

    }

}
