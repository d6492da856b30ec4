/*
 * Copies a guestbook post between the database and network-response models in both directions. The
 * post covers its id, text, image URLs, time, comment count, author data and coordinates. Each
 * method returns null only for null input, which PostInfoMapper relies on to skip null entries.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.data.model.DbPost;

public class PostMapper {


    private PostMapper() {
    }

    @Nullable
    public static Post from(DbPost dbPost) {
        Post post = null;
        if (dbPost != null) {
            post = new Post();

            // The id is called pid on the response model and postId on the database model; to
            // performs the reverse copy, so both lines must change together.
            post.setPid(dbPost.getPostId());
            post.setDescription(dbPost.getDescription());
            post.setBigImageUrl(dbPost.getBigImageUrl());
            post.setThumbImageUrl(dbPost.getThumbImageUrl());
            post.setPostTime(dbPost.getPostTime());
            post.setCommentsCount(dbPost.getCommentsCount());
            post.setUserName(dbPost.getUserName());
            post.setUserImageUrl(dbPost.getUserImageUrl());
            post.setLatitude(dbPost.getLatitude());
            post.setLongitude(dbPost.getLongitude());
        }
        return post;
    }

    /**
     * Copies the same ten fields as from, in the same order, so every field handled in one
     * direction is handled in the other.
     */
    @Nullable
    public static DbPost to(Post post) {
        DbPost dbPost = null;
        if (post != null) {
            dbPost = new DbPost();

            dbPost.setPostId(post.getPid());
            dbPost.setDescription(post.getDescription());
            dbPost.setBigImageUrl(post.getBigImageUrl());
            dbPost.setThumbImageUrl(post.getThumbImageUrl());
            dbPost.setPostTime(post.getPostTime());
            dbPost.setCommentsCount(post.getCommentsCount());
            dbPost.setUserName(post.getUserName());
            dbPost.setUserImageUrl(post.getUserImageUrl());
            dbPost.setLatitude(post.getLatitude());
            dbPost.setLongitude(post.getLongitude());
        }
        return dbPost;
    }
}
