/*
 * Plain data holder for file explorer settings: ID and name pairs for four root folders, header
 * colors, titles, upload limit, profile and plan URLs, an API string map and the user ID. It has
 * no logic, so unset fields stay null or zero.
 */
package com.telvivo.sdk.android.model.FileExplorer;

import java.util.HashMap;

public class FileExplorerConfig {
    public String myFileRootFolderID;
    public String myFileRootFolderName;

    public String submissionRootFolderID;
    public String submissionRootFolderName;

    public String deletedFilesRootFolderID;
    public String deletedFilesRootFolderName;

    public String cameraUploadRootFolderID;
    public String cameraUploadRootFolderName;

    public String headerBGColor;
    public String headerFontColor;
    public String dashboardTitle;

    public String offlineFileRootFolderName;

    public long uploadLimitSize;

    public String userEditProfileUrl;
    public String managePlanUrl;
    public String settingsTitle;

    public HashMap<String, String> apis;
    public String userID;
}
