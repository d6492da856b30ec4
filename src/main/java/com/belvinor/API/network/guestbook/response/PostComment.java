/*
 * Holds one comment on a guest book post, which Gson reads from JSON by binding each field to the
 * key named in its annotation. The class is Serializable, so a comment can travel inside
 * PostCommentInfo when that object is serialized.
 */
package com.belvinor.API.network.guestbook.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One comment on a guest book post.
 */
public class PostComment implements Serializable {
    @SerializedName("Cid")
    private String cid;

    @SerializedName("Description")
    private String description;

    /**
     * The time stays a string. Nothing here parses it, so getDateTime returns it in whatever
     * format the server sent.
     */
    @SerializedName("DateTime")
    private String dateTime;

    /**
     * The JSON key is "Username" with a lower-case n. Gson matches the annotated key exactly, so
     * that spelling must stay as written, whatever the Java field is called.
     */
    @SerializedName("Username")
    private String userName;

    @SerializedName("UserImageUrl")
    private String userImageUrl;

    public PostComment() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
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
}
