/*
 * Gson fills this from one page of a post's comments: four paging figures and then the comment
 * list, each bound to the key in its annotation. The figures are stored as sent. Nothing here
 * checks that they agree with each other or with the size of the list.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of comments on a guest book post. The comments come under the "post" key.
 */
public class PostCommentInfo implements Serializable {
    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("Version")
    private String version;

    /**
     * The four counts are ints, so a key missing from the JSON leaves 0 rather than null. For
     * example, a reply without total_page_count reads as zero pages.
     */
    @SerializedName("current_page")
    private int currentPage;

    @SerializedName("comment_per_page")
    private int commentPerPage;

    @SerializedName("total_page_count")
    private int totalPageCount;

    @SerializedName("total_comment_count")
    private int totalCommentCount;

    /**
     * This list has no initial value, unlike the link and menu lists. It stays null when "post" is
     * absent, so a caller must check it before iterating.
     */
    @SerializedName("post")
    private ArrayList<PostComment> postCommentsList;

    public PostCommentInfo() {
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCommentPerPage() {
        return commentPerPage;
    }

    public void setCommentPerPage(int commentPerPage) {
        this.commentPerPage = commentPerPage;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(int totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public ArrayList<PostComment> getPostCommentsList() {
        return postCommentsList;
    }

    public void setPostCommentsList(ArrayList<PostComment> postCommentsList) {
        this.postCommentsList = postCommentsList;
    }
}
