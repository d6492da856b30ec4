package com.belvinor.API.network;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the version checks (e.g. menus.php with ver): only the data version is read.
 */
public class ApiBaseResponse {

    @SerializedName("Version")
    private String version;

    public String getVersion() {
        return version;
    }
}
