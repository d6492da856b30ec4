/*
 * Carries the user's profile details, unread notification count, profile and plan URLs and the
 * menu tree. Each field is marked for both Google HTTP client JSON parsing and Gson exposure.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips unknown JSON properties when it maps this class, so extra server fields do not
 * make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMenusResponse extends PFApiResponse {

    @Expose
    @Key
    public String userId;

    @Expose
    @Key
    public String userFirstName;

    @Expose
    @Key
    public String userLastName;

    @Expose
    @Key
    public int unreadNotifications;

    @Expose
    @Key
    public String userPermission;

    @Expose
    @Key
    public String userEmail;

    @Expose
    @Key
    public String userAvatar;

    @Expose
    @Key
    public String userEditProfileUrl;

    @Expose
    @Key
    public String managePlanUrl;

    @Key
    @Expose
    public ArrayList<PFMenu> menus;

}
