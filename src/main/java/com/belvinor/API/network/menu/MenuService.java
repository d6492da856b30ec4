/*
 * Contract for every menu and ordering request, free of Retrofit types. Each method returns
 * nothing and reports its outcome later through the given Callback. Compared with MenuAPI, callers
 * pass fewer values: language, app version, device id and User-Agent are left to the
 * implementation. mobileCheckout also takes an Additional object instead of a JSON string.
 */
package com.belvinor.API.network.menu;

import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductOptionResponse;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.model.PayNowResponse;
import com.belvinor.model.ServerMaintenance;
import com.belvinor.model.SubMenu;

public interface MenuService {

    void getMenuRequest(String restID,
                        String cid,
                        String type,
                        int index,
                        final Callback<MenuInfo> responseCallback);

    /**
     * Location overload; RetrofitMenuService drops both coordinates when either one is NaN, so NaN
     * acts as no location.
     */
    void getMenuRequest(String restID,
                        String cid,
                        String type,
                        double latitude,
                        double longitude,
                        int index,
                        final Callback<MenuInfo> responseCallback);

    /**
     * Takes no version argument, because the ver value comes from the implementation.
     */
    void getMenuVersionRequest(String restID,
                               String cid,
                               String type,
                               int index,
                               final Callback<ApiBaseResponse> responseCallback);

    void paymentCancelRequest(String orderNumber,
                              String restID,
                              final Callback<ServerMaintenance> responseCallback);

    void getMenuDetailRequest(String restID,
                              String menuID,
                              String type,
                              final Callback<SubMenu> responseCallback);

    /**
     * url is used as the request address exactly as given.
     */
    void getSubMenuRequest(String url,
                           final Callback<MenuInfo> responseCallback);

    void getProductOptionsRequest(String restID,
                                  String menuID,
                                  final Callback<ProductOptionResponse> responseCallback);

    /**
     * Prices are boxed Doubles, so null is allowed at this level; the member id is not a parameter
     * because the implementation looks it up.
     */
    void payNowRequest(String restID,
                       String jsonInfo,
                       Double subTotalPrice,
                       Double taxAmount,
                       Double totalPrice,
                       final Callback<PayNowResponse> responseCallback);

    /**
     * onNumber identifies the order, and paymentResponse is passed on unchanged as raw data.
     */
    void orderCompleteRequest(String restID,
                              String onNumber,
                              String paymentResponse,
                              final Callback<OrderComplete> responseCallback);

    void getMyOrderDetailRequest(String restID,
                                 String onNumber,
                                 final Callback<OrderComplete> responseCallback);

    /**
     * Most arguments map one-to-one onto MenuAPIV3 query parameters; the implementation fixes the
     * checkout type, version and User-Agent.
     */
    void mobileCheckout(String cartID,
                        String successURL,
                        String failURL,
                        String businessID,
                        String memberID,
                        String paymentMethod,
                        String UDID,
                        String email,
                        String firstName,
                        String lastName,
                        String address,
                        String phone,
                        String discountCode,
                        Double discountAmount,
                        MenuAPIV3.Additional additional,
                        final Callback<MobileCheckoutResponse> responseCallback);
}
