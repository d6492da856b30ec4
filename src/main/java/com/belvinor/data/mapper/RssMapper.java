/*
 * Copies an RSS feed entry between the database and network-response models: its id, URL, caption,
 * icon and icon date. Each method returns null only for null input, which RSSInfoMapper uses to
 * skip null feeds.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.data.model.DbRss;

public class RssMapper {


    private RssMapper() {
    }

    @Nullable
    public static Rss from(DbRss dbRss) {
        Rss rss = null;
        if (dbRss != null) {
            rss = new Rss();

            rss.setId(dbRss.getId());
            rss.setUrl(dbRss.getUrl());
            rss.setCaption(dbRss.getCaption());
            // The response's Icon accessor maps to the database's IconUrl, and to reverses this
            // pairing.
            rss.setIcon(dbRss.getIconUrl());
            rss.setIconDate(dbRss.getIconDate());
        }


        return rss;
    }

    @Nullable
    public static DbRss to(Rss rss) {
        DbRss dbRss = null;
        if (rss != null) {
            dbRss = new DbRss();
            dbRss.setId(rss.getId());
            dbRss.setUrl(rss.getUrl());
            dbRss.setCaption(rss.getCaption());
            dbRss.setIconUrl(rss.getIcon());
            dbRss.setIconDate(rss.getIconDate());
        }
        return dbRss;
    }
}
