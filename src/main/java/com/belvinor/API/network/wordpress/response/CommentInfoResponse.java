/*
 * Parses the comments root element into the error fields, a page count and the comment list.
 * isSuccess turns the error code into a pass or fail result, and validParse is a flag that a
 * caller can clear through setValidParse.
 */
package com.belvinor.API.network.wordpress.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * One page of comments of a WordPress article (XML). An error of "0" means the request failed,
 * as for PostCommentResponse. validParse is true for every object the XML parser builds.
 */
@Root(name = "comments", strict = false)
public class CommentInfoResponse {
    @Element(name = "error", required = false)
    private String error;

    @Element(name = "errorMessage", required = false)
    private String errorMessage;

    @Element(name = "max_num_comment_pages", required = false)
    private int maxNumCommentPages;

    /**
     * inline = true means the comment elements sit directly under the root with no wrapping
     * element; when there are none, the list stays empty.
     */
    @ElementList(entry = "comment", inline = true, required = false)
    private ArrayList<Comment> commentsList = new ArrayList<>();

    /**
     * Has no Simple XML annotation, so the parser never sets it and the initialiser decides its
     * value.
     */
    private boolean validParse = true;

    public CommentInfoResponse() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getMaxNumCommentPages() {
        return maxNumCommentPages;
    }

    public void setMaxNumCommentPages(int maxNumCommentPages) {
        this.maxNumCommentPages = maxNumCommentPages;
    }

    public ArrayList<Comment> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(ArrayList<Comment> commentsList) {
        this.commentsList = commentsList;
    }

    public boolean isValidParse() {
        return validParse;
    }

    public void setValidParse(boolean validParse) {
        this.validParse = validParse;
    }

    /**
     * A missing error element leaves null, which counts as success. Only the exact text "0" fails,
     * so "1" succeeds.
     */
    public boolean isSuccess() {
        return !"0".equals(error);
    }
}
