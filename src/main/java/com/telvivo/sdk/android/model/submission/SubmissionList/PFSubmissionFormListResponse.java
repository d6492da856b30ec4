/*
 * Wraps the form-list API response, whose data object holds a PFSubmissionListSummary of counts
 * and forms.
 */
package com.telvivo.sdk.android.model.submission.SubmissionList;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;
import com.telvivo.sdk.android.model.PFApiResponse;

public class PFSubmissionFormListResponse extends PFApiResponse {
    @Expose
    @Key
    public PFSubmissionListSummary data;

    public PFSubmissionFormListResponse() {
        //empty constructor
    }
}
