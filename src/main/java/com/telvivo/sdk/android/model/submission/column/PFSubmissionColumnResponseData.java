/*
 * Holds the submissionColumns array parsed from a column response's data object.
 */
package com.telvivo.sdk.android.model.submission.column;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class PFSubmissionColumnResponseData {
    @Key
    public ArrayList <PFSubmissionColumn> submissionColumns;

    public PFSubmissionColumnResponseData() {
        //empty constructor
    }
}
