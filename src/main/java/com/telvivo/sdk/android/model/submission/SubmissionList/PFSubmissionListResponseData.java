/*
 * Holds the submissions array parsed from a submission-list response's data object.
 */
package com.telvivo.sdk.android.model.submission.SubmissionList;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class PFSubmissionListResponseData {
    @Key
    public ArrayList <PFSubmission> submissions;

    public PFSubmissionListResponseData() {
        //empty constructor
    }
}
