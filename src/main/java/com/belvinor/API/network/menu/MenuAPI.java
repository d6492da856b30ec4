/*
 * Retrofit declarations for the menu and ordering endpoints: fetching menus, menu details, sub
 * menus and product options, then paying, cancelling, completing and looking up orders. Query
 * methods put their arguments in the URL, while the FormUrlEncoded POSTs send theirs as form
 * fields. Several methods also take a value that is sent as that request's User-Agent header.
 */
package com.belvinor.API.network.menu;

import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductOptionResponse;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.model.PayNowResponse;
import com.belvinor.model.ServerMaintenance;
import com.belvinor.model.SubMenu;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MenuAPI {

    /**
     * Plain menu fetch without location; the overload below adds lat and long for the same path.
     */
    @GET("/v2/menus.php?")
    Call<MenuInfo> getMenuRequest(@Query("rid") String restID,
                                  @Query("cid") String cid,
                                  @Query("type") String type,
                                  @Query("api_ver") String appVer,
                                  @Query("no") int index);

    /**
     * Retrofit tells overloads apart by Java signature, so both share menus.php and differ only in
     * the query sent. The doubles are primitives and cannot be null, so to leave out the
     * coordinates a caller must use the other overload.
     */
    @GET("/v2/menus.php?")
    Call<MenuInfo> getMenuRequest(@Query("rid") String restID,
                                  @Query("cid") String cid,
                                  @Query("type") String type,
                                  @Query("lat") double latitude,
                                  @Query("long") double longitude,
                                  @Query("api_ver") String appVer,
                                  @Query("no") int index);

    /**
     * Same endpoint as the menu fetch plus a ver parameter, but the reply is read only as an
     * ApiBaseResponse.
     */
    @GET("/v2/menus.php?")
    Call<ApiBaseResponse> getMenuVersionRequest(@Query("rid") String restID,
                                                @Query("cid") String cid,
                                                @Query("type") String type,
                                                @Query("api_ver") String appVer,
                                                @Query("ver") String ver,
                                                @Query("no") int index);

    /**
     * Cancels by order number: on and rid go in the query, and the reply is parsed as
     * ServerMaintenance.
     */
    @GET("/v2/menu_order/order_cancel.php?")
    Call<ServerMaintenance> paymentCancelRequest(@Query("on") String orderNumber,
                                                 @Query("rid") String restID,
                                                 @Header("User-Agent") String userAgent);

    @GET("/v2/menu_detail.php?")
    Call<SubMenu> getMenuDetailRequest(@Query("rid") String restID,
                                       @Query("mid") String menuID,
                                       @Query("type") String type);

    /**
     * Url replaces the whole relative path, so the caller supplies a full or base-relative address
     * and no query parameters are added here.
     */
    @GET
    Call<MenuInfo> getSubMenuRequest(@Url String url,
                                     @Header("User-Agent") String userAgent);

    @GET("/v2/menu_order/product_options.php?")
    Call<ProductOptionResponse> getProductOptionsRequest(@Query("rid") String restID,
                                                         @Query("mid") String menuID,
                                                         @Query("lang") String lang,
                                                         @Header("User-Agent") String userAgent);

    /**
     * Every value, including the prices, goes into the form body, and Retrofit omits any null
     * Field, so a null memberId or price leaves its key out.
     */
    @FormUrlEncoded
    @POST("/v2/menu_order/pay_now.php?")
    Call<PayNowResponse> payNowRequest(@Field("rid") String restID,
                                       @Field("lang") String lang,
                                       @Field("udid") String udid,
                                       @Field("JSON") String jsonInfo,
                                       @Field("member_id") String memberId,
                                       @Field("subTotalPrice") Double subTotalPrice,
                                       @Field("taxAmount") Double taxAmount,
                                       @Field("totalPrice") Double totalPrice,
                                       @Header("User-Agent") String userAgent);

    /**
     * rawData carries the payment response string as given, next to the order number on.
     */
    @FormUrlEncoded
    @POST("/v2/menu_order/order_complete.php?")
    Call<OrderComplete> orderCompleteRequest(@Field("rid") String restID,
                                             @Field("lang") String lang,
                                             @Field("on") String onNumber,
                                             @Field("rawData") String paymentResponse,
                                             @Header("User-Agent") String userAgent);

    /**
     * Uses the same on order number as order completion and parses into the same OrderComplete
     * type.
     */
    @GET("/v2/menu_order/my_orders_detail.php?")
    Call<OrderComplete> getMyOrderDetailRequest(@Query("rid") String restID,
                                                @Query("lang") String lang,
                                                @Query("on") String onNumber,
                                                @Header("User-Agent") String userAgent);

}
