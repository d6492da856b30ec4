/*
 * XML reply whose URI element is read into uri, which stays null when absent; other elements are
 * ignored.
 */
package com.belrinix.dpslibrary.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Request", strict = false)
public class PxPayInitTransactionResponse {

    @Element(name = "URI", required = false)
    public String uri;

}
