/*
 * Mutable holder for chat settings: the chat server host, endpoint URLs for saving messages,
 * marking them read, fetching messages and fetching user info, plus the current PFChatUser and a
 * permission string. Each field has a plain getter and setter with no checks, so any field stays
 * null until it is set. ChatConfigCallBack hands a filled instance to its listener.
 */
package com.telvivo.sdk.android.model.Chat;

import com.telvivo.sdk.android.model.PFChatUser;

public class ChatConfig {
    private String chatServerHost;
    private String saveMessageURL;
    private String markReadMessageURL;
    private String getMessagesURL;
    private String getUserInfoURL;
    private PFChatUser user;
    /**
     * Kept as a raw string; nothing here parses or checks its value.
     */
    private String userPermission;

    public String getChatServerHost() {
        return chatServerHost;
    }

    public void setChatServerHost(String chatServerHost) {
        this.chatServerHost = chatServerHost;
    }

    public String getSaveMessageURL() {
        return saveMessageURL;
    }

    public void setSaveMessageURL(String saveMessageURL) {
        this.saveMessageURL = saveMessageURL;
    }

    public String getMarkReadMessageURL() {
        return markReadMessageURL;
    }

    public void setMarkReadMessageURL(String markReadMessageURL) {
        this.markReadMessageURL = markReadMessageURL;
    }

    public String getGetMessagesURL() {
        return getMessagesURL;
    }

    public void setGetMessagesURL(String getMessagesURL) {
        this.getMessagesURL = getMessagesURL;
    }

    public String getGetUserInfoURL() {
        return getUserInfoURL;
    }

    public void setGetUserInfoURL(String getUserInfoURL) {
        this.getUserInfoURL = getUserInfoURL;
    }

    public PFChatUser getUser() {
        return user;
    }

    public void setUser(PFChatUser user) {
        this.user = user;
    }

    public String getUserPermission() {
        return userPermission;
    }

    public void setUserPermission(String userPermission) {
        this.userPermission = userPermission;
    }
}
