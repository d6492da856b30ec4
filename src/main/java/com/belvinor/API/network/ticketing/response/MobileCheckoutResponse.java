/*
 * Reply carrying a checkout URL read from the JSON key "url", plus the inherited status.
 */
package com.belvinor.API.network.ticketing.response;

import com.google.gson.annotations.SerializedName;

public class MobileCheckoutResponse extends APIResponse {
    @SerializedName("url")
    public String checkoutURL;
}
