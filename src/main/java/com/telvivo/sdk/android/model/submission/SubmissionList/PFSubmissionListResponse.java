/*
 * Wraps the submission-list API response, with its data field holding the parsed submissions.
 */
package com.telvivo.sdk.android.model.submission.SubmissionList;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

public class PFSubmissionListResponse extends PFApiResponse {
    @Key
    public PFSubmissionListResponseData data;

    public PFSubmissionListResponse() {
        //empty constructor
    }
}
