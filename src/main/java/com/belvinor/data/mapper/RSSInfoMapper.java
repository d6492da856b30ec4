/*
 * Converts the RSS feed list between its database and network-response forms, copying the version
 * fields and passing each feed to RssMapper. The API version accessor is named API_Version on the
 * response and ApiVersion on the database model. A new feed list is always set, empty when the
 * source has none, and null feeds are skipped.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.data.model.DbRSSInfo;
import com.belvinor.data.model.DbRss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RSSInfoMapper {


    private RSSInfoMapper() {
    }

    /**
     * Returns null only for null input. Example: stored feeds [f1, null] give an RSSInfo with a
     * one-element feed list.
     */
    @Nullable
    public static RSSInfo from(DbRSSInfo dbRssInfo) {
        RSSInfo rssInfo = null;
        if (dbRssInfo != null) {
            rssInfo = new RSSInfo();

            rssInfo.setVersion(dbRssInfo.getVersion());
            rssInfo.setAPI_Version(dbRssInfo.getApiVersion());

            List<Rss> rssList = new ArrayList<>();
            Collection<DbRss> dbRssList = dbRssInfo.getRssList();
            if (dbRssList != null) {
                for (DbRss dbRss : dbRssList) {
                    Rss rss = RssMapper.from(dbRss);
                    if (rss != null) {
                        rssList.add(rss);
                    }
                }
            }

            rssInfo.setRssList(rssList);
        }


        return rssInfo;
    }

    /**
     * Same steps in reverse, using RssMapper.to for each feed.
     */
    @Nullable
    public static DbRSSInfo to(RSSInfo rssInfo) {
        DbRSSInfo dbRSSInfo = null;
        if (rssInfo != null) {
            dbRSSInfo = new DbRSSInfo();

            dbRSSInfo.setVersion(rssInfo.getVersion());
            dbRSSInfo.setApiVersion(rssInfo.getAPI_Version());

            Collection<DbRss> dbRssList = new ArrayList<>();
            Collection<Rss> rssList = rssInfo.getRssList();
            if (rssList != null) {
                for (Rss rss : rssList) {
                    DbRss dbRss = RssMapper.to(rss);
                    if (dbRss != null) {
                        dbRssList.add(dbRss);
                    }
                }
            }

            dbRSSInfo.setRssList(dbRssList);
        }
        return dbRSSInfo;
    }
}
