/*
 * Request body for processing a PxPay response: Simple XML writes the user id, key and response
 * string under a ProcessResponse root, each required and fixed at construction.
 */
package com.belrinix.dpslibrary.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ProcessResponse", strict = false)
public class PxPayPaymentRequest {

    @Element(name = "PxPayUserId")
    public final String userID;
    @Element(name = "PxPayKey")
    public final String pxPayKey;
    @Element(name = "Response")
    public final String response;

    public PxPayPaymentRequest(String userID, String pxPayKey, String response) {
        this.userID = userID;
        this.pxPayKey = pxPayKey;
        this.response = response;
    }
}
