/*
 * Implements the guestbook contract over Retrofit, using one GuestBookAPI proxy obtained from
 * RestClientV2. Each method builds the matching call, enqueues it, and forwards the
 * CustomRetrofitCallback outcome to the caller's Callback: onSuccess goes to onSuccess and onFail
 * goes to onFailure. The multipart post also wraps each text value as a text/plain part. When an
 * image Uri is given, it uploads the image through ImageRequestBody, which decodes and compresses
 * it while OkHttp sizes the request. All calls are asynchronous and return before any callback
 * runs.
 */
package com.belvinor.API.network.guestbook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.guestbook.response.AddPostResponse;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.error.PuttiException;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;

public class RetrofitGuestBookService implements GuestBookService {

    /**
     * The proxy is created once for each service instance, when this field initializes.
     */
    private GuestBookAPI mGuestBookAPI = RestClientV2.getApiService(GuestBookAPI.class);

    @Override
    public void getPostListRequest(String restID, int pageNumber, int isPortrait, Callback<PostInfo> responseCallback) {
        Call<PostInfo> call = mGuestBookAPI.getPostListRequest(restID, pageNumber, isPortrait);
        call.enqueue(new CustomRetrofitCallback<PostInfo>() {
            @Override
            public void onSuccess(@NonNull PostInfo postInfo) {
                responseCallback.onSuccess(postInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void addCommentRequest(String restaurantID, String postID, String userID, String userType,
                                  String description, String userName, String imageURL,
                                  Callback<AddPostResponse> responseCallback) {
        // Forwards the arguments unchanged. The user name and image URL are dropped from the query
        // when they are null.
        Call<AddPostResponse> call = mGuestBookAPI.addCommentRequest(restaurantID, postID, userID,
                userType, description, userName, imageURL);
        call.enqueue(new CustomRetrofitCallback<AddPostResponse>() {
            @Override
            public void onSuccess(@NonNull AddPostResponse addPostResponse) {
                responseCallback.onSuccess(addPostResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void addCommentRequest(String restaurantID, String postID, String userID, String userType,
                                  String description, Callback<AddPostResponse> responseCallback) {
        // Uses the API overload that sends only rid, pid, UserID, UserType and Description.
        Call<AddPostResponse> call = mGuestBookAPI.addCommentRequest(restaurantID, postID, userID,
                userType, description);
        call.enqueue(new CustomRetrofitCallback<AddPostResponse>() {
            @Override
            public void onSuccess(@NonNull AddPostResponse addPostResponse) {
                responseCallback.onSuccess(addPostResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void addPostRequest(String restaurantID, String userID, String userType, String description,
                               String userName, String imageURL, String latitude, String longitude, int isPortrait,
                               Uri imgFile, Callback<AddPostResponse> responseCallback) {

        // Stays null when no Uri is given, and Retrofit then omits the image part.
        RequestBody imageBody = null;
        if (imgFile != null) {
            imageBody = new ImageRequestBody(imgFile);
        }

        // Each text value becomes its own text/plain part. Only userName and imageURL are checked
        // for null, and a null one is simply omitted. restaurantID, userID, userType, description,
        // latitude and longitude must be non-null, because creating a body from a null String
        // throws.
        Call<AddPostResponse> call = mGuestBookAPI.addPostRequest(imageBody,
                RequestBody.create(MediaType.parse("text/plain"), restaurantID),
                RequestBody.create(MediaType.parse("text/plain"), userID),
                RequestBody.create(MediaType.parse("text/plain"), userType),
                RequestBody.create(MediaType.parse("text/plain"), description),
                userName != null ? RequestBody.create(MediaType.parse("text/plain"), userName) : null,
                imageURL != null ?  RequestBody.create(MediaType.parse("text/plain"), imageURL) : null,
                RequestBody.create(MediaType.parse("text/plain"), latitude),
                RequestBody.create(MediaType.parse("text/plain"), longitude),
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(isPortrait)));

        call.enqueue(new CustomRetrofitCallback<AddPostResponse>() {
            @Override
            public void onSuccess(@NonNull AddPostResponse addPostResponse) {
                responseCallback.onSuccess(addPostResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void addPostRequest(String restaurantID, String userID, String userType, String description,
                               String image, int isPortrait, Callback<AddPostResponse> responseCallback) {
        // Passes the image string as a query parameter, so no upload or image decoding takes
        // place.
        Call<AddPostResponse> call = mGuestBookAPI.addPostRequest(restaurantID, userID, userType,
                description, image, isPortrait);
        call.enqueue(new CustomRetrofitCallback<AddPostResponse>() {
            @Override
            public void onSuccess(@NonNull AddPostResponse addPostResponse) {
                responseCallback.onSuccess(addPostResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getCommentsRequest(String restID, String pageNumber, String postID, int isPortrait, Callback<PostCommentInfo> responseCallback) {
        // pageNumber is forwarded as a String, unlike the int page used for post lists.
        Call<PostCommentInfo> call = mGuestBookAPI.getCommentsRequest(restID, pageNumber, postID, isPortrait);
        call.enqueue(new CustomRetrofitCallback<PostCommentInfo>() {
            @Override
            public void onSuccess(@NonNull PostCommentInfo postCommentInfo) {
                responseCallback.onSuccess(postCommentInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    /**
     * Request body that loads the image, scales it and sends it as JPEG bytes.
     * The bytes are produced in contentLength() and written in writeTo().
     */
    private static class ImageRequestBody extends RequestBody {

        /**
         * The local image location. It is loaded again on every contentLength call.
         */
        private Uri imagePath;
        /**
         * Null until contentLength runs. Each contentLength call replaces it with freshly
         * compressed bytes.
         */
        private byte[] bytes;

        public ImageRequestBody(Uri imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("image/*");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Writes whatever the last contentLength call produced. contentLength must therefore
            // run before writeTo, as OkHttp's multipart body does when it sizes each part.
            sink.write(bytes);
        }

        @Override
        public long contentLength() throws IOException {
            // Picasso's get() loads synchronously and blocks, so this must run off the main
            // thread, as it does inside an OkHttp call. Resizing to width 2048 with height 0 keeps
            // the aspect ratio. A 4096x3072 image becomes 2048x1536, and a 1024x768 one is also
            // scaled up to 2048x1536.
            Bitmap bitmap = Picasso.with(ALCCoreApplication.getAppContext()).load(imagePath).resize(2048, 0).get();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 asks for the least lossy JPEG, so the upload size tracks the 2048-pixel
            // width, not a quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            bytes = stream.toByteArray();

            stream.close();
            // The reported length is the exact byte count that writeTo later sends, which lets
            // OkHttp write a correct length for the part.
            return bytes.length;
        }
    }
}
