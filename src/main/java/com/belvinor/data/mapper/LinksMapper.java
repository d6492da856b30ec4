/*
 * Copies a link entry between its database model and its network response model in either
 * direction. The same six fields move both ways: id, image date, image URL, target, title and
 * type. A null input maps to null rather than to an empty object.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.links.response.LinkResponse;
import com.belvinor.data.model.DbLinks;

public class LinksMapper {

    /**
     * Builds a new response from the stored link. A null row gives null, so callers must check the
     * result.
     */
    @Nullable
    public static LinkResponse from(DbLinks dbLinks) {
        if(dbLinks == null){
            return null;
        }else{
            LinkResponse linkResponse = new LinkResponse();
            linkResponse.setId(dbLinks.getId());
            linkResponse.setImageDate(dbLinks.getImageDate());
            linkResponse.setImageUrl(dbLinks.getImageUrl());
            linkResponse.setTarget(dbLinks.getTarget());
            linkResponse.setTitle(dbLinks.getTitle());
            linkResponse.setType(dbLinks.getType());
            return linkResponse;
        }
    }

    /**
     * Reverse of from: copies the same six fields into a fresh database object and returns null
     * for null input.
     */
    @Nullable
    public static DbLinks to(LinkResponse linkResponse) {
        if(linkResponse == null){
            return null;
        }else{
            DbLinks dbLinks = new DbLinks();
            dbLinks.setId(linkResponse.getId());
            dbLinks.setImageDate(linkResponse.getImageDate());
            dbLinks.setImageUrl(linkResponse.getImageUrl());
            dbLinks.setTarget(linkResponse.getTarget());
            dbLinks.setTitle(linkResponse.getTitle());
            dbLinks.setType(linkResponse.getType());
            return dbLinks;
        }
    }

}
