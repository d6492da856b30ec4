/*
 * Pay reply whose unannotated fields Gson fills from the keys "userAgent" and "reference".
 * userAgent is separate from the inherited UserAgent.
 */
package com.belvinor.API.network.ticketing.response;

public class PayResponse extends APIResponse {

    private String userAgent;
    private String reference;

    public String getUserAgent() {
        return userAgent;
    }

    public String getReference() {
        return reference;
    }
}
