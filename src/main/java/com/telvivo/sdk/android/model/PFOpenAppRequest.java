/*
 * Holds one process-wide request describing what the app should do when opened, such as conducting
 * a form or returning to another app. getInstance lazily creates the shared object, and reset
 * swaps in a fresh one. For the conduct-form action, a deep-link actionURL is built once both the
 * action and formId are known. setAction and setFormId each check for the other value, so they may
 * be called in either order.
 */
package com.telvivo.sdk.android.model;

public class PFOpenAppRequest {

    private static PFOpenAppRequest instance;

    /**
     * Only KEY_ACTION_CONDUCT_FORM and KEY_ACTION_BACK_TO_APP are read by the methods below; the
     * other keys are just shared string constants.
     */
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_ACTION_CONDUCT_FORM = "key_action_conduct_form";
    public static final String KEY_ACTION_BACK_TO_APP = "key_action_back_to_app";
    public static final String KEY_ACTION_SHOW_FORMS_LIST = "key_action_show_forms_list";
    public static final String KEY_ACTION_SHOW_CONTACTS_LIST = "key_action_show_contacts_list";

    public static final String KEY_ACTION_RESTART_APP = "key_action_restart_app";

    public static final String KEY_SITE_ID = "key_site_id";
    public static final String KEY_USERNAME = "key_user_id";
    public static final String KEY_FORM_ID = "key_form_id";
    public static final String KEY_BACK_APP_PACKAGE = "key_back_app_package";
    public static final String KEY_CONDUCT_FORM_FINISHED = "key_conduct_form_finished" ;
    public static final String KEY_SOURCE_APP = "key_source_app";
    public static final String KEY_GLOBAL_VALUES ="key_global_value";

    private String action;
    private String backAppPackage;
    private boolean hasCompleteForm;
    private String siteId;
    private String formId;
    private String actionURL;
    private String userId;

    public static PFOpenAppRequest getInstance() {
        if (instance == null) {
            instance = new PFOpenAppRequest();
        }

        return instance;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFormId() {
        return formId;
    }

    /**
     * Builds the URL only if the action is already conduct-form and no URL exists yet. Once built,
     * it is not rebuilt: setFormId("1") then setFormId("2") keeps the URL for "1" until reset.
     */
    public void setFormId(String formId) {
        this.formId = formId;
        if (action != null && action.equals(KEY_ACTION_CONDUCT_FORM)) {
            // Get URL for this action
            if (actionURL == null || actionURL.length() <= 0) {
                buildConductActionURL();
            }
        }
    }

    public boolean hasCompleteForm() {
        return hasCompleteForm;
    }

    public String getAction() {
        return action;
    }

    public String getActionURL() {
        return actionURL;
    }

    public void setAction(String action) {
        this.action = action;
        // Switching on a null action throws NullPointerException. Only the conduct-form action has
        // side effects, and only when formId was set first.
        switch (action) {
            case KEY_ACTION_CONDUCT_FORM:
                if (formId != null) {
                    // Get URL for this action
                    if (actionURL == null || actionURL.length() <= 0) {
                        buildConductActionURL();
                    }
                }
                break;
        }
    }

    /**
     * Does nothing, and ignores isComplete, unless backAppPackage has been set beforehand.
     */
    public void setActionBackToAppAction(boolean isComplete) {
        if (backAppPackage != null) {
            this.action = KEY_ACTION_BACK_TO_APP;
            hasCompleteForm = isComplete;
        }
    }

    public String getBackAppPackage() {
        return backAppPackage;
    }

    public void setBackAppPackage(String backAppPackage) {
        this.backAppPackage = backAppPackage;
    }

    private void buildConductActionURL() {
        actionURL = String.format("telvivo://open-modal?d={\"url\": \"forms_conduct_preview.html\"" +
                ",\"formID\":\"%s\", \"content-type\":\"offline-form-preview\"}", formId);
    }

    /**
     * Replaces only the static reference; the object this is called on keeps its old values, so
     * callers must call getInstance again to see the cleared state.
     */
    public void reset() {
        instance = new PFOpenAppRequest();
    }
}
