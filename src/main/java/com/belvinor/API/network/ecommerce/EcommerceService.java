/*
 * Callback-style contract for fetching a page of products or one product's details: the caller
 * gets the parsed response or an error through the supplied Callback, not through a return value.
 */
package com.belvinor.API.network.ecommerce;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ecommerce.response.EcommerceProductInfo;
import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;

public interface EcommerceService {
    void getEcommerceRequest(String path, String restID, int page, String jsonRefinements, String search, int index,Callback<EcommerceProductListInfo> responseCallback);


    void getEcommerceItemDetailsRequest(String path, String restID, String productID, int index,Callback<EcommerceProductInfo> responseCallback);
}
