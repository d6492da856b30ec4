/*
 * Wraps a JSON "value" array of device entries; doesExist tells whether the array has any entries,
 * and getId reads the first one.
 */
package com.belvinor.improved.active_directory.network.response;

import com.belvinor.improved.booking.network.request.response.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DevicesResponse extends ApiResponse {
    public static class Value {
        private String id;

        public String getId() {
            return id;
        }
    }

    @SerializedName("value")
    private ArrayList<DevicesResponse.Value> values;

    public ArrayList<Value> getValues() {
        return values;
    }

    /**
     * Throws if values is empty or absent, so callers must check doesExist first.
     */
    public String getId() {
        return values.get(0).getId();
    }

    public boolean doesExist() {
        return values.size() > 0;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }
}
