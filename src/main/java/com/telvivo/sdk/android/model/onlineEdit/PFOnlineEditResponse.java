/*
 * Response model carrying form question info plus a raw JSON submission object, with fields
 * annotated for both the google-http-client and Gson mappers.
 */
package com.telvivo.sdk.android.model.onlineEdit;

import com.google.api.client.util.Key;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.conduct.PFFormQuestionInfo;

public class PFOnlineEditResponse extends PFApiResponse {
    @Key
    @Expose
    public PFFormQuestionInfo data;

    @Key
    @Expose
    public JsonObject submissionInfo;
}
