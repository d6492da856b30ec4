/*
 * Response envelope extending the shared API response, whose data field wraps the choice-option
 * answers.
 */
package com.telvivo.sdk.android.model.question;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

public class GetQuestionChoiceOptionsResponse extends PFApiResponse {
    @Key
    public GetQuestionChoiceOptionsResponseData data;
}
