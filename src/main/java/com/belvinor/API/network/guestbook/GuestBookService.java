/*
 * Callback-based contract for guestbook actions: paged post and comment lists, adding comments
 * with or without a user name and image URL, and adding posts. Posts go either as a multipart
 * upload of a local image Uri or with the image passed as a string. Every method returns its
 * result through the Callback, not as a return value.
 */
package com.belvinor.API.network.guestbook;

import android.net.Uri;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.response.AddPostResponse;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;

public interface GuestBookService {
    void getPostListRequest(String restID, int pageNumber, int isPortrait, Callback<PostInfo> responseCallback);

    void addCommentRequest(String restaurantID, String postID, String userID, String userType,
                           String description, String userName, String imageURL,
                           Callback<AddPostResponse> responseCallback);

    void addCommentRequest(String restaurantID, String postID, String userID, String userType,
                           String description, Callback<AddPostResponse> responseCallback);

    /**
     * imgFile may be null, and then the post is sent without an image part. This overload also
     * carries latitude and longitude.
     */
    void addPostRequest(String restaurantID, String userID, String userType, String description,
                        String userName, String imageURL, String latitude, String longitude, int isPortrait,
                        Uri imgFile, Callback<AddPostResponse> responseCallback);

    void getCommentsRequest(String restID, String pageNumber, String postID, int isPortrait,
                            Callback<PostCommentInfo> responseCallback);

    /**
     * Here imageURL is the value sent as the image query parameter, not as a user image URL.
     */
    void addPostRequest(String restaurantID, String userID, String userType, String description, String imageURL, int isPortrait, Callback<AddPostResponse> responseCallback);
}
