/*
 * Retrofit declarations for the guestbook endpoints: listing posts, listing a post's comments,
 * adding comments and adding posts. Most values travel as query parameters. The one exception is
 * the multipart addPostRequest, which sends each value as a form part beside an image. Both
 * addCommentRequest and addPostRequest are overloaded, and the overloads share a path but send
 * different parameter sets. Query and part values that are null are left out of the request by
 * Retrofit.
 */
package com.belvinor.API.network.guestbook;

import com.belvinor.API.network.guestbook.response.AddPostResponse;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.API.network.guestbook.response.PostInfo;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface GuestBookAPI {
    /**
     * The page number is an int here, but in getCommentsRequest it is a String. Both are sent
     * under the page key.
     */
    @GET("/v2/guestbook_list.php?")
    Call<PostInfo> getPostListRequest(@Query("rid") String resID,
                                      @Query("page") int pageNum,
                                      @Query("no") int isPortrait);
    /**
     * This shorter overload sends no Username or UserImageUrl parameters.
     */
    @POST("/v2/guestbook_add_comment.php?")
    Call<AddPostResponse> addCommentRequest(@Query("rid") String restaurantID,
                                            @Query("pid") String postID,
                                            @Query("UserID") String userID,
                                            @Query("UserType") String userType,
                                            @Query("Description") String description);

    @POST("/v2/guestbook_add_comment.php?")
    Call<AddPostResponse> addCommentRequest(@Query("rid") String restaurantID,
                                            @Query("pid") String postID,
                                            @Query("UserID") String userID,
                                            @Query("UserType") String userType,
                                            @Query("Description") String description,
                                            @Query("Username") String userName,
                                            @Query("UserImageUrl") String imageURL);

    /**
     * The image part's name closes its own quote and appends a filename. The resulting
     * Content-Disposition header therefore announces the part as image with file name
     * bigImage.jpg.
     */
    @Multipart
    @POST("/v2/guestbook_add_post.php?")
    Call<AddPostResponse> addPostRequest(@Part("image\"; filename=\"bigImage.jpg\" ") RequestBody imageBody,
                                         @Part("rid") RequestBody restaurantID,
                                         @Part("UserID") RequestBody userID,
                                         @Part("UserType") RequestBody userType,
                                         @Part("Description") RequestBody description,
                                         @Part("Username") RequestBody userName,
                                         @Part("UserImageUrl") RequestBody imageURL,
                                         @Part("Latitude") RequestBody latitude,
                                         @Part("Longitude") RequestBody longitude,
                                         @Part("no") RequestBody isPortrait);

    /**
     * This overload sends the image as a query string instead of a file part, with no name, image
     * URL or location fields.
     */
    @POST("/v2/guestbook_add_post.php?")
    Call<AddPostResponse> addPostRequest(@Query("rid") String restaurantID,
                                         @Query("UserID") String userID,
                                         @Query("UserType") String userType,
                                         @Query("Description") String description,
                                         @Query("image") String image,
                                         @Query("no") int isPortrait);

    /**
     * Fetches comments for one post, chosen by pid, one page at a time.
     */
    @GET("/v2/guestbook_comments.php?")
    Call<PostCommentInfo> getCommentsRequest(@Query("rid") String restID,
                                             @Query("page") String pageNum,
                                             @Query("pid") String postID,
                                             @Query("no") int isPortrait);
}
