/*
 * Wraps the submission-column API response, with its data field holding the parsed column list.
 */
package com.telvivo.sdk.android.model.submission.column;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

public class PFSubmissionColumnResponse extends PFApiResponse {
    @Key
    public PFSubmissionColumnResponseData data;

    public PFSubmissionColumnResponse() {
        //empty constructor
    }
}
