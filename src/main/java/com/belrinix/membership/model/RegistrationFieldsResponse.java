/*
 * Gson fills this from the registration-form reply: the inherited status plus data holding the
 * form Fields and the putti_tnc terms HTML.
 */
package com.belrinix.membership.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Registration form of a business: its fields and the terms and conditions HTML.
 */
public class RegistrationFieldsResponse extends ApiResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Empty by default, so a reply without a fields key gives an empty list.
         */
        @SerializedName("fields")
        private ArrayList<Fields> fields = new ArrayList<>();

        @SerializedName("putti_tnc")
        private String puttiTNC;

        public ArrayList<Fields> getFields() {
            return fields;
        }

        public String getPuttiTNC() {
            return puttiTNC;
        }
    }
}
