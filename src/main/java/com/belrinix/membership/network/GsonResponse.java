/*
 * Gson envelope of a reply: a status object plus data kept as untyped JSON.
 */
package com.belrinix.membership.network;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class GsonResponse {

    @SerializedName("status")
    public Status status;

    @SerializedName("data")
    public JsonElement data;

}
