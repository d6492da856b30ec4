/*
 * Declares the membership endpoints as a Retrofit interface. Each method yields an unexecuted Call
 * for one POST request, whose reply is converted into the named model type. Every request carries
 * the ApiKey header. Ids, emails and tokens travel in the query string, while passwords and member
 * data go in a form-encoded or multipart body. The paths start with "/", so Retrofit resolves them
 * from the host root of the base URL and drops any path the base URL has. RetrofitMemberService
 * fills these arguments and enqueues the calls.
 */
package com.belrinix.membership.network;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MemberAPI {

    /**
     * The avatar part name embeds a closing quote and a filename, so the generated
     * Content-Disposition header also names the file bigImage.jpg, whatever the real file is. A
     * null file leaves the avatar part out.
     */
    @Multipart
    @POST("/v1/member/register")
    Call<MemberResponse> registerMember(@Part("avatar\"; filename=\"bigImage.jpg\" ") RequestBody file,
                                        @Part("business_id") RequestBody businessId,
                                        @Part("data") RequestBody data,
                                        @Header("ApiKey") String apiKey);

    /**
     * The reply is the untyped GsonResponse envelope rather than a model, and all five values are
     * query parameters.
     */
    @POST("/v1/member/register_device_id")
    Call<GsonResponse> registerDevice(@Query("business_id") String businessId,
                                      @Query("member_id") String memberId,
                                      @Query("member_token") String token,
                                      @Query("device_id") String deviceId,
                                      @Query("device_type") String deviceType,
                                      @Header("ApiKey") String apiKey);

    /**
     * Takes the email first and the business id second; callers must keep this order.
     */
    @POST("/v1/member/check")
    Call<MemberCheckResponse> checkMember(@Query("member_email") String email,
                                          @Query("business_id") String businessId,
                                          @Header("ApiKey") String apiKey);

    /**
     * Sends member_id with the business id but no token. Retrofit leaves out a query parameter
     * whose value is null.
     */
    @POST("/v1/business/get_registration_fields")
    Call<RegistrationFieldsResponse> getRegistrationFields(@Query("business_id") String businessId,
                                                           @Query("member_id") String memberId,
                                                           @Header("ApiKey") String apiKey);

    @FormUrlEncoded
    @POST("/v1/member/validate")
    Call<MemberValidateResponse> validateMember(@Query("member_email") String email,
                                                @Field("member_password") String password,
                                                @Header("ApiKey") String apiKey);

    /**
     * check_token, extend_token, logout and profile share one signature: business id, member id
     * and token as query parameters.
     */
    @POST("/v1/member/check_token")
    Call<ApiResponse> checkToken(@Query("business_id") String businessId,
                                 @Query("member_id") String memberId,
                                 @Query("member_token") String memberToken,
                                 @Header("ApiKey") String apiKey);

    @POST("/v1/member/extend_token")
    Call<ExtendTokenResponse> extendToken(@Query("business_id") String businessId,
                                          @Query("member_id") String memberId,
                                          @Query("member_token") String memberToken,
                                          @Header("ApiKey") String apiKey);

    /**
     * data is a single form field holding whatever string the caller built.
     */
    @FormUrlEncoded
    @POST("/v1/member/finalise_subscription")
    Call<MemberResponse> finalizeMemberSubscription(@Query("business_id") String businessId,
                                                    @Query("member_id") String memberId,
                                                    @Field("data") String data,
                                                    @Header("ApiKey") String apiKey);

    /**
     * Same query/body split as validateMember, plus business_id in the query.
     */
    @FormUrlEncoded
    @POST("/v1/member/login")
    Call<MemberResponse> loginMember(@Query("business_id") String businessId,
                                     @Query("member_email") String email,
                                     @Field("member_password") String password,
                                     @Header("ApiKey") String apiKey);

    @POST("/v1/member/logout")
    Call<ApiResponse> logoutMember(@Query("business_id") String businessId,
                                          @Query("member_id") String memberId,
                                          @Query("member_token") String memberToken,
                                          @Header("ApiKey") String apiKey);

    @POST("/v1/member/profile")
    Call<ProfileResponse> getMemberProfile(@Query("business_id") String businessId,
                                          @Query("member_id") String memberId,
                                          @Query("member_token") String memberToken,
                                          @Header("ApiKey") String apiKey);

    /**
     * Same avatar naming as registerMember. Every other value, including id and token, is sent as
     * a multipart part rather than a query parameter.
     */
    @Multipart
    @POST("/v1/member/update")
    Call<ApiResponse> updateMemberProfile(@Part("avatar\"; filename=\"bigImage.jpg\" ") RequestBody file,
                                          @Part("business_id") RequestBody businessId,
                                          @Part("member_id") RequestBody memberId,
                                          @Part("member_token") RequestBody memberToken,
                                          @Part("data") RequestBody data,
                                          @Header("ApiKey") String apiKey);

    /**
     * Takes no business id, only the email.
     */
    @POST("/v1/member/request_reset")
    Call<ApiResponse> requestNewPassword(@Query("member_email") String email,
                                         @Header("ApiKey") String apiKey);

    /**
     * This path uses a hyphen where the others use underscores. The old, new and repeated
     * passwords are all form fields.
     */
    @FormUrlEncoded
    @POST("/v1/member/change-password")
    Call<ApiResponse> changePassword(@Query("business_id") String businessId,
                                     @Query("member_id") String memberId,
                                     @Query("member_token") String memberToken,
                                     @Field("old_password") String oldPassword,
                                     @Field("new_password") String newPassword,
                                     @Field("new_password_repeat") String repeatPassword,
                                     @Header("ApiKey") String apiKey);

}
