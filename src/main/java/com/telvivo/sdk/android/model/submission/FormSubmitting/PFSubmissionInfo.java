/*
 * Plain record of a submitted form's id, version, titles, progress, user, notification email and
 * mode, mapped by the @Key field names.
 */
package com.telvivo.sdk.android.model.submission.FormSubmitting;

import com.google.api.client.util.Key;

public class PFSubmissionInfo {

    @Key
    public String formsId;

    @Key
    public int formsVersion;

    @Key
    public String formsTitle;

    @Key
    public String formsSubmissionTitle;

    @Key
    public int formsProgress;

    @Key
    public String userId;

    @Key
    public String notificationEmail;

    @Key
    public String mode;

}
