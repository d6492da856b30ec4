package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One guest book post. imageAspect is the width of the post image divided by its height.
 */
public class Post implements Serializable {
    @SerializedName("Pid")
    private String pid;

    @SerializedName("Description")
    private String description;

    @SerializedName("BigImageUrl")
    private String bigImageUrl;

    @SerializedName("ThumbImageUrl")
    private String thumbImageUrl;

    @SerializedName("PostTime")
    private String postTime;

    @SerializedName("CommentsCount")
    private String commentsCount;

    @SerializedName("Username")
    private String userName;

    @SerializedName("UserImageUrl")
    private String userImageUrl;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("ImageAspect")
    private float imageAspect;

    public Post() {
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getImageAspect() {
        return imageAspect;
    }

    public void setImageAspect(float imageAspect) {
        this.imageAspect = imageAspect;
    }

    /**
     * The image shown with the post: its full-size image.
     */
    public String getPostImage() {
        return bigImageUrl;
    }

    /**
     * Width divided by height of the post image. A post without a known aspect (for example one
     * read back from the cache, which does not keep it) is shown square.
     */
    public float getPostImageAspect() {
        return imageAspect > 0 ? imageAspect : 1f;
    }

    /**
     * The comment count as a number; text that is not a number counts as 0.
     */
    public int getCommentCountInt() {
        try {
            return Integer.parseInt(commentsCount.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
