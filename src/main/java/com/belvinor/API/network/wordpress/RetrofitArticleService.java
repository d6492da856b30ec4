/*
 * Connects ArticleService to the ArticleAPI Retrofit interface. Each method builds a Call from the
 * caller's URL and enqueues it asynchronously, returning at once. A CustomRetrofitCallback turns
 * the outcome into onSuccess or onFail, and each is passed straight to the caller's Callback as
 * onSuccess or onFailure. The response is forwarded unchanged and the PuttiException is passed
 * through as is.
 */
package com.belvinor.API.network.wordpress;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2XML;
import com.belvinor.API.network.wordpress.response.CommentInfoResponse;
import com.belvinor.API.network.wordpress.response.PostCommentResponse;
import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.API.network.wordpress.response.WPArticlesResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitArticleService implements ArticleService {

    /**
     * Created once per service instance from RestClientV2XML, not RestClientV2, so these calls use
     * that client's setup. The field is initialized when the object is built, before any request
     * method can run.
     */
    private ArticleAPI mArticleAPI = RestClientV2XML.getApiService(ArticleAPI.class);

    @Override
    public void getArticlesRequest(String url, final Callback<WPArticlesResponse> responseCallback) {
        Call<WPArticlesResponse> call = mArticleAPI.getArticlesRequest(url);
        // enqueue does not block. Results reach the caller only through responseCallback, never as
        // a return value.
        call.enqueue(new CustomRetrofitCallback<WPArticlesResponse>() {
            @Override
            public void onSuccess(@NonNull WPArticlesResponse wpArticlesResponse) {
                responseCallback.onSuccess(wpArticlesResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                // onFail on the Retrofit side maps to onFailure on the caller's Callback.
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getArticleDetailRequest(String url, final Callback<WPArticleDetailResponse> responseCallback) {
        Call<WPArticleDetailResponse> call = mArticleAPI.getArticleDetailRequest(url);
        call.enqueue(new CustomRetrofitCallback<WPArticleDetailResponse>() {
            @Override
            public void onSuccess(@NonNull WPArticleDetailResponse wpArticleDetailResponse) {
                responseCallback.onSuccess(wpArticleDetailResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void searchArticleRequest(String url, final Callback<WPArticlesResponse> responseCallback) {
        Call<WPArticlesResponse> call = mArticleAPI.searchArticleRequest(url);
        call.enqueue(new CustomRetrofitCallback<WPArticlesResponse>() {
            @Override
            public void onSuccess(@NonNull WPArticlesResponse wpArticlesResponse) {
                responseCallback.onSuccess(wpArticlesResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void addCommentRequest(String url, int articleID, String authorName, String email, String comment,
                                  final Callback<PostCommentResponse> responseCallback) {
        // The arguments follow ArticleAPI's order exactly: URL, then aid, author, email and body.
        // Swapping authorName and email would post each value under the other's key.
        Call<PostCommentResponse> call = mArticleAPI.addCommentRequest(url, articleID, authorName, email, comment);
        call.enqueue(new CustomRetrofitCallback<PostCommentResponse>() {
            @Override
            public void onSuccess(@NonNull PostCommentResponse postCommentResponse) {
                responseCallback.onSuccess(postCommentResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }

    @Override
    public void getCommentListRequest(String url, final Callback<CommentInfoResponse> responseCallback) {
        // Same pattern as the calls above: a GET to the caller's URL, with the parsed
        // CommentInfoResponse forwarded as is.
        Call<CommentInfoResponse> call = mArticleAPI.getCommentListRequest(url);
        call.enqueue(new CustomRetrofitCallback<CommentInfoResponse>() {
            @Override
            public void onSuccess(@NonNull CommentInfoResponse commentInfoResponse) {
                responseCallback.onSuccess(commentInfoResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException exception) {
                responseCallback.onFailure(exception);
            }
        });
    }
}
