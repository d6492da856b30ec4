/*
 * Converts a guestbook page between its database and network-response forms. Version data, paging
 * counters and the GPS flag are copied directly, and each post goes through PostMapper. Both
 * directions set a new post list, empty when the source list is null, and leave out null entries.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.data.model.DbPost;
import com.belvinor.data.model.DbPostInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PostInfoMapper {


    private PostInfoMapper() {
    }

    /**
     * Returns null only for null input. Example: stored posts [p1, null, p2] become a post list of
     * p1 then p2, because PostMapper.from returns null only for a null post.
     */
    @Nullable
    public static PostInfo from(DbPostInfo dbPostInfo) {
        PostInfo postInfo = null;
        if (dbPostInfo != null) {
            postInfo = new PostInfo();

            postInfo.setVersion(dbPostInfo.getVersion());
            postInfo.setApiVersion(dbPostInfo.getApiVersion());
            postInfo.setCurrentPage(dbPostInfo.getCurrentPage());
            postInfo.setTotalPostCount(dbPostInfo.getTotalPostCount());
            postInfo.setPostPerPage(dbPostInfo.getPostPerPage());
            postInfo.setTotalPageCount(dbPostInfo.getTotalPageCount());
            postInfo.setGps(dbPostInfo.isGps());

            List<Post> posts = new ArrayList<>();

            Collection<DbPost> dbPosts = dbPostInfo.getPosts();
            if (dbPosts != null) {
                for (DbPost dbPost : dbPosts) {
                    Post post = PostMapper.from(dbPost);
                    if (post != null) {
                        posts.add(post);
                    }
                }
            }

            // Set even when empty, so a page with no posts gives readers an empty list instead of
            // null.
            postInfo.setPostList(posts);
        }
        return postInfo;
    }

    /**
     * Mirror of from. The paging counts are copied as reported, not recomputed from the posts that
     * survived the null filter.
     */
    @Nullable
    public static DbPostInfo to(PostInfo postInfo) {
        DbPostInfo dbPostInfo = null;
        if (postInfo != null) {
            dbPostInfo = new DbPostInfo();

            dbPostInfo.setVersion(postInfo.getVersion());
            dbPostInfo.setApiVersion(postInfo.getApiVersion());
            dbPostInfo.setCurrentPage(postInfo.getCurrentPage());
            dbPostInfo.setTotalPostCount(postInfo.getTotalPostCount());
            dbPostInfo.setPostPerPage(postInfo.getPostPerPage());
            dbPostInfo.setTotalPageCount(postInfo.getTotalPageCount());
            dbPostInfo.setGps(postInfo.isGps());

            Collection<DbPost> dbPosts = new ArrayList<>();

            Collection<Post> posts = postInfo.getPostList();
            if (posts != null) {
                for (Post post : posts) {
                    DbPost dbPost = PostMapper.to(post);
                    if (dbPost != null) {
                        dbPosts.add(dbPost);
                    }
                }
            }

            dbPostInfo.setPosts(dbPosts);
        }
        return dbPostInfo;
    }
}
