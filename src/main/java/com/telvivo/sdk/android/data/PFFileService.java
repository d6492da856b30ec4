/*
 * Stores SDK data as files under the app's internal files directory and reads it back. The data
 * covers site config, menus, offline users, contacts, form indexes and questions, submissions,
 * pending uploads and downloaded assets. Every path comes from getDirectory, which builds each
 * folder from the base files directory upward and creates it if missing, so store and get methods
 * for the same data resolve the same location. The form index, form categories and asset list are
 * cached in memory after their first load. Saving categories clears that cache. The forms index is
 * edited in memory and rewritten in full. New assets stay in memory until storeAssetsArray writes
 * the list. Pending forms are reread from disk on every call, and each submission lives in
 * forms/<formId>/<conductId>.
 */
package com.telvivo.sdk.android.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrinix.utils.MCLog;
import com.telvivo.sdk.android.model.Contacts.GetGroupResponse;
import com.telvivo.sdk.android.model.Contacts.GetUserResponse;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.util.FileUtils;
import com.telvivo.sdk.android.util.JsonStringTypeAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dagger singleton scope lets everything injected from the same component share one instance, so
 * the in-memory caches below are shared rather than loaded separately.
 */
@Singleton
public class PFFileService {

    private static final String TAG = PFFileService.class.getSimpleName();
    private static final String DIRECTORY_MENU_NAME = "/menu";
    private static final String FILENAME_MENU = "items.dat";
    private static final String FILENAME_FORMS = "available_index.dat";
    private static final String FILENAME_FORM_CATEGORIES = "form_categories.dat";
    private static final String FILENAME_PENDING_FORMS = "pending.dat";
    private static final String FILENAME_PENDING_ATTACHMENT_FILES = "pending_attachement_files.dat";
    private static final String FILENAME_SAVED_FORM_ANSWERS = "answered.dat";
    private static final String FILENAME_ASSETS = "downloaded_assets.dat";
    private static final String FILENAME_OFFLINE_USERS = "offline_users.dat";
    private static final String FILENAME_MAINTENANCE = "site_config.dat";

    // Contacts storage
    private static final String DIRECTORY_CONTACTS_NAME = "/contacts";
    private static final String FILENAME_CONTACTS_GROUP = "contacts_group.dat";
    /**
     * The {id} placeholder is replaced with the contacts group number, so group 12 is stored as
     * contacts_user_12.dat.
     */
    private static final String FILENAME_CONTACTS_USER = "contacts_user_{id}.dat";

    private static final String DIRECTORY_FORMS_NAME = "/forms";
    private static final String DIRECTORY_ASSETS_NAME = "/assets";
    private static final String FILENAME_FORM_ICON = "icon.png";
    private static final String FILENAME_CLIENT_OFFLINE_USERS = "client_offline_users.dat";
    /**
     * Static, so it is shared by every instance; storeContactsUser adds each group number to it at
     * most once.
     */
    private static ArrayList<Integer> savedGroup;

    /**
     * Directory type codes accepted by getDirectory; any new code must also be added to the
     * DirectoryType annotation.
     */
    public static final int DIRECTORY_BASE = 0;
    public static final int DIRECTORY_USER = 1;
    public static final int DIRECTORY_FORMS = 2;
    public static final int DIRECTORY_MENUS = 3;
    public static final int DIRECTORY_ASSETS = 4;
    public static final int DIRECTORY_SITE = 5;
    public static final int DIRECTORY_CONTACTS = 6;

    /* Field Members */

    private final PFService service;
    private final Context mContext;
    /**
     * Lazily loaded caches of the on-disk lists; null means not yet read from file.
     */
    private ArrayList<PFFormCategory> mFormCategories;
    private ArrayList<PFForm> mFormsList;
    private ArrayList<PFAsset> mAssetsList;

    /* Constructor */

    @Inject
    public PFFileService(PFService service) {
        this.service = service;
        // The context is captured once at construction, so the service options must already hold a
        // context when this class is injected.
        this.mContext = service.getOptions().getContext();
    }

    /* Get storage directory */
    private String getDirectory(@DirectoryType int type) {
        String path = null;

        switch (type) {
            case DIRECTORY_BASE:
                // Every other type eventually resolves BASE, so when a site ID is mandatory but
                // empty, any storage call throws here.
                if (service.getOptions().isSiteIDMandatory == true && service.getOptions().getSiteID().length() < 1) {
                    throw new IllegalArgumentException("SiteID must be set before using file storage");
                }
                if (mContext.getFilesDir() != null) {
                    path = mContext.getFilesDir().toString();
                } else {
                    // With no files directory, the prefix is empty and all built paths start
                    // directly at their first segment.
                    path = "";
                }
                break;
            case DIRECTORY_USER:
                // Assigning the static field means later calls, and any other code reading
                // PFService.userID, also see "publicUser".
                if (PFService.userID == null) {
                    PFService.userID = "publicUser";
                }
                path = getDirectory(DIRECTORY_SITE) + "/" + PFService.userID;
                break;
            case DIRECTORY_FORMS:
                path = getDirectory(DIRECTORY_USER) + DIRECTORY_FORMS_NAME;
                break;
            case DIRECTORY_MENUS:
                path = getDirectory(DIRECTORY_USER) + DIRECTORY_MENU_NAME;
                break;
            case DIRECTORY_ASSETS:
                // Assets hang off the base folder, not the site or user folder, so downloaded
                // assets are shared across sites and users.
                path = getDirectory(DIRECTORY_BASE) + DIRECTORY_ASSETS_NAME;
                break;
            case DIRECTORY_SITE:
                path = getDirectory(DIRECTORY_BASE) + "/" + service.getOptions().getSiteID();
                break;

            case DIRECTORY_CONTACTS:
                path = getDirectory(DIRECTORY_USER) + "/" + DIRECTORY_CONTACTS_NAME;
                break;
        }
        // Runs for every level of the recursion, so parent folders always exist before a child
        // path is returned.
        FileUtils.createDirForPathIfNeeded(path);
        return path;
    }

    /* Form directory */
    public String getFormDirectory(String formId) {
        String path = getDirectory(PFFileService.DIRECTORY_FORMS) + "/" + formId;
        FileUtils.createDirForPathIfNeeded(path);
        return path;
    }

    public String getSubmissionDirectory(String formId, String conductId) {
        String path = getFormDirectory(formId) + "/" + conductId;
        FileUtils.createDirForPathIfNeeded(path);
        return path;
    }

    /* Asset file management */
    private String getAssetDirectory(PFAsset asset) {
        URI uri = null;
        String path;

        try {
            if (asset == null) {
                path = "";
            } else {
                uri = new URI(asset.url);
                String uriPath = uri.getPath();
                String folders = uriPath.substring(1, uriPath.lastIndexOf('/') + 1);
                String[] parts = folders.split("/");

                path = getDirectory(DIRECTORY_ASSETS);
                for (String dir : parts) {
                    path = path + "/" + dir;
                    FileUtils.createDirForPathIfNeeded(path);
                }
            }
            return path;
        } catch (URISyntaxException e) {
            // Malformed asset URLs surface as an unchecked exception rather than a
            // URISyntaxException.
            throw new UnsupportedOperationException("URL For asset is invalid: " + asset.url);
        }

    }


    public void clearCachedAssets() {
        // Deletes every asset file together with the saved asset list, which lives in the same
        // folder.
        File assetFolder = new File(getDirectory(DIRECTORY_ASSETS));
        FileUtils.deleteRecursively(assetFolder);
        // An empty list, rather than null, keeps getAssets from trying to reload the deleted list
        // file.
        this.mAssetsList = new ArrayList<>();
    }

    public String getFullPathForAsset(PFAsset asset) {

        String url = "file://" + getAssetDirectory(asset) + "/" + ((asset == null) ? "" : asset.name);
        return url;
    }

    /* ************************************************************************************************
        Maintenance config file management
     */

    public void storeMaintenanceConfig(MaintenanceConfigResponse configResponse) {
        String folder;
        // The config lives in the site folder when a site ID is required, otherwise in a shared
        // "default" folder under the base directory. getMaintenanceConfig must use the same rule
        // to find it.
        if (service.getOptions().isSiteIDMandatory) {
            folder = getDirectory(DIRECTORY_SITE);
        } else {
            folder = getDirectory(DIRECTORY_BASE) + "/default";
        }
        FileUtils.saveJsonToFileWithPath(folder, configResponse, FILENAME_MAINTENANCE);
        MCLog.d(TAG, "Maintenance response stored to disk");
    }

    public MaintenanceConfigResponse getMaintenanceConfig() {
        MCLog.d(TAG, "Retrieved maintenance response from disk");
        String folder;
        if (service.getOptions().isSiteIDMandatory) {
            folder = getDirectory(DIRECTORY_SITE);
        } else {
            folder = getDirectory(DIRECTORY_BASE) + "/default";
        }

        MaintenanceConfigResponse configResponse = FileUtils.getJsonFileWithPath(folder, FILENAME_MAINTENANCE, MaintenanceConfigResponse.class);
        return configResponse;
    }

    /* ************************************************************************************************
        Menu related file management
     */

    public void storeMenuResponse(GetMenusResponse menusResponse) {
        FileUtils.saveJsonToFileWithPath(getDirectory(PFFileService.DIRECTORY_MENUS), menusResponse, FILENAME_MENU);
        MCLog.d(TAG, "Menus response saved to disk");
    }

    public GetMenusResponse getMenusResponse() {
        MCLog.d(TAG, "Retrieved menu response from disk");
        GetMenusResponse menusResponse =  FileUtils.getJsonFileWithPath(getDirectory(PFFileService.DIRECTORY_MENUS), FILENAME_MENU, GetMenusResponse.class);
        return menusResponse;
    }

    /* ************************************************************************************************
        Offline user management
     */

    public String getOfflineUserId() {
        // Returns the raw text of the offline user file in the base folder, shared across sites
        // and users.
        return FileUtils.getFile(new File(getDirectory(PFFileService.DIRECTORY_BASE), FILENAME_OFFLINE_USERS));
    }

    public void storeOfflineUser() {
        // Saves the current static PFService.userID; removeOfflineUser deletes this same file.
        FileUtils.saveJsonToFile(getDirectory(PFFileService.DIRECTORY_BASE), PFService.userID, FILENAME_OFFLINE_USERS);
        MCLog.d(TAG, "Offline user " + PFService.userID + " stored locally");
    }

    public String getClientOfflineUserId() {
        return FileUtils.getFile(new File(getDirectory(PFFileService.DIRECTORY_BASE), FILENAME_CLIENT_OFFLINE_USERS));
    }

    public void storeClientOfflineUser(String userID) {
        FileUtils.saveJsonToFile(getDirectory(PFFileService.DIRECTORY_BASE),userID, FILENAME_CLIENT_OFFLINE_USERS);
        MCLog.d(TAG, "Client offline user " + userID + " stored locally");
    }

    public void storeContactsGroup(GetGroupResponse groupResponse) {
        FileUtils.saveJsonToFile(getDirectory(PFFileService.DIRECTORY_CONTACTS), groupResponse, FILENAME_CONTACTS_GROUP);
        MCLog.d(TAG, "Contacts group response stored to disk");
    }

    public GetGroupResponse getContactsGroup() {
        MCLog.d(TAG, "Retrieved Contacts group response from disk");
        GetGroupResponse groupResponse =  FileUtils.getJsonFileWithPath(getDirectory(PFFileService.DIRECTORY_CONTACTS), FILENAME_CONTACTS_GROUP, GetGroupResponse.class);
        return groupResponse;
    }

    /**
     * Saves one group's user list to its own file in the current user's contacts folder and
     * records the group number in savedGroup.
     */
    public void storeContactsUser(GetUserResponse userResponse, int group) {
        if(savedGroup == null){
            savedGroup = new ArrayList<>();
        }
        // Keeps savedGroup free of duplicates when the same group is stored again.
        if(!savedGroup.contains(group)) {
            savedGroup.add(group);
        }
        FileUtils.saveJsonToFile(getDirectory(PFFileService.DIRECTORY_CONTACTS), userResponse, FILENAME_CONTACTS_USER.replace("{id}", "" + group));
        MCLog.d(TAG, "Contacts group response stored to disk");
    }

    public GetUserResponse getContactsUser(int group) {
        MCLog.d(TAG, "Retrieved Contacts group response from disk");
        GetUserResponse userResponse =  FileUtils.getJsonFileWithPath(getDirectory(PFFileService.DIRECTORY_CONTACTS), FILENAME_CONTACTS_USER.replace("{id}", "" + group), GetUserResponse.class);
        return userResponse;
    }

    public void removeOfflineUser() {
        File offlineUserFile = new File(getDirectory(PFFileService.DIRECTORY_BASE), FILENAME_OFFLINE_USERS);
        // deleteRecursively is applied to a single file here; only the offline user file is
        // removed, not the client offline user file.
        FileUtils.deleteRecursively(offlineUserFile);
    }

    /* ************************************************************************************************
        Form related file management
     */

    public PFForm getFormDescriptionFromIndex(String formID) {
        ArrayList<PFForm> forms = getFormsIndex();

        for (PFForm form : forms) {
            if (form.id.equals(formID)) {
                return form;
            }
        }

        return null;
    }

    @Nullable
    public String getFormIconPath(String formID) {
        String iconPath = getFormDirectory(formID) + "/" + FILENAME_FORM_ICON;

        File iconFile = new File(iconPath);

        if (iconFile.exists()) {
            return "file://" + iconPath;
        }

        return null;
    }

    public ArrayList<PFFormCategory> getFormCategories() {
        if(mFormCategories == null){
            // Read from disk only on the first call; later calls return the same list object until
            // saveFormCategoriesToFile clears it.
            mFormCategories =  FileUtils.getListFromFile(PFFormCategory.class,getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_FORM_CATEGORIES);
        }
        return mFormCategories;
    }

    public void saveFormCategoriesToFile(ArrayList<PFFormCategory> forms) {
        Gson gson = new Gson();

        String json;
        if(forms == null){
            // A null list is saved as an empty JSON array, so the file always holds an array.
            json = "[]";
        }
        else{
            json = gson.toJson(forms);
        }

        try {
            // The Gson output is rebuilt as a JSONArray because FileUtils writes arrays in that
            // form.
            JSONArray jArr = new JSONArray(json);
            FileUtils.writeJSONArrayToPath(jArr, getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_FORM_CATEGORIES);
            // Clearing the cache makes the next getFormCategories read back what was just written.
            mFormCategories = null;

            MCLog.d(TAG, "Form categories stored locally");
        } catch (JSONException e) {
            MCLog.e(TAG, "Error locally saving form data");
            e.printStackTrace();
        }
    }

    public ArrayList<PFForm> getFormsIndex() {
        if (mFormsList == null) {
            mFormsList = FileUtils.getListFromFile(PFForm.class,getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_FORMS);
        }
        return mFormsList;
    }

    public void addFormDescriptionToIndex(PFForm formDescription) {

        // The lookup also loads mFormsList through getFormsIndex, which the direct list access
        // below depends on.
        PFForm existingForm = getFormDescriptionFromIndex(formDescription.id);

        if (existingForm != null) {
            // An existing entry is replaced in place so the form keeps its position; a new form is
            // appended.
            int index = mFormsList.indexOf(existingForm);
            mFormsList.set(index, formDescription);
        } else {
            mFormsList.add(formDescription);
        }

        // The whole index is rewritten after every addition, so the file always matches
        // mFormsList.
        Gson gson = new Gson();
        String json = gson.toJson(mFormsList);

        try {
            JSONArray jArr = new JSONArray(json);
            FileUtils.writeJSONArrayToPath(jArr, getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_FORMS);

            MCLog.d(TAG, "Form " + formDescription.id + " stored locally");
        } catch (JSONException e) {
            MCLog.e(TAG, "Error locally saving form data");
            e.printStackTrace();
        }
    }

    public GetFormDataResponse getFormQuestionData(String formID, String conductID) {
        GetFormDataResponse response = null;

        // A non-empty conduct ID reads the question snapshot copied into that submission's folder;
        // otherwise the form's current copy is read. Either way the file is named after the form,
        // for example 42.dat.
        if (conductID != null && conductID.length() >= 1) {
            response = FileUtils.getJsonFileWithPath(getSubmissionDirectory(formID, conductID), formID + ".dat", GetFormDataResponse.class);
        } else {
            response = FileUtils.getJsonFileWithPath(getFormDirectory(formID), formID + ".dat", GetFormDataResponse.class);
        }

        return response;
    }

    public void storeFormQuestionData(PFForm description, byte[] iconData, GetFormDataResponse response) {
        String path = getFormDirectory(description.id);

        // Question data sits next to the icon in the form's folder, where getFormQuestionData
        // reads it when no conduct ID is given.
        FileUtils.saveJsonToFileWithPath(path, response, description.id + ".dat");
        storeFormIconData(iconData, description.id);
    }

    public void storeFormAnswersAndFormQuestionsData(String formId, String submissionId, PFOnlineEditResponse response) {
        // The submission info is saved as the answers file, and the form data is saved under the
        // form's file name in the submission folder. A later getFormQuestionData with this
        // submission ID therefore finds both.
        FileUtils.saveJsonToFileWithPath(getSubmissionDirectory(formId, submissionId), response.submissionInfo.toString(), FILENAME_SAVED_FORM_ANSWERS);

        GetFormDataResponse questionData = new GetFormDataResponse();
        questionData.data = response.data;

        FileUtils.saveJsonToFileWithPath(getSubmissionDirectory(formId, submissionId), new Gson().toJson(questionData), formId + ".dat");
    }

    public void storeFormIconData(byte[] data, String formID) {
        File iconFile = new File(getFormDirectory(formID) + "/" + FILENAME_FORM_ICON);

        try {
            // Only more than 2 bytes that Android can decode into a bitmap are written. Whatever
            // the source format, the icon is re-encoded as PNG.
            if (data != null && data.length > 2) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (bitmap != null) {
                    FileOutputStream fos = new FileOutputStream(iconFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90 /*ignored for PNG*/, fos);
                    } finally {
                        // Closing in finally releases the stream even if compress throws.
                        fos.close();
                    }
                    MCLog.d(TAG, "Form icon " + formID + " stored to disk");
                }
            }
        } catch (IOException e) {
            MCLog.e(TAG, "Form icon write failed");
            e.printStackTrace();
        }
    }

    /**
     * Collects the locally indexed forms whose id is missing from the online list and removes them
     * from the index and from disk.
     */
    public void removeUnavailableFormsFromOfflineForms(ArrayList<PFForm> onlineForm){

        ArrayList<String> formIDList = new ArrayList<>();
        ArrayList<PFForm> formsToDelete = new ArrayList<>();

        for (PFForm f :onlineForm){
            formIDList.add(f.id);
        }

        for (PFForm f: getFormsIndex()){
            if(!formIDList.contains(f.id)){
                formsToDelete.add(f);
            }
        }

        if(formsToDelete!= null && formsToDelete.size()>0){
            removeFormsFromDownloadedList(formsToDelete);
        }
    }

    private void removeFormsFromDownloadedList(ArrayList<PFForm> formsToDelete) {

        try {
            // removeAll matches the very objects taken from this same cached list by the caller,
            // so matching works even on reference equality.
            mFormsList = getFormsIndex();
            mFormsList.removeAll(formsToDelete);

            Gson gson = new Gson();
            String json = gson.toJson(mFormsList);
            JSONArray jArr = new JSONArray(json);
            FileUtils.writeJSONArrayToPath(jArr, getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_FORMS);

            // Each removed form's folder is deleted recursively, along with the submissions and
            // icon inside it.
            for (PFForm f: formsToDelete) {

                String path = getFormDirectory(f.id);

                File formDir = new File(path);
                FileUtils.deleteRecursively(formDir);
                formDir = new File(path);
                FileUtils.deleteRecursively(formDir);

                File iconFile = new File(getFormDirectory(f.id) + "/" + FILENAME_FORM_ICON);
                if(iconFile.exists()) {
                    iconFile.delete();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void storeFormAnswers(String formID, String conductID, String answerData) {
        // The answers are saved first; then the form's current question file is copied into the
        // submission folder. That way the submission keeps the questions it was answered against,
        // and getFormQuestionData can find them with a conduct ID.
        FileUtils.saveJsonToFileWithPath(getSubmissionDirectory(formID, conductID), answerData, FILENAME_SAVED_FORM_ANSWERS);

        // Copy question info to the submission folder
        File from = new File(getFormDirectory(formID), formID + ".dat");
        File to = new File(getSubmissionDirectory(formID, conductID), formID + ".dat");
        FileUtils.copyFile(from, to);
    }

    public UserAnswersResponse retrieveFormAnswersData(String formID, String conductID) {
        String jsonString = FileUtils.getFile(new File(getSubmissionDirectory(formID, conductID), FILENAME_SAVED_FORM_ANSWERS));
        // String fields of the answers are read through JsonStringTypeAdapter instead of Gson's
        // default String handling.
        Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new JsonStringTypeAdapter()).create();
        UserAnswersResponse response = gson.fromJson(jsonString, UserAnswersResponse.class);

        return response;
    }

    public String retrieveFormAnswers(String formID, String conductID) {
        String response = FileUtils.getFile(new File(getSubmissionDirectory(formID, conductID), FILENAME_SAVED_FORM_ANSWERS));

        // A missing or empty answers file is returned as "{}", so callers always get JSON object
        // text.
        if (response == null || response.length() < 1) {
            return "{}";
        }

        return response;
    }

    public void storeFormFileList(String formId, String conductId, String cachedFileJSONString) {
        FileUtils.saveJsonToFileWithPath(getSubmissionDirectory(formId, conductId), cachedFileJSONString, FILENAME_PENDING_ATTACHMENT_FILES);
    }

    /**
     * conductPath must be a full submission folder, such as one returned by
     * getSubmissionDirectory. Contents that cannot be parsed as an array yield an empty JSONArray.
     */
    public JSONArray retrieveFormFileList(String conductPath) {
        String fileArrayString = FileUtils.getFile(new File(conductPath, FILENAME_PENDING_ATTACHMENT_FILES));

        JSONArray fileArrayJSON = null;

        try {
            fileArrayJSON = new JSONArray(fileArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
            fileArrayJSON = new JSONArray();
        }

        return fileArrayJSON;
    }

    public void deleteFileForUpload(String folderPath, String filename) {
        File file = new File(folderPath + "/" + filename);
        deleteFile(file);
        // Each upload may have a thumbnail with a "thumb_" prefix: removing photo.jpg also removes
        // thumb_photo.jpg.
        file = new File(folderPath + "/thumb_" + filename);
        deleteFile(file);
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public ArrayList<PFForm> getPendingForms() {
        // Not cached: each call rereads the file, so edits below work on a fresh list and must be
        // written back to take effect.
        return FileUtils.getListFromFile(PFForm.class, getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_PENDING_FORMS);
    }

    /**
     * Returns true for an empty pending list, and false as soon as one non-public form is found.
     */
    public boolean isAllPendingPublicForms() {
        boolean publicForm = true;

        for (PFForm form : getPendingForms()) {
            if (!form.isPublicForm) {
                publicForm = false;
                break;
            }
        }

        return publicForm;
    }

    public void removeFormFromPendingList(String conductID) {

        Boolean didEdit = false;

        ArrayList<PFForm> formList = getPendingForms();

        for (PFForm f : formList) {
            if (f.conduct_id.equals(conductID)) {
                // Removes only the first matching entry; the break also stops the for-each loop
                // before it iterates a list that was just modified.
                formList.remove(f);
                didEdit = true;
                break;
            }
        }

        // The file is rewritten only when an entry was actually removed.
        if (didEdit) {
            Gson gson = new Gson();
            String json = gson.toJson(formList);
            JSONArray jArr;
            try {
                jArr = new JSONArray(json);
                FileUtils.writeJSONArrayToPath(jArr, getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_PENDING_FORMS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeFormSubmissionData(String formId, String conductId) {
        File formSubmissionDir = new File(getSubmissionDirectory(formId, conductId));
        FileUtils.deleteRecursively(formSubmissionDir);
    }

    public void addFormToPendingList(PFForm formToPend) {
        ArrayList<PFForm> formList = getPendingForms();

        if (formList == null) {
            formList = new ArrayList<PFForm>();
        } else {
            // make sure the conduct is overwritten if this method is called twice on same submission
            ArrayList<PFForm> toDelete = new ArrayList<PFForm>();
            // Matches are collected first and removed after the loop, because removing inside a
            // for-each loop would break the iteration.
            for (PFForm f : formList) {
                if (f.conduct_id.equals(formToPend.conduct_id)) {
                    toDelete.add(f);
                }
            }
            formList.removeAll(toDelete);
        }

        // The newest pending form goes to the front of the list.
        formList.add(0, formToPend);

        Gson gson = new Gson();
        String json = gson.toJson(formList);
        JSONArray jArr;
        try {
            jArr = new JSONArray(json);

            FileUtils.writeJSONArrayToPath(jArr, getDirectory(PFFileService.DIRECTORY_FORMS), FILENAME_PENDING_FORMS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* Asset cache file management */

    public void purgeAllAssets() {
        // Only the saved asset list is emptied; the asset files and an already loaded mAssetsList
        // stay as they are.
        FileUtils.writeJSONArrayToPath(new JSONArray(), getDirectory(DIRECTORY_ASSETS), FILENAME_ASSETS);
    }

    public ArrayList<PFAsset> getAssets() {

        if (mAssetsList == null) {
            // Loaded once; later additions through storeAssetToList go to this cached list.
            mAssetsList = FileUtils.getListFromFile(PFAsset.class, getDirectory(DIRECTORY_ASSETS), FILENAME_ASSETS);
        }
        return mAssetsList;
    }

    public PFAsset getAssetWithName(String name) {

        ArrayList<PFAsset> assets = getAssets();

        for (PFAsset a : assets) {
            if (a.name.equals(name)) {
                return a;
            }
        }

        return null;
    }

    /**
     * Writes the bytes to the folder mirrored from the asset URL and records the asset in memory.
     * The list reaches disk only when storeAssetsArray is called.
     */
    public void storeAsset(PFAsset asset, byte[] data) {

        String path = getAssetDirectory(asset);

        File file = new File(path + "/" + asset.name);
        FileUtils.saveToFile(file, data);

        MCLog.d(TAG, "Asset " + asset.name + " stored to disk");

        storeAssetToList(asset);

    }

    private void storeAssetToList(PFAsset assetInfo) {

        if (mAssetsList == null) {
            mAssetsList = getAssets();
        }
        if (mAssetsList == null) {
            mAssetsList = new ArrayList<>();
        }

        // Entries match by name only, so an asset with the same name but a different URL folder
        // replaces the earlier entry.
        PFAsset existingAsset = getAssetWithName(assetInfo.name);

        if (existingAsset != null) {
            mAssetsList.set(mAssetsList.indexOf(existingAsset), assetInfo);
        } else {
            mAssetsList.add(assetInfo);
        }
    }

    public void storeAssetsArray() {

        Gson gson = new Gson();
        // If mAssetsList was never loaded, Gson produces "null". JSONArray rejects it, and only
        // the error is logged.
        String json = gson.toJson(mAssetsList);
        JSONArray jArr;
        try {
            jArr = new JSONArray(json);

            FileUtils.writeJSONArrayToPath(jArr, getDirectory(DIRECTORY_ASSETS), FILENAME_ASSETS);

            MCLog.d(TAG, "Updated local assets list");
        } catch (JSONException e) {
            MCLog.e(TAG, "Error updating local assets list");
            e.printStackTrace();
        }
    }

    /* Custom annotations */

    @IntDef({DIRECTORY_ASSETS, DIRECTORY_BASE, DIRECTORY_FORMS, DIRECTORY_MENUS, DIRECTORY_USER, DIRECTORY_SITE, DIRECTORY_CONTACTS})
    public @interface DirectoryType {
    }
}
