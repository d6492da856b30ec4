package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFJavaScriptFunction;
import com.telvivo.sdk.android.model.PFUrlScheme;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maintenance config response.
 * This class contain some of the configurable variables from the server.
 */
public class MaintenanceConfigResponse extends PFApiResponse {

    /**
     * Chat server
     */
    @Key
    public String chat_server_host;

    /**
     * latest app versions
     */
    @Key
    public HashMap<String, String> latest_app_versions;

    /**
     * url for loading assets (javascripts)
     */
    @Key
    public ArrayList<PFAsset> assets;

    /**
     * <p>logo_url: relative url to telvivo main logo,
     * bg_url: relative url to telvivo main background image,
     * bg_color: hex rgb color for application (passed from site),
     * font_color: hex rgb color for application font (passed from site)
     * </p>
     */
    @Key
    public PFTheme theme;

    /**
     * home_url: home url of the site,
     * landing_url: url to open after successful login
     */
    @Key
    public String home_url, landing_url;

    /**
     * boolean flag for count submission
     */
    @Key
    public int no_pending;

    /**
     * if flag 1 background submission is enabled
     */
    @Key
    public int enable_background_submission;

    /**
     * cookie key name used during login
     */
    @Key
    public String login_cookie;

    /**
     * <p>functions that need loaded client-side, aka native functions</p>
     */
    @Key
    public ArrayList<PFJavaScriptFunction> offline_functions;

    /**
     * image width and height limits for asset uploading
     */
    @Key
    public ImageProperties image_properties;

    /**
     * This is a long, unlike the int settings, so values above Integer.MAX_VALUE parse without
     * overflow. It stays 0 when the key is absent, so a missing limit looks the same as a zero
     * one.
     */
    @Key
    public long file_size_limit;

    /**
     * login portal domain name for redirecting user during logout/login
     */
    @Key
    public String login_portal_domain;

    /**
     * forgot password url for user help and reference
     */
    @Key
    public String forgot_password_url;

    /**
     * sign up url for user help and reference
     */
    @Key
    public String sign_up_url;

    /**
     * user agent string for this Site server
     */
    @Key
    public String user_agent;

    /**
     * Site web login key for launch
     */
    @Key
    public String web_login;


    /**
     * Notification service URL
     */
    @Key
    public String notifications_url;

    /**
     * Submission upload URL
     */
    @Key("submissions")
    public String submissionUrl;

    /**
     * Scheme URL
     */
    @Key
    public ArrayList<PFUrlScheme> user_schemes;

    /**
     * Matters
     */
    @Key
    public ArrayList<PFMatters> matters;

    /**
     * API urls
     */
    @Key
    public HashMap<String, String> apis;


    /**
     * The server sends this flag as an int. This method gives a boolean view of it through
     * boolFromInt, which is inherited from PFApiResponse, so the int-to-boolean rule stays in one
     * place.
     */
    public boolean getNoPending() {
        return boolFromInt(no_pending);
    }

    /**
     * Uses the same conversion for enable_background_submission. An absent key leaves the int at
     * 0, and the field comment describes only 1 as enabled.
     */
    public boolean getBackgroundSubmission() {
        return boolFromInt(enable_background_submission);
    }
}
