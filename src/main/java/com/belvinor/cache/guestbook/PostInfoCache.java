/*
 * Contract for storing and reading a guestbook PostInfo by rid and tab index; get may return null.
 */
package com.belvinor.cache.guestbook;

import android.support.annotation.Nullable;

import com.belvinor.API.network.guestbook.response.PostInfo;

public interface PostInfoCache {
    boolean save(PostInfo postInfo, String rid, int tabIndex);
    @Nullable PostInfo get(String rid, int tabIndex);
}
