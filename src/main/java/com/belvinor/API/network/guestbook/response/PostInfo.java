/*
 * Gson fills this from one page of guest book posts: paging figures, a gps flag and the posts
 * under "post". It uses the same paging keys as PostCommentInfo except for post_per_page and
 * total_post_count. All values are stored as sent, without checks.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of guest book posts.
 */
public class PostInfo implements Serializable {
    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("Version")
    private String version;

    /**
     * A missing key leaves 0, as it does for the other int counts below.
     */
    @SerializedName("current_page")
    private int currentPage;

    @SerializedName("post_per_page")
    private int postPerPage;

    @SerializedName("total_page_count")
    private int totalPageCount;

    @SerializedName("total_post_count")
    private int totalPostCount;

    /**
     * This is a primitive boolean, so a missing "gps" key reads as false. Nothing in this class
     * acts on the flag.
     */
    @SerializedName("gps")
    private boolean gps;

    /**
     * The field is declared as the List interface, and Gson builds an ArrayList for it. It has no
     * initial value, so it is null when "post" is missing.
     */
    @SerializedName("post")
    private List<Post> postList;

    public PostInfo() {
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

    public int getPostPerPage() {
        return postPerPage;
    }

    public void setPostPerPage(int postPerPage) {
        this.postPerPage = postPerPage;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getTotalPostCount() {
        return totalPostCount;
    }

    public void setTotalPostCount(int totalPostCount) {
        this.totalPostCount = totalPostCount;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public List<Post> getPostList() {
        return postList;
    }

    public void setPostList(List<Post> postList) {
        this.postList = postList;
    }
}
