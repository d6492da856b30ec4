/*
 * Implements PostInfoCache on top of the ReservoirCache base class. It builds a key from the
 * PostInfo class, the rid and the tab index as text, then hands that key to the inherited get and
 * put.
 */
package com.belvinor.cache.guestbook;

import android.support.annotation.Nullable;

import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.cache.ReservoirCache;

public class ReservoirPostInfoCache extends ReservoirCache implements PostInfoCache {
    @Nullable
    @Override
    public PostInfo get(String rid, int tabIndex) {
        return get(getKey(PostInfo.class, rid, String.valueOf(tabIndex)), PostInfo.class);
    }

    @Override
    public boolean save(PostInfo postInfo, String rid, int tabIndex) {
        return put(getKey(PostInfo.class, rid, String.valueOf(tabIndex)), postInfo);
    }
}
