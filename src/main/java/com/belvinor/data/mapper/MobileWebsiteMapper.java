/*
 * Copies the single URL field between the stored mobile website record and the network response,
 * in either direction. A null input returns null.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.data.model.DbMobileWebsite;

public class MobileWebsiteMapper {

    /**
     * Creates a new response that carries only the stored URL.
     */
    @Nullable
    public static MobileWebsiteResponse from(DbMobileWebsite dbMobileWebsite){
        if(dbMobileWebsite == null){
            return null;
        }else{
            MobileWebsiteResponse mobileWebsiteResponse = new MobileWebsiteResponse();
            mobileWebsiteResponse.setUrl(dbMobileWebsite.getUrl());
            return mobileWebsiteResponse;
        }
    }

    /**
     * Inverse of from; the URL is the only field moved into the new database object.
     */
    @Nullable
    public static DbMobileWebsite to(MobileWebsiteResponse mobileWebsiteResponse){
        if(mobileWebsiteResponse == null){
            return null;
        }else{
            DbMobileWebsite dbMobileWebsite = new DbMobileWebsite();
            dbMobileWebsite.setUrl(mobileWebsiteResponse.getUrl());
            return dbMobileWebsite;
        }
    }
}
