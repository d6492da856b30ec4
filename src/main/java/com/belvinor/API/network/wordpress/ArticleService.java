/*
 * Describes article and comment requests in callback form, so callers do not handle Retrofit Call
 * objects. Each method starts a request and reports later through the given Callback's success or
 * failure method.
 */
package com.belvinor.API.network.wordpress;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.response.CommentInfoResponse;
import com.belvinor.API.network.wordpress.response.PostCommentResponse;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;

public interface ArticleService {

    public void getArticlesRequest(String url, Callback<WPArticlesResponse> responseCallback);

    public void getArticleDetailRequest(String url, Callback<WPArticleDetailResponse> responseCallback);

    public void searchArticleRequest(String url, Callback<WPArticlesResponse> responseCallback);

    /**
     * postID is sent as the article id, which the Retrofit layer posts under the aid form key.
     */
    public void addCommentRequest(String url, int postID, String authorName, String email, String comment,
                                  Callback<PostCommentResponse> responseCallback);

    public void getCommentListRequest(String url, Callback<CommentInfoResponse> responseCallback);
}
