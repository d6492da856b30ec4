/*
 * Declares the booking HTTP API as a Retrofit interface, where every method is a form-encoded POST
 * under one version prefix and each parameter becomes a named form field. Calling a method only
 * builds a Call, and nothing is sent until that Call is executed or enqueued. The request classes
 * shown with it enqueue their calls with DefaultApiCallback, which checks the ApiResponse status
 * before any result reaches a listener. The cart methods and paymentResponse each name the cart
 * they act on through cart_id.
 */
package com.belvinor.improved.booking.network;

import com.belvinor.improved.booking.network.request.response.BookedItemListResponse;
import com.belvinor.improved.booking.network.request.response.BookingCartItemResponse;
import com.belvinor.improved.booking.network.request.response.BookingCartItemsResponse;
import com.belvinor.improved.booking.network.request.response.BookingCategoryResponse;
import com.belvinor.improved.booking.network.request.response.BookingConfirmationResponse;
import com.belvinor.improved.booking.network.request.response.BookingFixedSessionsResponse;
import com.belvinor.improved.booking.network.request.response.BookingListResponse;
import com.belvinor.improved.booking.network.request.response.BookingPaymentResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BookingNetwork {

    /**
     * Annotation values must be compile-time constants, so the prefix is joined into each path
     * here, and changing it moves all nine endpoints at once.
     */
    public static final String API_VERSION = "/v3";

    /**
     * The date arrives already formatted as a string, and BookingCreateNetwork formats it with
     * DateUtils.API_DATE_FORMAT before calling.
     */
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/get_fixed_sessions")
    Call<BookingFixedSessionsResponse> bookedFixedSessions(@Field("item")String bookedItemId, @Field("date")String sessionDate);

    @FormUrlEncoded
    @POST(API_VERSION + "/booking/list")
    Call<BookedItemListResponse> bookedItems(@Field("booking_item_id") String bookingItemsId);

    /**
     * Retrofit leaves out a form field whose value is null, so callers pass null for a date bound
     * or search they do not want sent, as CategoryListNetwork does.
     */
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/categories")
    Call<BookingCategoryResponse> bookingCategories(@Field("user_id")String userId, @Field("start_date")String startDate, @Field("end_date")String endDate, @Field("search")String search);

    /**
     * BookingListNetwork passes only the category id and four nulls, so a request from there
     * carries just booking_category_id.
     */
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/items")
    Call<BookingListResponse> bookingItems(@Field("booking_category_id") String bookingCatId, @Field("start_date")String startDate, @Field("end_date")String endDate, @Field("start_time")String startTime, @Field("end_time")String endTime);

    /**
     * Adding returns a single cart item response, the same response type cartRemove uses.
     */
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/addcart")
    Call<BookingCartItemResponse> cartAdd(@Field("cart_id")String cartId, @Field("booking_item_id")String itemId, @Field("start_date")String startDate, @Field("end_date")String endDate, @Field("start_time")String startTime, @Field("end_time")String endTime);

    @FormUrlEncoded
    @POST(API_VERSION + "/booking/listcart")
    Call<BookingCartItemsResponse> cartList(@Field("cart_id")String cartId);

    //id is cart item id
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/removecart")
    Call<BookingCartItemResponse> cartRemove(@Field("cart_id")String cartId, @Field("id")String cartItemId);

    //confirmation request
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/confirmation")
    Call<BookingConfirmationResponse> confirmation(@Field("tref")String tref);

    //payment response
    @FormUrlEncoded
    @POST(API_VERSION + "/booking/paymentresponse")
    Call<BookingPaymentResponse> paymentResponse(@Field("member_id")String bookingId, @Field("cart_id")String cartId,
                                                 @Field("payment_method")String paymentMethod, @Field("billing_info")String billingInfo);
}
