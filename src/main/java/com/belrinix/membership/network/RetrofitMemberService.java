/*
 * Implements MemberService by turning each call into an asynchronous MemberAPI request and
 * adapting Retrofit's callback to the module's Callback. A method taking a business id first adds
 * the "R-" prefix. Where the call needs them, it reads member id and token from PuttiMember's
 * member data, attaches Settings.API_KEY and enqueues the call. In every onResponse, sentHttpError
 * routes non-2xx statuses to onFailure and passes 2xx bodies to onSuccess unchanged; transport or
 * conversion errors reach onFailure directly. Registration and profile update send an optional
 * avatar through ImageRequestBody, which re-encodes the image as JPEG.
 */
package com.belrinix.membership.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitMemberService implements MemberService{
    /**
     * Obtained when this service is constructed; every request method goes through this one proxy.
     */
    private MemberAPI memberAPI = RestServiceGenerator.getApiService(MemberAPI.class);
    /**
     * Sent as device_type by registerDevice; no other method reads it.
     */
    private String deviceType = "android";

    /**
     * Sends an HTTP error status (such as 401 or 503, whose response has no body) to the
     * callback's onFailure. True when it did, so the caller does not also call onSuccess.
     */
    private static boolean sentHttpError(Response<?> response, Callback<?> callback) {
        // isSuccessful covers codes 200 through 299, so any 2xx reply, even one with an empty
        // body, returns false here and proceeds to onSuccess.
        if (response.isSuccessful()) {
            return false;
        }
        // Example: a 401 reply with reason phrase Unauthorized yields an IOException with the
        // message "HTTP 401 Unauthorized". The error body is not read.
        callback.onFailure(new IOException("HTTP " + response.code() + " " + response.message()));
        return true;
    }

    @Override
    public void registerDevice(String businessId, final Callback<GsonResponse> responseCallback) {

        // Prefixes unconditionally, so callers pass the bare id: "42" is sent as "R-42", and a
        // null id becomes "R-null".
        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Registers whatever PuttiMember.pushNotificationDeviceToken holds at this moment,
        // together with the stored member id and token, so that static field must be set before
        // this call.
        Call<GsonResponse> call = memberAPI.registerDevice(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), PuttiMember.pushNotificationDeviceToken, deviceType, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<GsonResponse>() {
            @Override
            public void onResponse(Call<GsonResponse> call, Response<GsonResponse> response) {
                // On a non-2xx reply onFailure has already run, so returning keeps onSuccess from
                // also firing. Every onResponse below uses the same guard.
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                // Passes the envelope as it is; status and data are left for the caller to
                // inspect.
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GsonResponse> call, Throwable error) {
                // Network failures, cancellation and bodies that cannot be converted arrive here
                // rather than in onResponse.
                responseCallback.onFailure(error);
            }
        });
    }

    @Override
    public void getRegistrationFields(String businessId, final Callback<RegistrationFieldsResponse> responseCallback) {

        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Sends the stored member_id but no token.
        Call<RegistrationFieldsResponse> call = memberAPI.getRegistrationFields(businessId, PuttiMember.getInstance().getMemberData("member_id"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<RegistrationFieldsResponse>() {
            @Override
            public void onResponse(Call<RegistrationFieldsResponse> call, Response<RegistrationFieldsResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<RegistrationFieldsResponse> call, Throwable error) {
                responseCallback.onFailure(error);
            }
        });
    }

    @Override
    public void checkMember(String businessId, String email, final Callback<MemberCheckResponse> responseCallback) {

        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // MemberAPI.checkMember takes the email before the business id, the reverse of this
        // method's parameters.
        Call<MemberCheckResponse> call = memberAPI.checkMember(email, businessId, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberCheckResponse>() {
            @Override
            public void onResponse(Call<MemberCheckResponse> call, Response<MemberCheckResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberCheckResponse> call, Throwable error) {
                responseCallback.onFailure(error);
            }
        });
    }

    @Override
    public void validateMember(String email, String password, final Callback<MemberValidateResponse> responseCallback) {

        // No business id: the email goes in the query string and the password in the form body.
        Call<MemberValidateResponse> call = memberAPI.validateMember(email, password, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberValidateResponse>() {
            @Override
            public void onResponse(Call<MemberValidateResponse> call, Response<MemberValidateResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberValidateResponse> call, Throwable error) {
                responseCallback.onFailure(error);
            }
        });
    }

    @Override
    public void registerMember(Context context, String avatarUri, String businessId, String memberData, final Callback<MemberResponse> responseCallback) {

        // Stays null when avatarUri is null or empty; Retrofit then leaves the avatar part out of
        // the multipart body.
        RequestBody imageBody = null;
        if (avatarUri != null && !avatarUri.isEmpty()) {
            // No image is read yet. ImageRequestBody decodes the URI only when its contentLength
            // is called during the upload.
            imageBody = new ImageRequestBody(context, Uri.parse(avatarUri));
        }

        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Business id and member data are wrapped as text/plain parts, and memberData is sent as
        // the caller built it.
        Call<MemberResponse> call = memberAPI.registerMember(imageBody, RequestBody.create(MediaType.parse("text/plain"), businessId), RequestBody.create(MediaType.parse("text/plain"), memberData), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberResponse>() {
            @Override
            public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void finalizeMemberSubscription(String businessId, String memberData, final Callback<MemberResponse> responseCallback) {
        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Sends the stored member_id and memberData as a form field, with no token.
        Call<MemberResponse> call = memberAPI.finalizeMemberSubscription(businessId, PuttiMember.getInstance().getMemberData("member_id"), memberData, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberResponse>() {
            @Override
            public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void loginMember(String businessId, String email, String password, final Callback<MemberResponse> responseCallback) {

        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // The email is a query parameter while the password goes in the form body.
        Call<MemberResponse> call = memberAPI.loginMember(businessId, email, password, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberResponse>() {
            @Override
            public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void extendToken(String businessId, final Callback<ExtendTokenResponse> responseCallback) {
        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Uses the stored token to request an extension. This class does not store anything from
        // the reply; that is left to the callback.
        Call<ExtendTokenResponse> call = memberAPI.extendToken(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ExtendTokenResponse>() {
            @Override
            public void onResponse(Call<ExtendTokenResponse> call, Response<ExtendTokenResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ExtendTokenResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void checkToken(String businessId, final Callback<ApiResponse> callback) {

        // Prefixes only when missing, so "42" and "R-42" both go out as "R-42". A null businessId
        // throws NullPointerException here, before any request is made.
        if (!businessId.startsWith("R-")) {
            businessId = new StringBuilder().append("R-").append(businessId).toString();
        }

        Call<ApiResponse> call = memberAPI.checkToken(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (sentHttpError(response, callback)) {
                    return;
                }
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void logoutMember(String businessId, final Callback<ApiResponse> responseCallback) {
        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Sends the stored id and token. Nothing here clears them after the reply, so any local
        // sign-out belongs to the callback.
        Call<ApiResponse> call = memberAPI.logoutMember(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void getMemberProfile(String businessId, final Callback<ProfileResponse> responseCallback) {
        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Sends the stored member id and token with the prefixed business id.
        Call<ProfileResponse> call = memberAPI.getMemberProfile(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void updateMemberProfile(Context context, String avatarUri, String businessId, String memberData, final Callback<ApiResponse> responseCallback) {
        // Same optional-avatar handling as registerMember.
        RequestBody imageBody = null;
        if (avatarUri != null && !avatarUri.isEmpty()) {
            imageBody = new ImageRequestBody(context, Uri.parse(avatarUri));
        }
        businessId = new StringBuilder().append("R-").append(businessId).toString();
        // Sends the avatar if present, plus four text/plain parts: the prefixed business id, the
        // stored member id and token, and memberData.
        Call<ApiResponse> call = memberAPI.updateMemberProfile(imageBody, RequestBody.create(MediaType.parse("text/plain"), businessId), RequestBody.create(MediaType.parse("text/plain"), PuttiMember.getInstance().getMemberData("member_id")), RequestBody.create(MediaType.parse("text/plain"), PuttiMember.getInstance().getMemberData("member_token")), RequestBody.create(MediaType.parse("text/plain"), memberData), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void requestNewPassword(String email, final Callback<ApiResponse> responseCallback) {
        // Sends only the email and API key, with no business id or stored member data.
        Call<ApiResponse> call = memberAPI.requestNewPassword(email, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void changePassword(String businessId, String memberId, String memberToken, String oldPassword, String newPassword, String repeatPassword, final Callback<ApiResponse> responseCallback) {

        // Like checkToken, adds the prefix only when it is missing.
        if (!businessId.startsWith("R-")) {
            businessId = new StringBuilder().append("R-").append(businessId).toString();
        }

        // Member id and token come from the caller, not from PuttiMember as in the other
        // token-bearing methods. The three passwords are passed straight through to the form body.
        Call<ApiResponse> call = memberAPI.changePassword(businessId, memberId, memberToken, oldPassword, newPassword, repeatPassword, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (sentHttpError(response, responseCallback)) {
                    return;
                }
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    // Encodes the image as JPEG when the length is requested; writeTo sends those bytes
    private class ImageRequestBody extends RequestBody {
        /**
         * Filled by contentLength and written by writeTo, so it stays null until contentLength has
         * run.
         */
        private byte[] bytes;
        private Context mContext;
        private Uri imagePath;

        public ImageRequestBody(Context context, Uri imagePath) {
            mContext = context;
            this.imagePath = imagePath;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("image/*");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Does no encoding itself; it writes the array that contentLength produced.
            sink.write(bytes);
        }

        @Override
        public long contentLength() throws IOException {
            // Picasso's get() loads synchronously and must run off the main thread. resize(2048,
            // 0) scales to 2048 pixels wide, with height 0 keeping the aspect ratio: a 4000x3000
            // photo becomes 2048x1536, and a 1024x768 one is scaled up to 2048x1536.
            Bitmap bitmap = Picasso.with(mContext).load(imagePath).resize(2048, 0).get();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 is the least lossy JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bytes = stream.toByteArray();
            stream.close();
            // Each call decodes and encodes the image again and replaces bytes, so the returned
            // length always matches what writeTo will send next.
            return bytes.length;
        }
    }
}
