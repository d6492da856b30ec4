/*
 * Converts between the stored DbAboutUs record and the AboutUsResponse network object, copying the
 * version, URL, API version and HTML content in each direction. Each method returns null for null
 * input. The private constructor leaves the class as a holder for its two static methods.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.about_us.response.AboutUsResponse;
import com.belvinor.data.model.DbAboutUs;

public final class AboutUsResponseMapper {
    private AboutUsResponseMapper() {
        //do nothing
    }

    @Nullable
    public static AboutUsResponse from(DbAboutUs dbAboutUs) {
        if (dbAboutUs == null) {
            return null;
        }

        AboutUsResponse response = new AboutUsResponse();
        response.setVersion(dbAboutUs.getVersion());
        response.setUrl(dbAboutUs.getAboutURL());
        response.setApiVersion(dbAboutUs.getAPIVersion());
        response.setHtmlContent(dbAboutUs.getHtmlContent());

        return response;
    }

    @Nullable
    public static DbAboutUs to(AboutUsResponse aboutUsResponse) {
        if (aboutUsResponse == null) {
            return null;
        }

        DbAboutUs us = new DbAboutUs();
        us.setVersion(aboutUsResponse.getVersion());
        us.setAboutURL(aboutUsResponse.getUrl());
        us.setAPIVersion(aboutUsResponse.getApiVersion());
        us.setHtmlContent(aboutUsResponse.getHtmlContent());

        return us;
    }
}
