/*
 * Declares the Retrofit calls for articles and comments. Every method takes its target through
 * @Url, so the caller supplies the full address, which replaces the base path, instead of the
 * interface fixing an endpoint.
 */
package com.belvinor.API.network.wordpress;

import com.belvinor.API.network.wordpress.response.CommentInfoResponse;
import com.belvinor.API.network.wordpress.response.PostCommentResponse;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ArticleAPI {

    /**
     * Listing and searching both return WPArticlesResponse and differ only in the URL the caller
     * builds.
     */
    @GET
    Call<WPArticlesResponse> getArticlesRequest(@Url String url);

    @GET
    Call<WPArticleDetailResponse> getArticleDetailRequest(@Url String url);

    @GET
    Call<WPArticlesResponse> searchArticleRequest(@Url String url);

    /**
     * Sent as a form-encoded POST body with the keys aid, author, email and body, in the order of
     * these parameters.
     */
    @FormUrlEncoded
    @POST
    Call<PostCommentResponse> addCommentRequest(@Url String url,
                                                @Field("aid") int articleID,
                                                @Field("author") String authorName,
                                                @Field("email") String email,
                                                @Field("body") String comment);

    @GET
    Call<CommentInfoResponse> getCommentListRequest(@Url String url);
}
