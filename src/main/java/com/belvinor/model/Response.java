/*
 * Works as a plain Gson target with four string fields. It implements neither Parcelable nor
 * Serializable.
 */
package com.belvinor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base of simple server answers: a message, an error message and code, and a comment count
 * (guest book).
 */
public class Response {
    @SerializedName("msg")
    private String message;

    @SerializedName("error_message")
    private String errorMessage;

    /**
     * The error code and comment count are strings, not numbers. Gson reads a numeric JSON value
     * into them as its text, so callers must parse it themselves.
     */
    @SerializedName("error_no")
    private String errorCode;

    @SerializedName("comment_cnt")
    private String commentCount;

    public Response() {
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

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
