/*
 * Declares storage of one ecommerce product list per rid and list type.
 */
package com.belvinor.cache.ecommerce_info;

import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;

public interface EcommerceInfoCache {

    boolean save(EcommerceProductListInfo ecommerceProductListInfo, String rid, int listType);

    EcommerceProductListInfo get(String rid, int listType);


}
