/*
 * Parsed URL-scheme payload whose action string chooses a LinkAction; getLinkActionType performs
 * that mapping, and any unrecognised string becomes UNKNOWN.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

public class PFUrlScheme {
    @Key
    public String action;

    @Key
    public String format;


    /**
     * UNKNOWN is the fallback for every action string that is not listed in getLinkActionType.
     */
    public enum LinkAction {
        PUSH,
        POP,
        OPENMODAL,
        CLOSEMODAL,
        LOAD,
        FILEUPLOADER,
        FORMFINISH,
        FORMSUBMIT,
        ONLINEEDIT,
        SUBMITALLPENDING,
        DELETEPENDING,
        REQUESTGPS,
        WEBLOGIN,
        SHOW_CHAT,
        DELETE_FILE,
        ALERT,
        DID_SIGN_UP, UNKNOWN
    }

    /**
     * Maps the action string to a LinkAction with exact, case-sensitive matching. Push is
     * matched as both "PUSH" and "push", while all the others are lower-case and hyphenated.
     * A null action throws NullPointerException.
     */
    public LinkAction getLinkActionType() {
        LinkAction link_action;

        // Example: "open-modal" gives OPENMODAL, while "openmodal" or "Open-Modal" gives UNKNOWN.
        switch (action) {
            case "PUSH":
            case "push":
                link_action = LinkAction.PUSH;
                break;

            case "pop":
                link_action = LinkAction.POP;
                break;

            case "open-modal":
                link_action = LinkAction.OPENMODAL;
                break;

            case "close-modal":
                link_action = LinkAction.CLOSEMODAL;
                break;

            case "load":
                link_action = LinkAction.LOAD;
                break;

            case "file-uploader":
                link_action = LinkAction.FILEUPLOADER;
                break;

            case "form-finish":
                link_action = LinkAction.FORMFINISH;
                break;

            case "form-submit":
                link_action = LinkAction.FORMSUBMIT;
                break;

            case "online-edit":
                link_action = LinkAction.ONLINEEDIT;
                break;

            case "submit-all-pending":
                link_action = LinkAction.SUBMITALLPENDING;
                break;

            case "delete-pending":
                link_action = LinkAction.DELETEPENDING;
                break;

            case "request-gps":
                link_action = LinkAction.REQUESTGPS;
                break;

            case "web-login":
                link_action = LinkAction.WEBLOGIN;
                break;

            case "show-chat":
                link_action = LinkAction.SHOW_CHAT;
                break;

            case "delete-file":
                link_action = LinkAction.DELETE_FILE;
                break;

            // The key is "form-alert", not "alert"; plain "alert" falls to UNKNOWN here even
            // though PFLinkData maps a content type of "alert" to ALERT.
            case "form-alert":
                link_action = LinkAction.ALERT;
                break;

            case "did-sign-up":
                link_action = LinkAction.DID_SIGN_UP;
                break;

            // Also catches the empty string.
            default:
                link_action = LinkAction.UNKNOWN;

        }

        return link_action;
    }

}
