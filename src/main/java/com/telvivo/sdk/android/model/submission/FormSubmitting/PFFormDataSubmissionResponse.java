/*
 * Carries the string map of a form submission reply; getPrintURL returns its "printUrl" entry, or
 * null when that key is absent.
 */
package com.telvivo.sdk.android.model.submission.FormSubmitting;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.HashMap;

/**
 * Response of a form data submission.
 */
public class PFFormDataSubmissionResponse extends PFApiResponse {


    @Key
    @Expose
    public HashMap<String, String> data;

    public String getPrintURL(){
        return data.get("printUrl");
    }
}
