/*
 * Implements MenuService by adding fixed or device values and forwarding each request to one of
 * two Retrofit proxies: MenuAPI for the v2 menu and order endpoints, and MenuAPIV3 for mobile
 * checkout. Every method builds a new Call, enqueues it and returns immediately. The anonymous
 * CustomRetrofitCallback then passes the parsed body to the caller's onSuccess, or the
 * PuttiException to onFailure. Language, app version, device id and User-Agent are fields set once
 * per instance and shared by all requests, so an existing service does not pick up a value that
 * changes later.
 */
package com.belvinor.API.network.menu;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductOptionResponse;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.model.PayNowResponse;
import com.belvinor.model.ServerMaintenance;
import com.belvinor.model.SubMenu;
import com.belvinor.util.ALCUtils;
import com.google.gson.Gson;

import retrofit2.Call;

public class RetrofitMenuService implements MenuService {

    /**
     * Proxy for the v2 endpoints, made through RestClientV2 in the constructor.
     */
    private MenuAPI mMenuApi;
    /**
     * Used only by mobileCheckout and made through RestClientV3.
     */
    private MenuAPIV3 mMenuApiV3;
    /**
     * Sent only by getMenuVersionRequest, as the ver query parameter.
     */
    private String ver = "T";
    /**
     * Sent as api_ver with every menu and menu version request.
     */
    private String appVer = "4";
    /**
     * Fixed language for product options, pay now, order completion and order detail; no method
     * changes it.
     */
    private String lang = "en";
    /**
     * Field initializers run when the service is constructed, so the device id and User-Agent are
     * read once here and reused for each call.
     */
    private String deviceID = ALCUtils.getDeviceID();
    private String userAgent = ALCUtils.getUserAgent();

    public RetrofitMenuService() {
        // Both proxies are created up front, even when an instance only ever uses one of them.
        mMenuApi = RestClientV2.getApiService(MenuAPI.class);
        mMenuApiV3 = RestClientV3.getApiService(MenuAPIV3.class);
    }

    public void getMenuRequest(String restID,
                               String cid,
                               String type,
                               int index,
                               final Callback<MenuInfo> responseCallback) {
        // Uses the short MenuAPI overload, so no lat or long reach the server; appVer comes from
        // the field.
        Call<MenuInfo> call = mMenuApi.getMenuRequest(restID, cid, type, appVer, index);
        call.enqueue(new CustomRetrofitCallback<MenuInfo>() {
            @Override
            public void onSuccess(@NonNull MenuInfo menuInfo) {
                responseCallback.onSuccess(menuInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getMenuRequest(String restID,
                               String cid,
                               String type,
                               double latitude,
                               double longitude,
                               int index,
                               final Callback<MenuInfo> responseCallback) {
        Call<MenuInfo> call;
        // Both coordinates must be real numbers to be sent; if either is NaN, both are dropped.
        // For example, latitude 35.6 with longitude NaN takes the else branch, and the request
        // carries no lat or long. Infinite values are not NaN, so they are sent as they are.
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            call = mMenuApi.getMenuRequest(restID, cid, type, latitude, longitude, appVer, index);
        } else {
            call = mMenuApi.getMenuRequest(restID, cid, type, appVer, index);
        }

        // Enqueueing and relaying are the same for either branch; only the Call differs.
        call.enqueue(new CustomRetrofitCallback<MenuInfo>() {
            @Override
            public void onSuccess(@NonNull MenuInfo menuInfo) {
                responseCallback.onSuccess(menuInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getMenuVersionRequest(String restID,
                                      String cid,
                                      String type,
                                      int index,
                                      final Callback<ApiBaseResponse> responseCallback) {
        // Same query as the menu fetch plus ver, read as ApiBaseResponse instead of a full
        // MenuInfo.
        Call<ApiBaseResponse> call = mMenuApi.getMenuVersionRequest(restID, cid, type, appVer, ver, index);
        call.enqueue(new CustomRetrofitCallback<ApiBaseResponse>() {
            @Override
            public void onSuccess(@NonNull ApiBaseResponse apiBaseResponse) {
                responseCallback.onSuccess(apiBaseResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void paymentCancelRequest(String orderNumber,
                                     String restID,
                                     final Callback<ServerMaintenance> responseCallback) {
        // Only this method, getSubMenuRequest, product options, pay now, order completion and
        // order detail send the stored userAgent; the menu, version and detail fetches send none.
        Call<ServerMaintenance> call = mMenuApi.paymentCancelRequest(orderNumber, restID, userAgent);
        call.enqueue(new CustomRetrofitCallback<ServerMaintenance>() {
            @Override
            public void onSuccess(@NonNull ServerMaintenance serverMaintenance) {
                responseCallback.onSuccess(serverMaintenance);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getMenuDetailRequest(String restID,
                                     String menuID,
                                     String type,
                                     final Callback<SubMenu> responseCallback) {
        // Sends no User-Agent argument, unlike the order requests; type is passed through as
        // given.
        Call<SubMenu> call = mMenuApi.getMenuDetailRequest(restID, menuID, type);
        call.enqueue(new CustomRetrofitCallback<SubMenu>() {
            @Override
            public void onSuccess(@NonNull SubMenu subMenu) {
                responseCallback.onSuccess(subMenu);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getSubMenuRequest(String url,
                                  final Callback<MenuInfo> responseCallback) {
        // url goes straight into the Url parameter, so it must be absolute or resolvable against
        // the RestClientV2 base.
        Call<MenuInfo> call = mMenuApi.getSubMenuRequest(url, userAgent);
        call.enqueue(new CustomRetrofitCallback<MenuInfo>() {
            @Override
            public void onSuccess(@NonNull MenuInfo menuInfo) {
                responseCallback.onSuccess(menuInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getProductOptionsRequest(String restID,
                                         String menuID,
                                         final Callback<ProductOptionResponse> responseCallback) {
        // lang is always en from the field, and the stored userAgent is attached.
        Call<ProductOptionResponse> call = mMenuApi.getProductOptionsRequest(restID, menuID, lang, userAgent);
        call.enqueue(new CustomRetrofitCallback<ProductOptionResponse>() {
            @Override
            public void onSuccess(@NonNull ProductOptionResponse ProductOptionResponse) {
                responseCallback.onSuccess(ProductOptionResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void payNowRequest(String restID,
                              String jsonInfo,
                              Double subTotalPrice,
                              Double taxAmount,
                              Double totalPrice,
                              final Callback<PayNowResponse> responseCallback) {
        // Adds the fixed lang, the device id captured at construction and the member id.
        // memberIdOrNull is called per request, so unlike deviceID its value is read at send time.
        // If it returns null, Retrofit leaves member_id out of the form body.
        Call<PayNowResponse> call = mMenuApi.payNowRequest(restID,
                lang,
                deviceID,
                jsonInfo,
                MemberUtils.memberIdOrNull(),
                subTotalPrice,
                taxAmount,
                totalPrice,
                userAgent);
        call.enqueue(new CustomRetrofitCallback<PayNowResponse>() {
            @Override
            public void onSuccess(@NonNull PayNowResponse payNowResponse) {
                responseCallback.onSuccess(payNowResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void orderCompleteRequest(String restID,
                                     String onNumber,
                                     String paymentResponse,
                                     final Callback<OrderComplete> responseCallback) {
        // paymentResponse is sent unchanged as rawData, next to the fixed lang and the stored
        // userAgent.
        Call<OrderComplete> call = mMenuApi.orderCompleteRequest(restID, lang, onNumber, paymentResponse, userAgent);
        call.enqueue(new CustomRetrofitCallback<OrderComplete>() {
            @Override
            public void onSuccess(@NonNull OrderComplete orderComplete) {
                responseCallback.onSuccess(orderComplete);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void getMyOrderDetailRequest(String restID,
                                        String onNumber,
                                        final Callback<OrderComplete> responseCallback) {
        // Looks up an order by the same on number used for completion, with the fixed lang.
        Call<OrderComplete> call = mMenuApi.getMyOrderDetailRequest(restID, lang, onNumber, userAgent);
        call.enqueue(new CustomRetrofitCallback<OrderComplete>() {
            @Override
            public void onSuccess(@NonNull OrderComplete orderComplete) {
                responseCallback.onSuccess(orderComplete);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    public void mobileCheckout(String cartID,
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
                               final Callback<MobileCheckoutResponse> responseCallback) {
        // Fixes type to shopping and version to 1.5, and serializes additional with a new Gson
        // instance. The User-Agent here comes from getTicketingUserAgent, read on every call, not
        // from the userAgent field. If additional is null, Gson produces the text null, which is
        // still sent; a null field inside it is dropped from the JSON. Unlike payNowRequest, this
        // method takes memberID and UDID from the caller.
        Call<MobileCheckoutResponse> call = mMenuApiV3.mobileCheckout("shopping",
                cartID,
                successURL,
                failURL,
                businessID,
                memberID,
                paymentMethod,
                UDID,
                email,
                firstName,
                lastName,
                address,
                phone,
                discountCode,
                discountAmount,
                new Gson().toJson(additional),
                "1.5",
                ALCUtils.getTicketingUserAgent());

        // The relay matches the v2 methods, so callers see one failure type whichever client made
        // the call.
        call.enqueue(new CustomRetrofitCallback<MobileCheckoutResponse>() {
            @Override
            public void onSuccess(@NonNull MobileCheckoutResponse mobileCheckoutResponse) {
                responseCallback.onSuccess(mobileCheckoutResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
