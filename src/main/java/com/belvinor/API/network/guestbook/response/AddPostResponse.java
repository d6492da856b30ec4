/*
 * Holds the answer to adding a guest book post or comment, as Gson reads it; every field is text,
 * including the error number and the comment count.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to adding a guest book post or comment. error_no is "0" on success.
 */
public class AddPostResponse {
    @SerializedName("msg")
    private String message;

    @SerializedName("error_message")
    private String errorMessage;

    /**
     * A string, so callers compare it as text with "0"; Gson also reads a JSON number 0 into this
     * field as the string "0".
     */
    @SerializedName("error_no")
    private String errorNo;

    @SerializedName("comment_cnt")
    private String commentCount;

    public AddPostResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
