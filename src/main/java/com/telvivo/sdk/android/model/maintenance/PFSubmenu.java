/*
 * Describes one menu entry parsed from JSON: a title, a type, a key, a target URL and an unread
 * message count. The constants give the string values that the key and type fields can carry.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

public class PFSubmenu {

    public static final String MENU_KEY_DASHBOARD = "dashboard";

    public static final String MENU_KEY_CAMERA = "camera";
    public static final String MENU_KEY_CHANGE_SITE = "changeSite";
    public static final String MENU_KEY_DELETED_FILE = "trash";
    public static final String MENU_KEY_LOGOUT = "logout";
    public static final String MENU_KEY_MY_FILE = "my_files";
    public static final String MENU_KEY_OFFLINE_FILE = "offline_files";
    public static final String MENU_KEY_SUBMISSION_FILE = "submission_files";

    public static final String MENU_KEY_SETTINGS = "settings";
    public static final String MENU_KEY_CONDUCT = "forms";
    public static final String MENU_KEY_PENDING = "pending";
    public static final String MENU_KEY_SUBMISSIONS = "submissions";
    public static final String MENU_KEY_CONTACTS_LIST = "contacts-list";
    /**
     * Has the same value as MENU_KEY_CONTACTS_LIST, so either constant matches the same key.
     */
    public static final String KEY_CONTACTS_LIST = "contacts-list";
    public static final String KEY_MESSAGE = "messages";

    /**
     * These are values for the type field, unlike the key constants above.
     */
    public static final String MENU_TYPE_OFFLINE = "offline";
    public static final String MENU_TYPE_WEB = "web";

    @Expose
	@Key
	public String title;

    @Expose
    @Key
	public String type;

    @Expose
    @Key
	public String key;

    @Expose
    @Key
	public String url;

    @Expose
    @Key
	public int unreadMessages;



}
