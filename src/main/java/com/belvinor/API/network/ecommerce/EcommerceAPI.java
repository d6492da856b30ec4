/*
 * Declares the two Retrofit endpoints, one for a page of products and one for a single product's
 * details. Both are sent as POST with every argument in the query string. The path value is
 * URL-encoded because encoded is false, so a slash in it becomes %2F rather than a new path
 * segment.
 */
package com.belvinor.API.network.ecommerce;

import com.belvinor.API.network.ecommerce.response.EcommerceProductInfo;
import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EcommerceAPI {
    @POST("/v2/e_commerce/{path}/list.php")
    Call<EcommerceProductListInfo> getEcommerceRequest(@Path(value = "path", encoded = false) String path, @Query("rid") String restID, @Query("pg") int page, @Query("JSON") String jsonRefinements, @Query("search") String search, @Query("no") int index);


    @POST("/v2/e_commerce/{path}/detail.php?")
    Call<EcommerceProductInfo> getEcommerceItemDetailsRequest(@Path(value = "path", encoded = false) String path, @Query("rid") String restID, @Query("pid") String productID, @Query("no") int index);
}
