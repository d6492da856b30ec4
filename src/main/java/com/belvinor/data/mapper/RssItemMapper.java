/*
 * Copies a single RSS entry between the database and network-response models: its author,
 * description, image link, link, publication date and title. Each method returns null only for
 * null input and otherwise returns a new object with those six fields set.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.RSS.response.RssItem;
import com.belvinor.data.model.DbRssItem;

public class RssItemMapper {


    private RssItemMapper() {
    }

    /**
     * from and to copy the same six fields, so a field added to either model needs a line in both
     * methods to survive a save and reload.
     */
    @Nullable
    public static RssItem from(DbRssItem dbRssItem) {
        RssItem rssItem = null;
        if (dbRssItem != null) {
            rssItem = new RssItem();

            rssItem.setAuthor(dbRssItem.getAuthor());
            rssItem.setDescription(dbRssItem.getDescription());
            rssItem.setImageLink(dbRssItem.getImageLink());
            rssItem.setLink(dbRssItem.getLink());
            rssItem.setPublicationDate(dbRssItem.getPublicationDate());
            rssItem.setTitle(dbRssItem.getTitle());
        }

        return rssItem;
    }

    @Nullable
    public static DbRssItem to(RssItem rssItem) {
        DbRssItem dbRssItem = null;
        if (rssItem != null) {
            dbRssItem = new DbRssItem();

            dbRssItem.setAuthor(rssItem.getAuthor());
            dbRssItem.setDescription(rssItem.getDescription());
            dbRssItem.setImageLink(rssItem.getImageLink());
            dbRssItem.setLink(rssItem.getLink());
            dbRssItem.setPublicationDate(rssItem.getPublicationDate());
            dbRssItem.setTitle(rssItem.getTitle());
        }
        return dbRssItem;
    }

}
